/*
 * Wraps one stored room, addressed by hid and id, and reads its files from the "original" folder
 * under Path.Room(hid, id). It takes the name from the first line of details.txt, the thumbnail
 * from thumb.jpg, the main image from original.png, and a pixel array from cleaned.png or else
 * original.jpg. Both getView overloads fill their image through showThumbnail. Thumbnail loading
 * falls back to the launcher icon and then a 2x2 red bitmap when the file gives null or memory
 * runs out.
 */
package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class RoomEntry implements AreaEntity{
	PicAndTitleView iv;
	String name;
	
	public Bitmap thumbnail;
	ArrayList<Bitmap> paintingThumbs = new ArrayList<Bitmap>();
	public int id = -1;
	public int hid = -1;
	ArrayList<Bitmap> allPaintings = new ArrayList<Bitmap>();
	Context c;

	/**
	 * Passing -1 for either size decodes thumb.jpg without a target size; otherwise the
	 * subsampling loader aims at the wanted size.
	 */
	public ImageView getView(Context context, int wantedXsize, int wantedYsize){
		// returns thumb view sized.
		ImageView rev = new ImageView(context);
		if (wantedXsize != -1 && wantedYsize != -1){
			rev.setImageBitmap(showThumbnail(wantedXsize, wantedYsize));
		}
		else {
			rev.setImageBitmap(showThumbnail());
		}
		rev.setAdjustViewBounds(true);
		rev.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return rev;
	}
	/**
	 * Builds a list row and sets its back-references areaEntity and multiBrowser along with the
	 * image and name.
	 */
	public RoomEntryView getView(MultiBrowser b, int wantedXsize, int wantedYsize){
		RoomEntryView rev = new RoomEntryView(c, null);
		if (wantedXsize != -1 && wantedYsize != -1){
			rev.iv.setImageBitmap(showThumbnail(wantedXsize, wantedYsize));
		}
		else {
			// With no size given, a heap size of 16 or less picks the smaller target, 90x160
			// instead of 100x200.
			if (Util.getHeapSize() > 16)
				rev.iv.setImageBitmap(showThumbnail(100, 200));
			else
				rev.iv.setImageBitmap(showThumbnail(90, 160));
		}
		rev.iv.setAdjustViewBounds(true);
		rev.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rev.areaEntity = this;
		rev.multiBrowser = b;
		rev.tv.setText(getName());
		return rev;
	}
	public File getPaintingAsFile(){
		return new File(Path.Room(hid, id)+"/original/original.png");
	}

	public RoomEntryView getView(MultiBrowser b){
		return getView(b, -1, -1);
	}

	/**
	 * The context is kept for inflating RoomEntryView and decoding the launcher icon later.
	 */
	public RoomEntry(Context context, int hid, int id){
		this.hid = hid;
		this.id = id;
		this.c = context;
		ensureDirectory();
	}
	/**
	 * Reads the name once and caches it. An IOException caches "error getting name", so that text
	 * is returned from then on; an empty file leaves name null, so the next call reads the file
	 * again.
	 */
	public String getName(){
		if (name == null){
			File namef = new File(Path.Room(hid, id)+"/original/details.txt");
			try{
				FileReader fr = new FileReader(namef);
				BufferedReader br = new BufferedReader(fr);
				name = br.readLine();
				br.close();
			} catch (IOException e){
				name = "error getting name";
			}
		}
		return name;
	}

	/**
	 * The concatenation caches a null argument as the text "null", while RoomMaker receives s
	 * unchanged.
	 */
	public void setName(String s){
		name = "" + s;
		RoomMaker.setRoomName(hid, id, s);
	}
	public void ensureDirectory(){

	}
	/**
	 * Tries a full decode first and, on OutOfMemoryError, a decode subsampled toward 30x30. A null
	 * result falls back to the launcher icon, and running out of memory there gives a 2x2 red
	 * RGB_565 bitmap.
	 */
	public Bitmap showThumbnail(){
		Bitmap thumbnail;
		try {
			thumbnail = Rimmer.LoadBitmapFromFile(new File(Path.Room(hid, id)+"/original/thumb.jpg"));
		} catch (OutOfMemoryError e){
			Log.d("roomentry", "out of memory error loading thumbnail (pfft) so loading subsampled at 30x30");
			thumbnail = Rimmer.LoadSubSampledBitmapFromFile(new File(Path.Room(hid, id)+"/original/thumb.jpg"), 30, 30);
		}
		if (thumbnail == null) {
			Log.d("roomentry","show thumbnail failed. trying to return launcher icon");
			try {
				thumbnail = BitmapFactory.decodeResource(c.getResources(),
						R.drawable.ic_launcher);
			} catch(OutOfMemoryError e){
				Log.d("roomentry","show thumbnail failed. sending awful 2x2 image which surely cant fail.");
				thumbnail = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
				thumbnail.eraseColor(Color.RED);
			}
		}
		return thumbnail;
	}

	/**
	 * Goes straight to the subsampling loader. It can return null when even the 2x2 bitmap runs
	 * out of memory, so callers may set a null image.
	 */
	public Bitmap showThumbnail(int wantedXsize, int wantedYsize){
		Bitmap thumbnail = Rimmer.LoadSubSampledBitmapFromFile(new File(Path.Room(hid, id)+"/original/thumb.jpg"), wantedXsize, wantedYsize);
		if (thumbnail == null) {
			Log.d("roomentry","show thumbnail failed. trying to return launcher icon");
			try {
				thumbnail = BitmapFactory.decodeResource(c.getResources(),
						R.drawable.ic_launcher);
			} catch(OutOfMemoryError e) {
        		System.gc();
        		try {
        			thumbnail = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
					thumbnail.eraseColor(Color.RED);
        		} catch (OutOfMemoryError ee){
        			Log.d("roomEntry","out of memory showing thumbnail. ffs");
        			thumbnail = null;
        		}
        	}
		}

		return thumbnail;
	}
	/**
	 * Decodes original.png as ARGB_8888 without density scaling, asking for quality over speed
	 * only from API 10. On OutOfMemoryError the thumbnail is returned instead, so the result may
	 * be much smaller than the original. A null decode is retried through Rimmer.
	 */
	@SuppressLint("NewApi")
	public Bitmap MainImage(){
		Bitmap b;
		BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inDither = true;
        opt.inScaled = false;
        if (Util.API() >= 10)
        	opt.inPreferQualityOverSpeed = true;
		try {
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			b = BitmapFactory.decodeFile(Path.Room(hid, id)+"/original/original.png", opt);
		} catch (OutOfMemoryError oe){
			System.gc();
			b = showThumbnail();
			oe.printStackTrace();
		}
		if (b == null) {
			Log.d("roomentry","recieved a null bitmap from bitmapfactory decode file. attempting to use rimmer to do it");
			b = Rimmer.LoadBitmapFromFile(new File(Path.Room(hid, id)+"/original/original.png"));
		}
		return b;
	}
	/**
	 * Returns packed ARGB pixels in row-major order, width*height ints, for example 480,000 for
	 * 800x600. The first original.jpg attempt comes after a 1000 ms wait, and the second after a
	 * GC and 500 ms. If both give null, Util.ThrowRuntimeExceptionWithMemory is called with
	 * whether the jpg exists.
	 */
	public int[] generateColorIntsFromCleanedImage(int[] returnMe, Bitmap cache){
		// loads the cleaned png; if that fails it falls back to the original jpg
		int start = (int) System.currentTimeMillis();
        System.gc();
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inDither = false;
        opt.inScaled = false;
        
        try {
			cache = BitmapFactory.decodeFile(Path.Room(hid, id)+"/original/cleaned.png", opt);
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		
		
		if (cache == null) {
			Util.sleep(1000);
			cache = BitmapFactory.decodeFile(Path.Room(hid, id)+"/original/original.jpg", opt);
		}
		if (cache == null) {
			System.gc();
			Util.sleep(500);
			cache = BitmapFactory.decodeFile(Path.Room(hid, id)+"/original/original.jpg", opt);
			
		}
		
		if (cache == null) {
			File fileonDisk = new File(Path.Room(hid, id)+"/original/original.jpg");
        	Util.ThrowRuntimeExceptionWithMemory(c, 
        			"generatecolourintsfromcleanedimage cache is null", 
        			" jpg exists?:"+fileonDisk.exists(),
        			null);
        }
        int[] is = new int[cache.getWidth()*cache.getHeight()];
        cache.getPixels(is, 0, cache.getWidth(), 0, 0, cache.getWidth(), cache.getHeight());
        int end = (int) System.currentTimeMillis();
        Log.d("RoomEntry","time taken to pinch cleaned image pixels from from PNG: "+(end-start)+"ms");
        // The decoded bitmap is recycled here, so only the copied array outlives this call.
        cache.recycle();
        System.gc();
		return is;
	}
	@Override
	public int hid() {
		return hid;
	}
	@Override
	public int pid() {
		return -1;
	}
	@Override
	public int rid() {
		return id;
	}
}

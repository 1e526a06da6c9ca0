/*
 * Models one painting of a room, addressed by house, room and painting ids, whose files sit in the
 * folder given by Path.Painting. It reads the painting's name from details.txt and picks either
 * the stored name or a default built from the room name, depending on a nametag file. It loads the
 * rendered image or the thumbnail as bitmaps, falling back to bundled drawables when files are
 * missing or memory runs out. It also lists the painting's layers and, with a PaintingStatsBox,
 * draws a colour chart and a painting-plus-chart image, saving them as chart.png and combo.jpg
 * beside the painting.
 */
package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

@SuppressLint("NewApi")
public class PaintingEntry implements AreaEntity {
	/**
	 * Used for the room lookup in getName and to load fallback drawables; it is null in the copies
	 * that allLayers makes.
	 */
	Context context;


	int houseID;
	int roomID;
	int paintID;
	/**
	 * -1 means not yet measured; getWidth and getHeight fill both fields from the rendered image's
	 * header on demand.
	 */
	int width = -1;
	int height = -1;
	/**
	 * Null until getName or loadName fills it; once set, getName returns it as it is.
	 */
	String name = null;
	/**
	 * Set by getName: true when the stored name is kept, false when the room-based default
	 * replaces it.
	 */
	boolean uniquename = false;
	boolean ASYNC_ALLOWED = false;

	public PaintingEntry(Context c, int hid, int rid, int pid) {
		houseID = hid;
		roomID = rid;
		paintID = pid;
		context = c;
	}
	
	
	/**
	 * The first call reads the first line of details.txt and caches the name it returns. Later
	 * calls return that cached name directly and skip the default-name check below.
	 */
	public String getName() {
		String s;
		if (name == null) {
			File namef = new File(Path.Painting(houseID, roomID, paintID) + "/details.txt");
			try {
				FileReader fr = new FileReader(namef);
				BufferedReader br = new BufferedReader(fr);
				name = br.readLine();
				br.close();
			} catch (IOException e) {
				name = "error getting name";
			}
			//construct default name
			s = new RoomEntry(context,houseID,roomID).getName() + " painting";
			File nametag = new File(Path.Painting(houseID, roomID, paintID) + "/nametag");
			// File.lastModified gives 0 for a missing file, so a missing details.txt takes the
			// else branch below and keeps "error getting name" as the name.
			long dateOfNameFileLastModified = namef.lastModified() / 1000;
			long dateOfUniqueTagsIntroduced = 1372751477; //unix time (seconds) when name tags were introduced
			// Names saved at or after the cutoff count as unique only when a nametag file exists;
			// otherwise the cached name becomes the default, e.g. room "Kitchen" gives "Kitchen
			// painting". Older names are kept as stored.
			if (dateOfNameFileLastModified >= dateOfUniqueTagsIntroduced) {
				//check for nametag and if not, set boolean
				if (nametag.exists()) {
					//name is unique
					uniquename = true;
					s = name;
				} else {
					//name is not unique
					uniquename = false;
					name = s;
				}
			} else {
				uniquename = true;
				s = name;
			}
		} else {
			s = name;
		}	
		return s;
	}


	/**
	 * Returns true as soon as one of three files is found: details.txt, then the first layer's
	 * rawdata, then rendered.jpg.
	 */
	public boolean existsOnDisk() {
		File detailsFile = new File(Path.Painting(houseID, roomID, paintID)+"/details.txt");
		if (detailsFile.exists()) {

			return true;
		} else
		{

			// Extra check for a newly created image
			File imageFile = new File(Path.Layer(houseID, roomID, paintID,0)+"/rawdata");
			if (imageFile.exists()) {
				return true;
			} else
			{


				// Extra check #2 - looking for an all-ready rendered file
				File renderedImageFile = new File(Path.Painting(houseID, roomID, paintID)+"/rendered.jpg");
				if (renderedImageFile.exists()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public File getPaintingAsFile() {

		// Only builds the path; the file may not exist.
		return new File(Path.Painting(houseID, roomID, paintID)+"/rendered.jpg");
	}

	/* loads a saved name from disk */
	public void loadName() {
		// Preset so that a missing or unreadable file leaves "Unnamed"; an empty file sets the
		// name to null instead.
		name = "Unnamed";
		File f = new File(Path.Painting(houseID, roomID, paintID)+"/details.txt");
		BufferedReader bf;
		try {
			bf = new BufferedReader(new FileReader(f));
			// Unlike getName, this checks no nametag and leaves uniquename alone, and because the
			// name is now non-null a later getName returns it unchanged.
			name = bf.readLine();
			bf.close();
		} catch (FileNotFoundException e) {
			// No file exists - nothing to load
			e.printStackTrace();
		} catch (IOException e) {
			// File unable to be read etc
			e.printStackTrace();
		}

	}

	/* marks the painting's name as unique by writing a nametag file */
	public void setNameAsUnique() {
		try {
			// getName only checks that this file exists and never reads the character written, and
			// a name getName has already cached is not re-evaluated.
			File nametag = new File(Path.Painting(houseID, roomID, paintID) + "/nametag");
			FileWriter fw = new FileWriter(nametag);
			fw.write(100);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one Layer per entry of the layers folder, in File.list order, each tied to a copy of
	 * this entry without a Context. The folder must exist: list returns null otherwise, and
	 * reading its length throws.
	 */
	public Layer[] allLayers() {
		PaintingEntry pe = new PaintingEntry(null,houseID,roomID,paintID);
		File directory = new File(Path.Painting(houseID, roomID, paintID)+"/layers/");
		String[] allEntries = directory.list();
		Layer[] returnMe = new Layer[allEntries.length];
		for (int i=0;i<allEntries.length;i++) {
			Layer l =  new Layer(pe, allEntries[i]);
			returnMe[i] = l;
		}
		return returnMe;
	}

	public void loadLayers(PaintStudio parent) {
		// Same walk as allLayers, but this copy carries the studio as its Context, and the Layer
		// objects are not kept here.
		PaintingEntry pe = new PaintingEntry(parent,houseID,roomID,paintID);
		Log.d("paintingentry", "paint entry to load with id " + paintID + " exists on disk?" + pe.existsOnDisk());
		File directory = new File(Path.Painting(houseID, roomID, paintID)+"/layers/");
		String[] allEntries = directory.list();
		for (int i=0;i<allEntries.length;i++) {
			Log.d("paintingentry (loadlayers)", "loading layer:" + allEntries[i]);
			new Layer(pe, allEntries[i]);
		}
		Log.d("paintingentry", "load layers finished");
	}

	public int getWidth() {
		// Either field at -1 triggers a header-only read of the rendered image.
		if (width == -1 || height == -1) {
			calculateSizeFromDisk();
		}
		return width;
	}
	
	private void calculateSizeFromDisk() {
		File f = new File(Path.Painting(houseID, roomID, paintID) + "/rendered.png" );
		BitmapFactory.Options bo = new BitmapFactory.Options();
		// Reads only the header, so no pixels are allocated; if rendered.png is missing or cannot
		// be decoded, BitmapFactory reports -1, the fields stay -1, and the next call tries again.
		bo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), bo);

		width = bo.outWidth;
		height = bo.outHeight;	
	}

	public int getHeight() {
		if (width == -1 || height == -1) {
			calculateSizeFromDisk();
		}
		return height;		
	}

	/**
	 * Loads rendered.jpg subsampled toward the wanted size through Rimmer, with sizes truncated to
	 * int (199.9 becomes 199). A missing file gives the launcher icon, an exception gives null,
	 * and running out of memory falls back to the full thumbnail.
	 */
	public Bitmap rendered(double wantedXsize, double wantedYsize) {
		Bitmap bitmap;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inDither = false;
		opt.inScaled = true;
		File f = new File(Path.Painting(houseID, roomID, paintID) + "/rendered.jpg" );
		if (!f.exists() || !f.isFile()) {
			Log.d("paintingentry " + paintID, "main image does not exist))");
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		} else {
			try {
				int xSize = (int) wantedXsize;
				int ySize = (int) wantedYsize;
				bitmap = Rimmer.LoadSubSampledBitmapFromFile(f,xSize,ySize);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} catch (OutOfMemoryError e) {
				bitmap = loadThumbnail();
			}
		}
		return bitmap;
	}


	//load the main rendered picture at full size
	public Bitmap rendered() {
		Bitmap bitmap;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inDither = false;
		opt.inScaled = true;
		// inPreferQualityOverSpeed exists from API level 10, so it is set only there.
		if (Util.API() >= 10) {
			opt.inPreferQualityOverSpeed = Util.API() >= 10;
		}
		File f = new File(Path.Painting(houseID, roomID, paintID) + "/rendered.jpg" );
		if (!f.exists() || !f.isFile()) {
			Log.d("paintingentry " + paintID, "image does not exist))");
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		} else {
			try {
				bitmap = BitmapFactory.decodeFile(f.getPath(), opt);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} catch (OutOfMemoryError e) {
				// A full-size decode can exhaust memory; the thumbnail is returned instead, and it
				// has drawable fallbacks of its own.
				bitmap = loadThumbnail();
			}
		}
		return bitmap;
	}


	/**
	 * Tries in turn a subsampled decode of thumbnail.jpg toward the given size, then a plain full
	 * decode of the same file if that throws, then the launcher icon. A null from the subsampled
	 * decode goes straight to the launcher icon.
	 */
	public Bitmap loadThumbnail(int wantedXsize, int wantedYsize) {
		Bitmap thumbnail;
		try {
			thumbnail = Rimmer.LoadSubSampledBitmapFromFile(new File(Path.Painting(houseID, roomID, paintID) + "/thumbnail.jpg" ), wantedXsize, wantedYsize );
			if (thumbnail==null) {
				thumbnail = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_launcher);
			}
			if (thumbnail==null) thumbnail = null;
		} catch (Exception e) {
			try {
				File f = new File(Path.Painting(houseID, roomID, paintID) + "/thumbnail.jpg" );
				thumbnail = BitmapFactory.decodeFile(f.getPath());
			} catch (Exception e1) {
				e.printStackTrace();
				thumbnail = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_launcher);
			}
		}
		return thumbnail;
	}

	/**
	 * Decodes thumbnail.jpg at full size; a missing file gives the launcher icon and running out
	 * of memory gives the androidsnail drawable.
	 */
	public Bitmap loadThumbnail() {
		// This 1x1 bitmap is what is returned if decodeFile itself throws an Exception.
		Bitmap thumbnail = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		File f = new File(Path.Painting(houseID, roomID, paintID) + "/thumbnail.jpg" );
		if (!f.exists() || !f.isFile()) {
			Log.d("paintingentry " + paintID, "thumbnail does not exist))");
			thumbnail = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		} else {
			try {
				thumbnail = BitmapFactory.decodeFile(f.getPath());
				// When the file cannot be decoded, decodeFile returns null, this log line throws
				// NullPointerException, and the method returns null.
				Log.d("paintingentry " + paintID, "loaded image thumbnail:" + thumbnail.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.androidsnail);
			}
		}
		return thumbnail;
	}
	
	
	@Override
	public int hid() {
		return houseID;
	}


	@Override
	public int pid() {
		return paintID;
	}


	@Override
	public int rid() {
		return roomID;
	}


	/**
	 * Order matters: the orientation is set before measuring, and layout uses the measured size,
	 * so draw renders the whole box onto a bitmap of exactly that size. A null bitmap is reported
	 * as ChartTooBigException.
	 */
	public Bitmap colourChartAsBitmap(PaintingStatsBox psb, boolean vertical) throws ChartTooBigException {
		psb.setVerticalOrHorizontalChart(vertical);
		psb.measureForDrawing();
		Bitmap b = Bitmap.createBitmap(psb.getMeasuredWidth(), psb.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		if (b==null) throw new ChartTooBigException();
		Canvas c = new Canvas(b);
		psb.layout(0, 0, psb.getMeasuredWidth(), psb.getMeasuredHeight());
		psb.draw(c);
		return b ;
	}
	
	/**
	 * Stacks the full-size painting over a vertical colour chart on a black canvas and saves the
	 * result as combo.jpg at JPEG quality 100. A missing painting or bitmap throws
	 * ChartTooBigException, while write failures are only printed.
	 */
	@SuppressLint("NewApi")
	public void buildComboChart(PaintingStatsBox psb) throws ChartTooBigException {
		Bitmap painting = rendered();
		if (painting==null) throw new ChartTooBigException();
		int paintingWidth = painting.getWidth();
		int paintingHeight = painting.getHeight();
		if(painting.getWidth()>painting.getHeight()*1.7) {
		}
		boolean VERTICAL = true;
		
		//shrink.
		if (VERTICAL) if (paintingWidth>450) {
			// A painting wider than 450 px is scaled to 450 px wide, keeping its aspect ratio:
			// 1800x1200 gives a divisor of 4 and a 450x300 target.
			float divisor = (float) (paintingWidth)/((float) 450);
			paintingWidth = (int) (paintingWidth / divisor); 
			paintingHeight = (int) (paintingHeight / divisor); 
		}
		Bitmap chart = colourChartAsBitmap(psb, VERTICAL);
		Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
		int chartWidth = chart.getWidth();
		int chartHeight = chart.getHeight();
		if (VERTICAL) if (chartWidth>paintingWidth) {
			// A chart wider than that is scaled to 450 px wide the same way; 900x600 becomes
			// 450x300, so with the painting above the output is 450 by 600 px.
			float divider = (float) (chartWidth)/((float) 450);
			chartWidth = (int) (chartWidth / divider); 
			chartHeight = (int) (chartHeight / divider); 
		}
		/* ChartTooBigException - we want to pick up on this if something goes wrong */
		Bitmap b = null;
		// The width is that of the wider part and the height is the sum of both, because the chart
		// sits directly under the painting.
		if (VERTICAL) b = Bitmap.createBitmap(Math.max(chartWidth,paintingWidth), chartHeight + (paintingHeight), Bitmap.Config.ARGB_8888);
		
		if (b==null) throw new ChartTooBigException(); 
		if (Util.API() > 12) {
			// Marks the bitmap opaque on API levels above 12; the canvas is filled with black
			// below in any case.
			b.setHasAlpha(false);
		}
		
		Rect paintingPosition = new Rect(0, 0, (paintingWidth), (paintingHeight));
		Rect chartPosition = new Rect(0, (paintingHeight),(0+chartWidth), paintingHeight+chartHeight);
		
		Canvas c = new Canvas(b);
		// DENSITY_NONE keeps the canvas from scaling for density, so the Rects above are raw
		// pixels.
		c.setDensity(Bitmap.DENSITY_NONE);
		c.drawRGB(0,0,0); /* black background on this */
		Paint scalePainter = new Paint();
		scalePainter.setAntiAlias(true);
		if (Util.API() >= 14 ) {
		    // setHinting is called only on API 14 and up, and any exception it throws is ignored.
		    try{
		    	scalePainter.setHinting(Paint.HINTING_ON);
		    } catch (Exception e){}
		}
		scalePainter.setFilterBitmap(true);
		// With a null source rect, each whole bitmap is scaled into its destination rect, which is
		// how the reduced sizes above take effect.
		c.drawBitmap(painting, null, paintingPosition, scalePainter);
		c.drawBitmap(chart, null, chartPosition, scalePainter);
		b.prepareToDraw();
		/*********
		 * saving
		 **********/
		try {
			FileOutputStream jpgFos = new FileOutputStream(Path.Painting(hid(), rid(), pid()) + "/combo.jpg");
			b.compress(Bitmap.CompressFormat.JPEG, 100, jpgFos);
			jpgFos.flush();
			jpgFos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders the chart vertically and saves it as lossless chart.png; write errors are only
	 * printed.
	 */
	public void buildColourChart(PaintingStatsBox psb) throws ChartTooBigException {
		Bitmap b = colourChartAsBitmap(psb, true);
		
		
		/*********
		 * saving
		 **********/
		try {
			FileOutputStream pngFos = new FileOutputStream(Path.Painting(hid(), rid(), pid()) + "/chart.png");
			b.compress(Bitmap.CompressFormat.PNG, 100, pngFos);
			pngFos.flush();
			pngFos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

}

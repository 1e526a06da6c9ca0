/*
 * Supplies thumbnails of one room's paintings to a list-style view. loadPaintingsFromDisk rebuilds
 * the list of PaintingEntry objects for a room, and getCount, getItem and getView read from that
 * list. parentPaintStudio becomes the Context of each entry, so set it before loading.
 */
package weldaza.housepainter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class PaintingPaletteAdapter extends BaseAdapter {

	ArrayList<PaintingEntry> allPaintings;
	PaintStudio parentPaintStudio;
	
	public PaintingPaletteAdapter() {

		super();
	}

	@Override
	public int getCount() {
		// The list stays null until a room with paintings is loaded, so the count is 0 then.
		if (allPaintings == null) {
			return 0;
		} else {
			return allPaintings.size();
		}
	}

	public void loadPaintingsFromDisk(RoomEntry r) {
		Log.d("paintingpaletteAdapter", "checking room number " + r.rid() + " for paintings");
		// The previous room's list is emptied first, so a room with no paintings lists none.
		if (allPaintings!=null) allPaintings.clear();
		// A room with no paintings returns before a new list is made, leaving the old list
		// cleared, or null if there was none.
		if (RoomMaker.totalPaintings(r.hid(),r.rid())==0) {return;} //short cut out if no paintings
		allPaintings = new ArrayList<PaintingEntry>();
		File f = new File(Path.House(r.hid()));
		// From here on, each early return leaves the new, empty list, so the view shows nothing.
		if (!f.exists() || !f.isDirectory()) {Log.d("paintingpaletteAdapter","loading paintings from disk. error: house" + r.hid() + " does not exist"); return;}
		f = new File(Path.Room(r.hid(),r.rid()));
		if (!f.exists() || !f.isDirectory()) {Log.d("paintingpaletteAdapter","loading paintings from disk. error: room directory " + r.rid() + " doesnt exist"); return;}
		f = new File(Path.Room(r.hid(),r.rid()) + "/edits/");
		if (!f.exists() || !f.isDirectory()) {Log.d("paintingpaletteAdapter","no paintings directory for room " + r.rid() + " found"); return;}		
		int totalPaintings = RoomMaker.totalPaintings(r.hid(),r.rid());
		File dir = new File(Path.AllPaintings(r.hid(),r.rid()));
		Log.d("paintingpaletteAdapter","toal paintings to load is " + totalPaintings);
		if (dir.list()==null || dir.list().length < 1) {return;}

		// Each entry is added at the front, so the highest id comes first: three paintings give
		// the order 2, 1, 0, and position 0 shows painting 2.
		for (int i=0;i<totalPaintings;i++) {
			PaintingEntry p = new PaintingEntry(parentPaintStudio, r.hid(),r.rid(),i);
			allPaintings.add(0,p);

		}
		Log.d("paintingpaletteAdapter","safely finished loading paintings into the allPaintings array. its size is:" + allPaintings.size());
	}
	
	@Override
	public Object getItem(int position) {
		return allPaintings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int wantedWidth = (int) Util.ConvertDpToPixel(160, parent.getContext());
	    int wantedHeight = (int) Util.ConvertDpToPixel(100, parent.getContext());
	    
	    PaintingEntry p = allPaintings.get(position);
		ImageView iv;
		// A recycled view is reused as an ImageView. In both branches the thumbnail is decoded
		// from disk again on every call, subsampled toward 80x50 and centre-cropped into a 160x100
		// dp cell.
		if (convertView != null) {
			iv = (ImageView) convertView;
			iv.setImageBitmap(p.loadThumbnail(80,50));
		} else {
			iv = new ImageView(parent.getContext());
			iv.setImageBitmap(p.loadThumbnail(80,50));
		}
		iv.setLayoutParams(new AbsListView.LayoutParams(wantedWidth, wantedHeight));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setPadding(0, 0, 0, 0);
		return iv;
	} 
	

}

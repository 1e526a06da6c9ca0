package weldaza.housepainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter over the rooms of one house. It shows one thumbnail ImageView per room, kept in allRooms
 * in the order loadRoomsFromDisk leaves them.
 */
public class RoomPaletteAdapter extends BaseAdapter
{
	public RoomPaletteAdapter(Context c, int house)
	{
		houseID = house;
		Log.d("roompalletteadapter", "created!! " + this.toString());
		context = c;
		allRooms = new ArrayList<RoomEntry>();
	}
	PaintStudio parent;
	public void setParentPaintStudio(PaintStudio ps)
	{
		parent = ps;
	}
	int houseID;
	Context context;

	ArrayList<RoomEntry> allRooms;

	public void clear()
	{
		allRooms.clear();
		notifyDataSetChanged();
	}
	public int getCount()
	{
		return allRooms.size();
	}

	public Object getItem(int position)
	{
		return allRooms.get(position);
	}
	public long getItemId(int position)
	{
		// The item id is just the position, so ids shift whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int THUMB_SIZE_X = 80, THUMB_SIZE_Y = 50;
		ImageView iv;
		Bitmap b;

		// Cells are 160x100 dp and thumbnails are built at 80x50. Both are 1.6:1, so CENTER_CROP
		// fills the cell without cutting anything off.
		final int wantedWidth = (int) Util.ConvertDpToPixel(160, context);
		final int wantedHeight = (int) Util.ConvertDpToPixel(100, context);

		// a recycled view only needs its bitmap replaced
		if (convertView != null)
		{
			iv = (ImageView) convertView;
			iv.setDrawingCacheEnabled(false);
			b = allRooms.get(position).showThumbnail(THUMB_SIZE_X, THUMB_SIZE_Y);
			iv.setImageBitmap(b);
		}
		else
		{
			iv = allRooms.get(position).getView(context, THUMB_SIZE_X, THUMB_SIZE_Y);
			iv.setLayoutParams(new AbsListView.LayoutParams(wantedWidth, wantedHeight));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(0, 0, 0, 0);
		}
		return iv;
	}
	public void loadRoomsAsync()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// The one-second pause runs on its own thread, so the caller never waits. The list
				// reads allRooms on the UI thread, so the load and the notification run there.
				Util.sleep(1000);
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						loadRoomsFromDisk();
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	
	

	// populates allRooms with the rooms found on disk, highest room id first.
	public void loadRoomsFromDisk()
	{
		try
		{
			allRooms.clear();
		}
		catch (Exception e)
		{
		}
		allRooms = new ArrayList<RoomEntry>();

		File f = new File(Path.House(houseID));

		if (f.exists() && f.isDirectory())
		{
			File f1 = new File(Path.AllRooms(houseID));
			if (f1.exists() && f1.isDirectory())
			{
				if (f1.list() != null)
				{
					int totalRoomsFound = f1.list().length;

					// The array is sized by the entry count and indexed by room id. Room directory
					// names must therefore be the integers 0 to count-1. A non-numeric name or an
					// id at or above the count throws here.
					RoomEntry[] AllRoomsArray = new RoomEntry[totalRoomsFound];

					// each room directory is named after its room id, which is used as its index
					for (int i = 0; i < totalRoomsFound; i++)
					{
						int roomIDfound = Integer.parseInt(f1.list()[i]);

						AllRoomsArray[roomIDfound] = new RoomEntry(context, houseID, roomIDfound);
					}

					// Walking the array backwards puts the highest id first. Ids 0, 1, 2 are added
					// as 2, 1, 0.
					for (int i = AllRoomsArray.length - 1; i >= 0; i--)
					{
						RoomEntry r = AllRoomsArray[i];
						allRooms.add(r);
					}

				}
			}
			else
			{
				Log.d("roomlistingadapter", "found no rooms directory for for house " + houseID + " found");
			}
		}
		else
		{
			Log.d("roompaletteadaptor", "house" + houseID + " does not exist");
		}
	}

	

}

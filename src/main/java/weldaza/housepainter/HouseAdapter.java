/*
 * Supplies houses to adapter views: reloadFromDisk builds one HouseEntry per id from 0 to
 * RoomMaker's count minus one, each reading its name from disk, and copies them in id order into
 * the list that getCount and both view methods read.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class HouseAdapter extends BaseAdapter {
		
	Context context;
	ArrayList<HouseEntry> houses;
	HouseEntry[] houseArray;
		
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return houses.get(position).getView(context, true);
	}
	
	public HouseAdapter(Context c){
		super();
		context = c;		
		reloadFromDisk();
	}	
	
	public void reloadFromDisk(){	
		// A new list each reload, so nothing from the last one remains; a count of zero leaves it
		// empty.
		houses = new ArrayList<HouseEntry>();
		int totalHouses = RoomMaker.totalHouses();
				
		houseArray = new HouseEntry[totalHouses];
		for (int i=0; i< totalHouses; i++){
			Log.d("houseadapter", "loading house " + i + " out of " + totalHouses + " houses. final index:" + (totalHouses -1));
			addHouseToArray(i);
		}
		
		for (int h=0; h<totalHouses; h++){
			houses.add(houseArray[h]);
		}
				
		
		notifyDataSetChanged();
	}

	public void addHouseToArray(int hid){
		HouseEntry he = new HouseEntry(hid);
		houseArray[hid] = he;
	}
	
	@Override
	public int getCount() {
		return houses.size();
	}

	@Override
	public Object getItem(int position) {
		// Builds a new entry, rereading its name from disk on each call.
		return new HouseEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return houses.get(position).getView(context, false);
	}

}

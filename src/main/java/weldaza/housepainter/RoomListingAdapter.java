/*
 * Lists one house's rooms from the house's rooms directory on disk. loadRoomsFromDisk rebuilds the
 * list by parsing each entry name there as a room ID. getView then draws each room and marks it
 * selected when its position matches the selection held by the MultiBrowser's srl. setMultiBrowser
 * must be called before any view is requested, because getView reads that browser on every call.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

public class RoomListingAdapter extends BaseAdapter {
	        
    
	public RoomListingAdapter(Context c, int hid) {
		houseID = hid;
		Log.d("roomlistingadapter","created!! "+this.toString());
		context = c;
		allRooms = new ArrayList<RoomEntry>(); 
	}
	
	MultiBrowser multiBrowser;
	public void setMultiBrowser(MultiBrowser m){
		multiBrowser = m;
	}
		  	/**
		  	 * Notifying after emptying the list makes the list view drop rows that would otherwise
		  	 * point past the end of the list.
		  	 */
		  	public void clear() {
		  		allRooms.clear();
		  		notifyDataSetChanged();
		  	}
		  	
						public int getCount() {
		  		return allRooms.size();
		  	}
			
		  	public Object getItem(int position) {
		  		return allRooms.get(position);
		  	}
		
				  	/**
				  	 * The position doubles as the ID, so an ID changes whenever the list is
				  	 * reloaded or reordered.
				  	 */
				  	public long getItemId(int position) {
		  		return position;
		  	}
				  	int houseID;
					ArrayList<RoomEntry> allRooms;
		Context context;
		public View getView(int position, View convertView, ViewGroup parent) {
			// reuse the given view where possible
			if (convertView != null && convertView instanceof RoomEntryView) {
				int wantedXsize = parent.getWidth();
				int wantedYsize = parent.getWidth();
				final RoomEntryView rev = (RoomEntryView) convertView;
				// Frees the reused image view's drawing cache before a new thumbnail is set; any
				// exception here is ignored, so a view with no cache still gets reused.
				try {
					rev.iv.getDrawingCache().recycle();
				} catch (Exception e) {
				}
				if (wantedXsize != ViewGroup.LayoutParams.FILL_PARENT && wantedYsize != ViewGroup.LayoutParams.FILL_PARENT) {
					rev.iv.setImageBitmap(allRooms.get(position).showThumbnail());
				} else {
					rev.iv.setImageBitmap(allRooms.get(position).showThumbnail());
				}
				// A reused view keeps the delete listener set when it was first built, and that
				// listener reads areaEntity at click time, so rebinding it here makes delete act
				// on the room now shown.
				rev.areaEntity =  allRooms.get(position);
				rev.tv.setText(allRooms.get(position).getName());
				
            	Log.d("sra","gallery's selected position is"+multiBrowser.srl.selectedPosition+" and my position is:"+position);
	        	if (position == multiBrowser.srl.selectedPosition) {
	        		rev.select(true);
	        	} else {
	        		rev.select(false);
	        	}

				return rev;
			} else {
				final RoomEntryView rev = allRooms.get(position).getView(multiBrowser);
				if (position == multiBrowser.srl.selectedPosition) {
	        		rev.select(true);
	        	} else {
	        		rev.select(false);
	        	}
				if (multiBrowser.smallScreen()) {
					rev.tv.setTextAppearance(multiBrowser, R.style.smallText);
				}
				rev.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						multiBrowser.deleteSelectedRoom(rev.areaEntity);
					}
				});
				
	            RoomEntry re = ((RoomEntry) multiBrowser.srl.getSelectedItem());
	            if (re == null) {
	            	convertView = rev;
	            } else {
	            	RoomEntryView selectedRev = re.getView(multiBrowser);
	            	// The match is by room ID rather than by position, so the view is marked
	            	// selected when it shows the same room as the one selected in srl.
	            	if (selectedRev != null && selectedRev.areaEntity.rid() == rev.areaEntity.rid()) {
	            		rev.setSelected(true);
	            	} else {
	            		rev.setSelected(false);
	            	}
	            	convertView = rev;
	            }
				return convertView;				
			}
		}
		public void loadRoomsFromDisk () {
		  	Log.d("roomlistingadaptor","given house ID:"
		  			+houseID+", which resolves to path:"
		  			+Path.House(houseID)
		  			);
		  	try {
			  	allRooms.clear();
		  	} catch (Exception e) {
		  		
		  	}
		  	allRooms = new ArrayList<RoomEntry>();
		  	   if (true) {
		    	  File f = new File(Path.House(houseID));
		          if (f.exists() && f.isDirectory()) {
		        	  
		          } else {
		        	  return;
		          }
		      }
		      	
		      	File f = new File (Path.AllRooms(houseID));
		      	if (f.exists() && f.isDirectory()) {
		      		
		      	} else {
		      		Log.d("roomlistingadapter", "found no rooms directory for for house "+houseID+" found");
		        	  return;
		          }
		          // File.list returns null when the directory cannot be read, so the method stops
		          // with an empty list.
		          if (f.list()==null) return;
		          
		      	int totalRoomsFound = f.list().length;
		      	// fill in RoomID list
		      	RoomEntry[] AllRoomsArray = new RoomEntry[totalRoomsFound];// indexed by room ID, so the rooms end up in order
		      	for (int i = 0;
		      			i < totalRoomsFound;
		      			i++) {
		      		int roomIDfound = Integer.parseInt(f.list()[i]);
		      		AllRoomsArray[roomIDfound] = new RoomEntry(context, houseID, roomIDfound);
		      	}
		      	
		      	// Walking the array backwards lists the highest room ID first, so rooms 0, 1 and 2
		      	// appear as 2, 1, 0.
		      	for (int i = (AllRoomsArray.length - 1); i >= 0; i--) {
		      		RoomEntry r = AllRoomsArray[i];
		      		allRooms.add(r);
		      	}
             
		  }
	
	}

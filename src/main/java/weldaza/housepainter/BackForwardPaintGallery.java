/*
 * A vertical layout that shows one room's paintings one at a time. It has stepping buttons,
 * placeholder views for when there is no room or no painting, and a toolbar that a tap toggles.
 * roomChanged stores the house and room ids, reloads allPaintings from disk, picks the last entry
 * and redraws. refreshPainting chooses a placeholder or a painting, sets the title and toolbar
 * entity, and renders the bitmap on a background task. Most clicks and refreshes call through mb,
 * so setParentMultiBrowser must run before the view is used.
 */
package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class BackForwardPaintGallery extends LinearLayout {
	LinearLayout l, viewContainer;
	ImageView paintingView;
	PaintingToolbar paintingToolbar;
	NoRoomsYetView noroomsyet;
	NoPaintingsYetView nopaintingsyet;
	ImageButton forwardButton, backButton;
	Button newPaintingButton;
	TextView roomTitle;
	MultiBrowser mb;
	ArrayList <PaintingEntry> allPaintings;
	/**
	 * paintID indexes allPaintings, with -1 meaning no painting; roomID -1 means no room is
	 * chosen.
	 */
	int paintID = -1, roomID = -1, houseID = 0;

	public BackForwardPaintGallery(Context context) {
		super(context);
		construct(context);
	}
	
	public BackForwardPaintGallery(Context context, AttributeSet as) {
		super(context, as);
		construct(context);
	}
	
	@SuppressLint("NewApi")
	public BackForwardPaintGallery(Context context, AttributeSet as, int def) {
		super(context, as, def);
		construct(context);
	}

	private void construct(Context context) {
		// Inflating with this view as root attaches the layout to it and returns the root, so l is
		// the gallery itself.
		l =(LinearLayout)( (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.backforwardlayout, this);
		
		
		LinearLayout emptyContainer = (LinearLayout)l.findViewById(R.id.emptyContainer);
		
		nopaintingsyet = new NoPaintingsYetView(context); 
		emptyContainer.addView(nopaintingsyet);
		nopaintingsyet.setVisibility(View.GONE);
		nopaintingsyet.setGallery(BackForwardPaintGallery.this);
		// MATCH_PARENT lets each placeholder fill the empty container when it is shown.
		nopaintingsyet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		noroomsyet = new NoRoomsYetView(context);
		emptyContainer.addView(noroomsyet);
		noroomsyet.setVisibility(View.GONE);
		noroomsyet.setGallery(BackForwardPaintGallery.this);
		noroomsyet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		viewContainer = (LinearLayout) l.findViewById(R.id.paintingViewHolder);
		paintingView = (ImageView) l.findViewById(R.id.paintingImageView);
		roomTitle = (TextView) findViewById(R.id.roomTitle);
		paintingToolbar = (PaintingToolbar) findViewById(R.id.paintingToolbar1);
		
		
		newPaintingButton = (Button) findViewById(R.id.newPaintButton);
		newPaintingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mb.newPaintingButton();
			}
		});
		
		newPaintingButton.setOnLongClickListener(new View.OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so no ordinary click follows it.
				mb.startEgg();
				return true;
			}
		});
		
		forwardButton = (ImageButton) findViewById(R.id.nekButton);
		backButton = (ImageButton) findViewById(R.id.prevButton);
		
		
		forwardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forward steps toward index 0. Example: at 0 it becomes -1 and is clamped back to
				// 0, though refreshDirectionButtons already disables the button at 0.
				paintID -= 1;
				if (paintID == -1) paintID = 0;
				refreshPainting();
				refreshDirectionButtons();
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paintID += 1;
				// Back steps toward the last index. Example: with 3 paintings at index 2, it
				// becomes 3 and is clamped to 2.
				if (paintID >= getCount()-1) paintID = getCount()-1;
				refreshPainting();
				refreshDirectionButtons();
			}
		});
		
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleToolbar();
			}
		});
		
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// With no room or painting selected, the long press previews the room only if it
				// exists on disk; otherwise it previews the current painting.
				if (roomID == -1 || paintID == -1) {
					Log.d("paintinggallery", "long click with hid/rid:"+houseID+"/"+roomID);
					if (RoomMaker.RoomExists(houseID, roomID)) {
						mb.showPreview(new RoomEntry(mb, houseID, roomID));
					}
				} else {
				mb.showPreview(allPaintings.get(paintID));
				}
				return true;
			}
		});
		
	}
	
	public void setParentMultiBrowser(MultiBrowser mb) {
		this.mb = mb;
		paintingToolbar.setParentMultiBrowser(this.mb);
		final MultiBrowser m = mb;
		roomTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The painting to rename is looked up at the current paintID, read when clicked,
				// through the browser's paintingGallery field.
				m.renamePainting(m.paintingGallery.allPaintings.get(paintID));
			}
		});
	}
	
	public void setSmallScreen() {
	}

	public void refreshRoomTitle(String nameToPut) {
		roomTitle.setText(nameToPut);
	}
	
	public void toggleToolbar() {
		if (paintingToolbar.getVisibility() == View.VISIBLE) {
			paintingToolbar.setVisibility(View.INVISIBLE);
		} else {
			// Showing the toolbar needs a selected room and painting and at least one painting on
			// disk; its stats box always starts hidden.
			if (paintID != -1 && roomID != -1 && RoomMaker.totalPaintings(houseID, roomID) > 0) {
		      paintingToolbar.setVisibility(View.VISIBLE);
		      paintingToolbar.paintingStatsBox.setVisibility(View.INVISIBLE);
		    }
		}
		
		makeRoomListerScrollToMe();
		
	}
	
	public void refreshPainting() {
		// Each refresh hides the toolbar; only toggleToolbar shows it again.
		paintingToolbar.setVisibility(View.INVISIBLE);
		nopaintingsyet.setVisibility(View.INVISIBLE);
		Log.d("paintinggallery", "refresh painting. rid/pid:"+roomID+" / "+paintID);
		// With no paintings, the room's main image is shown, plus the no-rooms view if roomID is
		// -1 or the no-paintings view otherwise.
		if (getCount() == 0) {
			RoomEntry r = new RoomEntry(mb, houseID, roomID);
			
			paintingView.setImageBitmap(r.MainImage());
			
			if (roomID == -1) {
				Log.d("paintinggallery", "no rooms. should be NO nopaintings thing. noroomsyet to come...");
				newPaintingButton.setVisibility(View.GONE);
				nopaintingsyet.setVisibility(View.GONE);
				noroomsyet.setVisibility(View.VISIBLE);
				roomTitle.setVisibility(View.INVISIBLE);
			} else { 
				newPaintingButton.setVisibility(View.VISIBLE);
				Log.d("paintinggallery", "room id is ok, but no paintings. setting nopaintingsyet to VISIBLE");
				noroomsyet.setVisibility(View.GONE);
				nopaintingsyet.setVisibility(View.VISIBLE);
				roomTitle.setVisibility(View.INVISIBLE);
			}
			
			
		} else {
			newPaintingButton.setVisibility(View.VISIBLE);
			nopaintingsyet.setVisibility(View.GONE);
			noroomsyet.setVisibility(View.GONE);
			roomTitle.setVisibility(View.VISIBLE);
			
			// YEAH DISPLAY PAINTING AS NORMAL
			refreshRoomTitle(allPaintings.get(paintID).getName());
			
			// The bitmap is rendered off the UI thread and handed back through publishProgress.
			// paintID is read again after the 100 ms sleep, so the image shown is for whatever
			// painting is current then. It is read once, and the entry taken under the gallery's
			// lock, which loadPaintingsFromDisk holds while it refills the list; the bounds check
			// covers a list that shrank meanwhile and a room with no paintings (paintID -1).
			try {
				class AsyncPictureShower extends AsyncTask<Bitmap, Bitmap, Bitmap> {

					@Override
					protected Bitmap doInBackground(Bitmap[] params) {
						Util.sleep(100);
						PaintingEntry shown = null;
						synchronized (BackForwardPaintGallery.this) {
							int id = paintID;
							if (id >= 0 && id  < allPaintings.size() )
								shown = allPaintings.get(id);
						}
						if (shown != null) {
					    publishProgress(shown.rendered());
						}
						return null;
					}
					
					@Override
					protected void onProgressUpdate(Bitmap[] values) {
						
						super.onProgressUpdate(values);
						// Progress updates are delivered on the UI thread, which is where the
						// ImageView may be changed.
						paintingView.setImageBitmap(values[0]);
						
					}
					
					@Override
					protected void onPostExecute(Bitmap result) {
						super.onPostExecute(result);
						
						
						
					}
				};
				(new AsyncPictureShower()).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			nopaintingsyet.invalidate();
			
			// This branch depends on paintID lying within 0 to getCount()-1, as roomChanged and
			// the button clamps keep it.
			paintingToolbar.setAreaEntity(allPaintings.get(paintID));
			try {
				makeRoomListerScrollToMe();
			} catch (Exception e) {e.printStackTrace();}
			refreshDirectionButtons();
			System.gc();
		}
	}
	
	@SuppressLint("NewApi")
	public void makeRoomListerScrollToMe() {
		// The list scrolls only when its selected position differs from this room's; smooth
		// scrolling needs API 11, and any Error thrown is swallowed.
		if (mb.srl.ridToPosition(roomID) != mb.srl.getSelectedItemPosition()) {
			try {
			if (Util.API() >= 11) {
			mb.srl.smoothScrollToPositionFromTop(mb.srl.ridToPosition(roomID), 0);
			} 
		    } catch (Error e) {}
		}
	}
	
	/**
	 * Synchronized on the gallery, the same lock the rendering task takes before reading
	 * allPaintings.
	 */
	public synchronized void loadPaintingsFromDisk() { 
		
		
		// The list object is reused and cleared, so it stays empty when roomID is -1 or any
		// directory is missing.
		if (allPaintings == null) allPaintings = new ArrayList<PaintingEntry>();
		allPaintings.clear();
		
		if (roomID != -1) {
		    File f = new File(Path.House(houseID));
		    if (f.exists() && f.isDirectory()) {
		    	
		  	      File f1 = new File(Path.Room(houseID, roomID));
		  	      if (f1.exists() && f1.isDirectory()) { 
		  	    	  
		  	    	 File f2 = new File(Path.Room(houseID, roomID)+"/edits/");
		  	    	 if (f2.exists() && f2.isDirectory()) {
		  	    		 
		  	    		  int totalPaintings = RoomMaker.totalPaintings(houseID, roomID);
		  	    		 
		  	    		  f1 = new File(Path.AllPaintings(houseID, roomID));
		  	    		  // File.list returns null for a path that is not a readable directory, so
		  	    		  // both checks guard the length test.
		  	    		  if (f1.list() != null && f1.list().length > 0) {
		  	    			 
		  	    			Log.d("PaintingListingAdapter", "roomMaker says there are "+totalPaintings+" paintings in total");
		  	    			 
		  	    			
		  	    			int foundPaintingIndexOnDisk = 0;
		  	    			PaintingEntry[] pa = new PaintingEntry[totalPaintings];
		  	    			
		  	    			    // Painting ids 0 to 199 are probed in ascending order, and pa is
		  	    			    // filled in that order until totalPaintings hits are found.
		  	    			    for (int i=0; i < 200 && foundPaintingIndexOnDisk < totalPaintings; i++) {
		  	    				    PaintingEntry pe = new PaintingEntry(mb, houseID, roomID, i);
			  	    				    if (pe.existsOnDisk()) {
			  	    				    	pa[foundPaintingIndexOnDisk] =  pe;
			  	    				    	Log.d("loadroomsfromdisk", "Found painting:"+foundPaintingIndexOnDisk);
			  	    				    	++foundPaintingIndexOnDisk;
			  	    				    }
		  	    				}
		  	    			    
		  	    			    // Every slot of pa is copied, so the list length always equals the
		  	    			    // count RoomMaker reported.
		  	    			    for (int i=0; i<pa.length; i++) {
		  	    			    	allPaintings.add(pa[i]);
		  	    			    }
		  	    			    
		  	    			    for (int i=pa.length-1; i >= 0; --i) {
		  	    			    }

		  	    				Log.d("backforwardgallery", "safely finished loading paintings into the allPaintings array. its size is:"+allPaintings.size());
		  	    				
		  	    				} else {
		  	    					//no images in the allpaintings folder for this room
		  	    				}
		  	    	 }  else {
		  	    		 Log.d("paintinglistingadaptor", "no paintings directory for room "+roomID+" found");
		  	    	 }
		  	      } else {
		  	    	  //no room directory is found for room
		  	    	  Log.d("paintinglistingadaptor", "room directory "+roomID+" doesnt exist");
		  	      }
		    } else { //no houseid found
		    	//the directory for the house doesnt exist... do nothing.
		    	Log.d("paintinglistingadaptor", "house"+houseID+" does not exist");
		    }
		}
	}
	
	public void roomChanged(int houseID, int roomID) {
		this.roomID = roomID;
		this.houseID = houseID;
		
		loadPaintingsFromDisk();
	
		// The newest painting, the last index, is shown first; with no paintings this gives -1.
		paintID = getCount()-1; //default paint is the current...
		refreshPainting();
		refreshDirectionButtons();
	}
	
	void refreshDirectionButtons() {
		// Example: with 0 paintings and paintID -1, both buttons end up disabled.
		if (paintID >= getCount()-1) {
			backButton.setEnabled(false);
		} else {
			backButton.setEnabled(true);
		}
		
		if (paintID <= 0) {
			forwardButton.setEnabled(false);
		} else {
			forwardButton.setEnabled(true);
		}
	}

	public int getCount() {
		// A zero count before the first load lets getCount run before allPaintings exists.
		return allPaintings == null ? 0 : allPaintings.size();
	}

}

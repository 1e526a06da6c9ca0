package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

//lists the rooms in the library view

public class StripeRoomLister extends ListView {
	/**
	 * Must be set through setMultiBrowser before any click or notifyPaintingGallery, since both
	 * use it without a null check.
	 */
	MultiBrowser mb;
	/**
	 * A value of -1 means no room is selected, and positionToRid maps it to rid -1.
	 */
	int selectedPosition=-1;

	/**
	 * Unlike the other constructors this one does not call construct, so no click or scroll
	 * listeners are attached.
	 */
	public StripeRoomLister(Context context) {
		super(context);
	}

	public StripeRoomLister(Context context, AttributeSet attrs) {
		super(context, attrs);	
		construct(context);
	}
	public StripeRoomLister(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	
	public void setMultiBrowser(MultiBrowser m){
		mb=m;
	}
	public int selectedRid(){
		return positionToRid(selectedPosition);
	}

	/**
	 * Assumes rids run in reverse order of list position, e.g. with 5 rooms rid 0 is at position 4
	 * and rid 4 at position 0.
	 */
	public int ridToPosition(int r){
		//r: which is the rid of the room to go to the position of in the roomlist
		return mb.rla.getCount()- r -1;
	}
	
	//TODO maybe should be in RoomListAdapter instead?
	public int positionToRid(int position){
		// Both no selection and an empty adapter give rid -1. Positions past the end are not
		// checked here.
		if ((position==-1)||(getAdapter().getCount()==0)){
			return -1;
		}
		RoomEntry r = (RoomEntry)getAdapter().getItem(position);
		if (r!=null){
			return r.rid();
		}
		return -1;
	}
	
	public void notifyPaintingGallery(){
		
		//called after unselectAllRoomViews, so rooms should be highlighted/unhighlighted properly
		
		if (selectedPosition>(getAdapter().getCount()-1)){
			// Drops a selection that is past the end of the list, for instance after it shrank.
			selectedPosition=-1; //something went wrong
		}

		mb.paintingGallery.roomChanged(mb.houseId, positionToRid(selectedPosition));
		if (selectedPosition==-1){
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super means this list never handles keys itself.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void unselectAllRoomViews(){
		//unselects and unhighlights all rooms
		Log.d("srl", "unselect all rooms and select selected called on "+super.getChildCount()+" children");
		for (int i=0;i<super.getChildCount();i++){
			RoomEntryView r = (RoomEntryView)getChildAt(i);
			r.select(false);
		}
		
		
		//TODO selectedPosition  isn't changed, do we reuse it?
	}
	
	public void construct(Context context){
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override	
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				RoomEntryView r = (RoomEntryView)view;
				Log.d("srl onitemLONGclick", " view 's areaEntity.rid():"+r.areaEntity.rid());

				// Order matters: store the position, clear every highlight, highlight this row,
				// then notify.
				selectedPosition=position;
				unselectAllRoomViews();
				
				r.select(true);
				notifyPaintingGallery();
				
				mb.longClickRoom(r.areaEntity);
				// Returning true consumes the long press so onItemClick does not also fire.
				return true;
			}
		});

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoomEntryView r = (RoomEntryView)view;
				Log.d("srl onitemclick", " view 's areaEntity.rid():"+r.areaEntity.rid());

				selectedPosition=position;
				unselectAllRoomViews();
				
				r.select(true);
				notifyPaintingGallery();
			}
		});

		//when scrolling stops, snap the list to the nearest entry
		
		setOnScrollListener(new AbsListView.OnScrollListener() {
			// smoothScrollToPosition itself changes scroll state. This flag stops those changes
			// from snapping again until it is reset 200 ms later.
			private boolean handleScrollChange=true;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			//ignored, scrolling is handled in onScrollStateChanged
			}
			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {
				//need to check firstVisiblePos and lastVisiblePosition + firstVisible position
				//if lastVisible position -firstVisible position do a mathematical round
				//else compare child views at top
				if ( (handleScrollChange)&&(scrollState== SCROLL_STATE_IDLE)){
				// Any exception here, for example from a missing child view, is swallowed and the
				// list is just not snapped.
				try{
				int centerPosition;

				view.getFirstVisiblePosition();
				int lastPos = view.getLastVisiblePosition();
				int firstPos = view.getFirstVisiblePosition();
				if (lastPos-firstPos>1){
					// The sum is divided as integers before rounding, so firstPos 3 and lastPos 6
					// give 4.
					centerPosition = Math.round((firstPos+lastPos)/2);  // take the average
				}else{
					// With two or fewer rows visible, the bottom row is chosen when its top lies
					// within half its own height of the list top.
					View bottomview=view.getChildAt(view.getChildCount()-1);
					if (bottomview.getTop()<(bottomview.getHeight()/2)){
						//then use lastPos, the greater of the two possible
						centerPosition=lastPos;
					}else{
						//the child is visible enough to keep it, so use firstPos
						centerPosition=firstPos;
					}
				}
				view.smoothScrollToPosition(centerPosition);
				handleScrollChange=false;//ignore further state changes until the delayed reset below
				view.postDelayed(new Runnable(){
					@Override
					public void run() {
						handleScrollChange=true;							
					}}, 200);
				}catch(Exception e){
					
				}
				}
				
			}});		

	}

}

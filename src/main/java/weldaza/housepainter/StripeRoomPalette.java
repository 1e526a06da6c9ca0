package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

//shows the rooms as a list in the mainGUI

public class StripeRoomPalette extends ListView {
	/**
	 * Lets the anonymous click listener reach this view.
	 */
	StripeRoomPalette myself;
	/**
	 * paintingLister and masterPicker must be assigned before any row is clicked, as onItemClick
	 * uses both without a check.
	 */
	StripePaintingPalette paintingLister;
	OtherRoomsPicker masterPicker;
	/**
	 * Nothing in this class assigns it, so selectedRid gives -1 unless it is set from elsewhere.
	 */
	int selectedPosition=-1;
	
	public StripeRoomPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}
	public StripeRoomPalette(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	public StripeRoomPalette(Context context) {
		super(context);
		construct(context);
	}

	
	public int selectedRid(){
		return positionToRid(selectedPosition);
	}
	
	//TODO maybe should be in RoomList Adapter?
	public int positionToRid(int position){
		if ((position==-1)||(getAdapter().getCount()==0)){
			return -1;
		}
		RoomEntry r = (RoomEntry)getAdapter().getItem(position);
		if (r!=null){
			return r.rid();
		}
		return -1;
	}
	
	public void setOtherRoomsPicker(OtherRoomsPicker o){
		masterPicker=o;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes every key event, so neither children nor list navigation ever
		// see keys.
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	
	//condense constructors
	public void construct(Context context){
		myself = this;

		setPadding(0, 0, 0, 0);
		setClipToPadding(false);
		
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The long press is consumed and ignored, which keeps it from also firing
				// onItemClick.
				return true;
			}
		});

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				RoomEntry r = (RoomEntry)parent.getItemAtPosition(position);
				Log.d("striperoompalette", "room selected was called:"+r.getName()+" and has rid:"+r.rid()+" and was at position:"+position);

				// Paintings for the room are loaded before the swap, so the painting list is
				// filled when it becomes visible. The up button is shown to offer a way back.
				PaintingPaletteAdapter paintingAdapter = (PaintingPaletteAdapter)paintingLister.getAdapter();
				paintingAdapter.loadPaintingsFromDisk(r);
				paintingAdapter.notifyDataSetChanged();
				myself.setVisibility(GONE);
				paintingLister.setVisibility(VISIBLE);
				
				masterPicker.upButton.setVisibility(VISIBLE);
			}
		});
		
		
		//when scrolling stops, snap the list to the nearest entry
		
		setOnScrollListener(new AbsListView.OnScrollListener() {
			// Keeps the snap's own smoothScrollToPosition from re-triggering a snap for 200 ms.
			private boolean handleScrollChange=true;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {
				//need to check firstVisiblePos and lastVisiblePosition + firstVisible position
				//if lastVisible position -firstVisible position do a mathematical round
				//else compare child views at top
				if ( (handleScrollChange)&&(scrollState== SCROLL_STATE_IDLE)){
				try{
				int centerPosition;

				view.getFirstVisiblePosition();
				int lastPos = view.getLastVisiblePosition();
				int firstPos = view.getFirstVisiblePosition();
				if (lastPos-firstPos>1){
					// Integer division happens before Math.round, so the average is always rounded
					// down.
					centerPosition = Math.round((firstPos+lastPos)/2);  // take the average
				}else{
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

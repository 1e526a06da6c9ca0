/*
 * A ListView that snaps to the row nearest its middle when a scroll comes to rest. On a tap it
 * hands the tapped PaintingEntry to the master picker's paintingPalette, shows that palette and
 * the up button, and hides itself. setOtherRoomsPicker must be called before any tap, since the
 * click listener reads masterPicker. Key events and long presses are swallowed.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class StripePaintingPalette extends ListView
{
	int selectedPosition = AdapterView.INVALID_POSITION;
	OtherRoomsPicker masterPicker;
	StripePaintingPalette myself;

	public StripePaintingPalette(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		construct(context);
	}

	public StripePaintingPalette(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		construct(context);
	}

	public StripePaintingPalette(Context context)
	{
		super(context);
		construct(context);
	}

	public void setOtherRoomsPicker(OtherRoomsPicker picker)
	{
		masterPicker = picker;
	}

	public int selectedRid()
	{
		return positionToRid(selectedPosition);
	}

	/**
	 * Returns -1 for INVALID_POSITION, an empty adapter or a null item, and otherwise the item's
	 * rid. Items are cast to RoomEntry.
	 */
	public int positionToRid(int position)
	{
		int rid = -1;

		if (position == AdapterView.INVALID_POSITION) return rid;

		if (getAdapter().getCount() == 0) return rid;


		RoomEntry entry = (RoomEntry) getAdapter().getItem(position);
		if (entry != null)
		{
			rid = entry.rid();
		}
		return rid;
	}

	/**
	 * Consuming every key event means none reaches the rows or ListView's own key handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}

	public void construct(Context context)
	{
		// The listeners below need this reference, because this inside them means the listener.
		myself = this;

		this.setPadding(0, 0, 0, 0);
		this.setClipToPadding(false);
		

		this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
					long id)
			{
				// Returning true marks the long press handled, so it has no further effect.
				return true;
			}
		});

		this.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PaintingEntry paintingEntry = (PaintingEntry) parent.getItemAtPosition(position);

				Log.d("stripepaintingpalette", "painting selected was called:" + paintingEntry.getName() + " and has pid:" + paintingEntry.pid() + " and was at position:" + position);

				masterPicker.paintingPalette.populate(paintingEntry);
				masterPicker.paintingPalette.setVisibility(VISIBLE);
				myself.setVisibility(View.GONE);
				masterPicker.upButton.setVisibility(View.VISIBLE);
			}
		});


		this.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private boolean handleScrollChange = true;


			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}

			// when scrolling stops, snap to the item nearest the centre
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (handleScrollChange == true && scrollState == SCROLL_STATE_IDLE)
				{
					try
					{
						int lastPos = view.getLastVisiblePosition();
						int firstPos = view.getFirstVisiblePosition();
						int centerPosition = firstPos;

						// With three or more rows visible the middle index is used: first 4 and
						// last 8 give 6, and first 4 and last 7 give 5, because the int division
						// truncates before Math.round.
						if (lastPos - firstPos > 1)
						{
							// trivial
							centerPosition = Math.round((firstPos + lastPos) / 2);
						}
						else
						{
							// With one or two rows visible, the last row wins if its top is above
							// half its own height, e.g. height 100 and top 40. With no children
							// getChildAt returns null, and the catch swallows the exception.
							View bottomview = view.getChildAt(view.getChildCount() - 1);
							if (bottomview.getTop() < bottomview.getHeight() / 2)
							{
								centerPosition = lastPos;

							}
							else
							{
								centerPosition = firstPos;
							}
						}
						view.smoothScrollToPosition(centerPosition);

						// The smooth scroll ends in another idle event. Ignoring idle events for
						// 200 ms stops that event from starting a second snap.
						handleScrollChange = false;
						view.postDelayed(new Runnable()
						{
							public void run()
							{
								//stop ignoring changes.
								handleScrollChange = true;
							}
						}, 200);
					}
					catch (Exception e)
					{

					}
				}
			}
		});


	}

}

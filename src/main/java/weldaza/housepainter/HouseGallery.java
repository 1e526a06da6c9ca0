/*
 * Shows the houses over a street scene: the constructor prepares the StreetDrawable's bitmaps and
 * attaches its own HouseAdapter, draw paints the street background and foreground before
 * super.draw so the houses land on top, and drawChild hands each child's x to the drawable as an
 * offset so the street follows the scroll.
 */
package weldaza.housepainter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class HouseGallery extends Gallery {

	int locationFromScreenLeft = 0;
	StreetDrawable sd = new StreetDrawable();
	HouseAdapter ha;


	@Override
	public void draw(Canvas canvas) {
		sd.drawBackground(canvas);
		sd.drawForeground(canvas);
		super.draw(canvas);
	}
	
	public HouseGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		sd.createBitmaps(context);
		
	    ha = new HouseAdapter(getContext());
	    super.setAdapter(ha);
	    ha.notifyDataSetChanged();
	    
	    invalidate();
	   
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		HouseView view = (HouseView) child;
		
		
		int[] location = new int[2];
		
		view.getLocationOnScreen(location);
		// This call overwrites the first, so location[0] ends up window-relative.
		view.getLocationInWindow(location);
		
		locationFromScreenLeft = location[0];
		sd.setOffset(locationFromScreenLeft);
		
		invalidate();
		
		return super.drawChild(canvas, child, drawingTime);
	}
}

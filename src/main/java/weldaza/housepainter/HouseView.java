/*
 * Compound view for one house: each constructor calls construct, which inflates houseviewlayout
 * into this view and keeps its text view in tv for the caller to fill.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HouseView extends LinearLayout {

	LinearLayout l;
	TextView tv;
	public boolean isFirstInLine = false;
	
	public HouseView(Context context){
		super(context);
		construct(context);
	}
	
	public HouseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HouseView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    construct(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	
	public void construct(Context context){
		// With this as root, inflate attaches the layout and returns this view, so l is the
		// HouseView itself.
		l = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			    .inflate(R.layout.houseviewlayout, this);
		tv = (TextView) l.findViewById(R.id.houseViewText);
	}

}

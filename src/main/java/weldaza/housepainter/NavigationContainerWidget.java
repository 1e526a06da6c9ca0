/*
 * Inflates a layout holding zoom buttons and a directional arrow button, keeps references to both,
 * and makes the inflated root fill its parent.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class NavigationContainerWidget extends LinearLayout {
	
	LinearLayout l;
	
	ZoomButtonsWidget zoomButtonsWidget;
	DirectionArrowButton directionalArrowButton;
	
	public NavigationContainerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(inflater);
		l = (LinearLayout) li.inflate(R.layout.navigationcontainerwidgetlayout, this);
		// Parameters are read from the XML attributes, then width and height are forced to
		// `FILL_PARENT`.
		LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(context, attrs);
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.FILL_PARENT;
		l.setLayoutParams(lp);
		
		zoomButtonsWidget = (ZoomButtonsWidget)l.findViewById(R.id.zoomButtonsWidget1);
		directionalArrowButton = (DirectionArrowButton)l.findViewById(R.id.directionArrowButton1);
		
	}
	

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    
	super.onSizeChanged(w, h, oldw, oldh);
	int size = Math.min(w, h);

    }
	
	
}

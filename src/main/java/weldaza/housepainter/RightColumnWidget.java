/*
 * Inflates the right-hand column layout into itself and exposes its navigation, layer manager and
 * RGB colour picker children. It also switches between showing the layer manager and showing the
 * colour picker.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class RightColumnWidget extends LinearLayout{

	LinearLayout l;

	public NavigationContainerWidget navigationContainerWidget;

	public LayerManagerWidget layerManagerWidget;
	
	public RGBColourPicker rgbcolourpicker;

	public RightColumnWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated content to this view, so findViewById on l finds the
		// child widgets; each cast throws ClassCastException if its id belongs to another view
		// type.
		l = (LinearLayout) li.inflate(R.layout.rightcolumnlayout, this, true);
		
		navigationContainerWidget = (NavigationContainerWidget) l.findViewById(R.id.navigationContainerWidget1);
		layerManagerWidget = (LayerManagerWidget) l.findViewById(R.id.layerManagerWidget1);
		rgbcolourpicker=(RGBColourPicker) l.findViewById(R.id.rGBColourPicker1);
		
		
	}
	
	/**
	 * The two modes exclude each other: one of the layer manager and the colour picker is VISIBLE
	 * and the other is GONE, so it takes no space. The navigation widget is left unchanged.
	 */
	public void setLayersMode() {
		layerManagerWidget.setVisibility(View.VISIBLE);
		rgbcolourpicker.setVisibility(View.GONE);
	}
	
	public void setColoursMode() {
		layerManagerWidget.setVisibility(View.GONE);
		rgbcolourpicker.setVisibility(View.VISIBLE);
	}

}

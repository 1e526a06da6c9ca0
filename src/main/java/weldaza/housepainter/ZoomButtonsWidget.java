/*
 * Inflates a layout holding zoom-in and zoom-out buttons and passes their clicks to the
 * PaintStudio given through setParentPaintStudio, which must be set before the first click.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ZoomButtonsWidget extends LinearLayout implements View.OnClickListener {
	
	PaintStudio parent;
	
	LinearLayout l;
	ImageButton zoomIn;
	ImageButton zoomOut;
	
	
	public ZoomButtonsWidget(Context context,AttributeSet attrs) {
		
		super(context,attrs);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated buttons to this widget, so l is the
		// widget itself.
		l = (LinearLayout)inflater.inflate(R.layout.zoombuttonslayout,this);
		zoomIn = (ImageButton)l.findViewById(R.id.zoomInButton);
		zoomOut = (ImageButton)l.findViewById(R.id.zoomOutButton);
		
		zoomIn.setOnClickListener(this);
		zoomOut.setOnClickListener(this);
		
		
	}
	
	public void setParentPaintStudio(PaintStudio ps) {
		parent = ps;
		
	}
 
	/**
	 * The two buttons are told apart by their view ids.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId()==zoomIn.getId())
			parent.zoomIn();
		if (v.getId()==zoomOut.getId())
			parent.zoomOut();
	}

}

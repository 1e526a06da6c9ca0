/*
 * Shows one room as a row inflated from roomentryviewlayout: an image, a name label, a delete
 * button and a selection bar toggled by select(). RoomEntry.getView fills the image and text and
 * sets areaEntity and multiBrowser.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RoomEntryView extends LinearLayout{
	AreaEntity areaEntity;
	LinearLayout l;
	MultiBrowser multiBrowser;
	boolean SELECTED = false;
	ImageView iv;
	TextView tv;
	ImageView deleteButton;

    public RoomEntryView(Context context, AttributeSet attrs) {
    	super(context, attrs);

    	LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflating with this as root attaches the layout to this view, so lookups on l and on
    	// this find the same children.
    	LinearLayout l = (LinearLayout)li.inflate(R.layout.roomentryviewlayout, this);
    	
    	iv = (ImageView) l.findViewById(R.id.coloursImage);
    	tv = (TextView) l.findViewById(R.id.roomEntryTextView);
    	deleteButton = (ImageView) findViewById(R.id.roomEntryViewDeleteButton);
    	select(false);
    }
    /**
     * select(true) on an already selected row returns early; any other call reapplies the bar.
     * INVISIBLE keeps the bar's space, so the row keeps its size.
     */
    public void select(boolean truefalse){
    	if (truefalse && SELECTED)
    		return;
    	SELECTED = truefalse;
    	if (SELECTED)
    		this.findViewById(R.id.roomEntryViewSelectedBar).setVisibility(View.VISIBLE);
    	else
        	this.findViewById(R.id.roomEntryViewSelectedBar).setVisibility(View.INVISIBLE);
    }
}

/*
 * A view that covers its RelativeLayout parent with one solid colour and removes itself when
 * tapped. setColourAndAppear sizes, colours and attaches it; remove detaches it and clears
 * visible.
 */
package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FullScreenColourBlock extends LinearLayout {

	//logical display
	boolean visible=false;
	
	public FullScreenColourBlock(Context c) {
		super(c);
		construct(c);
	}
	public FullScreenColourBlock(Context c, AttributeSet a) {
		super(c,a);
		construct(c);
	}
	@SuppressLint("NewApi") public FullScreenColourBlock(Context c, AttributeSet a, int d) {
		super(c,a,d);
		construct(c);
	}
	void construct(Context c) {
	}
	/**
	 * Recolours the view only; it does not attach it.
	 */
	void setColourAndDisplay(ChartColour cc) {
		setBackgroundColor(cc.getColour());
		invalidate(); // in case it wasn't invalidated already
	} 
    /**
     * getParent must be a RelativeLayout, as setColourAndAppear ensures. The cast throws for
     * another parent type, and a detached view has no parent to call.
     */
    public void remove() {
    	//appearance
    	visible=false;
    	RelativeLayout thePicture;
    	
    	thePicture=(RelativeLayout)getParent();
    	
    	thePicture.removeView(this);
    }
	void setColourAndAppear(int cc, String n,RelativeLayout topView) {
    	//appearance
    	setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(cc);
		
		OnClickListener c=new OnClickListener() {
            public void onClick(View v) {
            	remove();
            }
        };
        this.setOnClickListener(c);
        
        //action
        removeAllViews();
        
        // addView throws if this view already has a parent, so remove must run between two
        // appearances.
        topView.addView(this);
        
        
        visible=true;
        
	}
}

/*
 * Picks a colour from a touch on the picture and hands it to the chooser that owns it. If any
 * layer covers the touched pixel, the layer with the lowest index gives its colour. Otherwise the
 * picker averages a square of original pixels around the point. It then marks a box at the point
 * and calls tellParentColourHasChanged, which pushes colours onto the undo stack before updating
 * the chooser and the other pickers.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

public class DropperColourPicker extends LinearLayout implements ColourPicker{

    boolean active;
    int localColour;
	ColourPickerChooser parent;
	
	public DropperColourPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}
	
	@TargetApi(11)
	public DropperColourPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	
	public DropperColourPicker(Context context) {
		super(context);
		construct(context);
	}
	
	void construct(Context context){
		
	}
	
	@Override
	public void getColourFromParent() {
		localColour=parent.colour;
		
	}

	public void toolAt(int x, int y) {
		if(!parent.parent.parent.withinRangeOfPicture(x, y)){
			return;
		}
		// Keeping x and y at least 6 px from every edge keeps the whole sample square inside the
		// pixel array.
		int guardR = 6;
		if(x<guardR) x = guardR;
		if(y<guardR) y = guardR;
		if(y>=parent.parent.parent.originalBitmap.getHeight()-guardR-1) y =parent.parent.parent.originalBitmap.getHeight()-guardR-1;
		if(x>=parent.parent.parent.originalBitmap.getWidth()-guardR-1) x = parent.parent.parent.originalBitmap.getWidth()-guardR-1;
		
		int w = parent.parent.parent.originalBitmap.getWidth();
		int globalIndex = (y*w)+x;
		
		int c=-1;
		
		// Stops at the first layer whose pixel set contains the point, so lower indices win where
		// layers overlap.
		for(int i=0; i< parent.parent.layerManagerWidget.allLayers.length; i++){
			if(parent.parent.layerManagerWidget.allLayers[i]!=null){
				if(parent.parent.layerManagerWidget.allLayers[i].allPixels.get(globalIndex)){
					c=i;
					break;
				}
			}
		}
		
		if(c==-1){
			//no layer here, so average the picture around the touch point
			int r=0, g=0, b=0;
			int pixels = 0;		
			// The loops run from -6 to +5 on each axis, a 12 by 12 square of 144 pixels, so pixels
			// is never zero.
			for(int v=y-guardR; v<y+guardR; v++){
				for(int h=x-guardR; h<x+guardR; h++){
					int c2=parent.parent.parent.originalBitmapPixels[(v*w)+h];
					pixels++;
					r+= Color.red(c2);
					g+= Color.green(c2);
					b+= Color.blue(c2);
				}
			}
			c = Color.rgb(r/pixels, g/pixels, b/pixels);
			localColour=c;
		} else {
			localColour=parent.parent.layerManagerWidget.allLayers[c].layerColor;
		}
		// Marks a 10 by 10 box centred on the clamped point.
		parent.parent.setBoxCoords(new Rect(x-5,y-5,x+5,y+5));
		
		tellParentColourHasChanged();
		
	}
	
	@Override
	public void tellParentColourHasChanged() {
		// Runs before the chooser takes the new colour, so the undo entry is pushed while the
		// previous colours are still in place.
		parent.parent.parent.undoStack.pushColours();		
		parent.setColourFromPicker(this);
		parent.informAllOtherPickersOfColour(this);
	}

	
	@Override
	public void setParentColourPickerChooser(ColourPickerChooser parent) {
		this.parent=parent;
	}
	
	@Override
	public int getColour() {
		return localColour;
	}
	@Override
	public ColourChart getChart(){
		return null;
	}

	@Override
	public void activatedByGui() {
		Log.d("Dropper", "hello! :)");
		showInstructions();
		active=true;
		// Selecting the dropper unchecks the auto button and switches the owner into drawing mode.
		parent.parent.directionalArrowButton.autoButton.setChecked(false);
		parent.parent.setDrawingMode();
	}

	@Override
	public void deactivatedByGui() {
		active=false;
		
	}

	@Override
	public boolean active() {
		return active;
	}

	@Override
	public String getName() {
		return "dropper";
	}
	
	void showInstructions(){
		Toast.makeText(getContext(), R.string.touchthepicturetoselectcolours, Toast.LENGTH_SHORT).show();
	}
	

}

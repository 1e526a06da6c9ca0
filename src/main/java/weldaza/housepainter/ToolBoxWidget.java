/*
 * Toolbox panel that inflates its layout into itself and turns clicks on its brush, eraser, wand
 * and colour areas into drawing modes. Brush, erase and wand are exclusive: each setter writes
 * both mode flags, unchecks the directional arrow's auto button, calls the studio's
 * setDrawingMode, paints its own area green and clears the other two. setParentStudio must run
 * before any click or setter, since all of them dereference parentStudio.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

//the toolbox widget

public class ToolBoxWidget extends LinearLayout {
	LinearLayout l;

	LinearLayout eraseLayout;
	/**
	 * Brush mode is eraseMode and wandMode both false; the setters never leave both true.
	 */
	public boolean eraseMode;

	LinearLayout sizeLayout;
	ToggleButton dumbSizeButton;

	LinearLayout brushLayout;
	LinearLayout colourLayout;
	LinearLayout wandLayout;
	boolean wandMode; //true if magic wand mode
	
	String tag = "toolboxwidget";


	GUI parent;
	PaintStudio parentStudio;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ToolBoxWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	
	public boolean floodFillActive(){
		return wandMode;
	}
	
	/**
	 * A new FloodFill is made for every touch, and its memory is allocated before asyncToolAt
	 * starts the fill at x,y.
	 */
	void passTouchToFloodFill(int x, int y){
		parent.parent.floodFill = new FloodFill();
		parent.parent.floodFill.setParentAndAllocateMemory(parent.parent);
		parent.parent.floodFill.asyncToolAt(x, y);
	}
	
	public ToolBoxWidget(Context context) {
		super(context);
		construct(context);
	}


	void construct(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE );
		// With this as the root, the layout is attached to this widget and inflate returns this,
		// so l and this find the same child views.
		l = (LinearLayout)inflater.inflate(R.layout.toolboxlayout, this);
		
		
		//set up what happens when each thing is clicked

		colourLayout=(LinearLayout)findViewById(R.id.colourBucketLayout);
		colourLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parentStudio.gui.lcw.setColoursMode();
			}
		});
		
		wandLayout=(LinearLayout)findViewById(R.id.wandLayout);
		wandLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setWandMode();
			}
		});	
		
		eraseLayout=(LinearLayout)l.findViewById(R.id.eraserLayout);
		eraseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEraseMode();
			}
		});

		
		brushLayout=(LinearLayout)l.findViewById(R.id.brushLayout);
		brushLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBrushMode();
			}
		});	

		sizeLayout=(LinearLayout)l.findViewById(R.id.autosizeLayout);
		dumbSizeButton=(ToggleButton)sizeLayout.findViewById(R.id.toggleButton1);
		dumbSizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A short click only toggles the button, and when it leaves it unchecked the size
				// picker is hidden; turning it on this way does not show the picker.
				if (dumbSizeButton.isChecked() == false){
					parent.lcw.brushSizePicker.setVisibility(GONE);
				}
			}
		});

		dumbSizeButton.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				parent.lcw.brushSizePicker.setVisibility(VISIBLE);
				// Checking the button here keeps its state matching the visible picker, and
				// returning true consumes the long press so no click toggles it back.
				dumbSizeButton.setChecked(true);
				dumbSizeButton.invalidate();
				return true;
			}});
	}
	
	public ToolBoxWidget(Context context, AttributeSet attrs) {
		super(context, attrs);	
		construct(context);
	}
	
	/**
	 * Returns the size toggle's checked state.
	 */
	public boolean getStupidMode(){
		return dumbSizeButton.isChecked();
	}



	public void undo(){
		Log.d(tag, "hitting Undo");
		// The undo stack is changed first, then the whole drawing pipeline is rerun so the canvas
		// shows the undone state.
		parent.parent.undoStack.undo();
		
		//redraw after undoing
		parentStudio.sv.entireDrawingPipeline();
	}
	
	public void setWandMode(){
		eraseMode=false;
		wandMode=true;

		//and kill the corner arrow forcibly
		parentStudio.gui.directionalArrowButton.autoButton.setChecked(false);
		parentStudio.setDrawingMode();
		
		// Alpha 200 of 255 over dark green marks the active tool.
		wandLayout.setBackgroundColor(Color.argb(200,0,100,0));//semi-trans. green
		eraseLayout.setBackgroundColor(Color.TRANSPARENT);
		
		brushLayout.setBackgroundColor(Color.TRANSPARENT);
		// The size toggle is hidden in wand mode; erase and brush modes show it again.
		dumbSizeButton.setVisibility(GONE);

		invalidate();		
	}


	public void setEraseMode(){
		wandMode=false;
		eraseMode=true;

		//and kill the corner arrow forcibly
		parentStudio.gui.directionalArrowButton.autoButton.setChecked(false);
		parentStudio.setDrawingMode();
		
		eraseLayout.setBackgroundColor(Color.argb(200,0,100,0));//semi-trans. green
		brushLayout.setBackgroundColor(Color.TRANSPARENT);
		wandLayout.setBackgroundColor(Color.TRANSPARENT);
		dumbSizeButton.setVisibility(VISIBLE);

		invalidate();
	}
	
	public void setBrushMode(){
		wandMode=false;
		eraseMode=false;

		//and kill the corner arrow forcibly
		parentStudio.gui.directionalArrowButton.autoButton.setChecked(false);
		parentStudio.setDrawingMode();
		
		//make background semi-translucent green
		brushLayout.setBackgroundColor(Color.argb(200,0,100,0));
		eraseLayout.setBackgroundColor(Color.TRANSPARENT);
		wandLayout.setBackgroundColor(Color.TRANSPARENT);
		dumbSizeButton.setVisibility(VISIBLE);

		invalidate();
		
	}
	
	public void setParentStudio(PaintStudio p) {
		parentStudio=p;
	}
}

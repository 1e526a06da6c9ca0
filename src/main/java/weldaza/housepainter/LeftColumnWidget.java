/*
 * The left-hand column switches between the toolbox and the colour picker chooser, and records the
 * current mode in `GUIMODE`. The brush size picker is hidden at construction, and the column
 * starts in tools mode. `setParent` passes the GUI on to the colour picker chooser.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class LeftColumnWidget extends LinearLayout {

	ToolBoxWidget toolboxWidget;
	ColourPickerChooser colourPickerChooser;
	
	BrushSizePicker brushSizePicker;
	
	HSLPicker hslPicker;
	RGBColourPicker rgbcolourpicker;
	
	Button colourButton;
	Button backButton;
	
	/**
	 * Mode constants for `GUIMODE`; `AUTO_SIZE` (-1) is the starting value of `size`.
	 */
	static int MODE_TOOLBOX = 0;
	static int MODE_FILE = 1;
	static int MODE_COLOUR = 2;
	static int MODE_BRUSH = 3;
	static int MODE_ERASE = 4;
	static int AUTO_SIZE = -1;
	
	int size = AUTO_SIZE;
	int TOOLMODE = -1;
	int GUIMODE = -1;
	/**
	 * Initialised from `TOOLMODE`, which is -1 at that point. `returnFromFileMode` therefore picks
	 * colours mode unless this equals `MODE_TOOLBOX` (0).
	 */
	int lastModeBeforeFileMode = TOOLMODE;
	
	GUI parent;
	
	LinearLayout l;
	
	public LeftColumnWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(inflater);
		l = (LinearLayout) li.inflate(R.layout.leftcolumnlayout, this);

		toolboxWidget = (ToolBoxWidget)l.findViewById(R.id.toolBoxWidget1);
		colourPickerChooser = (ColourPickerChooser)l.findViewById(R.id.colourPickerChooser1);
		brushSizePicker = (BrushSizePicker)l.findViewById(R.id.brushSizePicker1);
		brushSizePicker.setVisibility(View.GONE);
		setToolsMode();
		
	}
	
	
	public void setParent(GUI p){	
		parent = p;
		colourPickerChooser.setParentGui(parent);
	}

	public void setColoursMode(){
		
		Log.d("lcw","SETTING COLOURS MDOE");
			
		toolboxWidget.setVisibility(GONE);
		brushSizePicker.setVisibility(GONE);
		colourPickerChooser.setVisibility(VISIBLE);
		
		GUIMODE = MODE_COLOUR;
			
	}


	public void returnFromFileMode(){
		if (lastModeBeforeFileMode == MODE_TOOLBOX){
			setToolsMode();
		} else {
			setColoursMode();
		}
		
	}
	
	/**
	 * Unlike `setColoursMode`, this leaves the brush size picker's visibility as it is.
	 */
	public void setToolsMode(){
		
		toolboxWidget.setVisibility(VISIBLE);
		colourPickerChooser.setVisibility(GONE);
		GUIMODE = MODE_TOOLBOX;
		
	}
	
	
}

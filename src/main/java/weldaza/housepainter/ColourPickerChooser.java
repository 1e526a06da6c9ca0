/*
 * Hosts a set of colour-picker views inflated from one layout and switches between them, relaying
 * the current colour between those pickers and the selected layer. A click first pushes the shared
 * colour to every listed picker, then either switches pickers by name through setMode or toggles
 * the dropper, which sits outside the list and receives touches through passTouchToDropper. A
 * picker reports a choice through setColourFromPicker, which stores it and recolours the selected
 * layer. setColourFromLayer goes the other way when a layer is selected. setParentGui must run
 * before clicks or colour changes, since those paths go through parent.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ColourPickerChooser extends LinearLayout implements View.OnClickListener, ColourChartLoadedListener{
	
	@TargetApi(11)
	public ColourPickerChooser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	/**
	 * Shared colour state, written by setColourFromPicker and setColourFromLayer and handed to
	 * layers by the setLayerColour overloads.
	 */
	int colour;
	ChartColour chartColour;
	ColourChart chartUsed;
	CameraColourPicker cameraColourPicker;
	ImageButton bookButton, backButton, rgbButton, hslButton, infoButton, dropperButton,
	cameraButton, otherRoomsButton;
	
	
	//All the colour pickers (the dropper tool is kept separately):
	ArrayList<ColourPicker> allColourPickers;
	
	//Kept outside allColourPickers; driven directly by the dropper button:
	DropperColourPicker dropperColourPicker;
	
	BrowserColourPicker browserColourPicker;
	
	/**
	 * Forwards touch coordinates straight to the dropper; the dropper only exists once construct
	 * has run outside edit mode.
	 */
	public void passTouchToDropper(int x, int y)
	{
		dropperColourPicker.toolAt(x, y);
	}
	
	public ColourPickerChooser(Context context, AttributeSet attrs){
		super(context, attrs);
		construct(context);
	}
	
	public ColourPickerChooser(Context context){
		super(context);
		construct(context);
	}
	
	LinearLayout l;
	
	int oldColour;
	
	/**
	 * startDropper and stopDropper both test this flag, so calling either one twice does nothing
	 * the second time.
	 */
	public boolean dropperActive = false;
	
	void construct(Context context)
    {
		 // With this view passed as the root, inflate attaches the layout to this view and returns
		 // this view, so l is this LinearLayout.
		 l =(LinearLayout)((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.colourpickerchoosercontainer, this);
		 // In the layout editor only the inflation runs, and every picker and button field stays
		 // null.
		 if(this.isInEditMode() == false)
		 {
			 
		 
			 // Minimum width is 300 dp, converted to pixels for this device.
			 setMinimumWidth((int)Util.ConvertDpToPixel(300f, context));
			 
			 //Init buttons:
			 bookButton = (ImageButton)l.findViewById(R.id.browserButton);
			 backButton = (ImageButton)l.findViewById(R.id.colourmenubackbutton);
			 rgbButton = (ImageButton)l.findViewById(R.id.rgbButton);
			 hslButton = (ImageButton)l.findViewById(R.id.hslButton);
			 infoButton = (ImageButton)l.findViewById(R.id.paintCodesButton);
			 otherRoomsButton = (ImageButton)l.findViewById(R.id.otherRoomsButton);
			 cameraButton = (ImageButton)l.findViewById(R.id.cameraButton);
			 dropperButton = (ImageButton)l.findViewById(R.id.dropperButton);
			 
			 dropperColourPicker = new DropperColourPicker(context);
			 dropperColourPicker.setParentColourPickerChooser(this);
			 
			//Add all picker references to one big list:
			 allColourPickers = new ArrayList<ColourPicker>();
			 allColourPickers.add((RGBColourPicker)l.findViewById(R.id.rGBColourPicker1));
			 allColourPickers.add((HSLPicker)l.findViewById(R.id.hSLPicker1));
			 allColourPickers.add((CodeColourPicker)l.findViewById(R.id.codeColourPicker1));
			 allColourPickers.add((OtherRoomsPicker)l.findViewById(R.id.otherRoomsPicker1));
			 allColourPickers.add((BrowserColourPicker)l.findViewById(R.id.browserColourPicker1));
			 
			 // Points at the same view as the browser entry in the list, held separately for
			 // direct access.
			 browserColourPicker = (BrowserColourPicker)l.findViewById(R.id.browserColourPicker1);
			 
			 cameraColourPicker = (CameraColourPicker)l.findViewById(R.id.cameraColourPicker1);
			
			 allColourPickers.add(cameraColourPicker);
			 
			 
			 // Each picker gets its back-reference and starts deactivated, so the setMode call
			 // below leaves only the HSL picker (list index 1) active.
			 for(ColourPicker c : allColourPickers)
			 {
				 c.setParentColourPickerChooser(this);
				 c.deactivatedByGui();
			 }
			 
			 //Button listeners:
			 bookButton.setOnClickListener(this);
			 backButton.setOnClickListener(this);
			 rgbButton.setOnClickListener(this);
			 hslButton.setOnClickListener(this);
			 infoButton.setOnClickListener(this);
			 otherRoomsButton.setOnClickListener(this);
			 cameraButton.setOnClickListener(this);
			 dropperButton.setOnClickListener(this);
			 
			 
			 
			 //Start with the HSL picker:
			 setMode(allColourPickers.get(1));
		 }
	}
	
	GUI parent;
	
	private void informAllPickersOfColour()
	{
		informAllOtherPickersOfColour(null);
	}
	
	@Override
	public void onClick(View v) {
		
		// Runs before any mode switch, so the picker that becomes active is refreshed with the
		// current colour.
		informAllPickersOfColour();
		
		if(v.getId() == backButton.getId())
		{
			//Show layer manager
			parent.lcw.setToolsMode();
			
			// Leaving for the tools view also ends any running dropper session.
			stopDropper();
		}
		
		if(v.getId() == bookButton.getId())
		{
			// The name is matched against each picker's getName ignoring case; a name with no
			// match changes nothing.
			setMode("browser");
		}
		if(v.getId() == rgbButton.getId())
		{
			setMode("rgb");
		}
		if(v.getId() == hslButton.getId())
		{
			setMode("hsl");
		}
		if(v.getId() == infoButton.getId())
		{
			setMode("info");
		}
		if(v.getId() == otherRoomsButton.getId())
		{
			setMode("otherrooms");
		}
		if(v.getId() == dropperButton.getId())
		{
			
			// The camera is switched off on both starting and stopping the dropper.
			disableCamera();//no colour-picking (screen touch) for the 
							//camera here (including dropper)
			
			if(!dropperActive)
			{
				startDropper();
			}
			else
			{
				stopDropper();
			}
		}
		
		if(v.getId() == cameraButton.getId())
		{
			setMode("camera");
		}
		
		
	}
	
	public void startDropper()
	{
		if(!dropperActive)
		{
			// The dropper and the camera picker are not left running together.
			disableCamera(); //turn off camera if it was on
			
			// While the dropper runs, its button shows a back arrow, so pressing it again stops
			// the dropper.
			dropperButton.setImageResource(R.drawable.backarrow);
			dropperColourPicker.activatedByGui();
			dropperActive = true;
		}
	}
	
	public void stopDropper()
	{
		if(dropperActive)
		{
			dropperButton.setImageResource(R.drawable.dropper);
			dropperActive = false;
			dropperColourPicker.deactivatedByGui();
		}
	}
	
	public void setParentGui(GUI g)
	{
		parent = g;
	}
	
	/**
	 * Returns the first active picker in list order, or null; the dropper is never returned
	 * because it is not in the list.
	 */
	public ColourPicker getMode()
	{
		//TODO: Make this work with Dropper colour picker and others like it
		
		for(ColourPicker i : allColourPickers)
		{
			if(i.active())
			{
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Every other listed picker is deactivated before c is activated. c is activated even if it
	 * was already active or is not in the list.
	 */
	public void setMode(ColourPicker c)
	{
		
		Log.d("colourpickerchooser", "SHOULD BE SETTING PICKER WITH NAME:"+c.getName());
		//Give all pickers the ability to react to the change:
		for(ColourPicker i : allColourPickers)
		{
			if(i != c)
			{
				i.deactivatedByGui();
			}
		}
		
		//Set the specified picker as active:
		c.activatedByGui();
	}
	
	void setMode(String name)
	{
		for(ColourPicker i : allColourPickers)
		{
			// The loop does not stop at a match, so if two pickers share a name, each is activated
			// in turn and the last one stays active.
			if(i.getName().equalsIgnoreCase(name))
			{
				setMode(i);
			}
		}
	}
	
	//null for 'too all of them'/force everybody:
	public void informAllOtherPickersOfColour(ColourPicker troubleMaker)
	{
		//Tell everybody our colour!:
		for(ColourPicker cp : allColourPickers)
		{
			// The picker that caused the change is skipped; null matches no picker, so every
			// picker is told.
			if(cp != troubleMaker)
			{
				cp.getColourFromParent();
			}
		}
	}
	//Apply the current colour to the selected layer:
	public void setLayerColour()
	{
		setLayerColour(this.colour, this.chartColour, this.chartUsed);
		parent.parent.UNSAVED_CHANGES = true;
	}
	
	
	/**
	 * Takes the colour and chart from the picker but leaves chartColour as it was; other pickers
	 * are not informed here.
	 */
	public void setColourFromPicker(ColourPicker cp)
	{

		//Take the colour from the picker:
		colour = cp.getColour();
		chartUsed = cp.getChart();
	

		//Inform layer set colour:
		setLayerColour(this.colour, this.chartColour, this.chartUsed);
		parent.parent.UNSAVED_CHANGES = true;
		
	}
	
	//FOR SETTING A NEW COLOUR - let's specify these exactly!
	void setLayerColour(int c, ChartColour cc, ColourChart ch)
	{
		// An exception from the layer lookup or setColor is printed and swallowed, and then the
		// redraw thread is not started.
		try{
		parent.layerManagerWidget.getSelectedLayer().setColor(c, cc, ch);
		
		// The full-screen recolour runs on a new thread instead of the calling thread.
		new Thread(new Runnable(){
			public void run()
			{
				parent.parent.sv.fullScreenColourChange();
				
			}
			
		}).start();
		
		
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//ESP. FOR DUPLICATING A LAYER!
	void setLayerColour(Layer l)
	{
		// Applies the stored colour to the given layer rather than to the selected one.
		l.setColor(colour, chartColour, chartUsed);
		parent.parent.UNSAVED_CHANGES = true;
	}
	
	
	//Called by GUI when a new layer is selected
	public void setColourFromLayer(Layer l)
	{
		
		// chartUsed is not read from the layer and keeps its previous value.
		colour = l.layerColor;
		chartColour = l.chartColour;
		
		informAllPickersOfColour();
		
	}
	
	public void disableCamera()
	{
		this.cameraColourPicker.disableCamera();
	}
	
	public void refreshActivePicker()
	{
		for(ColourPicker i : allColourPickers)
		{
			if(i.active())
			{
				//Deactivate and quickly reactivate to ensure freshness:
				i.deactivatedByGui();
				// Deactivating and then activating again makes the picker rerun its activation
				// handling.
				i.activatedByGui();
			}
		}
	}
	@Override
	public void onChartLoadComplete() {
		for(ColourPicker i : allColourPickers)
		{
			// This match is case-sensitive, unlike setMode(String).
			if(i.getName().equals("browser"))
			{
				BrowserColourPicker b = (BrowserColourPicker)i;
				b.onChartLoadComplete();
				
			}
		}
		
	}
	
}

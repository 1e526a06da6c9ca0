/*
 * Manages the stack of painting layers: a fixed 20-slot array `allLayers`, where an empty slot is
 * null, plus one `LayerWidget` row per layer in a scrollable list. Layers are created with
 * `newLayer`, then stored and shown by `createWidgetAndAdoptLayer`. Selection is kept in the
 * layers' `SELECTED` flags and in `selectedIndex`, which `selectMe` sets. `setParent` must run
 * before any layer is adopted, deleted or repopulated, because it supplies the `PaintStudio` and
 * looks up `allLayersLayout`.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LayerManagerWidget extends LinearLayout implements View.OnClickListener{

	//////////VARIABLES
	static String tag = "LayerManagerWidget";
	
	PaintStudio parent;
	
	int selectedIndex = 0;
	
	LinearLayout l;
	LinearLayout allLayersLayout;
	ScrollView scrollView;
	Button newLayerButton;
	
	Layer allLayers[];
	int totalLayers = 0;
	
	
	///////////////METHODS
	
	public LayerManagerWidget(Context context) {
		super(context);
		construct(context);
	}
	
	public LayerManagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	@TargetApi(11)
	public LayerManagerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	
	
	/**
	 * Inflates the layout into this view and wires the new-layer button; the array always has 20
	 * slots, whatever the 12-layer limit in `onClick`.
	 */
	void construct(Context context){
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(inflater);
		l = (LinearLayout) li.inflate(R.layout.layermanagerwidgetlayout, this);
		
		scrollView = (ScrollView)l.findViewById(R.id.scrollView1);
		newLayerButton = (Button)l.findViewById(R.id.newLayerButton);
		newLayerButton.setOnClickListener(this);	
		allLayers = new Layer[20];
		
	}
	
	/**
	 * Layers are kept packed at the front of the array, so deleting shifts every later layer down
	 * one slot.
	 */
	public void deleteLayer(Layer deleteMe, boolean saveForUndo){
		
		//create a 'save point' for undo
		
		if (saveForUndo){
			parent.undoStack.pushEverything();
		}
		
		//now delete this layer from the list
		
		int deletedIndex = -1;
		// The flag and the selected layer are captured before the array changes, because the shift
		// below moves layers to new indexes.
		boolean deletedLayerWasSelected = deleteMe.SELECTED;
		Layer selectedLayer = getSelectedLayer();
		
		for(int i = 0; i < allLayers.length; i++){
			
			
			if (allLayers[i] == deleteMe){
				Log.d("layermanagerwidget", "found layer to delete in array index:"+i);
				deletedIndex = i;
				allLayers[i] = null;
			}
		}
		
		if (deletedLayerWasSelected == true){
			Log.d("layermanagerwidget", "the layer we deleted was selected");
		}
		
		//Next - rebuild the list starting at the deletedIndex
		
		for(int i = deletedIndex; i < allLayers.length-1 ; i++){
			allLayers[i] = allLayers[i+1];	
		}
		
		allLayersLayout.removeView(deleteMe.widget);
		
		//deleted it, now we need to select one still left incase we deleted 
		//the one that was selected
		
		if (deletedLayerWasSelected  == true){
			
			// With layers at slots 0, 1 and 2, deleting selected slot 1 moves the old slot-2 layer
			// into slot 1, and that layer is selected. Deleting slot 2 leaves it null, so slot 1
			// is selected instead.
			if (allLayers[deletedIndex] != null){
				selectMe(allLayers[deletedIndex]);
			}
			
			else {
				
				if (deletedIndex > 0){
					if (allLayers[deletedIndex-1] != null){
						selectMe(allLayers[deletedIndex-1]);
					}
				}
				
			}
		} 
		else {
			
			//the layer we deleted wasn't selected; put the selection
			//back to how it was before
			
			selectMe(selectedLayer);
		}
		
		if (getSelectedLayer() != null){
			parent.areaSelector.setLayer(getSelectedLayer());
		}
	
	
		//and lastly we need to erase all the layer's pixels 
		//from the main canvas
		
		Thread t = new Thread(new Runnable(){
			public void run(){
				for(int i = 0; i < parent.mixingPixels.length ; i++){
					parent.mixingPixels[i] = 0;
				}
				parent.sv.entireDrawingPipeline();
				Log.d("layermanagerwidget", "deleted layer and ran stuff");
			}
		});
		t.start();
	
	}
		
	public void beginSession(){
				
		//for now we just need one layer startup
		newLayer();
	}
	
	/**
	 * Selects slot 0 if it holds a layer; otherwise it creates, colours, adopts and selects a
	 * fresh layer.
	 */
	public void selectFirstLayer(){
		
		if (allLayers[0] != null){
			selectMe(allLayers[0]);
		}
		else
		{
		
			Layer l = newLayer();
			l.setColor(Rimmer.GenerateNiceDefautlLayerColour(),null,null);
			createWidgetAndAdoptLayer(l);
			selectMe(l);		
			
		}
		
	}
	
	public void setParent(PaintStudio p){
		parent = p;
		allLayersLayout = (LinearLayout)findViewById(R.id.allLayersLayout);
		Log.d("layermanagerwidget", " created. all layers list:"+allLayers.toString());
	}
	
	/**
	 * Returns the smallest n from 1 to 59 for which no layer is named "<surface> n", ignoring
	 * case. For example, with layers 1 and 3 present it returns 2; when all 59 are taken it
	 * returns 60.
	 */
	int latestFreeLayerNumber(){
		
		String surface = getContext().getResources().getString(R.string.surface);
		
		for(int i = 1; i < 60; i++){
			
			boolean taken = false;
			for(Layer l: allLayers){
				if (l != null){
					if (l.name.equalsIgnoreCase(surface+" "+i)){
						taken = true;
					}
				}
			}
			if (taken == false){
				return i;
			}
			
		}
		
		return 60;
	}
	
	/**
	 * The layer is only built and named here; callers must pass it to `createWidgetAndAdoptLayer`
	 * to store and show it.
	 */
	public Layer newLayer(){
		
		Log.d(tag, "new layer");
		
		Layer l = new Layer(parent, getContext().getResources().getString(R.string.surface)+" "+latestFreeLayerNumber());
		
		
		return l;
	}
	
	/**
	 * Wires the widget's back-references, then places the layer in the first null slot. If no slot
	 * is free, the layer is neither stored nor shown.
	 */
	void createWidgetAndAdoptLayer(Layer l){
		
		l.widget = new LayerWidget(parent, null, l);
		l.widget.parentLayer = l;
		l.widget.setTextAndColourFromLayer();
		l.widget.parentLayerManager = this;
		l.widget.parentPaintStudio = parent;
		l.widget.setIcon();
					
		for(int i = 0; i < allLayers.length; i++){
			if (allLayers[i] == null){
				allLayersLayout.addView(l.widget);
				allLayers[i] = l;
				break;
			}
		}
	
	}
	
	void populateLayerWidgets(){
		
		allLayersLayout.removeAllViews();
				
		// Widgets are re-added from the highest slot down, so the newest layer appears at the top
		// of the list.
		for(int i = allLayers.length-1; i >=0; i--){
			
			if (allLayers[i] != null){
				allLayers[i].widget.setTextAndColourFromLayer();
				allLayersLayout.addView(allLayers[i].widget);
			}
		}
		
		// Scrolls to a random vertical offset from 0 to 299 pixels.
		scrollView.smoothScrollTo(0, (int)(Math.random() * 300));
	}
	
	/**
	 * Clears `SELECTED` on every stored layer, then marks `me` if it is found in the array. The
	 * colour picker is pointed at `me` even when it is not found.
	 */
	public void selectMe(Layer me)
	{
		Log.d("layermanagerwidget", " asked to select layer with name: "+me.name);
				for(int i = 0; i < allLayers.length; i++)
				{
					if (allLayers[i] != null)
					{
						allLayers[i].SELECTED = false;
						allLayers[i].widget.setIcon();
					}
						
					if (allLayers[i] == me)
					{
						me.SELECTED = true;
						me.widget.setIcon();
						selectedIndex = i;
						parent.areaSelector.setLayer(me);
					}
					
				}
					parent.gui.setColourPickerChooserToLayer(me);
					Log.d("layermanagerwidget", " layer selected now? "+me.SELECTED);
	
	}
	
	public Layer getSelectedLayer(){
		// Returns null if the slot at `selectedIndex` is empty.
		return allLayers[selectedIndex];
	}
	
	public Layer[] allLayers(){
		// Returns the backing array itself, so any changes a caller makes alter the manager's
		// state.
		return allLayers;
	}
	
	public int totalActiveLayers(){
		int count = 0;
		for(Layer l: allLayers){
			if (l!= null){
				count++;
			}
		}
		return count;
	}
	

	public void onClick(View v) {
		
		Log.d("layermanagerwidget", "click!");
		
		if (v.getId() == newLayerButton.getId()){
			Log.d("layermanagerwidget", "new layer clicked!");
			// New layers are refused once 12 are active. Before one is added, the two oldest large
			// undo entries are moved to disk and a full undo snapshot is pushed.
			if (totalActiveLayers() < 12){
				parent.undoStack.moveOldestFatEntriesToDisk(2);
				parent.undoStack.pushEverything();
				Layer l = newLayer();
				l.setColor(Rimmer.GenerateNiceDefautlLayerColour(),null,null);
				createWidgetAndAdoptLayer(l);
				selectMe(l);
				l.widget.requestFocus();
			}
		}
		
	}

}

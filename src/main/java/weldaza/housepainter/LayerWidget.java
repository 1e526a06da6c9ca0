/*
 * One row in the layer list for a single `Layer`, showing its colour box, its name and a
 * selected-state picture. Tapping the row selects the layer through `parentLayerManager.selectMe`.
 * Tapping the name opens a rename dialog. A long press opens the layer options dialog with delete,
 * pinch, reset and cancel actions. `parentLayer`, `parentLayerManager` and `parentPaintStudio` are
 * set after construction, by `LayerManagerWidget.createWidgetAndAdoptLayer` or
 * `setParentPaintStudio`, and must be set before any click, since every handler reads them.
 */
package weldaza.housepainter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayerWidget extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{
	
	//VARIABLES
	
	Context context;
	LinearLayout l;
	
	PaintStudio parentPaintStudio;
	LayerManagerWidget parentLayerManager;
	Layer parentLayer;
	
	LinearLayout colourBox;
	TextView nameTextView;
	ImageButton deleteLayerButton;
	ImageView selectedPicture;
	
	//METHODS
	
	private void construct(Context context, AttributeSet attrs, Layer pl){
		this.context = context;
		this.parentLayer = pl;
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)context.getSystemService(inflater);	
		l = (LinearLayout) li.inflate(R.layout.layerwidgetlayout, this);
		colourBox = (LinearLayout)l.findViewById(R.id.linearLayout1);
		nameTextView = (TextView)l.findViewById(R.id.layerWidgetTitle);
		selectedPicture = (ImageView)l.findViewById(R.id.selectedPicture);
		setOnLongClickListener(this);	
		
		// The whole row selects the layer; the name view gets its own listener so that a tap on
		// the name renames instead.
		this.setOnClickListener(this);

		nameTextView.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				renameLayer();
			}
			
		});
		
	}
	
	/**
	 * Two paths commit the new name: the OK button and the keyboard's editor action. Both set
	 * `nametag`, and Cancel leaves the name unchanged. `append` puts the old name in the box with
	 * the cursor after it.
	 */
	public void renameLayer(){
		
		PaintStudio p = parentLayerManager.parent;
		
		final EditText editText = new EditText(p);
		editText.setLines(1);
		editText.setSingleLine();
		editText.append(parentLayer.name);

		class LayerNamer implements DialogInterface.OnClickListener{

			public void onClick(DialogInterface dialog, int which) {
				parentLayer.name = editText.getText().toString();
				nameTextView.setText(""+parentLayer.name);
				
			    parentLayer.nametag = true;
			}						
		}
		
		final AlertDialog dlgAlert  = new AlertDialog.Builder(p)
	    .setPositiveButton(R.string.ok, new LayerNamer())
	    .setNegativeButton(R.string.cancel, null).setView(editText).create();
	    
		dlgAlert.setView(editText);
		editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {    
        	@Override    
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    
        		parentLayer.name = editText.getText().toString();
				nameTextView.setText(""+parentLayer.name);
				parentLayer.nametag = true;
                dlgAlert.dismiss();    
                return true;    
        	}    
		}); 
				
	    dlgAlert.setTitle(R.string.rename);
	    dlgAlert.show();
		
	}
	
	public LayerWidget(Context context, AttributeSet attrs, Layer pl) {
		super(context, attrs);
		construct(context, attrs, pl);
	}

	public LayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context, attrs, null);
	}
	
	public void setParentPaintStudio(PaintStudio p){
		parentPaintStudio = p;
		// Takes the manager from the studio's GUI, so `p.gui` must already exist.
		parentLayerManager = p.gui.layerManagerWidget;
	}
	
	public void setColourFromLayer(){
		// The name background is the layer colour at brightness 0.4 with alpha set to 70, while
		// the colour box shows the raw layer colour.
		int finalColor = Rimmer.setAlpha(Rimmer.setBrightness(parentLayer.layerColor, 0.4), 70);
		nameTextView.setBackgroundColor(finalColor);
		colourBox.setBackgroundColor(parentLayer.layerColor);
	}
	
	public void setTextFromLayer(){
	
		Log.d("nametextview", "asked to set title from layer. layer is:"+parentLayer.name);
		nameTextView.setText(parentLayer.name);
	}
	
	public void setTextAndColourFromLayer(){
		setTextFromLayer();
		setColourFromLayer();
	}

	public void onClick(View v) {
		Log.d("layerwidget", "the colour box linked to layer with name"+parentLayer.name+" was clicked. telling parent layermanager");
			parentLayerManager.selectMe(parentLayer);
		
	}

	void setIcon(){
		
		if (parentLayer.SELECTED){
			selectedPicture.setVisibility(View.VISIBLE);
			
		} else {
			// `INVISIBLE` rather than `GONE` keeps the picture's space, so rows do not shift when
			// selection changes.
			selectedPicture.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Builds a new options dialog on each long press. Returning true consumes the press, so the
	 * row's `onClick` does not also select the layer.
	 */
	public boolean onLongClick(View v) {
		
		final Dialog layerDialog = new Dialog(parentPaintStudio);
		layerDialog.setContentView(R.layout.layeroptions);
		
		final LayerStatsBox lsb = (LayerStatsBox) layerDialog.findViewById(R.id.layeroptionsstatsbox);
		layerDialog.setTitle(parentLayer.name);
		
		
		lsb.setBackgroundColor(Color.TRANSPARENT);
		lsb.l.setBackgroundColor(Color.TRANSPARENT);
		lsb.hideName();	
		lsb.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lsb.setColourChartManager(this.parentPaintStudio.colourChartManager);

		
		lsb.setLayer(parentLayer);

		// The pinch option is hidden for the selected layer.
		if (parentLayer.SELECTED == true)
		{
			View pc = layerDialog.findViewById(R.id.layeroptionpinch);
			pc.setVisibility(View.GONE);
		}
		
		// The reset option is hidden for layers with fewer than 5 pixels.
		if (parentLayer.pixelCount < 5){
			
			View pc = layerDialog.findViewById(R.id.layeroptionreset);
			pc.setVisibility(View.GONE);
			
		}
		
		
		
		layerDialog.findViewById(R.id.layeroptiondelete).setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				parentLayerManager.parent.undoStack.pushEverything();
				// `saveForUndo` is true here, so `deleteLayer` pushes its own snapshot after the
				// one pushed just above.
				parentLayerManager.deleteLayer(parentLayer,  true);
				layerDialog.dismiss();
			}
			
		});
		
		layerDialog.findViewById(R.id.layeroptionpinch).setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// A colour-only undo snapshot is pushed, then this layer's colour is copied into
				// the colour picker chooser and `setLayerColour` is called on it.
				parentLayerManager.parent.undoStack.pushColours();
				parentLayerManager.parent.gui.lcw.colourPickerChooser.setColourFromLayer(parentLayer);
				parentLayerManager.parent.gui.lcw.colourPickerChooser.setLayerColour();
				layerDialog.dismiss();	
			}
			
		});
		
		layerDialog.findViewById(R.id.layeroptionreset).setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				// The dialog stays open after a reset, so the stats box is refreshed to show the
				// restored colour. The picker and the canvas are updated only when this layer is
				// selected.
				parentLayerManager.parent.undoStack.pushColours();
				Log.d("layer dialog", "reset to original colour selected");
				lsb.setLayer(parentLayer);
				parentLayer.adoptOriginalColour();
				lsb.setLayer(parentLayer);
				lsb.invalidate();
				lsb.refreshDrawableState();
				
				if (parentLayer.SELECTED == true){
					
					//set colour on the colour picker chooser, if we're selected	
					parentLayerManager.parent.gui.lcw.colourPickerChooser.setColourFromLayer(parentLayer);
					parentLayerManager.parent.gui.lcw.colourPickerChooser.setLayerColour(parentLayer);
				    
					//get layer onscreen updated
					parentLayerManager.parent.sv.entireDrawingPipeline();
					
				}

			}
			
		});
		
		layerDialog.findViewById(R.id.layeroptioncancel).setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				layerDialog.dismiss();	
			}
			
		});	
		
		layerDialog.show();
		
		return true;
	
	}

}

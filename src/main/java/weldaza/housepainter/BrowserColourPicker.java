/*
 * A panel for browsing a finite colour chart. The user picks a chart from a spinner, taps a swatch
 * in a grid, sees its name with similar and complementary colours, and applies it to the selected
 * layer. onChartLoadComplete fills the spinner, and picking a spinner item sets selectedChart,
 * rebuilds the grid adapter and refreshes the display. Taps on grid items or swatches set
 * selectedColour and refresh again, while a tap on the main block writes the colour to the layer
 * through tellParentColourHasChanged. setParentColourPickerChooser must be called before any chart
 * is picked, because the refresh reads the chooser's colour when nothing is selected yet.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class BrowserColourPicker extends LinearLayout implements ColourPicker, ColourChartLoadedListener {
	LinearLayout l;
	ColourPickerChooser parent;
	Spinner chartSelectorSpinner;
	GridView grid;
	ColourChart selectedChart;
	ChartColour selectedColour;
	boolean chartLoaded = false;
	/**
	 * Field initialisers run after the LinearLayout super constructor, so getContext() already
	 * returns the context here.
	 */
	FullScreenColourBlock fs = new FullScreenColourBlock(getContext());
	static String tag = "browsercolourpicker";
	static String name = "browser";
	
	public BrowserColourPicker(Context context) {
		super(context);
		construct(context);
	}
	public BrowserColourPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BrowserColourPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}
	public void getColourFromParent(){
		if (grid.getAdapter()==null){
			
		}
	}
	void construct(Context context){
		l = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.browsercolourpickerlayout, this);
		// The selected-colour panel stays hidden until the first grid tap makes it visible.
		findViewById(R.id.selectedColourLayout).setVisibility(View.INVISIBLE);
		chartSelectorSpinner = (Spinner)l.findViewById(R.id.chartSelector);
		chartSelectorSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// selectedChart must be set before rebuildAdapter and the refresh, since both read
				// it.
				selectedChart = (ColourChart)chartSelectorSpinner.getItemAtPosition(arg2);
				rebuildAdapter();
				updateGuiToMatchSelectedColour();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		grid = (GridView)l.findViewById(R.id.gridView1);
		grid.setSelector(R.drawable.arrow1pressed);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				// The grid adapter's items are chart colours, so the item at the tapped position
				// is the colour the user picked.
				selectedColour = (ChartColour)grid.getAdapter().getItem(position);	
				Log.d("grid", "onclick: colour selected:" + selectedColour.getCode());
				updateGuiToMatchSelectedColour();
				findViewById(R.id.selectedColourLayout).setVisibility(View.VISIBLE);
			}
		});
	}
	public boolean fullScreenColourEnabled(){
		return fs.visible;
	}
	public void removeFullColourBlock(){
		fs.remove();
	}
	void addFullScreenBlock(int colour, String name){
		fs.setColourAndAppear(colour,name,(RelativeLayout)parent.parent.findViewById(R.id.guiRelativeLayout));
	}
	void updateGuiToMatchSelectedColour(){
		// With nothing picked yet, the chooser's current colour is snapped to the nearest chart
		// entry; element 0 of the returned pair is the code, which is then looked up as a chart
		// colour.
		if (selectedColour==null){
			Log.d(tag, "dont have selected colour. getting it from layer");
			int c = parent.colour;
			String codenname[] = selectedChart.IntToNearestCode(c);
			selectedColour = selectedChart.CodeToColour(codenname[0]);
		} else {
		// have to use closest colour from chart in case they're switching between charts and
		// namespaces clash
			String codenname[] = selectedChart.IntToNearestCode(selectedColour.getColour());
			selectedColour = selectedChart.CodeToColour(codenname[0]);
		}
		String colourName = selectedColour.getName(); 
		final int colourColour = selectedColour.getColour();
		TextView colourNameView = (TextView)l.findViewById(R.id.colourNameView);
		colourNameView.setText(colourName);
		TextView mainColourBlock = (TextView)l.findViewById(R.id.mainColourSwap);
		mainColourBlock.setBackgroundColor(colourColour);
		// The listener captures this refresh's colour and name, and each refresh installs a new
		// one, so a long press shows whatever is currently selected.
		mainColourBlock.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v){
				addFullScreenBlock(colourColour,colourName);
				return true;
			}
		});
		mainColourBlock.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// The colour is applied only when a layer is selected, because
	        	// tellParentColourHasChanged calls setColor on the selected layer.
	        	if (parent.parent.layerManagerWidget.getSelectedLayer()!=null){
	        		tellParentColourHasChanged(); 
				}
	        }
	    });
		
		// Charts with fewer than 1000 colours get a wider variance, and complementary colours use
		// double the value; a 900-colour chart, for example, uses 20 for similar and 40 for
		// complementary.
		int lowerVariance=10;
		if (selectedChart.totalColours()<1000) lowerVariance=20;
		Log.d("browsercolourpicker","total colours in chart:"+selectedChart.totalColours()+". variance selected:" + lowerVariance );
		final int howMany=5;
		int similarColours[] = Rimmer.SimilarColours(colourColour, howMany, lowerVariance);
		int complementaryColours[] = Rimmer.ComplementaryColours(colourColour,howMany,lowerVariance*2);
		String codesSimilar[] = new String[howMany];
		String codesComplementary[] = new String[howMany];
		
		final ChartColour complementaryChartColours[] = new ChartColour[howMany];
		final ChartColour similarChartColours[] = new ChartColour[howMany];
		
		// Each generated colour is snapped to its nearest chart entry, so every swatch shown is a
		// real chart colour, and two generated colours that snap to the same entry show up as
		// repeated swatches.
		for (int i=0;i<howMany;i++){
			codesComplementary[i] = selectedChart.IntToNearestCode(complementaryColours[i])[0];
			complementaryChartColours[i] = selectedChart.CodeToColour(codesComplementary[i]);
			codesSimilar[i] = selectedChart.IntToNearestCode(similarColours[i])[0];
			similarChartColours[i] = selectedChart.CodeToColour(codesSimilar[i]);
		}
		
		if (grid.getWidth()>0){
			final int childSize = (int)Util.ConvertDpToPixel(40f,parent.getContext());
			int gridColumns = grid.getWidth()/childSize; 
			int numberOfRows = grid.getAdapter().getCount()/gridColumns;
			int rowColourIsInOnGrid = selectedColour.getIndex()/gridColumns;
			int rowsShowing = ((View)grid.getParent()).getHeight()/(childSize);
			int lastScrollRow = numberOfRows-rowsShowing;
			int scrollToRow = Math.min(rowColourIsInOnGrid, lastScrollRow)-1;
		}	
		
		populateColoursIntoLayout(complementaryChartColours,(LinearLayout) l.findViewById(R.id.complementaryColoursContainer));
		populateColoursIntoLayout(similarChartColours,(LinearLayout) l.findViewById(R.id.similarColoursContainer));
		
	}
	
	void populateColoursIntoLayout(final ChartColour[] colours, final LinearLayout layoutToPopulate){
		// Old swatches are removed first so that repeated refreshes replace the row instead of
		// adding to it.
		layoutToPopulate.removeAllViews();
		final int sizeDp = 40;
		final int pixelSize = (int)Util.ConvertDpToPixel(sizeDp,getContext());
		// One 40dp square LayoutParams object is shared by every swatch in the row.
		LayoutParams layparams = new LayoutParams(pixelSize,pixelSize);
		for (int i=0;i<colours.length;i++){
			// The listener needs an effectively final copy of the loop index.
			final int ii = i;
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(layparams);
			iv.setImageDrawable(new ColorDrawable(colours[i].getColour()));
			iv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					// The tapped swatch becomes the selection, and the refresh snaps it again and
					// rebuilds both swatch rows around it.
					selectedColour = colours[ii];
					updateGuiToMatchSelectedColour();
				}
			});
			layoutToPopulate.addView(iv);
		}
	}
	void rebuildAdapter(){
		// A new adapter is built on each chart switch so the grid shows only the newly selected
		// chart.
		ColourChartAdapter adapter = new ColourChartAdapter();
		adapter.setChart(selectedChart);
		grid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		Log.d(tag, "setting chart: " + selectedChart.getName());
	}
	@Override
	public void tellParentColourHasChanged() {
		// The undo snapshot is pushed before the layer colour changes, so an undo brings back the
		// previous colours.
		parent.parent.parent.undoStack.pushColours();
		parent.parent.layerManagerWidget.getSelectedLayer().setColor(selectedColour.getColour(),selectedColour,selectedChart);
		// The chooser is then re-synced from the layer, the drawing pipeline is rerun, and the
		// document is flagged as unsaved.
		parent.setColourFromLayer(parent.parent.layerManagerWidget.getSelectedLayer());
		parent.parent.parent.sv.entireDrawingPipeline();
		Toast.makeText(getContext(), R.string.colourapplied,Toast.LENGTH_SHORT).show();
		parent.parent.parent.UNSAVED_CHANGES = true;
	}
	@Override
	public void setParentColourPickerChooser(ColourPickerChooser chooser) {
		parent = chooser;
	}
	@Override
	public int getColour() {
		return selectedColour.getColour();
	}
	@Override
	public void activatedByGui() {
				// The panel switches the chooser to "hsl" mode with a toast when the chart manager
				// has not loaded or holds no finite-list charts; otherwise it just makes itself
				// visible.
				if (!parent.parent.parent.colourChartManager.loaded || parent.parent.parent.colourChartManager.allChartsWithFiniteLists.size()==0)
				// display a toast 
				{
					parent.setMode("hsl");
					Log.d(tag,"either no linear-list charts loaded or colour chart not loaded");
					Toast.makeText(getContext(), R.string.nochartsloaded, Toast.LENGTH_LONG).show();
				} else {
					setVisibility(View.VISIBLE);
				}
	}
	void loadChartListIntoSpinner(){
		// This polls every 200 ms and blocks the calling thread until the manager exists and
		// reports loaded.
		while (parent.parent.parent.colourChartManager==null || !parent.parent.parent.colourChartManager.loaded){
			Util.sleep(200);
		}
		chartSelectorSpinner.setAdapter(new ColourChartListAdapter(parent.parent.parent.colourChartManager));
	}
	@Override
	public void deactivatedByGui() {
		setVisibility(View.GONE);
	}
	@Override
	public boolean active() {
		// The panel counts as active exactly when it is visible.
		return (getVisibility()==View.VISIBLE);
	}
	@Override
	public String getName() {	
		return name;
	}
	@Override
	public void onChartLoadComplete() {
		loadChartListIntoSpinner();
	}
	public ColourChart getChart(){
		return selectedChart;
	}
}

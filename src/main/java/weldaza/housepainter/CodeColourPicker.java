/*
 * Lets the user type a colour code and turns it into the current colour. On the keyboard's editor
 * action it hides the soft keyboard and asks every chart held by the chart manager, reached
 * through parentcp.parent.parent, whether the trimmed, lower-cased code is valid. Only a single
 * matching chart is used. Its colour is stored in localColour and selectedChart, an undo snapshot
 * is pushed, the parent chooser is told, and the stats box is refilled from the parent's colour.
 * setParentColourPickerChooser must run before any code is entered or the picker is activated,
 * since both paths dereference parentcp.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CodeColourPicker extends LinearLayout implements ColourPicker {
	
	Context context;
	ColourPickerChooser parentcp;
	/**
	 * Starts as red until a code is matched or getColourFromParent copies the parent's colour.
	 */
	int localColour = Color.RED;
	boolean active = false;
	EditText codeBox;
	LinearLayout l;
	LayerStatsBox lsb;
	/**
	 * Stays null until a code matches exactly one chart, so getChart returns null before that.
	 */
	ColourChart selectedChart;
	
	 public CodeColourPicker(Context context) {
	      super(context);
	      construct(context);
	 }
	
	 public CodeColourPicker(Context context, AttributeSet attrs) {
		   super(context, attrs);
		   construct(context);
	 }
	
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CodeColourPicker(Context context, AttributeSet attrs, int defStyle){
		 super(context,attrs,defStyle);
		 construct(context);
	}
	
	 private void construct(Context context){
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l = (LinearLayout) inflater.inflate(R.layout.codecolourpickerlayout, this);
		
		 // In the layout editor's preview only the inflated layout is shown; the stats box and the
		 // listener are not set up.
		 if (!isInEditMode()){
			codeBox = (EditText)l.findViewById(R.id.enterCodeBox);
			
			lsb = (LayerStatsBox)l.findViewById(R.id.colourPickerStatsBox);
			// The name and colour rows of the stats box are hidden in this picker.
			lsb.hideName();
			lsb.hideColour();
			
		
			if (isInEditMode())
				populateWithCrap();
			
			codeBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    				    Log.d("code cicker","code entered in was:" +  v.getText()+  " and action id was:"  + actionId );
	     				    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
	     				   // The keyboard is hidden using the window token of whatever currently
	     				   // has focus in parentcp.parent.parent; returning true marks the action
	     				   // as handled.
	     				   inputManager.hideSoftInputFromWindow(parentcp.parent.parent.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	     				  findCodeInDatabaseAndSet(v.getText().toString());
	     			       return true;
	     			}
	    			});
			// Without Util.full_version the box is disabled, so no code can be entered and the
			// listener never fires.
			if (!Util.full_version)
				codeBox.setEnabled(false);
		}
	}

	 	void findCodeInDatabaseAndSet(String newcode){
	 		// The length limit is checked on the raw text before trimming. "  ab12  " (8
	 		// characters) passes and becomes "ab12", while any input over 14 characters is dropped
	 		// without a message.
	 		if (newcode.length() >14)
	 			return;
	 		String query = newcode.trim().toLowerCase();
	 		
	 		ArrayList<ColourChart> chartsThatMatch = new ArrayList<ColourChart>();
	 		for(ColourChart cc : parentcp.parent.parent.colourChartManager.allCharts){
	 			if (cc.validCode(query)){
	 				Log.d("code picker","match with chart:" + cc);

	 				chartsThatMatch.add(cc);
	 			}
	 		}
	 		Log.d("code picker","finished searching charts.");
	 		// Exactly one accepting chart is required. None gives a no-match toast, two or more
	 		// give an ambiguity toast, and in both cases the colour and chart stay unchanged.
	 		if (chartsThatMatch.size() == 1){
	 			// A chart whose name equals this string, ignoring case, only produces a toast, and
	 			// nothing is selected.
	 			if (chartsThatMatch.get(0).getName().equalsIgnoreCase("Resene"))
	 				Toast.makeText(context, "Resene not implemented yet.", Toast.LENGTH_SHORT).show();
	 			else{
	 		Toast.makeText(context, "Understood " + chartsThatMatch.get(0).getName() + " code.", Toast.LENGTH_SHORT).show();
	 			Log.d("code picker","one match exactly (chart:" + chartsThatMatch.get(0).getName() + ") providing code to chart..." );
	 			localColour = chartsThatMatch.get(0).CodeToInt(query);
	 			Log.d("code picker","obtained colour from chart. colour is:" + Util.color(localColour));
	 			// The nearest code for the new colour is used only in the log line below; the
	 			// chart must return at least one code here.
	 			String code =  chartsThatMatch.get(0).IntToNearestCode(localColour)[0];
	 			Log.d("codecolourpicker","code entered:" + query+ "| returned code:" + code);
	 			selectedChart = chartsThatMatch.get(0);
	 			// chartColour is set on the parent before notifying it, so the parent can read the
	 			// chart entry along with the int colour.
	 			parentcp.chartColour = selectedChart.CodeToColour(query);
	 			tellParentColourHasChanged();
	 			}
	 		}else{
	 			Log.d("code picker","total results:" + chartsThatMatch.size());
	 			if (chartsThatMatch.size()== 0) //no code identified
		 			Toast.makeText(context, "No matches found.", Toast.LENGTH_SHORT).show();
		 		else
		 			Toast.makeText(context, "More than one match for this code!", Toast.LENGTH_SHORT).show();
		 		
	 		}
	 	}
	 	
	 	void populateWithCrap(){
	 		Log.d("codecolourpicker","populating with crap");
	 	}
	 	
	//might be called after the colour has been changed in parent.
	public void getColourFromParent() {
        // Overwrites localColour, so after tellParentColourHasChanged it holds whatever colour the
        // parent actually kept.
        localColour =parentcp.colour;
	}
	
	/**
	 * Refills the stats box from the parent's colour, not from localColour, after handing it the
	 * chart manager.
	 */
	void populateTable() {
		class AsyncCode extends AsyncTask<Object, Object, Object> {
			
			
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
				Log.d("code picker", "via async populating lsb with colour from parent:"
								+ Util.color(parentcp.colour) + " thread:"
								+ Thread.currentThread().getName());
				lsb.populateFromColour(parentcp.colour);
			}
		
			
			
			@Override
			protected Object doInBackground(Object... params) {
				Util.sleep(10);
				publishProgress((Object[]) null);
				return null;
			}
		}
		
		lsb.INSIDE_COLOUR_PICKER = true; // set this *before* populating.
		lsb.setColourChartManager(parentcp.parent.parent.colourChartManager);
		lsb.populateFromColour(parentcp.colour);
	}

	//might be called subsequently after the parent has used getColour() to notify user.
	public void tellParentColourHasChanged() {
		// The undo snapshot is pushed before the parent's colour changes, so undo restores the
		// colour that was current before this code was entered.
		parentcp.parent.parent.undoStack.pushColours();
		Log.d("code picker","telling parent about our new colour:" + Util.color(localColour));
		// The parent is given this picker and reads the new colour from it through getColour.
		parentcp.setColourFromPicker(this);
		getColourFromParent();
		populateTable();
		invalidate();
	}

	public void setParentColourPickerChooser(ColourPickerChooser parent) {
		this.parentcp = parent;
	}


	public int getColour() {
		return localColour;
	}


	public void activatedByGui() {
		// Blocks the calling thread, checking every 100 ms, until the manager's loaded flag is
		// set; it does not return while charts are still loading.
		while(!parentcp.parent.parent.colourChartManager.loaded){
			Util.sleep(100);
		}
		active = true;
		populateTable();
		this.setVisibility(View.VISIBLE);
		//show table
	}

	
	

	public void deactivatedByGui() {
		// GONE also removes the picker from layout, not just from view.
		this.setVisibility(View.GONE);
		active = false;
		//hide table
	}

	public boolean active() {
		return active;
	}
	

	public String getName() {
		// Fixed label this picker reports as its name.
		return "info";
	}

	public ColourChart getChart() {
		return selectedChart;
	}

}

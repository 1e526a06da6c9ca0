/*
 * Shows a layer's name, a colour swatch and, for every chart in the `ColourChartManager`, the
 * nearest code and name for that colour. For charts with a finite list, it also shows the
 * difference from that code. It appears in the layer options dialog. `setColourChartManager` must
 * be called before `setLayer` or `populateFromColour`, because both read its chart list. In edit
 * mode nothing is inflated, so the view fields stay null.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayerStatsBox extends LinearLayout {

	/// NOTE:- this appears in the layer options dialog
	
	LinearLayout l;
	TextView nameTextBox;
	ImageView colourSwab;
	
	Context context;
	ColourChartManager colourChartManager;
	LinearLayout table;
	Layer attachedLayer;
	boolean INSIDE_COLOUR_PICKER = false;
	
	public LayerStatsBox(Context context) {
		super(context);
		construct(context, null);
		
	}
	
	public LayerStatsBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context, attrs);
	}
	
	@TargetApi(11)
	public LayerStatsBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context, attrs);
	}
	
	public void hideColour(){
		colourSwab.setVisibility(View.GONE);
	}
	
	public void hideName(){
		nameTextBox.setVisibility(View.GONE);
		
		// Converts 40 dp to pixels with rounding; at density 2.0 that is 40 × 2 + 0.5 = 80.5,
		// which truncates to 80.
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (40 * scale + 0.5f);
		colourSwab.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, pixels));
		
	}
	
	private void construct(Context context, AttributeSet attrs){
		
		this.context = context;
		
		if (isInEditMode() == false){
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater)context.getSystemService(inflater);	
			l = (LinearLayout) li.inflate(R.layout.layerstatsboxlayout, this);
			nameTextBox = (TextView)l.findViewById(R.id.layerstatsboxnametextview);
			colourSwab = (ImageView)l.findViewById(R.id.layerstatscolourswab);
			table = (LinearLayout)findViewById(R.id.codesTable);
		}	
	}
	
	public void setColourChartManager(ColourChartManager cm){
		this.colourChartManager = cm;
	}
	
	public void setLayer(Layer layer){
		nameTextBox.setText(layer.name);
		populateFromColour(layer.layerColor);
	}
	
	/**
	 * Rebuilds one row per chart on each call, so a repeated call does not duplicate rows.
	 */
	public void populateFromColour(int colour){
		
		table.removeAllViews();
		
		// `whitey` starts false, so row 1 gets the (20,20,20) background, row 2 gets black, and so
		// on alternately.
		boolean whitey = false;
		
		for(ColourChart cc: colourChartManager.allCharts){
					
			CodeInfoWidget c = new CodeInfoWidget(context);
			
			if (whitey == true){
				c.setBackgroundColor(Color.argb(200, 0, 0, 0));
			} 
			else {
				c.setBackgroundColor(Color.argb(200, 20, 20, 20));
			}
			
			if (whitey == true){
				whitey = false;
			} 
			else {
				whitey = true;
			}
						
			table.addView(c);
					
			c.chartNameBox.setText(cc.getName()+" ");
			
			String[] nearestCodeAndName = cc.IntToNearestCode(colour);
			String nearestCode = nearestCodeAndName[0];
			String nearestName = nearestCodeAndName[1];
			c.codeBox.setText(nearestCode);
			
			// Charts without colour names hide the name box.
			if (cc.coloursHaveNames() == true){
				c.nameBox.setText("\""+nearestName+"\"");
			}
			else{
				c.nameBox.setText("");
				c.nameBox.setVisibility(View.GONE);
			}
			
			// For finite charts, the nearest code is converted back to a colour and the difference
			// is appended. This makes the name box visible again, so an unnamed finite chart shows
			// just " - difference".
			if (cc.finiteList() == true){
				int colourFromChart = cc.CodeToInt(nearestCode);
				String difference = colourChartManager.differenceFrom(colourFromChart, colour);
				c.nameBox.setVisibility(View.VISIBLE);
				c.nameBox.setText(c.nameBox.getText() +" - "+difference);
			}
			
			c.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			// RGB codes are narrowed to 90% of their text scale.
			if (cc.getName().equals("RGB")){
				float f = c.codeBox.getTextScaleX();
				f = (float) (f*0.9);
				c.codeBox.setTextScaleX(f);
			}
			
		} // end of for each colour chart
		
		colourSwab.setImageDrawable(new ColorDrawable(colour));
		
	}
	
	public void populateFromLayer(Layer layer){
		this.nameTextBox.setText(layer.name);
		populateFromColour(layer.layerColor);
	}
}

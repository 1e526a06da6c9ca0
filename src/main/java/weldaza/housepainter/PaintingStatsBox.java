/*
 * Lays out one LayerStatsBox per layer of a painting inside an inflated container, which
 * PaintingEntry measures and draws to a bitmap for its colour charts. populateFromPaintingEntry
 * rebuilds the rows, and the orientation setter and measureForDrawing prepare the box for drawing
 * off screen. Each new row is given the ColourChartManager held at that moment, so set it before
 * populating.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.io.File;

public class PaintingStatsBox extends LinearLayout{
	
	/**
	 * Every constructor sets this to true; only setVerticalOrHorizontalChart changes it
	 * afterwards.
	 */
	boolean vertical;
	ColourChartManager colourChartManager;
	Context context;
	LinearLayout layerStatsBoxContainer;
	LinearLayout l;

	public PaintingStatsBox(Context context) {
		super(context);
		construct(context,null);
		vertical = true;
	}
	
	public PaintingStatsBox(Context context, AttributeSet attrs) {
		super(context,attrs);
		construct(context,attrs);
		vertical = true;
	}

	@TargetApi(11)
	public PaintingStatsBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context,attrs);
		vertical = true;
	}


	private void construct(Context context, AttributeSet attrs) {
		this.context = context;
		
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout as a child and returns this box
		// itself, so the container is looked up inside it.
		l = (LinearLayout) li.inflate(R.layout.paintingstatsboxlayout,this);
		layerStatsBoxContainer = (LinearLayout) l.findViewById(R.id.layerSatBoxesLayout);
		
	}

	/**
	 * Only the container's orientation changes here, and the flag is stored.
	 */
	public void setVerticalOrHorizontalChart(boolean v) {
		vertical = v;
		if (v) {
			layerStatsBoxContainer.setOrientation(VERTICAL);
		} else {
			layerStatsBoxContainer.setOrientation(HORIZONTAL);
		}
		int totalChildren = layerStatsBoxContainer.getChildCount();
		for (int i = 0; i<totalChildren;i++) {
		}
		
	}
	
	public void setColourChartManager(ColourChartManager c) {
		colourChartManager = c;
	}

	/**
	 * Call after setVerticalOrHorizontalChart, so the container's orientation is set. Both
	 * orientations are measured unbounded, so the box takes the size of its contents.
	 */
	public void measureForDrawing() {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
	}

	public void populateFromPaintingEntry(PaintingEntry ae) {
		// A null entry leaves the current rows as they are.
		if (ae==null) {
			return; }
		Log.d("paintingstatsbox", "updating areaentity to " + Util.AreaEntity(ae));
		Layer[] allLayers = ae.allLayers();

		// Old rows are removed first, so repeated calls do not pile up rows.
		layerStatsBoxContainer.removeAllViews();
		for (int i=0;i<allLayers.length;i++) {
			Layer la = allLayers[i];
			File f = new File(Path.Layer(ae.hid(),ae.rid(),ae.pid(),i));
			// Colour and name are loaded into the Layer from the folder for index i before the row
			// is filled from it.
			la.loadColorFromDisk(f);
			la.loadNameFromDisk(f);
			
			LayerStatsBox lsb = new LayerStatsBox(context);
			lsb.setColourChartManager(colourChartManager);
			lsb.populateFromLayer(la);
			layerStatsBoxContainer.addView(lsb);
		}
	}
	
	
}

/*
 * Shows a painting's thumbnail above one named row per layer, each coloured with that layer's
 * colour. Tapping a row hands its colour to the OtherRoomsPicker, which then notifies its parent.
 * Set the studio and the picker through their setters before populate runs or a row is tapped,
 * since the studio serves as Context for the views and the dp sizes.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PaintingPalette extends LinearLayout{

	OtherRoomsPicker masterPicker;
	PaintStudio parentPaintStudio;
	
	public PaintingPalette(Context context) {
		super(context);
	}
	
	public PaintingPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public PaintingPalette(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	void construct(Context context) {
		setOrientation(VERTICAL);
		
	}
	
	
	/**
	 * Clears previous content first, so repeated calls replace the rows instead of adding to them;
	 * the 100x80 thumbnail is centre-cropped into a 230x150 dp frame.
	 */
	public void populate(final PaintingEntry p) {
		removeAllViews();
		setOrientation(VERTICAL);
		//show the painting
		ImageView iv = new ImageView(parentPaintStudio);
		iv.setImageBitmap(p.loadThumbnail(100,80));
		int wantedWidth = (int) Util.ConvertDpToPixel(230, parentPaintStudio);
	    int wantedHeight = (int) Util.ConvertDpToPixel(150, parentPaintStudio);
		iv.setLayoutParams(new AbsListView.LayoutParams(wantedWidth, wantedHeight));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setPadding(0, 0, 0, 0);
		addView(iv);
		// load the layers
		loadLayersFromDisk(p);
	}

	void loadLayersFromDisk(PaintingEntry p) {
		Layer[] allLayers = p.allLayers();
		for (int i=0;i<allLayers.length;i++) {
			// The name and colour are read from the folder that Path.Layer gives for index i.
			File f = new File(Path.Layer(p.hid(),p.rid(),p.pid(),i));
			String name = allLayers[i].loadNameFromDisk(f);
			final int colour = allLayers[i].loadColorFromDisk(f);
			int wantedHeight = (int) Util.ConvertDpToPixel(30, parentPaintStudio);
			int wantedWidth = (int) Util.ConvertDpToPixel(160, parentPaintStudio);
			TextView tv = new TextView(parentPaintStudio);
			tv.setText(name);
			tv.setBackgroundColor(colour);
			tv.setLayoutParams(new LinearLayout.LayoutParams(wantedWidth,wantedHeight));
			addView(tv);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// colour is captured per row, so each row sets the picker's colour to its own
					// layer's value before the picker is told.
					masterPicker.localColour = colour;
					masterPicker.tellParentColourHasChanged();
				}
			});
		}
	}
	

	public void setOtherRoomsPicker(OtherRoomsPicker o) {
		masterPicker = o;
	}
	
	public void setParentPaintStudio(PaintStudio p) {
		parentPaintStudio = p;
	}
	
}

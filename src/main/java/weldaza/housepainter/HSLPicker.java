/*
 * A three-slider colour picker built on Android's HSV conversions. The first bar is hue in
 * degrees; the other two are saturation and value, scaled to 0–255. Drags made by the user notify
 * the ColourPickerChooser, which can also push its own colour back into the sliders. Every change
 * recolours the three gradient backgrounds to the current colour. setParentColourPickerChooser
 * must run before activation or any drag, since both dereference parent.
 */
package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class HSLPicker extends LinearLayout implements ColourPicker {
	LinearLayout layout;
	SeekBar hueBar;
	SeekBar saturationBar;
	SeekBar lightnessBar;
	BarChanger barChanger;
	ColourPickerChooser parent;
	boolean active;
	
	public HSLPicker(Context context,AttributeSet atts) {
		super(context,atts);
		construct(context);
	}	
	@TargetApi(11) public HSLPicker(Context context, AttributeSet atts,int defaultInt) {
		super(context,atts,defaultInt);
		construct(context);
	}
	public HSLPicker(Context context) {
		super(context);
		construct(context);
	}
	
	/**
	 * Inflates the layout into this view, shares one listener across all three bars and gives each
	 * bar a RainbowBarDrawable background, which onProgressChanged later casts back.
	 */
	@SuppressLint("NewApi") public void construct(Context context) {
		
		LayoutInflater inflater;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout=(LinearLayout)inflater.inflate(R.layout.hslpickerlayout,this);
		
		barChanger=new BarChanger();

		hueBar=(SeekBar)layout.findViewById(R.id.hueBar);
		hueBar.setOnSeekBarChangeListener(barChanger);
		
		saturationBar=(SeekBar)layout.findViewById(R.id.saturationBar);
		saturationBar.setOnSeekBarChangeListener(barChanger);
		
		lightnessBar=(SeekBar)layout.findViewById(R.id.lightnessBar);
		lightnessBar.setOnSeekBarChangeListener(barChanger);
		
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Util.API()<16) {
			hueBar.setBackgroundDrawable(new RainbowBarDrawable(RainbowBarDrawable.MODE_HUE));
			saturationBar.setBackgroundDrawable(new RainbowBarDrawable(RainbowBarDrawable.MODE_SATURATION));
			lightnessBar.setBackgroundDrawable(new RainbowBarDrawable(RainbowBarDrawable.MODE_LIGHTNESS));
		} else {
			hueBar.setBackground(new RainbowBarDrawable(RainbowBarDrawable.MODE_HUE));
			saturationBar.setBackground(new RainbowBarDrawable(RainbowBarDrawable.MODE_SATURATION));
			lightnessBar.setBackground(new RainbowBarDrawable(RainbowBarDrawable.MODE_LIGHTNESS));
		}

		
		// A transparent progress drawable leaves only the gradient background visible behind the
		// thumb.
		hueBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
		saturationBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
		lightnessBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));

	}
	
	class BarChanger implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Only user changes are forwarded, so setSlidersFromColour moving the bars does not
			// echo the colour back to the chooser. The gradients refresh either way.
			if (fromUser) tellParentColourHasChanged();
			
			RainbowBarDrawable rbd = (RainbowBarDrawable) hueBar.getBackground();
			rbd.setColour(getColour());
			hueBar.invalidate();
			
			rbd = (RainbowBarDrawable) saturationBar.getBackground();
			rbd.setColour(getColour());
			saturationBar.invalidate();
			
			rbd = (RainbowBarDrawable) lightnessBar.getBackground();
			rbd.setColour(getColour());
			lightnessBar.invalidate();
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Saves the current colours on the undo stack, reached through the chooser's parent
			// chain, before the drag's first change, then reports the touch-down value at once.
			parent.parent.parent.undoStack.pushColours();
			onProgressChanged(seekBar,seekBar.getProgress(),true);
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}
	@Override
	public void getColourFromParent() {
		setSlidersFromColour(parent.colour);
	}
	@Override
	public void tellParentColourHasChanged() {
		parent.setColourFromPicker(this);
	}
	@Override
	public void setParentColourPickerChooser(ColourPickerChooser parent) {
		this.parent=parent;
	}
	@Override
	public int getColour() {
		return getColourFromSliders();
	}	
	public void setSlidersFromColour(int colour) {
		float[] hsl=new float[3];
		// Hue is cast straight to a progress in degrees, while saturation and value are scaled by
		// 255, so 0.5 becomes 127.
		Color.RGBToHSV(Color.red(colour),Color.green(colour),Color.blue(colour),hsl);

		hueBar.setProgress((int)hsl[0]);
		saturationBar.setProgress((int)(hsl[1]*255));
		lightnessBar.setProgress((int)(hsl[2]*255));
		
	}	
	public int getColourFromSliders() {
		
		float[] hsl={hueBar.getProgress(),((float)saturationBar.getProgress()/255),((float)lightnessBar.getProgress()/255)};
		// With the value bar at 0, the value becomes 0.01 rather than 0.
		if (hsl[2]<0.01f) hsl[2]=0.01f; //make sure it's not zero
		return Color.HSVToColor(hsl);
	}
	@Override
	public void activatedByGui() {
		// Shows the picker and reloads its sliders from the chooser's current colour.
		setVisibility(VISIBLE);
		getColourFromParent();
		active=true;
	}
	@Override
	public void deactivatedByGui() {
		setVisibility(GONE);
		active=false;
	}
	@Override
	public boolean active() {
		return active;
	}
	@Override
	public String getName() {
		return "hsl";
	}
	@Override
	public ColourChart getChart() {
		// This picker has no chart; callers receive null.
		return null;
	}
}

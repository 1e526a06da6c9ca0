package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/*
 * THIS CLASS IS PART OF A SYSTEM WHEREBY (simply put) IT MAKES SURE
 * ALL THE COLOUR PICKERS HAVE THE SAME COLOUR.
 * Always the same.
 * 
 * This class is the interface between the GUI and the ColourPickerChooser. The interface
 * provides user interaction with this particular mode. When a user manipulates this part of 
 * the GUI, a message is sent to ColourPickerChooser saying 'tell everyone colour has changed'.
 * 
 */

public class RGBColourPicker extends LinearLayout implements
		SeekBar.OnSeekBarChangeListener, ColourPicker {
	/**
	 * Last colour read from the bars or taken from the parent; starts opaque black. The slider
	 * tints are drawn from this value, not from the bars.
	 */
	int localColour = Color.BLACK;

	LinearLayout l;

	LinearLayout redLayout;

	LinearLayout greenLayout;

	LinearLayout blueLayout;

	SeekBar redBar;

	SeekBar greenBar;

	SeekBar blueBar;

	TextView redBox;

	TextView greenBox;

	TextView blueBox;

	ColourPickerChooser parent;

	ImageView oldImageView;

	ImageView newImageView;

	boolean active;

	public RGBColourPicker(Context context) {
		super(context);
		construct(context);
	}

	public RGBColourPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RGBColourPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void construct(Context context) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l = (LinearLayout) li
				.inflate(R.layout.rgbcolourpickerlayout, this, true);
		redLayout = (LinearLayout) l.findViewById(R.id.redLayout);
		greenLayout = (LinearLayout) l.findViewById(R.id.greenLayout);
		blueLayout = (LinearLayout) l.findViewById(R.id.blueLayout);
		redBar = (SeekBar) l.findViewById(R.id.brushSizeSeekBar);
		greenBar = (SeekBar) l.findViewById(R.id.seekBar2);
		blueBar = (SeekBar) l.findViewById(R.id.seekBar3);
		redBox = (TextView) l.findViewById(R.id.redTextBox);
		greenBox = (TextView) l.findViewById(R.id.greenTextBox);
		blueBox = (TextView) l.findViewById(R.id.blueTextBox);

		// A range of 0..255 makes each bar's progress a channel value that Color.rgb takes as is.
		redBar.setMax(255);
		greenBar.setMax(255);
		blueBar.setMax(255);

		redBar.setOnSeekBarChangeListener(this);
		greenBar.setOnSeekBarChangeListener(this);
		blueBar.setOnSeekBarChangeListener(this);

		// setBackground exists only from API 16, so older devices use setBackgroundDrawable. This
		// is why construct carries the NewApi suppression.
		if (Util.API() < 16) {
			redBar.setBackgroundDrawable(new RGBBarDrawable(
					RGBBarDrawable.MODE_RED));
			greenBar.setBackgroundDrawable(new RGBBarDrawable(
					RGBBarDrawable.MODE_GREEN));
			blueBar.setBackgroundDrawable(new RGBBarDrawable(
					RGBBarDrawable.MODE_BLUE));
		} else {
			redBar.setBackground(new RGBBarDrawable(RGBBarDrawable.MODE_RED));
			greenBar
					.setBackground(new RGBBarDrawable(RGBBarDrawable.MODE_GREEN));
			blueBar.setBackground(new RGBBarDrawable(RGBBarDrawable.MODE_BLUE));
		}
		// We don't actually want the normal progressdrawable, so we override it
		// with nothing.
		// otherwise we'll see the normal one rendering inside the bar
		redBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
		greenBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
		blueBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public int getColour() {
		// Rebuilt from the bar positions on every call, so the result follows the bars even if
		// localColour is stale.
		localColour = Color.rgb(redBar.getProgress(), greenBar.getProgress(),
				blueBar.getProgress());
		return localColour;
	}

	/*
	 * When we get this message, the colour has changed
	 */
	@Override
	public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
		// Only user drags report to the parent. setProgress in getColourFromParent also lands
		// here, with fromUser false, so a colour pushed in by the parent is not sent back.
		if (fromUser == true)
			tellParentColourHasChanged();
		setSliderColours();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("bar", "start");
		// One undo snapshot per drag, taken as the touch starts rather than on each step. Needs
		// the parent chain set beforehand through setParentColourPickerChooser.
		parent.parent.parent.undoStack.pushColours();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("bar", "stop");
	}

	@Override
	public void getColourFromParent() {
		localColour = parent.colour;
		// Each setProgress calls onProgressChanged with fromUser false, which only refreshes the
		// tints and labels.
		redBar.setProgress(Color.red(localColour));
		greenBar.setProgress(Color.green(localColour));
		blueBar.setProgress(Color.blue(localColour));
		setSliderColours();
	}

	private void setSliderColours() {
		// The casts rely on construct having set an RGBBarDrawable as each bar's background.
		// Replacing a background makes them fail.
		RGBBarDrawable r = (RGBBarDrawable) redBar.getBackground();
		r.setColour(localColour);
		RGBBarDrawable g = (RGBBarDrawable) greenBar.getBackground();
		g.setColour(localColour);
		RGBBarDrawable b = (RGBBarDrawable) blueBar.getBackground();
		b.setColour(localColour);
		redBar.invalidate();
		greenBar.invalidate();
		blueBar.invalidate();
		// Labels show each bar's progress as a percentage.
		redBox.setText(Util.RGBPercent(redBar.getProgress()) + "%");
		greenBox.setText(Util.RGBPercent(greenBar.getProgress()) + "%");
		blueBox.setText(Util.RGBPercent(blueBar.getProgress()) + "%");
	}

	/*
	 * This message is relayed through our parent, ColourPickerChooser, to
	 * tell everyone that the colour has changed.
	 */
	@Override
	public void tellParentColourHasChanged() {
		parent.setColourFromPicker(this);
	}

	@Override
	public void setParentColourPickerChooser(ColourPickerChooser parent) {
		this.parent = parent;
	}

	@Override
	public void activatedByGui() {
		// Refreshes the tints before the picker becomes visible.
		setSliderColours();
		active = true;
		setVisibility(View.VISIBLE);
		Log.d("rgbcolourpicker", "rgb picker calling in!");
	}

	@Override
	public void deactivatedByGui() {
		active = false;
		setVisibility(View.GONE);
	}

	@Override
	public boolean active() {
		return active;
	}

	@Override
	public String getName() {
		return "rgb";
	}

	@Override
	public ColourChart getChart() {
		// This mode has no chart, so callers must accept null.
		return null;
	}

}

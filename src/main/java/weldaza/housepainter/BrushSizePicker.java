/*
 * A panel whose seek bar sets a brush size on a squared, stepped scale and shows the size in a
 * text box; realBrushSize reads the current value, and the close button hides the panel.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class BrushSizePicker extends LinearLayout{
	
	SeekBar seekBar;
	TextView textBox;
	/**
	 * The starting value is 20, but construct's setProgress(30) runs the listener and changes it
	 * to 16.
	 */
	int realSize = 20;
	LinearLayout l;
	Button closeButton;
	public int realBrushSize(){
		return realSize;
	}
	public BrushSizePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BrushSizePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context);
    }
	public BrushSizePicker(Context context) {
		super(context);
		construct(context);
	}

	void construct(Context context){
		l = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brushsizelayout, this);
		seekBar = (SeekBar)l.findViewById(R.id.brushSizeSeekBar);
		textBox = (TextView)l.findViewById(R.id.brushSizeTextBox);
		closeButton = (Button)l.findViewById(R.id.brushSizeCloseButton);
		// The listener is registered before setProgress so that the first progress change also
		// updates realSize and the label.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				realSize = barSizeToBrushSize(progress); 
				textBox.setText(getResources().getString(R.string.sizeofbrush) + ": " + realSize);
			}
		});
		seekBar.setProgress(30);
		closeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				setVisibility(View.GONE);
			}
		});
	}
	private int barSizeToBrushSize(int progress){
		// Integer division puts progress into steps of 10 before squaring: 0–9 gives 1, 10–19
		// gives 4, 30–39 gives 16, and 100 gives 121.
		int returnSize = (int)Math.pow(1+progress/10,2);
		// The step from progress 40–49, which would square to 25, is raised to 28.
		if (returnSize==25) returnSize=28;
		return returnSize;
	}

}

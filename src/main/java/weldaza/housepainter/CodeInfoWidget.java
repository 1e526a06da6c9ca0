/*
 * Compound view that inflates a single-code layout into itself and keeps the text views for a
 * code, a chart name and a colour name. Nothing here fills them, so callers set their text through
 * the fields.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CodeInfoWidget extends LinearLayout {
	TextView codeBox, nameBox, chartNameBox;
	LinearLayout l;
	Context context;
	
	private void construct(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout to the widget, so findViewById on
		// the widget finds the inner views.
		l = (LinearLayout) inflater.inflate(R.layout.singlecodeinfolayout, this);
	
		codeBox = (TextView)findViewById(R.id.codeBox);
		chartNameBox = (TextView)findViewById(R.id.chartNameBox);
		nameBox = (TextView)findViewById(R.id.colourNameBox);
	
	}
	
	  public CodeInfoWidget(Context context) {
		    super(context);
		    construct(context);
		  }
	 public CodeInfoWidget(Context context, AttributeSet attrs) {
		   super(context, attrs);
		   construct(context);
	 }

}

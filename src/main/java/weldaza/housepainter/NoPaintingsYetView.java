/*
 * Placeholder view whose single paint button calls `newPaintingButton` on the gallery's `mb`
 * field. `setGallery` must be called before the button is tapped, because the listener reads `pg`
 * only at click time and it starts out null.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class NoPaintingsYetView extends LinearLayout {

	private BackForwardPaintGallery pg;
	LinearLayout l;
	Button paintButton;
	
	public void setGallery(BackForwardPaintGallery b){
		pg = b;
		
	}
	
	private void construct(Context context){
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)context.getSystemService(inflater);
		l = (LinearLayout) li.inflate(R.layout.nopaintingslayout, this);
		paintButton = (Button)l.findViewById(R.id.nopaintingspaintbutton);
		// The gallery is looked up when the button is clicked, not when the view is built, so
		// `setGallery` may run after construction.
		paintButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				pg.mb.newPaintingButton();
			}
			
		});
		
	}
	
	public NoPaintingsYetView(Context context) {
		super(context);
		construct(context);
	}
	
	public NoPaintingsYetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	@TargetApi(11)
	public NoPaintingsYetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
		
	}

	
	
}

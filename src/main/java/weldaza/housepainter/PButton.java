/*
 * A Button that applies Util.SetLeftDrawableSize to itself when it is built with attributes, as
 * from XML; the context-only constructor skips that call.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PButton extends Button {

	public PButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        Util.SetLeftDrawableSize(this);
	}

	public PButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        Util.SetLeftDrawableSize(this);
	}

	public PButton(Context context) {
		super(context);
	}

}

/*
 * A LinearLayout that inflates the noroomsingallerylayout resource into itself when it is built.
 * All three constructors go through construct, so the view is the same whether it is created in
 * code or from XML. setGallery only stores the gallery reference in a private field.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class NoRoomsYetView extends LinearLayout {
	LinearLayout layout;
	private BackForwardPaintGallery gallery;

	public void setGallery(BackForwardPaintGallery g) {
		this.gallery = g;
	}

	private void construct(Context context) {
		// Because inflate is given this as its root, the resource's views are added as children of
		// this view and this view is returned. So layout ends up pointing at this view itself, not
		// at a separate child.
		layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.noroomsingallerylayout, this);

	}

	public NoRoomsYetView(Context context) {
		super(context);

		construct(context);

	}

	public NoRoomsYetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public NoRoomsYetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);

	}

}

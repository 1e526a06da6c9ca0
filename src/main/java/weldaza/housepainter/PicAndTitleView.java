/*
 * A list or gallery item that inflates a picture-and-title layout into itself. It exposes the
 * title TextView and ImageView for callers to fill, and holds in parent the entity the item stands
 * for.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PicAndTitleView extends LinearLayout {

	LinearLayout l;
	public TextView tv;
	public ImageView iv;

	public AreaEntity parent;

	public PicAndTitleView (Context context, AttributeSet attrs) {

		super (context, attrs);

		LayoutInflater layoutInflater;

		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout l=(LinearLayout)layoutInflater.inflate(R.layout.picandtitleview, this);

		tv = (TextView)findViewById(R.id.picturetitletext);
		iv = (ImageView)findViewById(R.id.pictureimageview);
		// Because inflate returns this view as root, these Gallery layout params make the item
		// fill its slot in the Gallery.
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
		l.setLayoutParams(layoutParams);
	}
}

package weldaza.housepainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The street behind and in front of the houses in HouseGallery. Both bitmaps are tiled across the
 * canvas, shifted by the offset so the street scrolls with the houses.
 */
public class StreetDrawable {

	Bitmap background, foreground;
	int offset = 0;

	public void createBitmaps(Context c) {
		background = BitmapFactory.decodeResource(c.getResources(), R.drawable.streetbackground);
		foreground = BitmapFactory.decodeResource(c.getResources(), R.drawable.streetforeground);
	}

	public void setOffset(int x) {
		offset = x;
	}

	/**
	 * The background tiles fill the whole canvas height.
	 */
	public void drawBackground(Canvas c) {
		tile(c, background, 0, c.getHeight());
	}

	/**
	 * The foreground is a strip of its own height along the bottom edge.
	 */
	public void drawForeground(Canvas c) {
		tile(c, foreground, c.getHeight() - foreground.getHeight(), c.getHeight());
	}

	void tile(Canvas c, Bitmap b, int top, int bottom) {
		int w = b.getWidth();
		// The first tile starts at or left of 0, so the left edge is always covered.
		for (int x = offset % w - w; x < c.getWidth(); x += w) {
			c.drawBitmap(b, null, new Rect(x, top, x + w, bottom), null);
		}
	}
}

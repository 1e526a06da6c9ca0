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
	 * The background tiles fill the whole height of the view being drawn, its clip on the canvas.
	 */
	public void drawBackground(Canvas c) {
		Rect view = c.getClipBounds();
		tile(c, background, view, view.top);
	}

	/**
	 * The foreground is a strip of its own height along the bottom edge.
	 */
	public void drawForeground(Canvas c) {
		Rect view = c.getClipBounds();
		tile(c, foreground, view, view.bottom - foreground.getHeight());
	}

	void tile(Canvas c, Bitmap b, Rect view, int top) {
		int w = b.getWidth();
		// The first tile starts at or left of the view's left edge, so that edge is always covered.
		for (int x = view.left + offset % w - w; x < view.right; x += w) {
			c.drawBitmap(b, null, new Rect(x, top, x + w, view.bottom), null);
		}
	}
}

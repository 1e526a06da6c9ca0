/*
 * Paints a horizontal gradient for one HSV channel of the colour set by setColour, for use as a
 * slider background. The mode given to the constructor or setMode picks which branch draw runs:
 * hue mode sweeps every hue, while saturation and lightness modes sweep that channel up from 0 and
 * keep the other two channels from the colour.
 */
package weldaza.housepainter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class RainbowBarDrawable extends Drawable{

	Paint p = new Paint();
	int colour = Color.RED;
	float lightness = 1.0f;
	float saturation = 1.0f;
	float hue = 0.0f;
	static int MODE_HUE = 0;
	static int MODE_SATURATION=1;
	static int MODE_LIGHTNESS=2;
	int MODE = MODE_HUE;
	
	public RainbowBarDrawable(int m) {
		MODE=m;
	}
	@Override
	public void draw(Canvas canvas) {

		// Each mode overwrites only one slot of hsv, so the other two come from colour; in
		// saturation mode, for example, the colour's hue and value stay fixed.
		float[] hsv = new float[3];
		Color.colorToHSV(colour, hsv);
		p.setAlpha(255);
		int left = canvas.getClipBounds().left;
		int right = canvas.getClipBounds().right;
		int t = canvas.getClipBounds().top;
		int b = canvas.getClipBounds().bottom;
		int w = canvas.getClipBounds().width();
		int h = canvas.getClipBounds().height();
		if (MODE==MODE_HUE) {
			// This is the hue step per 2-pixel strip, so the hue reaches about 360 at the right
			// edge: for w = 360, i = 2, and 180 strips run through hues 0, 2, ... 358.
			float i = 360f / (float) w * 2f;
			hsv[0] = 0;
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			for (int x = 0; x < w; x += 2) {
				p.setColor(Color.HSVToColor(hsv));
				canvas.drawRect(x, t, x + 2, b, p);
				hsv[0] += i;
			}
		}
		if (MODE==MODE_SATURATION) {
			// This is the saturation step per 3-pixel strip: for w = 300, i = 0.01, so 100 strips
			// run from 0 to 0.99.
			float i = 1.0f / (float) w * 3f;
			hsv[1] = 0;
			for (int x = 0; x < w; x += 3) {
				p.setColor(Color.HSVToColor(hsv));
				canvas.drawRect(x, t, x + 3, b, p);
				hsv[1] += i;
			}
		}
		if (MODE==MODE_LIGHTNESS) {
			// This is the value step per 4-pixel strip: for w = 400, i = 0.01, so 100 strips run
			// from black up to 0.99.
			float i = 1.0f / (float) w * 4f;
			hsv[2] = 0;
			for (int x = 0; x < w; x += 4) {
				p.setColor(Color.HSVToColor(hsv));
				canvas.drawRect(x, t, x + 4, b, p);
				hsv[2] += i;
			}
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	public void setMode(int m) {
		MODE=m;
	}
	public void setColour(int c) {
		colour=c;
	}

}

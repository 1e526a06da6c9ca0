/*
 * Draws a hue wheel clipped to a circle and rotated to the selected angle, then washes it with a
 * grey overlay whose opacity and shade follow saturation and lightness. The hue bitmap is built
 * once, on the first draw, at that canvas's size. selectAngle is kept in radians and is changed
 * through setAngle or offsetAngle.
 */
package weldaza.housepainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class RainbowWheel extends Drawable {

	Paint p;

	/**
	 * This is the wheel rotation in radians; offsetAngle keeps it within 0 to 2π, while setAngle
	 * stores any value as given.
	 */
	private float selectAngle;

	Bitmap rbitmap;

	/**
	 * This stays false until the first draw has built rbitmap at the canvas size; later draws
	 * reuse that bitmap.
	 */
	boolean graphicScaled;

	float saturation = 0;

	float lightness = 0;

	ColorMatrix cm;

	public RainbowWheel(Context c) {
		p = new Paint();
		graphicScaled = false;
		cm = new ColorMatrix();
	}

	// Set saturation and lightness from values between 0 and 255
	public void setSaturationAndLightness(int s, int l) {
		// Values from 0–255 are mapped to 0–1; for example, s = 128 gives a saturation of about
		// 0.502.
		saturation = s / 255.0f;
		lightness = l / 255.0f;
		cm.setSaturation(saturation);
	}

	/**
	 * Turns an angle in radians into a hue in degrees: one turn is taken off an angle above 2π,
	 * and 2π is added to a negative angle, so -π/2 becomes 270 degrees.
	 */
	int colourFromValues(float angle, float saturation, float brightness) {
		float[] c = new float[3];
		if (angle > Math.PI * 2) {
			angle -= Math.PI * 2;
		}
		c[0] = (float) Math.toDegrees(angle >= 0 ? angle : angle + Math.PI * 2);
		c[1] = saturation;
		c[2] = brightness;
		return Color.HSVToColor(c);
	}

	/*
	 * Draws a fully saturated hue wheel as lines radiating from the centre.
	 */
	Bitmap createRainbow(int w, int h) {
		int ox, oy;
		ox = w / 2;
		oy = h / 2;
		float a;
		// Each line is twice the larger side long, so every line runs from the centre past the
		// bitmap's corners.
		float s = Math.max(w, h) * 2;
		Bitmap returnMe;
		returnMe = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnMe);
		Paint lp = new Paint();
		// The first pass draws thick lines every 0.15 radians so no gaps remain between them; the
		// second pass draws thin lines every 0.002 radians over them for a smooth hue change.
		lp.setStrokeWidth(s / 20.0f);
		for (a = 0; a <= Math.PI * 2; a += 0.15) {
			lp.setColor(colourFromValues(a, 1, 1));
			c.drawLine(ox, oy, (float) (Math.sin(a) * s) + ox,
					(float) (Math.cos(a) * s) + oy, lp);
		}
		lp.setStrokeWidth(0.7f);
		for (a = 0; a <= Math.PI * 2; a += 0.002) {
			lp.setColor(colourFromValues(a, 1, 1));
			c.drawLine(ox, oy, (float) (Math.sin(a) * s) + ox,
					(float) (Math.cos(a) * s) + oy, lp);
		}

		return returnMe;
	}

	public void offsetAngle(float o) {
		selectAngle += o;
		if (selectAngle > Math.PI * 2)
			selectAngle -= Math.PI * 2;
		if (selectAngle < 0)
			selectAngle += Math.PI * 2;
	}

	public void setAngle(float a) {
		selectAngle = a;
		invalidateSelf();
	}

	public float selectAngle() {
		return selectAngle;
	}

	@Override
	public void draw(Canvas canvas) {

		int mx, my, h, w, s, l, t, b;

		Rect rec = canvas.getClipBounds();
		mx = rec.centerX();
		my = rec.centerY();
		h = rec.height();
		w = rec.width();
		s = Math.min(h, w);
		l = Math.max(h, w);
		t = rec.top;
		b = rec.bottom;

		if (graphicScaled == false) {
			Log.d("rw", "canvas size:" + w + "x" + h);
			rbitmap = createRainbow(w, h);
			Log.d("rw", "bitmap size now:" + rbitmap.getWidth() + "x"
					+ rbitmap.getHeight());
			graphicScaled = true;
			p.setStrokeWidth(Math.max(w / 100, 2));
		}

		Path cp = new Path();
		cp.addCircle(mx, my, s / 2, Path.Direction.CW);
		cp.close();
		// REPLACE makes the circle the whole clip, so the bitmap and the overlay show only inside
		// the largest circle that fits the bounds.
		canvas.clipPath(cp, Region.Op.REPLACE);

		Matrix rotateMatrix = canvas.getMatrix();
		// Changing selectAngle spins the hue bitmap about the clip centre; the added π is an extra
		// half turn.
		rotateMatrix.preRotate((float) Math.toDegrees(selectAngle + Math.PI),
				mx, my);
		canvas.setMatrix(rotateMatrix);
		Log.d("rw", "saturation:" + saturation);
		p.setAlpha(255);
		canvas.drawBitmap(rbitmap, 0, 0, p);
		p.setAlpha((int) (saturation * 255));
		// The overlay's alpha is (1 - saturation) * 255 and its grey level is lightness * 255. At
		// saturation 1 the pure hues are left as they are, and at saturation 0 they are covered
		// with flat grey; saturation 0.5 with lightness 1, for example, gives a half-transparent
		// white wash.
		canvas.drawARGB((int) ((1.0f - saturation) * 255),
				(int) (lightness * 255), (int) (lightness * 255),
				(int) (lightness * 255));

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}

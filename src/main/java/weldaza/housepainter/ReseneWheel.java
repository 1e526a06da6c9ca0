/*
 * An ImageView that shows a RainbowWheel and turns finger drags into rotation of that wheel.
 * onTouchEvent tracks whether a finger is down and where the last touch was, and it passes each
 * move made while down to dragEvent. dragEvent rotates the wheel by the change in angle around the
 * centre, then writes the wheel angle in degrees to the parent HSLPicker's hueBar, so
 * setParentPicker must be called before the first drag. onDraw records the centre that dragEvent
 * measures against.
 */
package weldaza.housepainter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/*
 * A colour wheel being a component of the hsl picker in the gui which lets user
 * use a colour wheel to choose the hue from
 * 
 */
public class ReseneWheel extends ImageView {

	LinearLayout la;

	RainbowWheel rw;

	Paint p = new Paint();

	int w, h, l, t, b, r, mx, my;

	float MOUSEX = 0;

	float MOUSEY = 0;

	static int FINGER_UP = 0;

	static int FINGER_DOWN = 1;

	int FINGER_MODE = FINGER_UP;
	
	HSLPicker parentPicker;
	
	@Override
	public boolean onTouchEvent(MotionEvent m) {
		// A move rotates the wheel only after an ACTION_DOWN; every handled event stores its point
		// in MOUSEX and MOUSEY as the start of the next move.
		switch (m.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float X = m.getX();
			float Y = m.getY();
			if (FINGER_MODE == FINGER_DOWN) {
				dragEvent(X, Y, MOUSEX, MOUSEY);
			}
			MOUSEX = m.getX();
			MOUSEY = m.getY();
			break;
		case MotionEvent.ACTION_UP:
			FINGER_MODE = FINGER_UP;
			MOUSEX = m.getX();
			MOUSEY = m.getY();
			break;
		case MotionEvent.ACTION_DOWN:
			FINGER_MODE = FINGER_DOWN;
			MOUSEX = m.getX();
			MOUSEY = m.getY();
			Log.d("touchevent", "action down. x:" + MOUSEX);
			break;
		}
		// Returning true consumes each event, which keeps this view receiving the rest of a
		// gesture after ACTION_DOWN.
		return true;
	}

	/*
	 * Deal with drag events that are happening on the wheel. This has to be
	 * dealt with within this class because RainbowWheel is a Drawable and
	 * does not receive onTouchEvent() events.
	 */
	private void dragEvent(float newx, float newy, float oldx, float oldy) {
		float res = 0;
		float ox = oldx - mx;
		float oy = oldy - my;
		float os = (float) (Math.sqrt(ox * ox + oy * oy));
		// Math.atan of y/x gives angles only between -π/2 and π/2, so the old and new angles agree
		// only up to a half turn.
		double oa = Math.atan(oy / ox);
		float nx = newx - mx;
		float ny = newy - my;
		float sx = (float) (Math.sqrt(nx * nx + ny * ny));
		double na = Math.atan(ny / nx);
		res = (float) (na - oa);
		Log.d("drag", "difference between angles:" + res);
		// A change of 1 radian or more, such as the near-π jump when a drag crosses the vertical
		// line through the centre, leaves the wheel where it is.
		if (res < 1 && res > -1) {
			offsetAngle(res);
			invalidate();
		}
		// The hue bar gets the wheel angle in whole degrees; an angle of π/2, for example, sets
		// progress to 90.
		parentPicker.hueBar.setProgress((int)Math.toDegrees(rw.selectAngle()));
	}

	public ReseneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rw = new RainbowWheel(context);
		super.setAdjustViewBounds(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore undo the circular clip and rotation that RainbowWheel.draw leaves on
		// the canvas, so the line below is drawn unrotated.
		canvas.save();
		rw.draw(canvas);
		canvas.restore();
		Rect rec = canvas.getClipBounds();
		w = rec.width();
		h = rec.height();
		t = rec.top;
		b = rec.bottom;
		l = rec.left;
		r = rec.right;
		// The centre comes from the clip size of the last draw; dragEvent subtracts it from touch
		// points.
		mx = w / 2;
		my = h / 2;
		p.setColor(colourFromValues(rw.selectAngle(), 1, 1));
		canvas.drawLine(l, t, w, h, p);
	}

	public void offsetAngle(float o) {
		rw.offsetAngle(o);
	}

	public void setAngle(float o) {
		rw.setAngle(o);
	}
	
	public void setParentPicker(HSLPicker r) {
		parentPicker=r;
	}

	/**
	 * Uses the same hue mapping as RainbowWheel, with radians folded into 0–360 degrees.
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

	public void setSaturationAndLightness(int s, int l) {
		rw.setSaturationAndLightness(s, l);
	}
}

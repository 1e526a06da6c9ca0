package weldaza.housepainter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * The easter egg: stars fly across a black screen for FRAMES frames, then the view hides itself.
 * A touch hides it at once.
 */
public class SpaceView extends View {

	static final int FRAMES = 75;
	static final int FRAME_MILLIS = 40;
	static final int STARS = 24;

	/**
	 * -1 while not running.
	 */
	int frame = -1;
	Paint paint = new Paint();

	public SpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	Runnable step = new Runnable() {
		public void run() {
			frame++;
			if (frame >= FRAMES) {
				end();
				return;
			}
			invalidate();
			postDelayed(this, FRAME_MILLIS);
		}
	};

	public void begin() {
		Log.d("spaceview", "begin");
		removeCallbacks(step);
		frame = 0;
		postDelayed(step, FRAME_MILLIS);
		invalidate();
	}

	void end() {
		removeCallbacks(step);
		frame = -1;
		setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		end();
		return true;
	}

	/**
	 * Each star has a fixed row and speed from its index, and wraps around at the left edge.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		int w = getWidth() + 1;
		int h = getHeight();
		for (int i = 0; i < STARS; i++) {
			int speed = 4 + (i % 4) * 4;
			int x = w - 1 - (i * 131 + Math.max(frame, 0) * speed) % w;
			int y = (i * 89 + 17) % Math.max(h, 1);
			canvas.drawCircle(x, y, 1 + i % 3, paint);
		}
	}
}

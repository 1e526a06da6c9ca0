package weldaza.housepainter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * Rooms as the importer saves them: a photo the test makes (by default left half one colour,
 * right half another), stored through RoomMaker.CreateRoom; and a busy device for the browser's
 * background tasks.
 */
class RoomFixture {

	static Bitmap photo(int w, int h, int left, int right) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(left);
		Paint p = new Paint();
		p.setColor(right);
		c.drawRect(w / 2, 0, w, h, p);
		return b;
	}

	static RoomEntry saveRoom(String name) {
		return saveRoom(name, photo(80, 60, Color.rgb(200, 40, 40), Color.rgb(0, 0, 255)));
	}

	static RoomEntry saveRoom(String name, Bitmap photo) {
		Path.setContext(RuntimeEnvironment.getApplication());
		RoomMaker.context = RuntimeEnvironment.getApplication();
		RoomEntry r = RoomMaker.CreateRoom(0, photo,
				new ProgressNotificationListener() {
					public void setCurrentSubtaskName(String s) {
					}

					public void setProgress(int i) {
					}

					public void tick() {
					}
				});
		RoomMaker.setRoomName(0, r.rid(), name);
		return r;
	}

	/**
	 * A busy device: AsyncTask's background tasks, which run one at a time, wait until the
	 * returned latch is counted down.
	 */
	static CountDownLatch busyDevice() {
		final CountDownLatch busy = new CountDownLatch(1);
		AsyncTask.execute(new Runnable() {
			public void run() {
				try {
					busy.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return busy;
	}
}

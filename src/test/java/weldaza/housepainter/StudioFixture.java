package weldaza.housepainter;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the painting screen as a user and the device would, on RoomFixture's 80x60 room 0.
 */
abstract class StudioFixture {

	ActivityController<PaintStudio> ctl;
	PaintStudio ps;

	@Before
	public void makeRoom() {
		RoomFixture.saveRoom("Kitchen");
	}

	@After
	public void close() {
		if (ctl != null) ctl.destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	PaintStudio start(Intent i) throws Exception {
		ctl = Robolectric.buildActivity(PaintStudio.class, i).setup();
		ps = ctl.get();
		idle();
		// The host's part: the surface's size, which Robolectric never reports.
		ps.sv.SCREEN_WIDTH = ps.sv.getWidth();
		ps.sv.SCREEN_HEIGHT = ps.sv.getHeight();
		ps.sv.entirePhysicalScreen.set(0, 0, ps.sv.getWidth(), ps.sv.getHeight());
		while (ps.sv.establishingDimension.get() || ps.sv.windowIntoPicture.isEmpty())
			Thread.sleep(20);
		return ps;
	}

	void touch(int action, float x, float y) {
		ps.sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A finger down and up on picture pixel (x,y). */
	void tap(int x, int y) {
		float sx = (float) ps.sv.pictureToScreenX(x + 0.5), sy = (float) ps.sv.pictureToScreenY(y + 0.5);
		touch(MotionEvent.ACTION_DOWN, sx, sy);
		touch(MotionEvent.ACTION_UP, sx, sy);
	}

	Layer layer() {
		return ps.gui.getSelectedLayer();
	}

	/** Back, then the given button of the save dialog. */
	void back(int button) {
		ps.onBackPressed();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	void save() {
		back(DialogInterface.BUTTON_POSITIVE);
	}
}

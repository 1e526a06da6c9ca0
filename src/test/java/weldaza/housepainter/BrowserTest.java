/*
 * Robolectric tests of the MultiBrowser launcher activity: the room list, the painting gallery,
 * the demo limits, and the rename and delete dialogs. Rooms and paintings are written to storage
 * before launch, so the activity reads them as it would on a device. launch, idle and press drive
 * the activity and its dialogs and drain the main looper after each step, so posted work has run
 * before the asserts.
 */
package weldaza.housepainter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The qualifiers give a landscape 800x480dp screen, and idle lays the decor view out at the same
 * numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BrowserTest {

	static MultiBrowser launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("weldaza.housepainter");
		MultiBrowser mb = (MultiBrowser) Robolectric.buildActivity(MultiBrowser.class, launcher).setup().get();
		idle(mb);
		return mb;
	}

	/** Runs the main looper, with the list laid out as the screen would lay it out. */
	static void idle(Activity a) {
		// The first idle runs posted work such as filling the list. Measure and layout then create
		// the ListView's children. The second idle runs work that was posted during layout.
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRoom(MultiBrowser mb, int position) {
		ListView list = mb.srl;
		// The id passed is the position.
		list.performItemClick(list.getChildAt(position), position, position);
		idle(mb);
	}

	@Test
	public void launcherWithNoRoomsShowsNoRoomsView() {
		MultiBrowser mb = launch();
		assertEquals(0, mb.srl.getCount());
		assertEquals(View.VISIBLE, mb.paintingGallery.noroomsyet.getVisibility());
		assertEquals(View.VISIBLE, mb.findViewById(R.id.importPhotoButton).getVisibility());
		assertEquals(View.VISIBLE, mb.findViewById(R.id.buymebutton).getVisibility());
	}

	@Test
	public void listShowsSavedRoomsAndSelectingOneShowsItsGallery() {
		RoomFixture.saveRoom("Kitchen");
		RoomFixture.saveRoom("Hall");
		MultiBrowser mb = launch();
		assertEquals(2, mb.srl.getChildCount());
		String first = ((TextView) mb.srl.getChildAt(0).findViewById(R.id.roomEntryTextView)).getText().toString();
		String second = ((TextView) mb.srl.getChildAt(1).findViewById(R.id.roomEntryTextView)).getText().toString();
		// Rooms are listed newest first. Kitchen was saved first, so it is at row 1, and clicking
		// that row selects room 0.
		assertEquals("Hall", first);
		assertEquals("Kitchen", second);

		clickRoom(mb, 1);
		assertEquals(0, mb.paintingGallery.roomID);
		assertEquals(View.GONE, mb.paintingGallery.noroomsyet.getVisibility());
		assertEquals(View.VISIBLE, mb.paintingGallery.nopaintingsyet.getVisibility());
		assertTrue(mb.paintingGallery.paintingView.getDrawable() != null);
	}

	/** Paintings saved as the studio saves them, each rendered as one plain colour. */
	static void savePaintings(RoomEntry r, int... colours) {
		for (int c : colours) {
			Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
			b.eraseColor(c);
			RoomMaker.CreatePainting(RuntimeEnvironment.getApplication(), r, "Painting", new Layer[3], b, false);
		}
	}

	static String name(MultiBrowser mb, int row) {
		return ((TextView) mb.srl.getChildAt(row).findViewById(R.id.roomEntryTextView)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void assertStore(Intent i) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=weldaza.housepainter", i.getDataString());
	}

	@Test
	public void demoLimitsBlockImportsAndNewPaintingsButNotEditingInPlace() {
		RoomFixture.saveRoom("Kitchen");
		// Two rooms and three paintings reach both demo limits in Util, which are 2 rooms and 3
		// paintings.
		savePaintings(RoomFixture.saveRoom("Hall"), Color.RED, Color.GREEN, Color.BLUE);
		MultiBrowser mb = launch();
		for (int button : new int[] { R.id.importPhotoButton, R.id.snapPhotoButton }) {
			mb.findViewById(button).performClick();
			assertTrue(message().startsWith(mb.getString(R.string.sorryfreeversionofhousepainterlesyoupainttwophotosatatime)));
			assertNull(shadowOf(mb).getNextStartedActivityForResult());
		}
		// The dialog still showing is the last one, from the snap button, and its positive button
		// opens the store.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertStore(shadowOf(mb).getNextStartedActivityForResult().intent);
		mb.findViewById(R.id.buymebutton).performClick();
		assertStore(shadowOf(mb).getNextStartedActivityForResult().intent);

		String three = mb.getString(R.string.sorryfreeversionofhousepainterlesyoumakethreepaintingsatatime);
		mb.findViewById(R.id.newPaintButton).performClick();
		assertTrue(message().startsWith(three));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		mb.paintingGallery.performClick();
		assertEquals(View.VISIBLE, mb.paintingGallery.paintingToolbar.getVisibility());
		mb.findViewById(R.id.copyThenEditButton).performClick();
		assertTrue(dialog().isShowing() && message().startsWith(three));
		assertNull(shadowOf(mb).getNextStartedActivityForResult());

		// Editing in place adds no painting, so the limit does not apply. Hall is room 1, and the
		// newest of its paintings, id 2, is both loaded from and saved to.
		mb.findViewById(R.id.editPaintingB).performClick();
		Intent studio = shadowOf(mb).getNextStartedActivityForResult().intent;
		assertEquals(PaintStudio.class.getName(), studio.getComponent().getClassName());
		// The -9 defaults make a missing extra fail the asserts.
		assertEquals(1, studio.getIntExtra("roomid", -9));
		assertEquals(2, studio.getIntExtra("paintidloadfrom", -9));
		assertEquals(2, studio.getIntExtra("paintidsaveto", -9));
	}

	static void longPressRoom(MultiBrowser mb, int row) {
		mb.srl.getOnItemLongClickListener().onItemLongClick(mb.srl, mb.srl.getChildAt(row), row, row);
		idle(mb);
	}

	@Test
	public void longPressOnARoomRenamesOrDeletesIt() {
		RoomFixture.saveRoom("Kitchen");
		RoomFixture.saveRoom("Hall");
		RoomFixture.saveRoom("Loft");
		MultiBrowser mb = launch();
		longPressRoom(mb, 1);
		assertEquals("Hall", shadowOf(dialog()).getTitle().toString());
		// The first dialog's positive button leads to rename and its negative button to delete;
		// the second press confirms.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		((EditText) shadowOf(dialog()).getView()).setText("The hall with the green stairs and the clock");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		idle(mb);
		// The expected name is the first 30 characters of the text entered.
		assertEquals("The hall with the green stairs", name(mb, 1));

		longPressRoom(mb, 1);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		idle(mb);
		// The rooms after a deleted one move down an id: Loft, which was room 2, is now room 1.
		// Loft is selected, and as the newest room it is at row 0.
		assertFalse(new File(Path.Room(0, 2)).exists());
		assertEquals("Loft", RoomMaker.nameInTextFile(Path.Room(0, 1) + "/original/details.txt"));
		assertEquals(2, mb.srl.getChildCount());
		assertEquals("Loft", name(mb, 0));
		assertEquals("Kitchen", name(mb, 1));
		assertEquals(1, mb.paintingGallery.roomID);
		assertEquals(View.VISIBLE, mb.srl.getChildAt(0).findViewById(R.id.roomEntryViewSelectedBar).getVisibility());
	}

	/** Waits for the gallery's picture to show a painting of colour c. */
	static void assertShows(MultiBrowser mb, int c) throws Exception {
		int shown = 0;
		// The picture loads on a background thread, so the loop polls for up to about 3 seconds. A
		// colour within 10 of c counts as c, because the saved rendering is a JPEG.
		for (int i = 0; i < 300 && shown != c; i++) {
			Thread.sleep(10);
			idle(mb);
			Bitmap b = ((BitmapDrawable) mb.paintingGallery.paintingView.getDrawable()).getBitmap();
			// (40,30) is the centre of the 80x60 bitmaps that savePaintings writes.
			shown = b.getPixel(40, 30);
			if (Rimmer.diffColours712(shown, c) < 10)
				shown = c;
		}
		assertEquals(c, shown);
	}

	static void assertViews(MultiBrowser mb, String file) throws Exception {
		mb.paintingGallery.performLongClick();
		Intent view = shadowOf(mb).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		// The viewer intent must point at a file with the same bytes as the expected file.
		assertArrayEquals(Files.readAllBytes(new File(file).toPath()),
				Files.readAllBytes(new File(view.getData().getPath()).toPath()));
	}

	@Test
	public void galleryStepsThroughRenamesDeletesAndViewsPaintings() throws Exception {
		savePaintings(RoomFixture.saveRoom("Kitchen"), Color.RED, Color.GREEN, Color.BLUE);
		RoomFixture.saveRoom("Hall");
		MultiBrowser mb = launch();
		BackForwardPaintGallery g = mb.paintingGallery;
		clickRoom(mb, 1);
		// Paintings show newest first: blue, saved last, is shown first, with nothing before it.
		assertShows(mb, Color.BLUE);
		assertFalse(g.backButton.isEnabled());
		g.forwardButton.performClick();
		assertShows(mb, Color.GREEN);
		g.forwardButton.performClick();
		assertShows(mb, Color.RED);
		assertFalse(g.forwardButton.isEnabled());
		g.backButton.performClick();
		assertShows(mb, Color.GREEN);
		// The default name shown first is shown again on the way back.
		assertEquals("Kitchen painting", g.roomTitle.getText().toString());

		g.roomTitle.performClick();
		((EditText) shadowOf(dialog()).getView()).setText("Green walls");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Green walls", g.roomTitle.getText().toString());
		g.forwardButton.performClick();
		g.backButton.performClick();
		assertEquals("Green walls", g.roomTitle.getText().toString());
		// Green is painting id 1, after red 0, so the new name is written to its details file.
		assertEquals("Green walls", RoomMaker.nameInTextFile(Path.Painting(0, 0, 1) + "/details.txt"));

		assertViews(mb, Path.Painting(0, 0, 1) + "/rendered.jpg");

		g.performClick();
		mb.findViewById(R.id.deletePaintingB).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, g.getCount());
		// Deleting green, id 1, leaves two paintings whose ids close the gap, so no id 2 remains.
		// Blue is shown next.
		assertFalse(new File(Path.Painting(0, 0, 2)).exists());
		assertShows(mb, Color.BLUE);

		// A room with no paintings chosen while the painting shown last is still being drawn.
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on background threads are collected here instead of going to the
		// host's handler. The host's handler is restored before the assert.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		// A busy device: the drawing task starts only once the room has been switched.
		CountDownLatch busy = RoomFixture.busyDevice();
		// Going forward starts drawing red, but the latch holds that task back. The click on row 0
		// then switches to Hall, which has no paintings, so paintID becomes -1 before the stale
		// task runs.
		g.forwardButton.performClick();
		clickRoom(mb, 0);
		assertEquals(-1, g.paintID);
		busy.countDown();
		Thread.sleep(300);
		idle(mb);
		Thread.setDefaultUncaughtExceptionHandler(host);
		assertEquals(new ArrayList<Throwable>(), crashes);
		// After the stale task finishes, the gallery still shows Hall's own photo, without a
		// crash.
		assertViews(mb, Path.Room(0, 1) + "/original/original.jpg");
	}
}

package weldaza.housepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRoom(MultiBrowser mb, int position) {
		ListView list = mb.srl;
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
		assertEquals("Hall", first);
		assertEquals("Kitchen", second);

		clickRoom(mb, 1);
		assertEquals(0, mb.paintingGallery.roomID);
		assertEquals(View.GONE, mb.paintingGallery.noroomsyet.getVisibility());
		assertEquals(View.VISIBLE, mb.paintingGallery.nopaintingsyet.getVisibility());
		assertTrue(mb.paintingGallery.paintingView.getDrawable() != null);
	}
}

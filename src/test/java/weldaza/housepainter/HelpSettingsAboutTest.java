/*
 * Starts the house browser from its launcher intent and checks the screens reached from it: the
 * help tabs and their asset pages, the settings screen whose chart switches take effect when the
 * browser gets its result, the About screen, a long-press egg, and the street of saved houses. The
 * static helpers idle the main looper, size a view to the 800x480 landscape screen set by the
 * config, launch the browser, and follow a menu item to the activity it starts.
 */
package weldaza.housepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HelpSettingsAboutTest {

	/**
	 * Runs the main looper's due tasks, so posted UI work is done before the next check.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Measures and lays out v at exactly 800×480, the screen the config asks for, so list rows
	 * exist as child views before they are clicked.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 480);
		idle();
	}

	static MultiBrowser launch() {
		// Uses the package's launch intent, as the home screen would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("weldaza.housepainter");
		MultiBrowser mb = (MultiBrowser) Robolectric.buildActivity(MultiBrowser.class, launcher).setup().get();
		idle();
		return mb;
	}

	/** Picks the menu item and builds the activity the browser started. */
	static Activity menu(MultiBrowser mb, int item, Class<? extends Activity> expected) {
		shadowOf(mb).clickMenuItem(item);
		Intent started = shadowOf(mb).getNextStartedActivity();
		// Fails early if the menu item started an activity other than the expected one.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(expected, started).setup().get();
		idle();
		return a;
	}

	@Test
	public void helpTabsLoadTheirPages() throws Exception {
		Help help = (Help) menu(launch(), R.id.mainhelpitem, Help.class);
		TabHost tabs = help.getTabHost();
		String[][] pages = { { "Getting Started", "help_getting_started.php" },
				{ "First Painting", "help_first_painting.php" },
				{ "Managing Paintings", "help_managing_paintings.php" },
				{ "Advanced Tips", "help_advanced_tips.php" } };
		for (String[] p : pages) {
			// Each tab's content is an activity intent; building that activity loads the page into
			// its WebView.
			Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(p[0])).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(tab.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(c, tab).setup().get();
			WebView web = (WebView) page.findViewById(R.id.webView1);
			assertEquals("file:///android_asset/" + p[1], shadowOf(web).getLastLoadedUrl());
			InputStream in = page.getAssets().open(p[1]);
			// 15 bytes is exactly the length of "<!DOCTYPE html>", so each page must begin with
			// that doctype.
			byte[] head = new byte[15];
			in.read(head);
			in.close();
			assertEquals("<!DOCTYPE html>", new String(head, "UTF-8"));
		}
	}

	@Test
	public void switchingAChartOffInSettingsDropsItOnReturn() throws Exception {
		MultiBrowser mb = launch();
		// Waits up to 200 × 50 ms for the chart load, without idling the looper.
		for (int i = 0; i < 200 && !mb.colourChartManager.loaded; i++)
			Thread.sleep(50);
		assertTrue(hasDulux(mb));

		shadowOf(mb).clickMenuItem(R.id.mainsettingsitem);
		ShadowActivity.IntentForResult started = shadowOf(mb).getNextStartedActivityForResult();
		assertEquals(666, started.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		idle();
		ListView list = settings.getListView();
		// The layout gives the list its row views, so getChildAt can find the Dulux row.
		layout(settings.getWindow().getDecorView());
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Preference && "dulux".equals(((Preference) item).getKey()))
				row = i;
		}
		// getChildAt counts only visible rows, hence the offset by the first visible position; the
		// click turns the Dulux switch off.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mb).getBoolean("dulux", true));

		settings.finish();
		// Even a cancelled result makes the browser reload its charts, now without Dulux.
		shadowOf(mb).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(mb.colourChartManager.loaded);
		assertFalse(hasDulux(mb));
		assertFalse(mb.colourChartManager.allCharts.isEmpty());
	}

	static boolean hasDulux(MultiBrowser mb) {
		// Tests for Dulux by class rather than by chart name.
		for (ColourChart c : mb.colourChartManager.allCharts)
			if (c instanceof ChartDulux)
				return true;
		return false;
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity about = menu(launch(), R.id.mainaboutitem, About.class);
		assertEquals("Room Painter", ((TextView) about.findViewById(R.id.aboutName)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.aboutVersion)).getText().toString().contains("1.0"));
	}

	@Test
	public void longPressesShowTheEggAndATouchHidesIt() {
		RoomFixture.saveRoom("Kitchen");
		MultiBrowser mb = launch();
		View space = mb.findViewById(R.id.spaceView1);
		assertEquals(View.GONE, space.getVisibility());
		// Long-pressing the import button only shows a toast; long-pressing the new-paint button
		// shows the hidden space view.
		mb.findViewById(R.id.importPhotoButton).performLongClick();
		assertEquals("Blub!", ShadowToast.getTextOfLatestToast());
		mb.findViewById(R.id.newPaintButton).performLongClick();
		assertEquals(View.VISIBLE, space.getVisibility());

		// Advancing the looper's clock by 200 ms runs any delayed task due by then; the view stays
		// shown until it is touched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, space.getVisibility());
		long now = SystemClock.uptimeMillis();
		// A single down event at the screen's middle is enough to hide the view again.
		space.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
		assertEquals(View.GONE, space.getVisibility());
	}

	@Test
	public void theBrowserShowsTheStreetWithTheSavedHousesBelowItsControls() {
		RoomFixture.saveRoom("Kitchen");
		// A room and a second house, so the gallery has at least two house views.
		RoomMaker.CreateHouse(1);
		MultiBrowser mb = launch();
		HouseGallery gallery = (HouseGallery) mb.findViewById(R.id.houseGallery1);
		assertTrue(gallery.isShown());
		int[] street = new int[2];
		gallery.getLocationInWindow(street);
		for (int id : new int[] { R.id.buymebutton, R.id.newPaintButton, R.id.importPhotoButton }) {
			View v = mb.findViewById(id);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Each control lies wholly above the gallery: its bottom edge is at or above the
			// gallery's top.
			assertTrue(v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= street[1]);
		}

		HouseView first = (HouseView) gallery.getChildAt(0), second = (HouseView) gallery.getChildAt(1);
		assertEquals("My Unnamed House", first.tv.getText().toString());
		assertTrue(first.getRight() <= second.getLeft());
		// The street in the window: sky, the road along its bottom, and a name that stands out.
		View root = mb.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Pixels are read 2 px inside the gallery's left edge, just below its top and just above
		// its bottom.
		int sky = b.getPixel(2, street[1] + 2), text = first.tv.getCurrentTextColor();
		assertEquals(0xFF96C8EB, sky);
		assertEquals(0xFF808080, b.getPixel(2, street[1] + gallery.getHeight() - 2));
		// The sky and the house name's text colour differ by more than 100 in 8-bit luma.
		assertTrue(Rimmer.ColorTo8bitLuma(sky) - Rimmer.ColorTo8bitLuma(text) > 100);
	}
}

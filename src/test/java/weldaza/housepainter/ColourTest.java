/*
 * Drives the paint studio and the painting browser under Robolectric on an 800x480 landscape
 * screen, and checks what each colour source does to the selected layer and to the mixed picture.
 * Most studio tests go through studio(), which opens a new painting, paints the half holding pixel
 * P and opens the colour menu. Each colour choice is then checked by applied(), which reads
 * layer().layerColor and waits for ps.mixingPixels[P] to change. Tests that switch
 * Util.full_version on rely on the @After method to restore demo mode. Where a test writes
 * preferences, it does so before the manager or screen that reads them loads its charts.
 */
package weldaza.housepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Colour charts, the studio's colour pickers, the camera picker, and the browser's painting
 * details, share and export. The room is RoomFixture's 80x60 photo; a tap at (60,30) paints its
 * right half.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ColourTest extends StudioFixture {

	/**
	 * Row-major index of pixel (60,30) in the 80-pixel-wide mixing buffer: 30 × 80 + 60 = 2460, a
	 * pixel in the right half that the first tap paints.
	 */
	static final int P = 30 * 80 + 60;

	/**
	 * Resets the static Util.full_version after every test, so tests that switch it on don't carry
	 * it into the demo-mode tests.
	 */
	@After
	public void demoAgain() {
		Util.full_version = false;
	}

	/** A new painting of room 0 saved to pid, with its right half painted; the colour menu open. */
	void studio(int pid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaintStudio.class);
		// A load id of -1 gives the fresh painting the helper's comment describes; pid is where
		// save() will write it.
		i.putExtra("paintidloadfrom", -1);
		i.putExtra("paintidsaveto", pid);
		start(i);
		tap(60, 30);
		ps.gui.toolBoxWidget.colourLayout.performClick();
		// Runs the work the clicks posted, so the colour menu's views are in place before the
		// caller looks them up.
		idle();
	}

	/**
	 * Sends the event through dispatchTouchEvent, so the view's own touch handling runs as it
	 * would for a finger; down time and event time are both 0.
	 */
	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A finger drags the bar from its left end to fraction f of it. */
	static void drag(SeekBar b, float f) {
		// The finger stays at mid-height; with a width of 400 and f of 0.5, it goes down at x 0
		// and lifts at x 200.
		float y = b.getHeight() / 2f;
		touch(b, MotionEvent.ACTION_DOWN, 0, y);
		touch(b, MotionEvent.ACTION_MOVE, b.getWidth() * f, y);
		touch(b, MotionEvent.ACTION_UP, b.getWidth() * f, y);
	}

	/**
	 * Clicks by id, then idles so the click's posted work has run before the next assertion.
	 */
	void click(int id) {
		ps.findViewById(id).performClick();
		idle();
	}

	/** The selected layer has this colour and the painted pixel of the picture changes. */
	void applied(int colour, int pixelBefore) throws Exception {
		// Comparing hex strings makes a failure print readable colours rather than negative ints.
		assertEquals(Integer.toHexString(colour), Integer.toHexString(layer().layerColor));
		// Polls at most 250 times, 20 ms apart (about 5 s), sleeping without idling the looper,
		// until pixel P differs from its value before the change.
		for (int i = 0; i < 250 && ps.mixingPixels[P] == pixelBefore; i++)
			Thread.sleep(20);
		assertNotEquals(pixelBefore, ps.mixingPixels[P]);
	}

	@Test
	public void chartsLoadFromPreferencesAndLookUpCodes() {
		ColourChartManager m = new ColourChartManager();
		m.loadChartsAccordingToPreferences(RuntimeEnvironment.getApplication());
		// The RGB chart's name holds two commas of its own, so the seven default charts give nine
		// commas in the expected string.
		String names = "";
		for (ColourChart c : m.allCharts)
			names += c.getName() + ",";
		assertEquals("Benjamin Moore,Red, Green, Blue,RAL Design,Dulux,Resene,British Standard 5252,RAL Classic,", names);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("html", true).putBoolean("resenetotalcode", false).commit();
		// Loading again replaces the chart list rather than appending to it: the count stays at
		// seven, not fourteen.
		m.loadChartsAccordingToPreferences(RuntimeEnvironment.getApplication());
		assertEquals(7, m.allCharts.size());
		assertEquals("Hex/Web", m.allCharts.get(6).getName());
		assertEquals(5, m.allChartsWithFiniteLists.size());

		for (ColourChart c : m.allChartsWithFiniteLists) {
			// Every chart needs at least eight colours, so the getLinearColour(2) and (3) calls in
			// the other tests exist in each chart.
			assertTrue(c.getName(), c.totalColours() >= 8);
			for (int i = 0; i < c.totalColours(); i++) {
				ChartColour cc = c.getLinearColour(i);
				// XOR with 0x010001 flips the lowest bit of red and blue, so the lookup must find
				// the nearest code rather than an exact match; 0xC82828 becomes 0xC92829.
				String code = c.IntToNearestCode(cc.getColour() ^ 0x010001)[0];
				assertEquals(c.getName() + " " + cc.getCode(), cc.getCode(), code);
				assertEquals(cc.getColour(), c.CodeToInt(code));
				assertEquals(cc.getColour(), c.CodeToColour(code).getColour());
				assertTrue(cc.getName().length() > 0);
			}
		}
		int brick = Color.rgb(200, 40, 40);
		// Hex codes come back in upper case, and CodeToInt accepts the lower-case form of the same
		// code.
		assertEquals("C82828", m.rgbhex.IntToNearestCode(brick)[0]);
		assertEquals(brick, m.rgbhex.CodeToInt("c82828"));
		// 200/255 is 78.4% and 40/255 is 15.7%, so the RGB chart drops the fraction (15, not 16)
		// and puts two spaces before the last figure.
		assertEquals("78%, 15%,  15%", m.rgb.IntToNearestCode(brick)[0]);
		String resene = m.resene.IntToNearestCode(brick)[0];
		assertTrue(resene, m.resene.validCode(resene));
		int back = m.resene.CodeToInt(resene);
		// Resene's nearest colour need not equal brick; the only check is that compareToRGB puts
		// the distance under 10.
		assertTrue(Integer.toHexString(back), m.compareToRGB(brick, back) < 10);
	}

	@Test
	public void demoPickersColourTheLayerAndUndoRestores() throws Exception {
		studio(0);
		HSLPicker hsl = (HSLPicker) ps.findViewById(R.id.hSLPicker1);
		assertTrue(hsl.isShown());
		int pixel = ps.mixingPixels[P];
		drag(hsl.hueBar, 0.5f);
		applied(hsl.getColour(), pixel);
		// Half the bar gives a hue of 180 within 2, so the bar spans 0 to about 360.
		assertEquals(180, hsl.hueBar.getProgress(), 2);

		click(R.id.rgbButton);
		RGBColourPicker rgb = (RGBColourPicker) ps.findViewById(R.id.rGBColourPicker1);
		assertTrue(rgb.isShown() && !hsl.isShown());
		pixel = ps.mixingPixels[P];
		drag(rgb.redBar, 0.9f);
		applied(rgb.getColour(), pixel);
		assertTrue(rgb.redBar.getProgress() > 200);
		// A redraw of the bar's right half draws that half of the whole bar's gradient.
		Bitmap half = Bitmap.createBitmap(rgb.redBar.getWidth(), rgb.redBar.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(half);
		canvas.clipRect(half.getWidth() / 2, 0, half.getWidth(), half.getHeight());
		rgb.redBar.draw(canvas);
		// Red at three quarters of a bar running from 0 to 255 is 255 × 3/4 ≈ 191, checked within
		// 4 on the top row of the clipped drawing.
		assertEquals(191, Color.red(half.getPixel(half.getWidth() * 3 / 4, 0)), 4);

		click(R.id.paintCodesButton);
		CodeColourPicker code = (CodeColourPicker) ps.findViewById(R.id.codeColourPicker1);
		assertTrue(code.isShown());
		// In demo mode the code picker is shown, but its code box is disabled.
		assertFalse(code.codeBox.isEnabled());

		click(R.id.otherRoomsButton);
		OtherRoomsPicker rooms = (OtherRoomsPicker) ps.findViewById(R.id.otherRoomsPicker1);
		assertFalse(rooms.srp.isShown() || rooms.spp.isShown());

		click(R.id.browserButton);
		BrowserColourPicker browser = (BrowserColourPicker) ps.findViewById(R.id.browserColourPicker1);
		assertTrue(browser.isShown());
		// The spinner offers exactly the charts with finite lists, and the grid then lists every
		// colour of the selected chart.
		assertEquals(ps.colourChartManager.allChartsWithFiniteLists.size(), browser.chartSelectorSpinner.getCount());
		ColourChart dulux = ps.colourChartManager.dulux;
		browser.chartSelectorSpinner.setSelection(ps.colourChartManager.allChartsWithFiniteLists.indexOf(dulux));
		idle();
		assertEquals(dulux.totalColours(), browser.grid.getAdapter().getCount());
		// Position 2 with id 2 selects getLinearColour(2), whose name and five similar and five
		// complementary swatches fill the details pane.
		browser.grid.performItemClick(null, 2, 2);
		idle();
		ChartColour chosen = dulux.getLinearColour(2);
		assertEquals(chosen.getName(), ((TextView) browser.findViewById(R.id.colourNameView)).getText().toString());
		assertEquals(5, ((LinearLayout) browser.findViewById(R.id.similarColoursContainer)).getChildCount());
		assertEquals(5, ((LinearLayout) browser.findViewById(R.id.complementaryColoursContainer)).getChildCount());
		pixel = ps.mixingPixels[P];
		// The swap button applies the chosen chart colour to the layer and records the chart's
		// name with it.
		browser.findViewById(R.id.mainColourSwap).performClick();
		applied(chosen.getColour(), pixel);
		assertEquals("Dulux", layer().colourChartName);

		click(R.id.dropperButton);
		int beforeDropper = layer().layerColor;
		pixel = ps.mixingPixels[P];
		// (20,30) lies in the unpainted left half, so the dropper takes the photo's own colour
		// there, which the assertion expects to be rgb(200, 40, 40).
		tap(20, 30);
		applied(Color.rgb(200, 40, 40), pixel);

		// Undo is checked at once, without waiting: both the layer colour and pixel P return to
		// their values from before the dropper.
		ps.findViewById(R.id.undoButton).performClick();
		assertEquals(beforeDropper, layer().layerColor);
		assertEquals(pixel, ps.mixingPixels[P]);
	}

	@Test
	public void fullVersionTypedCodesAndOtherRooms() throws Exception {
		// Full version with html on, so the code box is enabled and the Hex/Web chart is loaded.
		Util.full_version = true;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("html", true).commit();
		studio(0);
		// The colour of painting 0's only layer, which the other-rooms palette must give back
		// later.
		int saved = layer().layerColor;
		save();
		ctl.destroy();

		// A second room is saved, then a new painting is opened that will save as id 1.
		RoomFixture.saveRoom("Hall");
		studio(1);
		click(R.id.paintCodesButton);
		CodeColourPicker code = (CodeColourPicker) ps.findViewById(R.id.codeColourPicker1);
		touch(code.codeBox, MotionEvent.ACTION_DOWN, 5, 5);
		touch(code.codeBox, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(code.codeBox.hasFocus());
		// Robolectric's activity does not follow the window's focus; the host reports it.
		shadowOf(ps).setCurrentFocus(code.codeBox);
		for (ColourChart c : ps.colourChartManager.allChartsWithFiniteLists) {
			ChartColour cc = c.getLinearColour(3);
			int pixel = ps.mixingPixels[P];
			// For each finite chart, typing colour 3's code and pressing Done applies that colour
			// and records the chart; each table row then shows that colour's nearest code in the
			// chart at the same index of allCharts.
			code.codeBox.setText(cc.getCode());
			code.codeBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
			applied(cc.getColour(), pixel);
			assertEquals(c.getName(), layer().colourChartName);
			for (int i = 0; i < ps.colourChartManager.allCharts.size(); i++)
				assertEquals(ps.colourChartManager.allCharts.get(i).IntToNearestCode(cc.getColour())[0],
						((CodeInfoWidget) code.lsb.table.getChildAt(i)).codeBox.getText().toString());
		}

		// A hex code two below a chart colour on every channel: that chart colour is the redder.
		code.codeBox.setText("CACCCA");
		code.codeBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// 0xCA, 0xCC and 0xCA are 202, 204 and 202: a typed hex code is applied exactly, without
		// snapping to a chart colour.
		assertEquals(Color.rgb(202, 204, 202), layer().layerColor);
		CodeInfoWidget bs = (CodeInfoWidget) code.lsb.table.getChildAt(5);
		assertEquals("00 A 05", bs.codeBox.getText().toString());
		assertTrue(bs.nameBox.getText().toString(), bs.nameBox.getText().toString().endsWith(" - too red"));

		// The rooms load a second after the studio opens, and the room stripe follows.
		OtherRoomsPicker rooms = (OtherRoomsPicker) ps.findViewById(R.id.otherRoomsPicker1);
		// Waits up to 100 × 50 ms, idling each round, for the rooms adapter to hold both rooms.
		for (int i = 0; i < 100 && rooms.rpa.getCount() < 2; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(2, rooms.srp.getCount());
		click(R.id.otherRoomsButton);
		assertTrue(rooms.srp.isShown());
		// Kitchen, then Hall: the highest room id is listed first.
		rooms.srp.performItemClick(rooms.srp.getChildAt(1), 1, 0);
		idle();
		assertTrue(rooms.spp.isShown());
		rooms.spp.performItemClick(rooms.spp.getChildAt(0), 0, 0);
		idle();
		// The painting's picture, then a row for its layer.
		View thumbnail = rooms.paintingPalette.getChildAt(0);
		assertTrue(thumbnail.isShown() && thumbnail.getHeight() > 0 && ((ImageView) thumbnail).getDrawable() != null);
		int pixel = ps.mixingPixels[P];
		// Child 1 is the saved layer's row; clicking it applies the colour saved from painting 0.
		rooms.paintingPalette.getChildAt(1).performClick();
		applied(saved, pixel);

		// Two steps back: from the palette to the painting list, then to the room list.
		rooms.upButton.performClick();
		rooms.upButton.performClick();
		rooms.srp.performItemClick(rooms.srp.getChildAt(0), 0, 0);
		idle();
		// The room at position 0 has no saved painting, so its painting list is empty.
		assertEquals(0, rooms.spp.getCount());
	}

	@Test
	public void aTypedCodeIsSavedAndReopenedWithItsChart() throws Exception {
		Util.full_version = true;
		studio(0);
		click(R.id.paintCodesButton);
		CodeColourPicker code = (CodeColourPicker) ps.findViewById(R.id.codeColourPicker1);
		// Focus is set both on the view and on the shadow activity before Done is sent, as in the
		// test above.
		code.codeBox.requestFocus();
		shadowOf(ps).setCurrentFocus(code.codeBox);
		ColourChart chart = ps.colourChartManager.allChartsWithFiniteLists.get(0);
		String typed = chart.getLinearColour(2).getCode();
		code.codeBox.setText(typed);
		code.codeBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Saving, destroying and reopening with load and save id 0 shows that the layer keeps the
		// chart's name and the chart colour's code, not just an RGB value.
		save();
		ctl.destroy();

		Intent again = new Intent(RuntimeEnvironment.getApplication(), PaintStudio.class);
		again.putExtra("paintidloadfrom", 0);
		again.putExtra("paintidsaveto", 0);
		start(again);
		assertEquals(chart.getName(), layer().colourChartName);
		assertEquals(typed, layer().chartColour.getCode());
	}

	@Test
	public void cameraPickerTakesTheColourOfThePreviewFrame() throws Exception {
		studio(0);
		click(R.id.cameraButton);
		CameraColourPicker cam = (CameraColourPicker) ps.findViewById(R.id.cameraColourPicker1);
		assertTrue(cam.isShown());
		Camera camera = cam.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		// The camera's part: a 640x480 NV21 frame, red on the left half and blue on the right.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++) {
				frame[y * 640 + x] = (byte) (x < 320 ? 81 : 41);
				if (y % 2 == 0 && x % 2 == 0) {
					// The V,U pair for the block at even (x,y) sits in row y/2 of the chroma area,
					// 640 bytes per row, at column x, with V first.
					int vu = 640 * 480 + (y / 2) * 640 + x;
					frame[vu] = (byte) (x < 320 ? 240 : 110);
					frame[vu + 1] = (byte) (x < 320 ? 90 : 240);
				}
			}
		// By the usual BT.601 conversion, the right half's Y 41, U 240 and V 110 come to about
		// rgb(0, 0, 255), the colour asserted below.
		shadowOf(camera).invokePreviewCallback(frame);
		int pixel = ps.mixingPixels[P];
		// Touching 3/4 of the way across the preview lands in the frame's blue half; the layer
		// colour is read right after, without idling.
		touch(cam.preview, MotionEvent.ACTION_DOWN, cam.preview.getWidth() * 0.75f, cam.preview.getHeight() / 2f);
		int c = layer().layerColor;
		assertTrue(Integer.toHexString(c), Color.red(c) < 4 && Color.green(c) < 4 && Color.blue(c) > 250);
		applied(c, pixel);

		click(R.id.dropperButton);
		// Switching to the dropper releases the camera and clears the picker's reference to it.
		assertTrue(shadowOf(camera).isReleased());
		assertNull(cam.camera);
		ps.gui.cpc.disableCamera();
	}

	@Test
	public void paintingToolbarDetailsShareAndExport() throws Exception {
		MultiBrowser mb = Robolectric.buildActivity(MultiBrowser.class).setup().get();
		idle();
		mb.findViewById(R.id.newPaintButton).performClick();
		// The browser starts the studio for a result; the fixture opens that same intent, so the
		// result can be delivered back to the browser.
		Intent launch = shadowOf(mb).getNextStartedActivityForResult().intent;
		start(launch);
		tap(60, 30);
		int colour = layer().layerColor;
		// A second layer painted on the left half, so the details show two layer boxes.
		ps.gui.layerManagerWidget.newLayerButton.performClick();
		tap(20, 30);
		save();
		// A busy device: the browser's background tasks, the chart loader among them, wait until
		// the details tap has returned.
		CountDownLatch busy = RoomFixture.busyDevice();
		shadowOf(mb).receiveResult(launch, Activity.RESULT_OK, null);
		// Details at once, while the charts cleared for the studio load again: the tap returns at
		// once, and the box shows when they have loaded.
		mb.paintingGallery.performClick();
		PaintingToolbar bar = mb.paintingGallery.paintingToolbar;
		bar.paintingDetailsButton.performClick();
		PaintingStatsBox box = bar.paintingStatsBox;
		// Neither the charts nor the box are ready yet, which shows the tap did not wait for the
		// blocked loader.
		assertFalse(mb.colourChartManager.loaded || box.isShown());
		busy.countDown();
		// Waits up to 300 × 10 ms, idling each round, for the box to appear once the latch is
		// released.
		for (int i = 0; i < 300 && !box.isShown(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(box.isShown());
		assertEquals(2, box.layerStatsBoxContainer.getChildCount());
		// Each layer's box, with its codes, can be brought whole in width onto the 800x480 screen.
		idle();
		for (int i = 0; i < 2; i++) {
			LayerStatsBox b = (LayerStatsBox) box.layerStatsBoxContainer.getChildAt(i);
			// With immediate set to true the scroll happens at once, so the visible rect read next
			// already reflects it.
			b.requestRectangleOnScreen(new Rect(0, 0, b.getWidth(), b.getHeight()), true);
			Rect seen = new Rect();
			assertTrue(b.getGlobalVisibleRect(seen));
			assertEquals(b.getWidth(), seen.width());
			for (int c = 0; c < 7; c++) {
				TextView code = ((CodeInfoWidget) b.table.getChildAt(c)).codeBox;
				// Each code box is at least as wide as its text measured with its own paint, so no
				// code is cut off.
				assertTrue(code.getWidth() >= code.getPaint().measureText(code.getText().toString()));
			}
		}
		LayerStatsBox lsb = (LayerStatsBox) box.layerStatsBoxContainer.getChildAt(0);
		assertEquals("Surface 1", lsb.nameTextBox.getText().toString());
		assertEquals(7, lsb.table.getChildCount());
		for (int i = 0; i < 7; i++)
			assertEquals(mb.colourChartManager.allCharts.get(i).IntToNearestCode(colour)[0],
					((CodeInfoWidget) lsb.table.getChildAt(i)).codeBox.getText().toString());

		File painting = new File(Path.Painting(0, 0, 0));
		while (shadowOf(mb).getNextStartedActivity() != null);
		bar.sharePaintingButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pButtonShare).performClick();
		Intent send = shadowOf(mb).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri jpg = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream's file has the same bytes as the painting's rendered.jpg.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(painting, "rendered.jpg").toPath()),
				Files.readAllBytes(new File(jpg.getPath()).toPath())));
		// In demo mode, sharing the chart or the picture with chart shows the buy prompt and
		// starts nothing.
		for (int b : new int[] { R.id.cButtonShare, R.id.bButtonShare }) {
			bar.sharePaintingButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(b).performClick();
			assertEquals(mb.getString(R.string.pleasebuytosharecodes),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull(shadowOf(mb).getNextStartedActivity());
		}

		String name = new PaintingEntry(mb, 0, 0, 0).getName();
		String[] suffix = { "", " chart", " with chart" };
		int[] buttons = { R.id.pButtonShare, R.id.cButtonShare, R.id.bButtonShare };
		for (int i = 0; i < 3; i++) {
			bar.exportPaintingButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
			// Each export option writes a JPEG under DCIM, named after the painting plus that
			// option's suffix, and toasts the file's path.
			File out = new File(Path.sdcardpath + "/DCIM/House Painter/" + name + suffix[i] + ".jpg");
			assertEquals(out.getPath(), ShadowToast.getTextOfLatestToast());
			assertTrue(BitmapFactory.decodeFile(out.getPath()).getWidth() > 0);
		}
		// The combo is the 80x60 painting above the chart drawn from the stats box.
		assertTrue(BitmapFactory.decodeFile(painting + "/chart.png").getHeight() > 0);
		assertTrue(BitmapFactory.decodeFile(painting + "/combo.jpg").getHeight() > 60);

		shadowOf(mb).clickMenuItem(R.id.mainsettingsitem);
		Intent settings = shadowOf(mb).getNextStartedActivityForResult().intent;
		// What the Settings screen writes when Dulux is switched off (HelpSettingsAboutTest).
		PreferenceManager.getDefaultSharedPreferences(mb).edit().putBoolean("dulux", false).commit();
		// Even a cancelled result makes the browser reload its charts with the new preference.
		shadowOf(mb).receiveResult(settings, Activity.RESULT_CANCELED, null);
		idle();
		// The box's first child is read again; without Dulux its table drops from seven rows to
		// six.
		lsb = (LayerStatsBox) box.layerStatsBoxContainer.getChildAt(0);
		assertEquals(6, lsb.table.getChildCount());
	}
}

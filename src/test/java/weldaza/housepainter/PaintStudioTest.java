/*
 * Tests of the painting screen on StudioFixture's 80x60 room: a new painting started from the
 * browser and saved, a saved painting reopened, the brush, eraser, undo and magic wand, layer
 * management, and moving around the picture. Every test starts PaintStudio through open, which
 * sends the room in the room field and the painting ids to load from and save to. Taps are given
 * in picture pixels and checked against the selected layer's allPixels bitset. A test that
 * destroys the controller must open the studio again before it can tap.
 */
package weldaza.housepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The painting screen on RoomFixture's 80x60 photo: red on the left half, blue on the right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PaintStudioTest extends StudioFixture {

	/**
	 * Room id sent by open. The wand test moves it to a room it saves itself.
	 */
	int room = 0;

	/**
	 * Builds the same extras the browser sends. A load id of -1 starts a new painting, and save
	 * names the painting id to write.
	 */
	PaintStudio open(int load, int save) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaintStudio.class);
		i.putExtra("roomid", room);
		i.putExtra("houseid", 0);
		i.putExtra("paintidloadfrom", load);
		i.putExtra("paintidsaveto", save);
		return start(i);
	}

	boolean painted(int x, int y) {
		// allPixels is row-major over the 80-pixel width, so pixel (60,30) is bit 2460.
		return layer().allPixels.get(y * 80 + x);
	}

	static File painting(int pid) {
		// Folder of painting pid, with both other ids 0.
		return new File(Path.Painting(0, 0, pid));
	}

	@Test
	public void newPaintingFromBrowserBrushSaveAndReturn() throws Exception {
		MultiBrowser browser = Robolectric.buildActivity(MultiBrowser.class).setup().get();
		idle();
		browser.findViewById(R.id.newPaintButton).performClick();
		// The browser's new-painting intent is started directly, as Android would start it.
		Intent launch = shadowOf(browser).getNextStartedActivityForResult().intent;
		start(launch);
		assertEquals("Surface 1", layer().name);
		// 4800 is 80 by 60 photo pixels.
		assertEquals(4800, ps.originalBitmapPixels.length);

		tap(60, 30);
		// A tap in the blue half paints that half from corner to corner and stops at x=40: column
		// 40 is painted, column 39 is not.
		assertTrue(painted(45, 10) && painted(75, 50) && painted(40, 30));
		assertFalse(painted(39, 30) || painted(20, 30));
		assertNotEquals(0, ps.mixingPixels[30 * 80 + 60]);
		assertEquals(0, ps.mixingPixels[30 * 80 + 20]);

		// Back, then OK in the save dialog, saves and finishes with RESULT_OK.
		back(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ps.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ps).getResultCode());
		Bitmap rendered = BitmapFactory.decodeFile(painting(0) + "/rendered.png");
		int photo = ps.originalBitmapPixels[30 * 80 + 60];
		// A painted pixel renders as the layer's lumaToColour entry for the photo pixel's luma,
		// the plain average of red, green and blue. Pure blue (0,0,255) would give 85.
		int luma = (Color.red(photo) + Color.green(photo) + Color.blue(photo)) / 3;
		assertEquals(layer().lumaToColour[luma], rendered.getPixel(60, 30));
		assertNotEquals(photo, rendered.getPixel(60, 30));
		// Pixels outside the layer render exactly as in the photo.
		assertEquals(ps.originalBitmap.getPixel(20, 30), rendered.getPixel(20, 30));
		for (String f : new String[] {"rendered.jpg", "thumbnail.jpg", "ultrathumbnail.png", "layers/0/rawdata"})
			assertTrue(f, new File(painting(0), f).exists());

		// Relaying the result makes the browser's gallery select painting 0 and count one
		// painting.
		shadowOf(browser).receiveResult(launch, Activity.RESULT_OK, null);
		idle();
		assertEquals(0, browser.paintingGallery.paintID);
		assertEquals(1, browser.paintingGallery.getCount());
	}

	@Test
	public void editInPlaceReloadsLayerKeepsNameAndLeavingWithoutSavingKeepsIt() throws Exception {
		open(-1, 0);
		tap(60, 30);
		Layer saved = layer();
		back(DialogInterface.BUTTON_POSITIVE);
		ctl.destroy();
		RoomMaker.setPaintingName(0, 0, 0, "Kitchen blue");
		// A save cut short: the layer's colour counts end halfway through.
		File luma = new File(painting(0), "layers/0/luma.txt");
		// Cuts luma.txt to half its length. Reopening must still restore the layer's name, pixel
		// count, colour and pixels.
		Files.write(luma.toPath(), Arrays.copyOf(Files.readAllBytes(luma.toPath()), (int) luma.length() / 2));

		open(0, 0);
		assertEquals(1, ps.gui.layerManagerWidget.totalActiveLayers());
		assertEquals(saved.name, layer().name);
		assertEquals(saved.pixelCount, layer().pixelCount);
		assertEquals(saved.layerColor, layer().layerColor);
		assertTrue(painted(45, 10) && !painted(20, 30));

		// Leaving without saving: the stored layer stays as it was.
		byte[] before = Files.readAllBytes(new File(painting(0), "layers/0/rawdata").toPath());
		// This tap paints the red side, but leaving with the negative button reports
		// RESULT_CANCELED and leaves rawdata unchanged byte for byte.
		tap(20, 30);
		back(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ps).getResultCode());
		assertTrue(ps.isFinishing());
		assertTrue(Arrays.equals(before, Files.readAllBytes(new File(painting(0), "layers/0/rawdata").toPath())));
		ctl.destroy();

		open(0, 0);
		tap(20, 30);
		back(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(ps).getResultCode());
		// Saving again in place keeps the name given through RoomMaker and creates no painting 1.
		assertEquals("Kitchen blue", RoomMaker.nameInTextFile(painting(0) + "/details.txt"));
		assertFalse(painting(1).exists());
	}

	int count() {
		// Number of pixels in the selected layer.
		return layer().allPixels.cardinality();
	}

	@Test
	public void brushEraserUndoAndWandTakeWholeAreas() throws Exception {
		open(-1, 0);
		// From (60,30) the brush's 60-pixel box holds the blue half's rows 1..59; red is brighter, so no edge.
		tap(60, 30);
		// 40 columns by 59 rows gives 2360.
		assertEquals(40 * 59, count());
		ps.gui.toolBoxWidget.eraseLayout.performClick();
		tap(60, 30);
		assertEquals(0, count());

		// Undo brings back the 2360 pixels the eraser removed.
		ps.findViewById(R.id.undoButton).performClick();
		assertEquals(40 * 59, count());
		// A touch on the picture's rim paints nothing and leaves no undo step of its own.
		tap(0, 30);
		ps.findViewById(R.id.undoButton).performClick();
		// This undo removes the first brush stroke. The rim tap therefore left no undo step of its
		// own.
		assertEquals(0, count());

		ps.gui.toolBoxWidget.wandLayout.performClick();
		tap(60, 30);
		// Waits for the wand's background fill, then idles so its result is applied. The fill
		// takes all 40 by 60 blue pixels, including row 0, and nothing red.
		ps.floodFill.get();
		idle();
		assertFalse(ps.gui.busy);
		assertEquals(40 * 60, count());
		assertFalse(painted(39, 30));
		assertFalse(ps.isFinishing());

		// A third flat colour under the right half reaches the right edge too; the wand on the top keeps out of it.
		ctl.destroy();
		Bitmap three = RoomFixture.photo(80, 60, Color.rgb(200, 40, 40), Color.rgb(0, 0, 255));
		int[] floor = new int[40 * 20];
		Arrays.fill(floor, Color.rgb(120, 70, 20));
		// A brown block, 40 by 20, covers x 40..79 and y 40..59 under the blue half.
		three.setPixels(floor, 0, 40, 40, 40, 40, 20);
		room = RoomFixture.saveRoom("Hall", three).rid();
		open(-1, 0);
		ps.gui.toolBoxWidget.wandLayout.performClick();
		tap(60, 20);
		ps.floodFill.get();
		idle();
		// From the blue top, the wand reaches the corner at (79,0) but none of the brown floor
		// below.
		assertTrue(painted(60, 20) && painted(79, 0));
		assertFalse(painted(79, 59) || painted(60, 50));
	}

	@Test
	public void layers() throws Exception {
		open(-1, 0);
		LayerManagerWidget lmw = ps.gui.layerManagerWidget;
		// A new layer becomes the selected one and is named "Surface 2".
		lmw.newLayerButton.performClick();
		assertEquals(2, lmw.totalActiveLayers());
		assertEquals("Surface 2", layer().name);

		lmw.allLayers[0].widget.performClick();
		assertEquals(0, lmw.selectedIndex);
		// Tapping the layer's name opens a rename dialog, and OK applies the text typed in.
		lmw.allLayers[0].widget.nameTextView.performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Walls");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Walls", lmw.allLayers[0].name);

		// Options: reset takes the colour of the photo under the layer; "use this colour" takes another layer's.
		// "Use this colour" is hidden for the selected layer, and reset for a layer under 5 pixels.
		tap(60, 30);
		lmw.allLayers[0].widget.performLongClick();
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.layeroptionpinch).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.layeroptionreset).performClick();
		// After reset, layer 0 takes the blue under it: blue above 200 and red below 40.
		assertTrue(Color.blue(layer().layerColor) > 200 && Color.red(layer().layerColor) < 40);
		lmw.allLayers[1].widget.performLongClick();
		// Layer 1 has 0 pixels, under 5, so its reset is hidden. Its "use this colour" gives the
		// selected layer layer 1's colour.
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.layeroptionreset).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.layeroptionpinch).performClick();
		assertEquals(lmw.allLayers[1].layerColor, layer().layerColor);

		lmw.allLayers[1].widget.performLongClick();
		// Deleting layer 1 leaves one layer, and the selection falls on "Walls".
		ShadowDialog.getLatestDialog().findViewById(R.id.layeroptiondelete).performClick();
		assertEquals(1, lmw.totalActiveLayers());
		assertEquals("Walls", layer().name);
	}

	@Test
	public void navigation() throws Exception {
		open(-1, 0);
		DirectionArrowButton arrows = ps.gui.directionalArrowButton;
		// The auto button switches the finger to DRAG mode.
		arrows.autoButton.performClick();
		assertEquals(PaintStudio.DRAG, ps.fingerMode);

		Rect before = new Rect(ps.sv.windowIntoPicture);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 200, 100);
		touch(MotionEvent.ACTION_UP, 200, 100);
		// Dragging 100 screen pixels to the right moves the window into the picture to the left. A
		// tap in this mode paints nothing.
		assertTrue(ps.sv.windowIntoPicture.left < before.left);
		tap(60, 30);
		assertEquals(0, layer().pixelCount);

		before.set(ps.sv.windowIntoPicture);
		// Arrow button 1 moves the window up, and zooming in narrows it.
		arrows.button[1].performClick();
		assertTrue(ps.sv.windowIntoPicture.top < before.top);
		ps.gui.rcw.navigationContainerWidget.zoomButtonsWidget.zoomIn.performClick();
		assertTrue(ps.sv.windowIntoPicture.width() < before.width());

		ps.gui.toolBoxWidget.brushLayout.performClick();
		// Choosing the brush clears the auto button and returns the finger to DRAW mode.
		assertFalse(arrows.autoButton.isChecked());
		assertEquals(PaintStudio.DRAW, ps.fingerMode);
	}
}

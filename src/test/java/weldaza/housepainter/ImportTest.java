/*
 * Tests that take a room photo into the app from the gallery, from the camera and from a URL, with
 * the test standing in for the outside app each time. Each route ends in the browser starting
 * RoomImporter. The test builds that importer from the browser's intent, polls it until it
 * finishes, and hands its result back to the browser, which then opens PaintStudio or stays put.
 * The photo is a JPEG with red and blue halves, so later checks can sample the stored
 * original.png. Runs that import nothing come first, so the real import is still room 0.
 */
package weldaza.housepainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;
import static weldaza.housepainter.BrowserTest.idle;
import static weldaza.housepainter.BrowserTest.launch;
import static weldaza.housepainter.BrowserTest.press;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Rooms imported from the gallery, the camera and a URL; the test plays only the outside app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ImportTest {

	/**
	 * The two half colours of every test photo; assertRoomFromPhoto looks for them again after
	 * JPEG compression and scaling.
	 */
	static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 40, 200);
	/**
	 * A progress listener that ignores every call, so Rimmer.medianFilter can run outside the
	 * importer.
	 */
	static final ProgressNotificationListener QUIET = new ProgressNotificationListener() {
		public void setCurrentSubtaskName(String s) {
		}

		public void setProgress(int i) {
		}

		public void tick() {
		}
	};

	/** A JPEG photo, left half red, right half blue, with white specks the cleaning removes. */
	static byte[] photo(int w, int h) {
		Bitmap b = RoomFixture.photo(w, h, RED, BLUE);
		// Starting at index 7, every 97th pixel in row-major order turns white; i % w and i / w
		// give x and y. For w=1000, i=7 gives (7,0) and i=1073 gives (73,1).
		for (int i = 7; i < w * h; i += 97)
			b.setPixel(i % w, i / w, Color.WHITE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG is lossy, so colour checks on the imported photo allow a tolerance rather than
		// exact values.
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	static void write(File f, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
	}

	static String original(int rid, String name) {
		// Path of a file in room rid's "original" folder in house 0.
		return Path.Room(0, rid) + "/original/" + name;
	}

	static void assertRoomFromPhoto(int rid, int w, int h) {
		Bitmap b = BitmapFactory.decodeFile(original(rid, "original.png"));
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// Samples the middle of the left quarter and of the right quarter, away from the seam at
		// w/2 where JPEG blur and scaling mix the two colours.
		assertTrue(Rimmer.diffColours712(RED, b.getPixel(w / 4, h / 2)) < 12);
		assertTrue(Rimmer.diffColours712(BLUE, b.getPixel(w * 3 / 4, h / 2)) < 12);
	}

	/** The gallery's part: pressing Import and handing back a Uri to a photo. */
	static IntentForResult pickFromGallery(MultiBrowser mb, byte[] photo) throws Exception {
		// Pressing Import must ask for any image through ACTION_GET_CONTENT. The test then writes
		// the photo into the cache, answers with its file Uri, and expects the browser to start
		// RoomImporter with that same Uri.
		mb.findViewById(R.id.importPhotoButton).performClick();
		IntentForResult pick = shadowOf(mb).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		File f = new File(mb.getCacheDir(), "gallery.jpg");
		write(f, photo);
		shadowOf(mb).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		IntentForResult started = shadowOf(mb).getNextStartedActivityForResult();
		assertEquals(RoomImporter.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(f), started.intent.getData());
		return started;
	}

	/** Waits for the importer's work, hands its result back to the browser; returns the titles it showed. */
	static List<String> finishImport(MultiBrowser mb, IntentForResult started, RoomImporter ri) throws Exception {
		List<String> titles = new ArrayList<String>();
		// Polls for up to 1000 rounds of 10 ms, about ten seconds, so the import has time to run.
		// Each round runs the importer's queued UI work and records the subtask title.
		for (int i = 0; i < 1000 && !ri.isFinishing(); i++) {
			Thread.sleep(10);
			note(ri, titles);
		}
		// If the importer has not finished by the limit, the test fails here instead of hanging.
		assertTrue(ri.isFinishing());
		// One last look catches a title posted just before the importer finished.
		note(ri, titles);
		// Gives the importer's result code and intent to the browser as the answer to the request
		// that started it. The idle lets the browser act on that answer.
		shadowOf(mb).receiveResult(started.intent, shadowOf(ri).getResultCode(), shadowOf(ri).getResultIntent());
		idle(mb);
		return titles;
	}

	/** Runs the importer's queued progress and notes each new subtask title. */
	static void note(RoomImporter ri, List<String> titles) {
		idle(ri);
		String t = ri.subTaskTitle.getText().toString();
		// Empty text is skipped, and a title is added only when it differs from the last one.
		// Polls that see "resizing", "resizing", "Cleaning.." yield [resizing, Cleaning..].
		if (!t.isEmpty() && (titles.isEmpty() || !titles.get(titles.size() - 1).equals(t)))
			titles.add(t);
	}

	static RoomImporter importer(IntentForResult started) {
		// setup() runs create, start and resume, so the importer starts on its intent at once.
		return Robolectric.buildActivity(RoomImporter.class, started.intent).setup().get();
	}

	/** An importer that could read no photo closes at once; the browser opens nothing. */
	static void assertNothingImported(MultiBrowser mb, IntentForResult started) {
		RoomImporter ri = importer(started);
		assertTrue(ri.isFinishing());
		// The importer must also report RESULT_CANCELED. The test then relays a cancel with no
		// data, and the browser must start nothing and list no rooms.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ri).getResultCode());
		shadowOf(mb).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		idle(mb);
		assertNull(shadowOf(mb).getNextStartedActivityForResult());
		assertEquals(0, mb.srl.getCount());
	}

	@Test
	public void galleryImportScalesAndCleansThePhotoThenOpensTheStudio() throws Exception {
		MultiBrowser mb = launch();
		// These bytes decode to no image, so this first pick must import nothing.
		assertNothingImported(mb, pickFromGallery(mb, "not a photo".getBytes()));
		IntentForResult started = pickFromGallery(mb, photo(1000, 250));
		RoomImporter ri = importer(started);
		List<String> titles = finishImport(mb, started, ri);

		List<String> all = Arrays.asList("Creating directories..", "resizing", "Cleaning..", "Processing (1/3)",
				"Processing (2/3)", "Processing (3/3)");
		// Polling can miss titles, so the check is only that the last one is "Processing (3/3)"
		// and that each title noted comes later in this list than the one before.
		assertEquals("Processing (3/3)", titles.get(titles.size() - 1));
		for (int i = 1; i < titles.size(); i++)
			assertTrue(titles.toString(), all.indexOf(titles.get(i - 1)) < all.indexOf(titles.get(i)));
		assertEquals(96, ri.pb.getProgress());

		for (String f : new String[] { "original.png", "original.jpg", "thumb.jpg", "cleaned.png" })
			assertTrue(f, new File(original(0, f)).exists());
		// The 1000x250 photo is stored as 800x200, which keeps its 4:1 ratio.
		assertRoomFromPhoto(0, 800, 200);
		// Three passes of the median filter over the stored original must equal cleaned.png pixel
		// for pixel.
		Bitmap cleaned = Rimmer.medianFilter(Rimmer.medianFilter(Rimmer.medianFilter(
				BitmapFactory.decodeFile(original(0, "original.png")), QUIET), QUIET), QUIET);
		assertTrue(cleaned.sameAs(BitmapFactory.decodeFile(original(0, "cleaned.png"))));

		IntentForResult studio = shadowOf(mb).getNextStartedActivityForResult();
		assertEquals(PaintStudio.class.getName(), studio.intent.getComponent().getClassName());
		// A default of -9 makes a missing extra fail. The studio gets room 0 and house 0, loads
		// from -1 (as in PaintStudioTest's new-painting runs) and saves to painting 0.
		assertEquals(0, studio.intent.getIntExtra("roomid", -9));
		assertEquals(0, studio.intent.getIntExtra("houseid", -9));
		assertEquals(-1, studio.intent.getIntExtra("paintidloadfrom", -9));
		assertEquals(0, studio.intent.getIntExtra("paintidsaveto", -9));
	}

	/** The system media store's part: Android scans a camera's file:// output; the Uri stays as it is. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever the method, with a Bundle whose EXTRA_STREAM is the file
		 * Uri of the path in arg.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * Returning true marks the provider as loaded. The other methods below give empty answers.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Robolectric fakes this call with a blank 100x100 bitmap; this runs the framework's own code. */
	@Implements(MediaStore.Images.Media.class)
	public static class RealGetBitmap {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
			// Through the reflector's @Direct method, the framework's own getBitmap reads the Uri
			// through the ContentResolver and decodes it. The importer therefore sees the test
			// photo's real size.
			return reflector(MediaReflector.class).getBitmap(cr, url);
		}
	}

	@ForType(MediaStore.Images.Media.class)
	interface MediaReflector {
		@Static
		@Direct
		Bitmap getBitmap(ContentResolver cr, Uri url);
	}

	@Test
	@Config(shadows = RealGetBitmap.class)
	public void cameraImportReadsImportroomJpgAndACancelledCameraCreatesNothing() throws Exception {
		// Registered under the media store's authority, so the app's calls to the media store
		// reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MultiBrowser mb = launch();
		mb.findViewById(R.id.snapPhotoButton).performClick();
		IntentForResult camera = shadowOf(mb).getNextStartedActivityForResult();
		// A cancelled camera: the browser starts nothing and house 0 has no rooms.
		shadowOf(mb).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		idle(mb);
		assertNull(shadowOf(mb).getNextStartedActivityForResult());
		assertEquals(0, RoomMaker.totalRooms(0));
		// A camera that reports a photo but wrote none.
		mb.findViewById(R.id.snapPhotoButton).performClick();
		camera = shadowOf(mb).getNextStartedActivityForResult();
		// The camera answers OK with no data and no file written. The browser still starts the
		// importer, which then finds no photo.
		shadowOf(mb).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertNothingImported(mb, shadowOf(mb).getNextStartedActivityForResult());

		mb.findViewById(R.id.snapPhotoButton).performClick();
		camera = shadowOf(mb).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The browser tells the camera to write to its temp importroom.jpg, and the test writes
		// the photo there as a camera would.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Path.TempFile(mb, "importroom.jpg"), new File(out.getPath()));
		write(new File(out.getPath()), photo(400, 300));
		shadowOf(mb).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult started = shadowOf(mb).getNextStartedActivityForResult();
		// The browser sets cameraorgallery to 1 for a camera import; the check uses 0 as the
		// default.
		assertEquals(1, started.intent.getIntExtra("cameraorgallery", 0));
		finishImport(mb, started, importer(started));
		// At 400 pixels wide the photo keeps its full size.
		assertRoomFromPhoto(0, 400, 300);
		assertEquals(PaintStudio.class.getName(),
				shadowOf(mb).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Types a URL into the menu's URL box and waits for the download to end. */
	static IntentForResult download(MultiBrowser mb, String url) throws Exception {
		// Opens the menu's URL box, types the URL and presses OK. A ProgressDialog must appear for
		// the download.
		shadowOf(mb).clickMenuItem(R.id.maindownloaditem);
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(box).getView()).setText(url);
		press(box, DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		IntentForResult started = null;
		// Polls for up to 500 rounds of 10 ms until the browser starts an activity or a toast
		// appears. After a failed download the method returns null.
		for (int i = 0; i < 500 && started == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			idle(mb);
			started = shadowOf(mb).getNextStartedActivityForResult();
		}
		// The progress dialog must be dismissed whether the download worked or failed.
		assertTrue(shadowOf(progress).hasBeenDismissed());
		return started;
	}

	@Test
	public void urlImportDownloadsThePhotoAndABadUrlShowsTheError() throws Exception {
		final byte[] jpg = photo(600, 300);
		// Port 0 lets the system pick a free port on the loopback address. Only /room.jpg has a
		// handler, so any other path gets the server's 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/room.jpg", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
				// The response length is set to the JPEG's exact size.
				ex.sendResponseHeaders(200, jpg.length);
				OutputStream out = ex.getResponseBody();
				out.write(jpg);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			MultiBrowser mb = launch();
			// A failed URL starts no importer, shows a toast that names the path, and creates no
			// room.
			assertNull(download(mb, base + "/missing.jpg"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("/missing.jpg"));
			assertEquals(0, RoomMaker.totalRooms(0));

			// Without this reset, the earlier toast would end the next download's polling loop at
			// once.
			ShadowToast.reset();
			IntentForResult started = download(mb, base + "/room.jpg");
			// The download's progress dialog must have reached 100.
			assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
			finishImport(mb, started, importer(started));
			assertRoomFromPhoto(0, 600, 300);
			assertEquals(PaintStudio.class.getName(),
					shadowOf(mb).getNextStartedActivityForResult().intent.getComponent().getClassName());
		} finally {
			// Stopping in finally frees the port even if an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void renameDuringImportNamesTheRoomAndThePreferencesTakeEffect() throws Exception {
		// With paintdirectlyfromimport false the browser must not open PaintStudio after the
		// import. With allowhires true the photo keeps its 1000x250 size instead of becoming
		// 800x200.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("paintdirectlyfromimport", false).putBoolean("allowhires", true).commit();
		MultiBrowser mb = launch();
		IntentForResult started = pickFromGallery(mb, photo(1000, 250));
		RoomImporter ri = importer(started);
		// The room is named while the importer is still running.
		ri.findViewById(R.id.importRenameButton).performClick();
		AlertDialog namer = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(namer).getView()).setText("Loft");
		press(namer, DialogInterface.BUTTON_POSITIVE);
		finishImport(mb, started, ri);

		assertNull(shadowOf(mb).getNextStartedActivityForResult());
		// After the import the browser lists one room, "Loft". Its painting gallery shows room 0
		// with the "no paintings yet" view visible.
		assertEquals(1, mb.srl.getCount());
		assertEquals("Loft", BrowserTest.name(mb, 0));
		assertEquals(0, mb.paintingGallery.roomID);
		assertTrue(mb.paintingGallery.nopaintingsyet.isShown());
		assertRoomFromPhoto(0, 1000, 250);
		assertEquals(1000, ((BitmapDrawable) mb.paintingGallery.paintingView.getDrawable()).getBitmap().getWidth());
	}
}

/*
 * Starts the app the way the home screen does and saves a screenshot and the texts shown. It loads
 * the activity named by the package's launcher intent, runs its queued work, and draws the whole
 * window into a bitmap. It writes that bitmap as a PNG to the path in the "screenshot" system
 * property, or target/screen.png by default, and prints each text it finds by walking the view
 * tree.
 */
package weldaza.housepainter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android does (the launcher Intent), writes a PNG of the screen into target/
 * and prints the texts shown. Not a test: run it by name, mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("weldaza.housepainter");
		// The class is loaded by name from the launcher intent, so whatever activity the manifest
		// makes the launcher opens here.
		Activity browser = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// Runs work the activity posted during setup, so the screenshot shows the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = browser.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File png = new File(System.getProperty("screenshot", "target/screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
		printTexts(root);
	}

	static void printTexts(View v) {
		// A view that is not VISIBLE is skipped together with all its children. The walk is
		// depth-first, in child order.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("Shown: " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}

// addAndStartAdvert is a stand-in for the ad service: there is no ad SDK, so it adds nothing.
package weldaza.housepainter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Static helpers: version and memory figures, demo limits, small log formatters.
 */
public class Util {

	// Demo build. Only test code may set this to true.
	static boolean full_version = false;
	static int allowed_rooms_in_demo = 2;
	static int allowed_paintings_in_demo = 3;
	static boolean ultra_high_detail = false;

	public static int API() {
		return Build.VERSION.SDK_INT;
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The heap limit in MB.
	 */
	public static int getHeapSize() {
		return (int) (Runtime.getRuntime().maxMemory()/1024/1024);
	}

	/**
	 * Heap still available, in bytes.
	 */
	public static long OverallMemoryLeft() {
		Runtime r = Runtime.getRuntime();
		return r.maxMemory() - (r.totalMemory() - r.freeMemory());
	}

	public static float ConvertDpToPixel(float dp, Context c) {
		return dp * c.getResources().getDisplayMetrics().density;
	}

	/**
	 * A channel 0..255 as a whole percentage, truncated.
	 */
	public static int RGBPercent(int v) {
		return v*100/255;
	}

	/**
	 * True if any character of s is not in ok.
	 */
	public static boolean ContainsBadCharacters(String s, char[] ok) {
		for (int i=0;i<s.length();i++) {
			boolean found = false;
			for (char c : ok) {
				if (c == s.charAt(i)) found = true;
			}
			if (!found) return true;
		}
		return false;
	}

	/**
	 * Opens this app's page in the store, where the full version is bought.
	 */
	public static void LaunchMarket(Activity a) {
		try {
			a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
		} catch (ActivityNotFoundException e) {
			Log.d("util", "no store app to open");
		}
	}

	public static void addAndStartAdvert(Activity a, LinearLayout holder) {
	}

	/**
	 * Sizes the left compound drawable to one and a half times the text size.
	 */
	public static void SetLeftDrawableSize(Button b) {
		Drawable[] d = b.getCompoundDrawables();
		if (d[0] == null) return;
		int size = (int) (b.getTextSize()*1.5f);
		d[0].setBounds(0, 0, size, size);
		b.setCompoundDrawables(d[0], d[1], d[2], d[3]);
	}

	/**
	 * The same as SetLeftDrawableSize, run on each button's own queue.
	 */
	public static void AsyncSetLeftDrawableSize(Button... buttons) {
		for (final Button b : buttons) {
			b.post(new Runnable() {
				public void run() {
					SetLeftDrawableSize(b);
				}
			});
		}
	}

	public static void ThrowRuntimeExceptionWithMemory(Context c, String a, String b, Throwable t) {
		throw new RuntimeException(a + " " + b + " heap:" + getHeapSize() + "MB free:" + OverallMemoryLeft() + " bytes", t);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String rect(Rect r) {
		return r.toShortString();
	}

	public static String coord(int x, int y) {
		return "(" + x + "," + y + ")";
	}

	public static String size(Bitmap b) {
		return b.getWidth() + "x" + b.getHeight();
	}

	public static String color(int c) {
		return String.format("#%08X", c);
	}

	public static String AreaEntity(AreaEntity ae) {
		if (ae == null) return "null";
		return "hid:" + ae.hid() + " rid:" + ae.rid() + " pid:" + ae.pid();
	}

}

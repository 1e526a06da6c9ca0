package weldaza.housepainter;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Colour and bitmap helpers.
 */
public class Rimmer {

	static final double GAMMA = 0.8;
	static Random random = new Random();

	/**
	 * The mean absolute difference of the red, green and blue channels: 0 for equal colours,
	 * 255 for black against white.
	 */
	public static int diffColours712(int a, int b) {
		return (Math.abs(Color.red(a)-Color.red(b)) + Math.abs(Color.green(a)-Color.green(b))
				+ Math.abs(Color.blue(a)-Color.blue(b)))/3;
	}

	public static boolean BrighterThan(int a, int b) {
		return ColorTo8bitLuma(a) > ColorTo8bitLuma(b);
	}

	public static boolean DarkerThan(int a, int b) {
		return ColorTo8bitLuma(a) < ColorTo8bitLuma(b);
	}

	/**
	 * The mean of red, green and blue, 0..255: the same luma DisplayBuilder takes from the photo,
	 * so an even wall shows exactly the layer colour.
	 */
	public static int ColorTo8bitLuma(int c) {
		return (Color.red(c) + Color.green(c) + Color.blue(c))/3;
	}

	/**
	 * One channel 0..255 raised to GAMMA, which lifts the mid tones.
	 */
	public static int GammaCorrection(int ch) {
		return (int) (255*Math.pow(ch/255.0, GAMMA));
	}

	public static float GammaCorrectionFloat(float v) {
		return (float) Math.pow(v, GAMMA);
	}

	/**
	 * An opaque colour of random hue, moderate saturation and fairly bright.
	 */
	public static int GenerateNiceDefautlLayerColour() {
		return Color.HSVToColor(new float[] {random.nextInt(360), 0.5f, 0.8f});
	}

	/**
	 * The colour with its HSV value set to b (0..1), alpha kept.
	 */
	public static int setBrightness(int colour, double b) {
		float[] hsv = new float[3];
		Color.colorToHSV(colour, hsv);
		hsv[2] = (float) b;
		return Color.HSVToColor(Color.alpha(colour), hsv);
	}

	public static int setAlpha(int colour, int a) {
		return (colour & 0x00ffffff) | (a << 24);
	}

	public static int randomRGB() {
		return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	/**
	 * howMany colours whose hues are spread evenly across +-variance degrees of the colour's hue.
	 */
	public static int[] SimilarColours(int colour, int howMany, int variance) {
		return hueSpread(colour, 0, howMany, variance);
	}

	/**
	 * As SimilarColours, around the opposite hue.
	 */
	public static int[] ComplementaryColours(int colour, int howMany, int variance) {
		return hueSpread(colour, 180, howMany, variance);
	}

	static int[] hueSpread(int colour, int shift, int howMany, int variance) {
		float[] hsv = new float[3];
		Color.colorToHSV(colour, hsv);
		float hue = hsv[0];
		int[] colours = new int[howMany];
		for (int i=0;i<howMany;i++) {
			// For 5 colours the offsets are -4/5, -2/5, 0, 2/5 and 4/5 of the variance.
			hsv[0] = ((hue + shift + (float)variance*(2*i-(howMany-1))/howMany) % 360 + 360) % 360;
			colours[i] = Color.HSVToColor(hsv);
		}
		return colours;
	}

	/**
	 * h in degrees, s and v in 0..1. Returns r, g and b in 0..1.
	 */
	public static double[] HSVtoRGB(double h, double s, double v) {
		int c = Color.HSVToColor(new float[] {(float)h, (float)s, (float)v});
		return new double[] {Color.red(c)/255.0, Color.green(c)/255.0, Color.blue(c)/255.0};
	}

	/**
	 * Channels 0..255. Returns h in degrees, s and v in 0..1.
	 */
	public static double[] RGBtoHSV(int r, int g, int b) {
		float[] hsv = new float[3];
		Color.RGBToHSV(r, g, b, hsv);
		return new double[] {hsv[0], hsv[1], hsv[2]};
	}

	/**
	 * Null when the file is missing or does not decode.
	 */
	public static Bitmap LoadBitmapFromFile(File f) {
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the result at least w x h.
	 * Null when the file is missing or does not decode.
	 */
	public static Bitmap LoadSubSampledBitmapFromFile(File f, int w, int h) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), opt);
		int sample = 1;
		while (opt.outWidth/(sample*2) >= w && opt.outHeight/(sample*2) >= h) sample *= 2;
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), opt);
	}

	public static Bitmap convertToMutable(Bitmap b) {
		return b.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Scales down, keeping the aspect ratio, so width <= maxH and height <= maxV.
	 */
	public static Bitmap ensureImageIsWithinSize(Bitmap b, int maxH, int maxV) {
		int w = b.getWidth();
		int h = b.getHeight();
		if (w <= maxH && h <= maxV) return b;
		double scale = Math.min((double)maxH/w, (double)maxV/h);
		return Bitmap.createScaledBitmap(b, Math.max(1, (int)(w*scale)), Math.max(1, (int)(h*scale)), true);
	}

	/**
	 * A new bitmap where each channel of each pixel is the median of its 3x3 neighbourhood.
	 * Edge pixels repeat the border. Alpha is kept. Progress goes to pnl from 0 to 100.
	 */
	public static Bitmap medianFilter(Bitmap b, ProgressNotificationListener pnl) {
		int w = b.getWidth();
		int h = b.getHeight();
		int[] in = new int[w*h];
		int[] out = new int[w*h];
		b.getPixels(in, 0, w, 0, 0, w, h);
		int[] r = new int[9];
		int[] g = new int[9];
		int[] bl = new int[9];
		int step = h/5 + 1;
		for (int y=0;y<h;y++) {
			if (y % step == 0) pnl.setProgress(y*100/h);
			for (int x=0;x<w;x++) {
				int n = 0;
				for (int dy=-1;dy<=1;dy++) {
					int yy = Math.min(h-1, Math.max(0, y+dy));
					for (int dx=-1;dx<=1;dx++) {
						int p = in[yy*w + Math.min(w-1, Math.max(0, x+dx))];
						r[n] = (p >> 16) & 255;
						g[n] = (p >> 8) & 255;
						bl[n] = p & 255;
						n++;
					}
				}
				Arrays.sort(r);
				Arrays.sort(g);
				Arrays.sort(bl);
				out[y*w + x] = (in[y*w + x] & 0xff000000) | (r[4] << 16) | (g[4] << 8) | bl[4];
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		pnl.setProgress(100);
		return result;
	}

}

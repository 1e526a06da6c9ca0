package weldaza.housepainter;

import android.graphics.Color;

// Pixel signature: signed red, green and blue gradients towards the pixel
// to the right and the pixel below, stored in a byte[6].

public class PixelSignature {


	static short RED_X = 0;
	static short RED_Y = 1;

	static short GREEN_X = 2;
	static short GREEN_Y = 3;

	static short BLUE_X = 4;
	static short BLUE_Y = 5;

	/**
	 * Intermediate values are shared static fields, so calls must not overlap across threads.
	 */
	static int iRed;
	static int iGreen;
	static int iBlue;

	static int rightRed;
	static int rightGreen;
	static int rightBlue;

	static int belowRed;
	static int belowGreen;
	static int belowBlue;

	static int XRgradient;
	static int XGgradient;
	static int XBgradient;

	static int YRgradient;
	static int YGgradient;
	static int YBgradient;

	static byte[] generate	(short h, short v,
		int p, int rightPixel, int belowPixel, byte[] Gradients) {

		// Alpha is masked off, so only the 8-bit RGB channels count.
		iRed = (p&0xff0000)>>16;
		iGreen = (p&0xff00)>>8;
		iBlue =  p&0xff;

		rightRed = (rightPixel&0xff0000)>>16;
		rightGreen = (rightPixel&0xff00)>>8;
		rightBlue =  rightPixel&0xff;

		belowRed = (belowPixel&0xff0000)>>16;
		belowGreen = (belowPixel&0xff00)>>8;
		belowBlue =  belowPixel&0xff;

		//calc gradients.

		XRgradient = rightRed-iRed;
		XGgradient = rightGreen-iGreen;
		XBgradient = rightBlue-iBlue;

		YRgradient = belowRed-iRed;
		YGgradient = belowGreen-iGreen;
		YBgradient = belowBlue-iBlue;

		// Halving brings a difference of -255..255 close to byte range before the cast. For
		// example, right red 200 minus pixel red 10 gives 190, stored as 95.
		XRgradient /= 2;
		XGgradient /= 2;
		XBgradient /= 2;

		YRgradient /= 2;
		YGgradient /= 2;
		YBgradient /= 2;

		// Pass null to get a new array. Otherwise the caller's array is filled and returned.
		if (Gradients==null)
			Gradients = new byte[6];


		Gradients[RED_X]=(byte)XRgradient;
		Gradients[RED_Y]=(byte)YRgradient;

		Gradients[GREEN_X]=(byte)XGgradient;
		Gradients[GREEN_Y]=(byte)YGgradient;

		Gradients[BLUE_X]=(byte)XBgradient;
		Gradients[BLUE_Y]=(byte)YBgradient;

		return Gradients;
	}


	/**
	 * Rebuilds a colour from the signature at (x,y). Each channel sums its x and y gradients,
	 * doubles the sum and adds 128, so a flat area shows mid grey. Red gradients 10 and -4 give
	 * 6*2+128 = 140.
	 */
	static int SignatureToRGB(PaintStudio parent, int x, int y, byte[] dummy) {

		int red;
		int green;
		int blue;

		if (dummy==null)
			dummy = new byte[6];

		dummy = generateFromImage(parent,x,y,dummy);

		red = dummy[RED_X] + dummy[RED_Y];

		green = dummy[GREEN_X] + dummy[GREEN_Y];
		blue = dummy[BLUE_X] + dummy[BLUE_Y] ;

		// Clamped to 0..255, as strong gradients overshoot it.
		red=Math.max(0,Math.min(255,red*2+128));
		green=Math.max(0,Math.min(255,green*2+128));
		blue=Math.max(0,Math.min(255,blue*2+128));

		return Color.rgb(red,green,blue);
	}


	/**
	 * Total gradient magnitude. It is 0 for a flat area and at most 6*128.
	 */
	public static int value(byte[] Gradients) {

		return Math.abs(Gradients[0])+Math.abs(Gradients[1])+
			Math.abs(Gradients[2])+Math.abs(Gradients[3])+
			Math.abs(Gradients[4])+Math.abs(Gradients[5]);
	}


	//sum of absolute differences between two signatures

	static int diff=0;
	public static int TemporalDiff(byte[] Gradients, byte[] otherGradients) {

		diff=0;

		// Each term is at most 255, so the result lies in 0..1530.
		diff=diff+ Math.abs(Gradients[0]-otherGradients[0]);

		diff=diff+ Math.abs(Gradients[1]-otherGradients[1]);
		diff=diff+ Math.abs(Gradients[2]-otherGradients[2]);

		diff=diff+ Math.abs(Gradients[3]-otherGradients[3]);
		diff=diff+ Math.abs(Gradients[4]-otherGradients[4]);
		diff=diff+ Math.abs(Gradients[5]-otherGradients[5]);

		return diff;
	}


	/**
	 * Neighbours are taken 3 pixels to the right and 3 rows down, not from the adjacent pixels.
	 */
	static int distance = 3;
	static int rowLocation=0;
	static int w=0;


	//generate a byte[6] pixel signature for a particular location in an image

	public static byte[] generateFromImage(PaintStudio parent, int h, int v, byte[] spare) {
		short x = (short)h;
		short y = (short)v;

		w=parent.originalBitmap.getWidth();
		// Pixels are row-major, with index = y*w + x. With w=640 at (10,2), the pixel is 1290, the
		// right neighbour 1293 and the one below 1290+1920 = 3210.
		rowLocation= (w*y);


		try {
			// Results are written into spare, so callers must pass a non-null array. A pixel left
			// of column 0 counts as outside; near the right edge the right neighbour is read from
			// the start of the next row.
			if (x < 0) throw new ArrayIndexOutOfBoundsException(x);
			generate	(	x,
				y,
				parent.originalBitmapPixels[rowLocation+x],
				parent.originalBitmapPixels[rowLocation+x+distance],
				parent.originalBitmapPixels[rowLocation+x+w*distance],
				spare);
		}
		catch (Exception e) {
			// A pixel left of column 0, or a pixel or neighbour outside the pixel array (a row
			// above the first, or past the end), throws; a new all-zero signature is returned and
			// the caller's array is left as it was.
			spare = new byte[6];
		}

		return spare;
	}

	/**
	 * Per-entry mean of the signatures at (h,v) and its four direct neighbours.
	 */
	public static byte[] generateFromImageAveraged(PaintStudio parent, int h, int  v) {

		byte[] middle= generateFromImage(parent,h,v,new byte[6]);

		byte[] up= generateFromImage(parent,h,v-1,new byte[6]);   // TODO :V-1 etc only if inside bitmap.
		byte[] down=generateFromImage(parent,h,v+1,new byte[6]);
		byte[] left=generateFromImage(parent,h-1,v,new byte[6]);
		byte[] right=generateFromImage(parent,h+1,v,new byte[6]);

		byte[] average=new byte[6];

		// Summed as an int, as five bytes overflow a byte.
		for (int i=0; i<6; i++) {
			int sum=middle[i];
			sum+=up[i];
			sum+=down[i];
			sum+=left[i];
			sum+=right[i];
			average[i]=(byte)(sum/5);

		}

		return average;
	}

}

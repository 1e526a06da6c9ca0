/*
 * A Drawable that paints a horizontal gradient for one RGB channel, for use as a colour slider
 * background. The chosen channel rises from 0 across the width, while the other two channels stay
 * fixed at colour's values. setMode picks the channel and setColour the fixed values; a caller
 * must invalidate to redraw.
 */
package weldaza.housepainter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class RGBBarDrawable
	extends Drawable {




	static int MODE_RED = 0;
	static int MODE_GREEN = 1;
	static int MODE_BLUE = 2;

	Paint p = new Paint();

	/**
	 * Supplies the two fixed channels; the drawn channel's own value in it is ignored.
	 */
	int colour = Color.RED;
	int MODE = MODE_RED;

	public RGBBarDrawable(int m) {
		MODE=m;
	}



	//draws the selected channel rising from 0 to 255 across the width, in 2px wide strips,
	//with the other two channels taken from colour

	public void draw(Canvas canvas) {



		float i;
		float r=0;
		float g=0;
		float b=0;

		r= Color.red(colour);
		g= Color.green(colour);
		b= Color.blue(colour);

		p.setAlpha(255);

		// The drawable's own bounds, not the clip, which a partial redraw narrows.
		int left		=getBounds().left;
		int right		=getBounds().right;
		int t	=getBounds().top;
		int bot	=getBounds().bottom;

		int width	=getBounds().width();
		int height	=getBounds().height();

		int x=0;

		if (MODE==MODE_RED) {
			// Step per 2px strip. For width 100 it is 5.1, so across 50 strips the channel reaches
			// 249.9, which is truncated to 249 on the last strip.
			i=(float)255/width*2;
			r=0;
			p.setStyle(Paint.Style.FILL_AND_STROKE);

			for (x=0; x<width; x+=2) {
				p.setColor(Color.rgb((int)r,(int)g,(int)b));
				canvas.drawRect(x,t,x+2,bot, p);
				r+=i;
			}
		}

		if (MODE==MODE_GREEN) {
			i=(float)255/width*2;
			g=0;
			p.setStyle(Paint.Style.FILL_AND_STROKE);

			for (x=0; x<width; x+=2) {
				p.setColor(Color.rgb((int)r,(int)g,(int)b));
				canvas.drawRect(x,t,x+2,bot, p);
				g+=i;
			}
		}

		if (MODE==MODE_BLUE) {
			i=(float)255/width*2;
			b=0;
			p.setStyle(Paint.Style.FILL_AND_STROKE);

			for (x=0; x<width; x+=2) {
				p.setColor(Color.rgb((int)r,(int)g,(int)b));
				canvas.drawRect(x,t,x+2,bot, p);
				b+=i;
			}
			return;

		}

	}

	public void setMode(int m) {MODE=m;}

	public void setColour(int c) {colour=c;}


	public int getOpacity() {
		// UNKNOWN makes no promise that the drawable is opaque or translucent.
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Alpha is ignored, and draw sets the paint back to full alpha on every call.
	 */
	public void setAlpha(int alpha) {
	}

	public void setColorFilter(ColorFilter cf) {
	}

}

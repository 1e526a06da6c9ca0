package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws either the small or the large bitmap on black. It is scaled to the clip height, and its
 * width follows the small bitmap's aspect ratio.
 */
public class CopyOfDoubleImageView extends View{
	
	public CopyOfDoubleImageView(Context context) {
		super(context);
		construct(context, null);
	}
	
	public CopyOfDoubleImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		construct(context, attrs);
	}
	
	@TargetApi(11)
	public CopyOfDoubleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs);
    }
	
	Paint paint;
	private void construct(Context context, AttributeSet attrs)
    {
		paint = new Paint();
		imageBounds = new Rect();
		clipBounds = new Rect();
		
    }
	
	
	public Bitmap smallPicture;
	public Bitmap bigPicture;
	
	/**
	 * Set by whichever bitmap setter was called last.
	 */
	boolean BIGMODE = false;

	public void setSmallBitmap(Bitmap b)
	{
		smallPicture = b;
		BIGMODE = false;
	}
	public void setLargeBitmap(Bitmap b)
	{
		bigPicture = b;
		BIGMODE = true;
	}
	Rect imageBounds, clipBounds;
	@Override
    public void draw(Canvas canvas) {
    	canvas.getClipBounds(clipBounds);
		//Get anticipated bounds for bitmap to take up:
		//Based upon aspect ratios:
		
		canvas.getClipBounds(this.imageBounds);
		
		//background black for black mask...
		canvas.drawColor(Color.BLACK);
		
		// The small bitmap's size fixes the aspect ratio for both bitmaps; without it the large
		// one's is used, and with neither only the black background is drawn.
		Bitmap aspectPicture = smallPicture != null ? smallPicture : bigPicture;
		if (aspectPicture == null) return;
		double widthOverheight = 1f*aspectPicture.getWidth()/aspectPicture.getHeight();
		//set that of our imagebounds to match:
		imageBounds.right = (int)((double)imageBounds.height() * widthOverheight);
		// Example: clip 1000x500 and picture 400x200 give a ratio of 2.0, so right = 500*2 = 1000.
		imageBounds.left= 0;
		double clipAs = 1.0*this.clipBounds.height()/this.clipBounds.width();
		double imageAs = 1.0*this.imageBounds.height()/this.imageBounds.width();
			//Zoom to take up space:
		if(imageAs > clipAs) //Fix x too small
		{
			// A 400 px wide image is shifted right by a quarter of its width, 100.
			int quarterWidth = (imageBounds.right - imageBounds.left)/4;
			imageBounds.offset(quarterWidth, 0);
		}
		else
		{
		//scale to fill screen
			double shrinkBy = 1f;
			// With shrinkBy at 1 these two lines leave the bounds unchanged.
			imageBounds.right = (int)(1.0*imageBounds.right/shrinkBy);
			imageBounds.bottom = (int)(1.0*imageBounds.bottom/shrinkBy);
		}
		// A bitmap that is null or recycled is skipped, leaving only the black background.
		if(BIGMODE == false && smallPicture != null && smallPicture.isRecycled() == false)
    	{
    		canvas.drawBitmap(smallPicture, null, this.imageBounds, paint);
    	}
    	
		if(BIGMODE == true)
		{
			  
			if(bigPicture != null && bigPicture.isRecycled() == false)
			{
				canvas.drawBitmap(bigPicture, null, this.imageBounds, paint);
			}
		}
    }


}

/*
 * Draws one of two bitmaps into the view, scaled to the view's height with its width set from a
 * picture's aspect ratio. Whichever setter ran last picks the bitmap: setSmallBitmap turns BIGMODE
 * off and setLargeBitmap turns it on. The ratio comes from the small picture when one is set,
 * otherwise from the large one.
 */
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

public class DoubleImageView extends View {
	
	public DoubleImageView(Context context) {
		super(context);
		construct(context, null);
	}
	public DoubleImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		construct(context, attrs);	
	}
	@TargetApi(11)
	public DoubleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context, attrs);
	}

	public Bitmap smallPicture;
	public Bitmap bigPicture;

	Paint p;
	Rect imageBounds;
	Rect clipBounds;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the height set here survives into draw, which recomputes left and right on every
		// frame.
		imageBounds.set(0, 0, w, h);
	}
	
	private void construct(Context context, AttributeSet attrs){		
		p = new Paint();		
		imageBounds = new Rect();
		clipBounds = new Rect();
		setWillNotDraw(false);		
	}
	
	boolean BIGMODE=false;
	
	public void setSmallBitmap(Bitmap b){
		smallPicture = b;
		BIGMODE=false;
	}
	
	public void setLargeBitmap(Bitmap b){
		bigPicture = b;
		BIGMODE=true;
	}
	
	@Override
	public void draw(Canvas canvas) {	
		
		canvas.getClipBounds(clipBounds);
		canvas.drawColor(Color.BLACK);	
		
		if(this.isInEditMode()){
			canvas.drawColor(Rimmer.randomRGB());
			return;
		}
		
		double widthOverheight = 1;
		if(smallPicture != null ){
			widthOverheight = (1.0f * smallPicture.getWidth())/smallPicture.getHeight();
		} else {
			widthOverheight = (1.0f * bigPicture.getWidth())/bigPicture.getHeight();
		}
		
		// Width follows the aspect ratio, e.g. a view 400 high and a 1.5 ratio give right = 600.
		imageBounds.right = (int)(imageBounds.height()*widthOverheight);
		imageBounds.left=0;
				
		double clipAs = (1.0 * clipBounds.height()) / clipBounds.width();
		double imageAs = (1.0 * imageBounds.height()) / imageBounds.width();
		// clipAs and imageAs are height over width, so a larger imageAs means the image is
		// relatively taller than the visible area.
		if (imageAs > clipAs) { // clip to width
			int quarterWidth = (imageBounds.right - imageBounds.left)/4;
			// Shifts the image right by a quarter of its own width, e.g. 150 px for a 600 px wide
			// image; the next frame resets left to 0.
			imageBounds.offset(quarterWidth, 0);
		} else { // clip to height
			double shrinkBy = 1;
			imageBounds.right /=shrinkBy;
			imageBounds.bottom /=shrinkBy;
		}
		
		// A recycled bitmap is skipped rather than drawn, leaving only the black background.
		if(!BIGMODE && smallPicture!=null && !smallPicture.isRecycled()){
			canvas.drawBitmap(smallPicture, null,imageBounds, p);	
		}
		
		if(BIGMODE && bigPicture!=null && !bigPicture.isRecycled()){
			canvas.drawBitmap(bigPicture, null,imageBounds, p);	
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}

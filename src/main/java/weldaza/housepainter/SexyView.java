/*
 * Draws a photo and its paint overlay onto a SurfaceView through windowIntoPicture, a rectangle in
 * picture pixels that pan and zoom move. Redraw requests (postTool, postPanDrawBitmaps,
 * fullScreenColourChange) each go to their own executor, capped by an atomic count of outstanding
 * tasks that the matching runnable lowers when it finishes. The thread started by restart first
 * measures the surface and fits the window to the picture. It then keeps asking
 * parent.displayBuilder to refresh luma stats and mixing pixels, pausing longer for larger
 * selected layers. The coordinate helpers convert between screen and picture pixels using the
 * window and the measured screen size.
 */
package weldaza.housepainter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class SexyView extends SurfaceView implements Runnable
{
	/* The original bitmap is drawn scaled according to windowIntoPicture,
	 * then the overlay bitmap is drawn over it in the same fashion.
	 */

	PaintStudio parent;
	
	/**
	 * Cleared by kill. The draw thread loops only while it is true, and both restart and run set
	 * it back to true.
	 */
	boolean alive = true;
	
	/**
	 * Holds the current draw thread. It is volatile so that a thread replaced by restart sees the
	 * new value and leaves its loop.
	 */
	volatile Thread t;
	public SexyView(Context context)
	{
		super(context);
	}
	
	public SexyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public SexyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
    
	public Executor fullScreenColourChangeExecutor = Executors.newFixedThreadPool(1);
	FullScreenColourChangeRunnable fullScreenColourChangeRunnable = new FullScreenColourChangeRunnable();
	
	public Executor postToolExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Outstanding task counts for the three request kinds. Each is raised before submission and
	 * lowered at the end of its runnable, so requests beyond the cap are dropped rather than
	 * queued.
	 */
	AtomicInteger postTools=new AtomicInteger(0);
	AtomicInteger postPans=new AtomicInteger(0);
	AtomicInteger colourChanges=new AtomicInteger(0);
	
	public PostToolRunnable postToolRunnable = new PostToolRunnable();
	PostPanRunnable postPanRunnable = new PostPanRunnable();
	Executor postPanExecutor = Executors.newFixedThreadPool(2);
	
	public Executor bitmapPushingExecutor = Executors.newScheduledThreadPool(5);

	/**
	 * These stay -1 until establishDimensions reads the surface canvas size. The coordinate
	 * conversions and manuallyChangeZoom depend on them.
	 */
	int SCREEN_WIDTH=-1, SCREEN_HEIGHT=-1;
	
	Paint originalPhotoPaint = new Paint();
	
	// windowIntoPicture is in picture pixels and covers the visible portion of the picture.
	Rect windowIntoPicture = new Rect();

	/**
	 * loopTimer counts draw-thread passes since the last full refresh. maxLoops is recomputed on
	 * every pass from the selected layer's size.
	 */
	int loopTimer=0;
	int maxLoops=4;
	Paint normalPaint = new Paint();
	Rect leftABit = new Rect(0,0,0,0), entirePhysicalScreen = new Rect(0,0,0,0);
	
	Paint overlayPaint = new Paint();
	boolean permitted_to_fit_to_window=false;

	/**
	 * Reused as the shifted source rectangle for the overlay outline passes, so a frame creates no
	 * new Rect.
	 */
	Rect finalDrawRect = new Rect(0,0,0,0);
	
	/**
	 * The check allows adding while 5 or fewer are outstanding, so up to 6 tool redraws can be
	 * pending. Each one copies the mixing pixels into the overlay and then redraws.
	 */
	public void postTool()
	{
		if (postTools.get()<=5)
		{
		postTools.incrementAndGet();
		postToolExecutor.execute(postToolRunnable);
		}
	}
	
	/**
	 * Allows up to 5 outstanding pan redraws, run on two threads. A pan only redraws the surface
	 * because the overlay content has not changed.
	 */
	public void postPanDrawBitmaps()
	{
		if (postPans.get()<5)
		{
		postPans.incrementAndGet();
		postPanExecutor.execute(postPanRunnable);
		}
	}

	/**
	 * Allows up to 5 outstanding full colour-change passes. They run one after another on a single
	 * thread.
	 */
	public void fullScreenColourChange()
	{
		if (colourChanges.get()<5)
		{
			colourChanges.incrementAndGet();
			fullScreenColourChangeExecutor.execute(fullScreenColourChangeRunnable);
		}
	}

	/**
	 * Runs on the caller's thread, and each step consumes what the previous one produced: mark the
	 * whole image dirty, refresh luma stats, render the dirty rects into the mixing pixels, copy
	 * them into the overlay bitmap, then present.
	 */
	public void entireDrawingPipeline()
	{
		parent.displayBuilder.encueEntireImageIntoDirtyRects();
		parent.displayBuilder.generateLumaStatsForLayers();
		parent.displayBuilder.drawDirtyRectsIntoMixingPixels(true);
		parent.displayBuilder.pushMixingPixelsIntoOverlayBitmap();
		lockSurfaceViewCanvasAndDrawBitmaps(true);
	}

	public void setParent(PaintStudio paintstudio)
	{
		parent = paintstudio;
	}

	/**
	 * Centres the window on the picture with the screen's aspect, zooms out by 0.7 and renders
	 * once, then zooms in by 7% steps. For a 1000x800 picture on a 1920x1080 screen the else
	 * branch gives top 0 and bottom 799, newWidth 799*1.777 ≈ 1420 and centre 500, so left is -210
	 * and right is 1209. Needs the screen size measured and parent.originalBitmap loaded.
	 */
	void fitWindowToPicture()
	{
		double widthOverHeightPicture = (1.0 * parent.originalBitmap.getWidth()) / (parent.originalBitmap.getHeight());
		double widthOverHeightScreen = (1.0 * SCREEN_WIDTH) / SCREEN_HEIGHT;

		if (widthOverHeightScreen < widthOverHeightPicture)
		{
			// make the window as wide as the picture
			windowIntoPicture.left = 0;
			windowIntoPicture.right = parent.originalBitmap.getWidth();
			double yMid = parent.originalBitmap.getHeight() / 2;
			double oldHeight = parent.originalBitmap.getHeight();
			double newHeight = oldHeight / widthOverHeightPicture;
			windowIntoPicture.top = (int) (yMid - newHeight / 2.0);
			windowIntoPicture.bottom = (int) ((yMid + newHeight / 2.0)) - 1;

		}
		else
		{
			// window covers the whole picture top to bottom
			windowIntoPicture.top = 0;
			windowIntoPicture.bottom = parent.originalBitmap.getHeight() - 1;
			double newWidth = windowIntoPicture.height() * widthOverHeightScreen;
			double hMid = parent.originalBitmap.getWidth() / 2;
			windowIntoPicture.left = (int) (hMid - newWidth / 2.0);
			windowIntoPicture.right = (int) (hMid + newWidth / 2.0) - 1;
		}
		final boolean AUTO_LOAD_ZOOMED = true;
		if (AUTO_LOAD_ZOOMED)
		{
			// manuallyChangeZoom keeps only the centre computed above and rebuilds the window size
			// from the scale factors. A factor below 1 enlarges the window, which zooms out.
			manuallyChangeZoom(0.7);
		}
		entireDrawingPipeline();

		// zoom in until the picture is clipped at either the top/bottom or the sides of the screen
		if (widthOverHeightScreen > widthOverHeightPicture)
		{
			// Each 1.07 step shrinks the window. The loop stops as soon as the top or the bottom
			// edge lies inside the picture, and it does not run at all if either edge starts
			// inside.
			while (windowIntoPicture.top < 0 && windowIntoPicture.bottom >= parent.originalBitmap.getHeight())
			{
				manuallyChangeZoom(1.07);
			}
		}
		else
		{
			while (windowIntoPicture.left < 0 && windowIntoPicture.right >= parent.originalBitmap.getWidth())
			{
				manuallyChangeZoom(1.07);
			}
		}
	}

	/**
	 * The rectangle is changed in place, so its four edges are copied first. The int casts
	 * truncate fractional screen positions.
	 */
	void pictureToScreenRect(Rect input)
	{ // replace left, right, top, and bottom of rectangle to its screen equivalant
		int left = input.left, right = input.right, top = input.top, bottom = input.bottom;
		input.set((int) pictureToScreenX(left), (int) pictureToScreenY(top), (int) pictureToScreenX(right), (int) pictureToScreenY(bottom));
	}

	/**
	 * Maps a screen row to a picture row. With SCREEN_HEIGHT 1000, window top 200 and height 500,
	 * y = 500 gives 200 + 0.5*500 = 450.
	 */
	double screenToPictureY(int y)
	{
		// formula: top + fractional* height
		double partOfScreen = (1.0 * y) / SCREEN_HEIGHT;
		double pixelsIntoWindow = partOfScreen * windowIntoPicture.height();
		return windowIntoPicture.top + pixelsIntoWindow;
	}

	double screenToPictureX(int x)
	{
		// formula: windowIntoPicture.left + fractional * width
		double partOfScreen = (1.0 * x) / SCREEN_WIDTH;
		double pixelsIntoWindow = partOfScreen * windowIntoPicture.width();
		return windowIntoPicture.left + pixelsIntoWindow;
	}

	/**
	 * Inverse of screenToPictureX. With window left 200, width 500 and SCREEN_WIDTH 1000, x = 450
	 * gives (250/500)*1000 = 500. Points outside the window map below 0 or beyond SCREEN_WIDTH.
	 */
	double pictureToScreenX(double x)
	{
		// formula: ( x - windowIntoPicture.left ) / windowIntoPicture.width * SCREEN_WIDTH
		double partOfWindow = (x - windowIntoPicture.left);
		partOfWindow /= windowIntoPicture.width();

		double pixelsIntoScreen = partOfWindow * SCREEN_WIDTH;

		return pixelsIntoScreen;
	}

	double pictureToScreenY(double y)
	{
		// formula: ( y - windowIntoPicture.top ) / windowIntoPicture.height * SCREEN_HEIGHT
		double partOfWindow = (y - windowIntoPicture.top);
		partOfWindow /= windowIntoPicture.height();

		double pixelsIntoScreen = partOfWindow * SCREEN_HEIGHT;

		return pixelsIntoScreen;
	}

	/**
	 * The window spans 2*SCREEN_WIDTH*effectiveScaleFactor picture pixels, so each screen pixel of
	 * drag equals 2*effectiveScaleFactor picture pixels. The offset is negated so the window moves
	 * opposite to the drag. Moves under one picture pixel truncate to zero.
	 */
	public void pan(float x, float y)
	{
		windowIntoPicture.offset((int) (-x * parent.effectiveScaleFactor*2), (int) (-y * parent.effectiveScaleFactor*2));
		postPanDrawBitmaps();
	}
	
	


	
   /**
    * Interrupting the old thread does not by itself stop it. It leaves its loop because t now
    * refers to the new thread.
    */
   public void restart()
   {
	   alive=true;
	   if (t!=null)
	   {
		   t.interrupt();
	   }
	   t = new Thread(this,"SexyThread!");
	   t.start();
   }
	   
	/**
	 * shutdown lets queued redraws finish, but any later execute on these executors throws
	 * RejectedExecutionException. The request methods must therefore not be called after kill.
	 */
	public void kill()
	{
		alive = false;
		((ExecutorService) fullScreenColourChangeExecutor).shutdown();
		((ExecutorService) postToolExecutor).shutdown();
		((ExecutorService) postPanExecutor).shutdown();
		((ExecutorService) bitmapPushingExecutor).shutdown();
		if (t != null && !t.isInterrupted())
		{
			if (t.isAlive()) t.interrupt();
		}
	}

	/**
	 * Blocks in establishDimensions until the surface is measured and fitting is permitted. Every
	 * pass then refreshes luma stats, and every maxLoops passes the whole image is re-rendered
	 * into the mixing pixels. The loop neither pushes them into the overlay nor draws the surface.
	 */
	@Override
	public void run()
	{
         alive=true;
         establishDimensions();
         
		// A thread that restart has replaced stops, even while alive is true again.
		while (alive && t == Thread.currentThread())
		{
			try
			{
				loopTimer++;
				// mini refresh
				parent.displayBuilder.generateLumaStatsForLayers();

				// full refresh every maxLoops iterations
				if (loopTimer >= maxLoops)
				{
					loopTimer = 0;
					parent.displayBuilder.encueEntireImageIntoDirtyRects();
					parent.displayBuilder.drawDirtyRectsIntoMixingPixels(false);
				}

				// sleep a minimum, more for larger selected layers
				int sleepTime = 300;
				// Example: a selected layer of 25000 pixels passes three thresholds, giving
				// sleepTime 300+3*600 = 2100 ms and maxLoops 3 for the next pass's check.
				maxLoops = 1;
				if ((parent.gui.layerManagerWidget.getSelectedLayer().pixelCount>1000))
					sleepTime+=600;

				if ((parent.gui.layerManagerWidget.getSelectedLayer().pixelCount>5000))
				{
					sleepTime+=600;
					maxLoops++;
				}
				
				if ((parent.gui.layerManagerWidget.getSelectedLayer().pixelCount>20000))
				{
					sleepTime+=600;
					maxLoops++;
				}
				
				if ((parent.gui.layerManagerWidget.getSelectedLayer().pixelCount>30000))
				{
					sleepTime+=600;
					maxLoops++;
				}
				
				Util.sleep(sleepTime);
				
				if (alive==false) break;
				
			}
			catch (Exception e)
			{
				// Any exception in a pass costs a 300 ms pause, and the loop carries on.
				Util.sleep(300);
			}
		}
	}


	/**
	 * Keeps the window's centre and rebuilds its size as 2*SCREEN_WIDTH*effectiveScaleFactor by
	 * 2*SCREEN_HEIGHT*effectiveScaleFactor picture pixels. A factor above 1 divides
	 * pinchScaleFactor and so zooms in. Example: effectiveScaleFactor 0.5 on a 1000-pixel screen
	 * gives a 1000-pixel window, and a factor of 2 with displayScaleFactor unchanged halves it to
	 * 500.
	 */
	public void manuallyChangeZoom(double scaleFactor)
	{
		double leftBefore = windowIntoPicture.left;
		parent.pinchScaleFactor /= scaleFactor;
		
		parent.effectiveScaleFactor = parent.displayScaleFactor * parent.pinchScaleFactor;

		// zoom around the centre of the current window
		double xm = (windowIntoPicture.right + windowIntoPicture.left) / 2.0;
		double ym = (windowIntoPicture.top + windowIntoPicture.bottom) / 2.0;
		double top = ym - SCREEN_HEIGHT * parent.effectiveScaleFactor;
		double bottom = ym + SCREEN_HEIGHT * parent.effectiveScaleFactor;
		double left = xm - SCREEN_WIDTH * parent.effectiveScaleFactor;
		double right = xm + SCREEN_WIDTH * parent.effectiveScaleFactor;

		windowIntoPicture.set((int) Math.round(left), (int) Math.round(top), (int) right, (int) Math.round(bottom));
		postPanDrawBitmaps();
		
		
	}

	/**
	 * x and y are not read, so the zoom centres on the current window rather than on the gesture
	 * focus.
	 */
	public void changeZoom(double x, double y, ScaleGestureDetector g)
	{
		double scaleFactor = g.getScaleFactor();
		
		manuallyChangeZoom(scaleFactor);
	}
	
	

	/**
	 * The black fill shows wherever the window extends past the bitmap. Each drawBitmap scales the
	 * windowIntoPicture part of its bitmap onto the whole screen.
	 */
	private void drawBitmapsToSurfaceViewCanvas(Canvas c, boolean antiAlias)
	{
		normalPaint.setAntiAlias(true);
		normalPaint.setAlpha(255);
		c.setDensity(0);
		c.drawRGB(0, 0, 0);

		normalPaint.setFilterBitmap(true);
		// windowIntoPicture is in the bitmap's own coordinate system, in pixels
		c.drawBitmap(parent.originalBitmap, windowIntoPicture, entirePhysicalScreen, normalPaint);

		overlayPaint.setAlpha(255);
		overlayPaint.setFilterBitmap(true);
		overlayPaint.setDither(true);
		
			// draw the masks!
			if (parent.fingerMode != PaintStudio.DRAG && !parent.BRUSHDOWN)
			{
				// outline the overlay by drawing it half transparent, offset both ways,
				// when not in drag finger mode and the brush is not down
				
				overlayPaint.setAlpha(127);
				// Draws the overlay shifted one picture pixel up-left and then down-right at half
				// alpha, then in place at full alpha. This thickens mask edges into a soft
				// outline.
				finalDrawRect.set(windowIntoPicture);
				finalDrawRect.offset(-1, -1);
				c.drawBitmap(parent.overlayBitmap, finalDrawRect, entirePhysicalScreen, overlayPaint);
				finalDrawRect.offset(2, 2);
				c.drawBitmap(parent.overlayBitmap, finalDrawRect, entirePhysicalScreen, overlayPaint);
				finalDrawRect.offset(-1, -1);
				overlayPaint.setAlpha(255);
				c.drawBitmap(parent.overlayBitmap, finalDrawRect, entirePhysicalScreen, overlayPaint);
				
			}
			else
			{
				c.drawBitmap(parent.overlayBitmap, windowIntoPicture, entirePhysicalScreen, overlayPaint);
			}

			
			// The HUD is drawn over the bitmaps only while the brush is down outside wand mode.
			if (parent.BRUSHDOWN && parent.gui.toolBoxWidget.wandMode == false)
			{
				parent.gui.drawHud(c);
			}
	}

	/**
	 * lockCanvas returns null while the surface is unavailable; the resulting exception is
	 * swallowed and no frame is drawn. If drawing fails after the lock, the catch still unlocks
	 * the canvas so it is not left locked.
	 */
	public void lockSurfaceViewCanvasAndDrawBitmaps(boolean antiAlias)
	{
		if (windowIntoPicture == null) return;

		// establishdimensions is called by run
		Canvas c = null;
		try
		{
			c = getHolder().lockCanvas();

			drawBitmapsToSurfaceViewCanvas(c, antiAlias);

			getHolder().unlockCanvasAndPost(c);
		}
		catch (Exception e)
		{
			if (c != null)
			{
				try
				{
					getHolder().unlockCanvasAndPost(c);
				}
				catch (Exception e1)
				{
				}
			}
		}
	}
	
	private void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
			
	}
	
	/**
	 * Only one caller proceeds at a time; a second caller waits 30 ms and returns without
	 * measuring. The first spins until a canvas can be locked to read its size, then waits until
	 * permitted_to_fit_to_window is true before fitting. Fitting errors are ignored, and the flag
	 * is still released.
	 */
	private void establishDimensions()
	{
		if (!establishingDimension.compareAndSet(false, true)) 
		{
			sleep(30);
			// another thread is already working
			return;
		}
		
		establishingDimension.set(true);

		// spin until we get our dimensions
		do {
			try
			{
			Canvas c = getHolder().lockCanvas();
			SCREEN_WIDTH = c.getWidth();
			SCREEN_HEIGHT = c.getHeight();
			entirePhysicalScreen.set(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
			
			getHolder().unlockCanvasAndPost(c);
			}
			catch (Exception e)
			{
				
			}
			sleep(40);
		}
		
		while (SCREEN_WIDTH == -1 || SCREEN_HEIGHT == -1);
		{
			sleep(50);
		}

		while (!permitted_to_fit_to_window)
			sleep(20);

		// now we have the screen we fit the picture into that screen
		try
		{
			fitWindowToPicture();
		}
		catch (Exception e)
		{
		}

		establishingDimension.set(false);

	}
	
	AtomicBoolean establishingDimension = new AtomicBoolean(false);
	

	/**
	 * Full re-render on the colour-change thread, skipped while either bitmap is null. The counter
	 * is lowered either way.
	 */
	class FullScreenColourChangeRunnable implements Runnable
	{
		public void run()
		{
			if (parent.overlayBitmap!=null && parent.originalBitmap!=null)
			{
				parent.displayBuilder.generateLumaStatsForLayers();
				parent.displayBuilder.encueEntireImageIntoDirtyRects();
				parent.displayBuilder.drawDirtyRectsIntoMixingPixels(false);
				parent.displayBuilder.pushMixingPixelsIntoOverlayBitmap();
				lockSurfaceViewCanvasAndDrawBitmaps(true);
			}
			colourChanges.decrementAndGet();
		}
	}
	
	
	/**
	 * Only copies the mixing pixels into the overlay bitmap; it does not redraw the surface.
	 */
	class PushMixingPixelsAndDisplayBitmapRunnable implements Runnable
	{
		public void run()
		{
			parent.displayBuilder.pushMixingPixelsIntoOverlayBitmap();
		}
	}

	/**
	 * Presents what a tool has already rendered into the mixing pixels, then frees a slot.
	 */
	class PostToolRunnable implements Runnable
	{
		public void run()
		{
			parent.displayBuilder.pushMixingPixelsIntoOverlayBitmap();
			lockSurfaceViewCanvasAndDrawBitmaps(true);
			postTools.decrementAndGet();
		}
	}
	
	/**
	 * Redraws with the current window and the existing overlay. Both pans and zooms queue it.
	 */
	class PostPanRunnable implements Runnable
	{
		public void run()
		{
			lockSurfaceViewCanvasAndDrawBitmaps(true);
			postPans.decrementAndGet();
		}
	}
	
}

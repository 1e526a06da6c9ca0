/*
 * A colour picker that reads colours from the device camera. activatedByGui opens the camera and
 * starts a preview with a frame callback, onPreviewFrame keeps the latest frame, and a touch maps
 * view coordinates to frame coordinates and converts that pixel to RGB. The result goes to the
 * parent chooser after an undo point is pushed. Starting the camera depends on both the active
 * flag and the surface: surfaceCreated restarts it only while active, and surfaceDestroyed or
 * deactivatedByGui release it. setParentColourPickerChooser must run before any touch or
 * getColourFromParent.
 */
package weldaza.housepainter;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the camera preview while active. A touch on the preview takes the colour of the latest
 * preview frame (NV21, the default preview format) at that point.
 */
public class CameraColourPicker extends LinearLayout implements ColourPicker, SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnTouchListener {
	static String tag = "CameraColourPicker";
	boolean active;
	/**
	 * The last picked colour, which getColour returns.
	 */
	int localColour;
	ColourPickerChooser parent;
	SurfaceView preview;
	Camera camera;
	/**
	 * The latest preview buffer. It is null before the first frame and after release, and touches
	 * are ignored while it is null.
	 */
	byte[] frame;
	/**
	 * These are read once when the camera opens, and colourAt indexes every later frame with them.
	 */
	int frameWidth, frameHeight;

	public CameraColourPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	void construct(Context context){
		// In the layout editor no preview or listeners are created.
		if (isInEditMode()) return;
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		preview.setOnTouchListener(this);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, (int)Util.ConvertDpToPixel(200f, context)));
	}

	/**
	 * The holder may have no surface yet; the preview display is set again from surfaceCreated.
	 */
	void startCamera(){
		try {
			// The camera is opened once and kept across restarts. A restart from surfaceCreated
			// only rebinds it to the new surface.
			if (camera == null){
				camera = Camera.open();
				Camera.Size size = camera.getParameters().getPreviewSize();
				frameWidth = size.width;
				frameHeight = size.height;
			}
			camera.stopPreview();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
			Log.d(tag, "preview started " + frameWidth + "x" + frameHeight);
		} catch (Exception e){
			Log.d(tag, "camera could not start: " + e);
			disableCamera();
		}
	}

	public void disableCamera(){
		frame = null;
		if (camera != null){
			// The callback is cleared before release, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			Log.d(tag, "camera released");
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		frame = data;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && frame != null){
			// For example, with a 640x480 frame in a 1080x200 view, a touch at (540,100) maps to
			// (320,240). A touch exactly on the right or bottom edge maps to frameWidth or
			// frameHeight, which the clamps pull back to the last index.
			int x = (int)(event.getX() * frameWidth / v.getWidth());
			int y = (int)(event.getY() * frameHeight / v.getHeight());
			x = Math.max(0, Math.min(frameWidth - 1, x));
			y = Math.max(0, Math.min(frameHeight - 1, y));
			localColour = colourAt(frame, frameWidth, frameHeight, x, y);
			Log.d(tag, "picked " + Integer.toHexString(localColour) + " at " + x + "," + y);
			tellParentColourHasChanged();
		}
		return true;
	}

	/**
	 * NV21: a full-size Y plane, then one V,U pair for each 2x2 block.
	 */
	static int colourAt(byte[] nv21, int w, int h, int x, int y){
		int lum = (nv21[y * w + x] & 0xff) - 16;
		// Each chroma row serves two pixel rows and holds w bytes, which is w/2 V,U pairs. For
		// w=4, h=4, pixel (3,2) has Y at 11 and V at 16+4+2=22, with U at 23.
		int vu = w * h + (y / 2) * w + (x / 2) * 2;
		int v = (nv21[vu] & 0xff) - 128;
		int u = (nv21[vu + 1] & 0xff) - 128;
		// Luma below 16 would give negative brightness, so it is held at 0.
		if (lum < 0) lum = 0;
		int r = (int)(1.164f * lum + 1.596f * v);
		int g = (int)(1.164f * lum - 0.813f * v - 0.391f * u);
		int b = (int)(1.164f * lum + 2.018f * u);
		// The sums can leave 0..255; for example, lum 219 with v 127 gives red near 457, so each
		// channel is clamped.
		return Color.rgb(Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, b)));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (active) startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		disableCamera();
	}

	@Override
	public void getColourFromParent() {
		localColour = parent.colour;
	}

	@Override
	public void tellParentColourHasChanged() {
		// The undo point is pushed before the chooser's colour changes, so undo returns to the
		// colour held before this pick.
		parent.parent.parent.undoStack.pushColours();
		parent.setColourFromPicker(this);
		parent.informAllOtherPickersOfColour(this);
	}

	@Override
	public void setParentColourPickerChooser(ColourPickerChooser parent) {
		this.parent = parent;
	}

	@Override
	public int getColour() {
		return localColour;
	}

	@Override
	public void activatedByGui() {
		setVisibility(VISIBLE);
		// active is set before startCamera, so a surfaceCreated that arrives later still starts
		// the camera.
		active = true;
		startCamera();
	}

	@Override
	public void deactivatedByGui() {
		// Going GONE may destroy the surface, and disableCamera then runs a second time; it does
		// nothing once camera is null.
		setVisibility(GONE);
		active = false;
		disableCamera();
	}

	@Override
	public boolean active() {
		return active;
	}

	@Override
	public String getName() {
		return "camera";
	}

	@Override
	public ColourChart getChart() {
		return null;
	}
}

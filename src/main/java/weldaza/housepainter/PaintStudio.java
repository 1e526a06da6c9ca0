package weldaza.housepainter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.util.Arrays;

/**
 * The painting screen. It loads a room photo (and a painting's layers), passes touches on the
 * picture to the selected tool, and saves the painting to paintidsaveto.
 */
public class PaintStudio extends Activity {

	static String tag = "paintstudio";

	static int DRAG = 1;
	static final int DRAW = 0;

	Bitmap originalBitmap;
	int[] originalBitmapPixels;
	int[] mixingPixels;
	Bitmap overlayBitmap;
	byte[] hiDetailLuma;
	boolean HIGH_QUALITY = false;
	int IMAGE_LENGTH;

	double effectiveScaleFactor, displayScaleFactor, pinchScaleFactor;

	int fingerMode = DRAW;
	boolean BRUSHDOWN = false;
	boolean UNSAVED_CHANGES = false;

	GUI gui;
	SexyView sv;
	DisplayBuilder displayBuilder;
	AreaSelector areaSelector;
	UndoStack undoStack;
	FloodFill floodFill;
	ColourChartManager colourChartManager;

	RoomEntry room;
	int houseid, roomid, paintidloadfrom, paintidsaveto;

	ScaleGestureDetector scaleGestureDetector;
	float lastX, lastY;
	boolean panning = false;

	// Screen pixels per arrow press.
	static final int MOVE_STEP = 40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Path.setContext(getApplicationContext());

		houseid = getIntent().getIntExtra("houseid", 0);
		roomid = getIntent().getIntExtra("roomid", 0);
		paintidloadfrom = getIntent().getIntExtra("paintidloadfrom", -1);
		paintidsaveto = getIntent().getIntExtra("paintidsaveto", 0);
		Log.d(tag, "room " + roomid + " load " + paintidloadfrom + " save " + paintidsaveto);

		setContentView(R.layout.paintstudiolayout);
		sv = (SexyView) findViewById(R.id.sexyView1);
		sv.setParent(this);

		colourChartManager = new ColourChartManager();

		// The photo is shown; the cleaned pixels are what the tools analyse.
		room = new RoomEntry(this, houseid, roomid);
		originalBitmap = room.MainImage();
		originalBitmapPixels = room.generateColorIntsFromCleanedImage(null, null);
		int w = originalBitmap.getWidth();
		int h = originalBitmap.getHeight();
		IMAGE_LENGTH = w * h;
		mixingPixels = new int[IMAGE_LENGTH];
		overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// The first window is larger than the picture (for a view at least half the screen's short
		// side), so SexyView's fit can zoom in until the picture fills the view.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		displayScaleFactor = (double) Math.max(w, h) / Math.min(dm.widthPixels, dm.heightPixels);
		pinchScaleFactor = 1;
		effectiveScaleFactor = displayScaleFactor * pinchScaleFactor;

		displayBuilder = new DisplayBuilder(this);
		undoStack = new UndoStack(this);
		undoStack.deleteAllUndos();

		gui = new GUI(this);
		// Loaded here on the UI thread, so the chooser's listener may fill its spinner.
		colourChartManager.setOnCompleteListener(gui.cpc);
		colourChartManager.loadChartsAccordingToPreferences(this);

		areaSelector = new AreaSelector(this);

		if (paintidloadfrom >= 0) {
			int total = RoomMaker.totalLayers(houseid, roomid, paintidloadfrom);
			for (int i = 0; i < total; i++) {
				File dir = new File(Path.Layer(houseid, roomid, paintidloadfrom, i));
				Layer l = new Layer(dir, w, h);
				gui.layerManagerWidget.createWidgetAndAdoptLayer(l);
				// Again with a widget, so the chart and code are found too.
				l.loadColorFromDisk(dir);
			}
		}
		gui.layerManagerWidget.selectFirstLayer();
		displayBuilder.generateLumaStatsForLayers();

		gui.toolBoxWidget.setBrushMode();

		scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				sv.changeZoom(detector.getFocusX(), detector.getFocusY(), detector);
				return true;
			}
		});
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				touch(e);
				return true;
			}
		});
		// Redraw whenever the surface comes back, for example after the screen was off.
		sv.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
			}
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				sv.postPanDrawBitmaps();
			}
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		sv.restart();
		sv.permitted_to_fit_to_window = true;
		UNSAVED_CHANGES = false;
	}

	void touch(MotionEvent e) {
		int action = e.getActionMasked();
		if (sv.SCREEN_WIDTH == -1) return;

		if (fingerMode == DRAG) {
			scaleGestureDetector.onTouchEvent(e);
			if (e.getPointerCount() > 1) {
				panning = false;
				return;
			}
			if (action == MotionEvent.ACTION_MOVE && panning) sv.pan(e.getX() - lastX, e.getY() - lastY);
			panning = true;
			lastX = e.getX();
			lastY = e.getY();
			return;
		}

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			BRUSHDOWN = false;
			sv.postPanDrawBitmaps();
			return;
		}
		// The wand works on a background thread and shares the selector's memory.
		if (gui.busy) return;
		// After the last layer is deleted nothing is selected until a new one is made.
		if (gui.getSelectedLayer() == null) return;

		int px = (int) sv.screenToPictureX((int) e.getX());
		int py = (int) sv.screenToPictureY((int) e.getY());
		if (action == MotionEvent.ACTION_DOWN) {
			BRUSHDOWN = true;
			if (gui.cpc.dropperActive) {
				gui.cpc.passTouchToDropper(px, py);
			} else if (gui.toolBoxWidget.wandMode) {
				if (withinRangeOfPicture(px, py)) {
					undoStack.pushEverything();
					gui.toolBoxWidget.passTouchToFloodFill(px, py);
				}
			} else if (withinRangeOfPicture(px, py)) {
				undoStack.pushEverything();
			}
		}
		if (BRUSHDOWN && !gui.cpc.dropperActive && !gui.toolBoxWidget.wandMode) brushAt(px, py);
	}

	/**
	 * Brush or eraser at one picture point: select the area around it, add it to or remove it
	 * from the selected layer, and recolour that part of the overlay.
	 */
	void brushAt(int x, int y) {
		if (!withinRangeOfPicture(x, y)) return;
		Layer l = gui.layerManagerWidget.getSelectedLayer();
		areaSelector.select(x, y, gui.toolBoxWidget.getStupidMode(), gui.toolBoxWidget.eraseMode);
		if (gui.toolBoxWidget.eraseMode)
			areaSelector.removeLastSelectedAreaFromLayer(l);
		else
			areaSelector.addLastSelectedAreaToLayer(l);
		l.generateLumaStats(this);
		Rect r = new Rect(areaSelector.getDimensionsOfLastSelect());
		gui.setBoxCoords(r);
		displayBuilder.encueRectIntoDirtyRects(r);
		displayBuilder.drawDirtyRectsIntoMixingPixels(true);
		postTool();
	}

	/**
	 * After a tool: push the mixing pixels into the overlay and draw. Safe from any thread.
	 */
	public void postTool() {
		UNSAVED_CHANGES = true;
		sv.postTool();
	}

	public void moveUp() {
		sv.pan(0, MOVE_STEP);
	}

	public void moveDown() {
		sv.pan(0, -MOVE_STEP);
	}

	public void moveLeft() {
		sv.pan(MOVE_STEP, 0);
	}

	public void moveRight() {
		sv.pan(-MOVE_STEP, 0);
	}

	public void zoomIn() {
		sv.manuallyChangeZoom(1.25);
	}

	public void zoomOut() {
		sv.manuallyChangeZoom(0.8);
	}

	public void setDrawingMode() {
		fingerMode = DRAW;
		sv.postPanDrawBitmaps();
	}

	public void setNavigationMode() {
		fingerMode = DRAG;
		sv.postPanDrawBitmaps();
	}

	/**
	 * The Undo button (android:onClick in the studio layout).
	 */
	public void undo(View v) {
		gui.toolBoxWidget.undo();
	}

	/**
	 * Restores a full undo step: the layers come back without widgets, so each is adopted again.
	 */
	public void reloadFromArray(Layer[] entries, int activeLayer) {
		LayerManagerWidget lmw = gui.layerManagerWidget;
		Layer active = entries[activeLayer];
		lmw.allLayersLayout.removeAllViews();
		Arrays.fill(lmw.allLayers, null);
		for (Layer l : entries) {
			if (l != null) lmw.createWidgetAndAdoptLayer(l);
		}
		if (active != null)
			lmw.selectMe(active);
		else
			lmw.selectFirstLayer();
		UNSAVED_CHANGES = true;
	}

	boolean withinRangeOfPicture(int x, int y) {
		return areaSelector.withinRangeOfPicture(x, y);
	}

	int convertPixelLocationTo1D(int x, int y) {
		return areaSelector.convertPixelLocationTo1D(x, y);
	}

	/**
	 * Layer changes push an undo point but do not set UNSAVED_CHANGES, so either one asks.
	 */
	@Override
	public void onBackPressed() {
		if (!UNSAVED_CHANGES && undoStack.stack.isEmpty()) {
			finish();
			return;
		}
		new AlertDialog.Builder(this)
		.setMessage(R.string.studiosavechanges)
		.setPositiveButton(R.string.studiosave, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				save();
			}
		})
		.setNegativeButton(R.string.studiodiscard, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_CANCELED);
				finish();
			}
		})
		.setNeutralButton(R.string.cancel, null)
		.show();
	}

	/**
	 * Writes the painting to exactly paintidsaveto (overwriting), then returns RESULT_OK.
	 */
	void save() {
		int w = originalBitmap.getWidth();
		int h = originalBitmap.getHeight();
		// Composed here rather than through the dirty-rect queue, which the render thread shares.
		Rect all = new Rect(0, 0, w - 1, h - 1);
		displayBuilder.generateLumaStatsForLayers();
		displayBuilder.putTransparentSquareInMixingPixels(new Rect(all), true);
		for (Layer l : gui.layerManagerWidget.allLayers)
			displayBuilder.buildCompositPixelsFromSingleLayerIntoMixingPixelsAddition(all, l);
		overlayBitmap.setPixels(mixingPixels, 0, w, 0, 0, w, h);
		Bitmap rendered = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(rendered).drawBitmap(overlayBitmap, 0, 0, null);

		String name = room.getName() + " painting";
		if (paintidloadfrom >= 0) {
			PaintingEntry pe = new PaintingEntry(this, houseid, roomid, paintidloadfrom);
			pe.loadName();
			name = pe.name;
		}
		RoomMaker.CreatePainting(this, room, paintidsaveto, name, gui.layerManagerWidget.allLayers, rendered, true);
		UNSAVED_CHANGES = false;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sv.kill();
		areaSelector.clearMemory();
		undoStack.deleteAllUndos();
	}
}

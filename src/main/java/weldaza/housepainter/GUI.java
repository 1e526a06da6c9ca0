package weldaza.housepainter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Holds the painting screen's widgets and joins them to their PaintStudio.
 */
public class GUI {

	PaintStudio parent;
	LeftColumnWidget lcw;
	RightColumnWidget rcw;
	LayerManagerWidget layerManagerWidget;
	ToolBoxWidget toolBoxWidget;
	DirectionArrowButton directionalArrowButton;
	ColourPickerChooser cpc;

	/**
	 * True while a flood fill runs; the studio refuses picture touches meanwhile.
	 */
	boolean busy = false;

	// The tool's box in picture pixels, drawn by drawHud while the finger is down.
	Rect boxCoords = new Rect();
	Paint hudPaint = new Paint();

	/**
	 * Call after setContentView: the widgets are found in the studio's layout.
	 */
	public GUI(PaintStudio p) {
		parent = p;
		lcw = (LeftColumnWidget) p.findViewById(R.id.leftColumnWidget1);
		rcw = (RightColumnWidget) p.findViewById(R.id.rightColumnWidget1);
		layerManagerWidget = rcw.layerManagerWidget;
		toolBoxWidget = lcw.toolboxWidget;
		directionalArrowButton = rcw.navigationContainerWidget.directionalArrowButton;
		cpc = lcw.colourPickerChooser;

		lcw.setParent(this);
		toolBoxWidget.parent = this;
		toolBoxWidget.setParentStudio(p);
		layerManagerWidget.setParent(p);
		directionalArrowButton.setParentPaintStudio(p);
		rcw.navigationContainerWidget.zoomButtonsWidget.setParentPaintStudio(p);

		hudPaint.setStyle(Paint.Style.STROKE);
		hudPaint.setStrokeWidth(2);
		hudPaint.setColor(Color.WHITE);
	}

	View findViewById(int id) {
		return parent.findViewById(id);
	}

	void setBoxCoords(Rect r) {
		boxCoords.set(r);
	}

	/**
	 * Runs on the render thread, so it only draws.
	 */
	void drawHud(Canvas c) {
		Rect r = new Rect(boxCoords);
		parent.sv.pictureToScreenRect(r);
		c.drawRect(r, hudPaint);
	}

	Layer getSelectedLayer() {
		return layerManagerWidget.getSelectedLayer();
	}

	void setBusyMode(boolean b) {
		busy = b;
	}

	void setColourPickerChooserToLayer(Layer l) {
		cpc.setColourFromLayer(l);
	}

	void setDrawingMode() {
		parent.setDrawingMode();
	}
}

/*
 * A toolbar view for the selected painting that inflates its layout, hides itself, and sends its
 * six buttons' clicks to one handler. The handler passes each click, with the entity last given to
 * setAreaEntity, on to the parent MultiBrowser. setParentMultiBrowser must run before any click,
 * since every handler reads parentMultiBrowser. The share, export and details actions first wait
 * until the browser's colour charts have loaded.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PaintingToolbar extends LinearLayout
	implements View.OnClickListener {

	LinearLayout paintingLayout;
	LinearLayout roomLayout;

	PaintingStatsBox paintingStatsBox;
	Button editPaintingButton;
	Button deletePaintingButton;
	Button copyEditButton;
	Button paintingDetailsButton;
	Button sharePaintingButton;
	Button exportPaintingButton;

	static int PAINTING = 0;
	static int ROOM = 1;

	int MODE = PAINTING;

	AreaEntity areaEntity;

	LinearLayout l;

	MultiBrowser parentMultiBrowser;

	public PaintingToolbar(Context context) {
		super(context);

		construct(context,null);
	}

	public PaintingToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		construct(context,attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PaintingToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		construct(context,attrs);
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	//inflates the toolbar layout and wires up its buttons; starts hidden

	private void construct(Context context, AttributeSet attrs) {

		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root, the layout's children are attached to the toolbar, and inflate
		// returns that root, so paintingLayout is this view itself.
		paintingLayout = (LinearLayout)layoutInflater.inflate( R.layout.paintingtoolbarlayout, this);

		sharePaintingButton = (Button)paintingLayout.findViewById(R.id.sharePaintingButton2);
		sharePaintingButton.setOnClickListener(this);

		paintingStatsBox = (PaintingStatsBox)paintingLayout
			.findViewById(R.id.paintingStatsBox1);
		editPaintingButton = (Button)paintingLayout.findViewById(R.id.editPaintingB);
		editPaintingButton.setOnClickListener(this);

		copyEditButton = (Button)paintingLayout.findViewById(R.id.copyThenEditButton);
		copyEditButton.setOnClickListener(this);

		paintingDetailsButton = (Button)paintingLayout.findViewById(R.id.paintingDetailsButton);
		paintingDetailsButton.setOnClickListener(this);

		deletePaintingButton = (Button)paintingLayout.findViewById(R.id.deletePaintingB);
		deletePaintingButton.setOnClickListener(this);

		exportPaintingButton = (Button)paintingLayout.findViewById(R.id.exportPaintingButton);
		exportPaintingButton.setOnClickListener(this);

		// Only the toolbar itself is made non-clickable; each button keeps its own listener and
		// still gets clicks.
		setClickable(false);

		paintingStatsBox.setVisibility(INVISIBLE);

		// Starts hidden along with the stats box; code outside this class has to make it visible.
		setVisibility(INVISIBLE);
	}


	public void setParentMultiBrowser(MultiBrowser m) {
		parentMultiBrowser = m;

		// The stats box reads colour data from the browser's chart manager when the details button
		// fills it.
		paintingStatsBox.setColourChartManager(parentMultiBrowser.colourChartManager);

		if (parentMultiBrowser.smallScreen()) {
			editPaintingButton.setTextAppearance(parentMultiBrowser,R.style.smallText);
			copyEditButton.setTextAppearance(parentMultiBrowser, R.style.smallText);
			paintingDetailsButton.setTextAppearance(parentMultiBrowser,R.style.smallText);
			deletePaintingButton.setTextAppearance(parentMultiBrowser,R.style.smallText);
			sharePaintingButton.setTextAppearance(parentMultiBrowser, R.style.smallText);
			exportPaintingButton.setTextAppearance(parentMultiBrowser, R.style.smallText);

		}

		if (m.smallScreen()) {
			Util.AsyncSetLeftDrawableSize(sharePaintingButton,copyEditButton,paintingDetailsButton,editPaintingButton,deletePaintingButton,exportPaintingButton);
		}
	}


	/**
	 * Returns false once the charts are loaded. Otherwise a thread polls every 100 ms until they
	 * are, then hands the click back to the UI thread, and this returns true.
	 */
	boolean waitForCharts(final View v) {
		if (parentMultiBrowser.colourChartManager.loaded)
			return false;
		new Thread(new Runnable() {
			public void run() {
				while (parentMultiBrowser.colourChartManager.loaded==false)
					Util.sleep(100);
				post(new Runnable() {
					public void run() {
						onClick(v);
					}
				});
			}
		}).start();
		return true;
	}

	public void onClick(View v) {


		try {

			// Each button is matched by id in a separate if, and share, export and details return
			// early while the charts are still loading.
			if (v.getId()==sharePaintingButton.getId()) {

				// Share, export and details wait until the colour chart manager reports loaded,
				// off the UI thread; the click is then handled again (see waitForCharts).
				if (waitForCharts(v))
					return;

				parentMultiBrowser.promptForShareType(areaEntity,paintingStatsBox );

			}

			if (v.getId()==exportPaintingButton.getId()) {

				if (waitForCharts(v))
					return;

				parentMultiBrowser.promptForExportType(areaEntity,paintingStatsBox );

			}


			if (v.getId()==editPaintingButton.getId()) {
				parentMultiBrowser.editPaintingButton(areaEntity);
			}

			if (v.getId()==copyEditButton.getId()) {
				parentMultiBrowser.copyEditButton(areaEntity);
				Log.d("paintingtoolbar", "copy edit button button");
			}

			if (v.getId()==paintingDetailsButton.getId()) {

				if (waitForCharts(v))
					return;

				// Details toggles the stats box: a visible box is hidden, otherwise it is filled
				// from the current entity and then shown.
				if (paintingStatsBox.getVisibility()==VISIBLE)
					paintingStatsBox.setVisibility(INVISIBLE);

				else {
					Log.d("paintingtoolbar", "populating stats box with area entity:"+Util.AreaEntity(areaEntity));
					// The cast needs areaEntity to be a PaintingEntry; any other type throws
					// ClassCastException, which the catch below turns into a toast.
					paintingStatsBox.populateFromPaintingEntry((PaintingEntry)areaEntity);
					paintingStatsBox.setVisibility(VISIBLE);

				}
			}

			if (v.getId()==deletePaintingButton.getId()) {
				parentMultiBrowser.deletePaintingButton(areaEntity);
				Log.d("paintingtoolbar", "delete button");
			}
		}
		catch (Exception e) {
			// Any exception from a handler is shown as a long toast with its text and its stack
			// trace is printed, so a failed action leaves the toolbar usable.
			Toast.makeText(parentMultiBrowser, e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		return;
	}


	/**
	 * Sets the entity that every later button click acts on.
	 */
	public void setAreaEntity	(AreaEntity ae) {areaEntity=ae;}
}

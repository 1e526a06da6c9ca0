/*
 * A colour picker panel that browses colours in three levels: a stripe of rooms (srp), a stripe of
 * paintings (spp) and a single painting palette. construct inflates the layout and hides the
 * painting stripe and the palette, so only the room stripe shows at first. The up button steps
 * back one level. setParentColourPickerChooser creates the adapters and stores the parent, and
 * activatedByGui uses both, so it must be called first. The chosen colour is kept in localColour.
 * tellParentColourHasChanged pushes an undo entry and then hands this picker to the parent.
 */
package weldaza.housepainter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class OtherRoomsPicker extends LinearLayout implements ColourPicker {
	LinearLayout layout;
	/**
	 * Stays red until getColourFromParent copies the parent's colour.
	 */
	int localColour = Color.RED;
	ColourPickerChooser parent;
	boolean active = false;
	StripeRoomPalette srp;
	StripePaintingPalette spp;
	Context context;
	LinearLayout container;
	RoomPaletteAdapter rpa;
	PaintingPaletteAdapter ppa;
	ArrayList<RoomEntry> allRooms;
	ImageButton upButton;
	PaintingPalette paintingPalette;
	
	public OtherRoomsPicker(Context context) {
		super(context);
		construct(context);

	}

	public OtherRoomsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public OtherRoomsPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);

	}
	private void construct(Context context) {
		this.context = context;
		layout = (LinearLayout)((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.otherroomsbrowserlayout, this);
		// In the layout editor only the inflation runs; the palette views and the listener are not
		// set up.
		if (!isInEditMode()) {
			upButton = (ImageButton)findViewById(R.id.otherRoomsUpButton);
			
			
			srp = (StripeRoomPalette) layout.findViewById(R.id.stripeRoomPalette1);
			spp = (StripePaintingPalette) layout.findViewById(R.id.stripePaintingPalette1);
			spp.setVisibility(View.GONE);
			
			paintingPalette = (PaintingPalette) layout.findViewById(R.id.paintingPalette1);
			paintingPalette.setVisibility(View.GONE);
			// steps back one level: paintings -> rooms, or single palette -> paintings
			upButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// With the painting stripe showing, going up reaches the room stripe, which is
					// the top level, so the button is hidden. With the palette showing, going up
					// reaches the paintings, so the button stays visible.
					if (spp.getVisibility() == View.VISIBLE) {
						upButton.setVisibility(View.INVISIBLE);
						spp.setVisibility(View.GONE);
						srp.setVisibility(View.VISIBLE);
					} else if (paintingPalette.getVisibility() == View.VISIBLE) {
						upButton.setVisibility(View.VISIBLE);
						paintingPalette.setVisibility(View.GONE);
						spp.setVisibility(View.VISIBLE);
					}
					
				}
			});
			// Starts hidden because the room stripe, the first level shown, has no level above it.
			upButton.setVisibility(View.INVISIBLE);
			srp.setOtherRoomsPicker(this);		
			spp.setOtherRoomsPicker(this);		
			// The palette is already gone, so in the limited version all three browsing views are
			// hidden.
			if (!Util.full_version) {
				spp.setVisibility(View.GONE);
				srp.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void getColourFromParent() {
		localColour = parent.colour;

	}

	@Override
	public void tellParentColourHasChanged() {
		// This runs before setColourFromPicker, so whatever pushColours records is taken before
		// the parent receives the new colour.
		parent.parent.parent.undoStack.pushColours();
		Log.d("otheroomspicker", "being told to inform parent colourpickerchooser of my colour which is:" + Util.color(localColour));
		parent.setColourFromPicker(this);

	}

	@Override
	public void setParentColourPickerChooser(ColourPickerChooser parent) {
		this.parent = parent;
		// Each call replaces both adapters and starts another room load.
		rpa = new RoomPaletteAdapter(context,0);
		srp.setAdapter(rpa);
		// Rooms load asynchronously, so the room stripe can be empty when first shown; it fills
		// once they are loaded.
		rpa.loadRoomsAsync();
		ppa = new PaintingPaletteAdapter();
		spp.setAdapter(ppa);
		// Links the room stripe to the painting stripe it fills.
		srp.paintingLister = spp;
		
		paintingPalette.masterPicker = this;

	}

	@Override
	public int getColour() {
		return localColour;
	}

	@Override
	public void activatedByGui() {
		active = true;
		this.setVisibility(VISIBLE);
		
		// This is reassigned on every activation through the parent chain.
		paintingPalette.parentPaintStudio = parent.parent.parent;
		rpa.notifyDataSetChanged();

	}

	@Override
	public void deactivatedByGui() {
		active = false;
		this.setVisibility(GONE);
		Log.d("otherroomspicker", "I SHOULD BE INIVISBILE NAO");
		
	}

	@Override
	public boolean active() {
		return active;
	}

	@Override
	public String getName() {
		return "otherrooms";
	}

	@Override
	public ColourChart getChart() {
		// This picker has no chart, so callers must accept null.
		return null;
	}
	

}

/*
 * Runs the landscape browser screen for rooms and their paintings. It wires a room list adapter, a
 * stripe room lister and a back/forward painting gallery to this activity. It starts the paint
 * studio, camera, gallery, URL download, settings, share and export flows. Results come back
 * through onActivityResult, which uses request codes to decide which flow finished. Fields
 * recorded just before the studio starts (RETURN_TO_ROOM, RETURN_TO_PAINTING, PAINTING_FROM_PID,
 * PAINTING_TO_PID) say which painting to show on return. clearMemory drops charts, rooms and the
 * gallery bitmap before another activity starts, so each return path reloads rooms from disk.
 */
package weldaza.housepainter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MultiBrowser extends Activity implements View.OnClickListener {
	public ColourChartManager colourChartManager;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Path gets the application context here, before the House path below is built from it.
		Path.setContext(this.getApplicationContext());
		// Rooms are kept in house 0, which gets its name file before the house gallery reads it.
		if (!new File(Path.House(houseId) + "/details.txt").exists())
			RoomMaker.CreateHouse(houseId);
		
		if (smallScreen())
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// requestWindowFeature has to be called before setContentView, which comes later in this
		// method.
		if (Util.API() <= 10) // only works on pre 3.0
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		if (Util.API() >= 11)
		{
		}
		
		
		if (Util.API() >= 14)
		{
		}

		
		// A new manager is created on every onCreate; its charts load on a background thread,
		// which launchPaintStudio waits on by polling colourChartManager.loaded.
		colourChartManager = new ColourChartManager();

		
		
		final Activity browser = this;
		// Background loader: waits 200 ms, then loads the charts chosen in preferences off the UI
		// thread; onPostExecute does nothing beyond the superclass.
		class chartLoader extends AsyncTask<Object, Object, Object> {

			protected Object doInBackground(Object... modes) {
				Util.sleep(200);
				colourChartManager.loadChartsAccordingToPreferences(browser);
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
		}

		new chartLoader().execute(new Object());
		
		// force landscape mode.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Passing 0 for both animations turns off the activity transition animation; onStart
		// repeats this.
		overridePendingTransition(0, 0);

		setContentView(R.layout.multibrowserlayout);
		
		relativeLayout =(RelativeLayout)findViewById(R.id.relativeLayoutMultibrowser);
		
		cameraButton = (Button) findViewById(R.id.snapPhotoButton);
		cameraButton.setOnClickListener(this);
		galleryButton = (Button) findViewById(R.id.importPhotoButton);
		galleryButton.setOnClickListener(this);

		// Long-pressing the import button arms the flag that startEgg consumes, and returning true
		// stops the normal click from also firing.
		galleryButton.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				egg_unlocked = true;
				Toast.makeText(getApplicationContext(), "Blub!",
						Toast.LENGTH_SHORT).show();

				return true;
			}
		});

		buyMeButton = (Button) findViewById(R.id.buymebutton);
		// Demo builds keep the buy button, which opens the market listing; full builds hide it
		// instead.
		if (!Util.full_version) {
			
			  buyMeButton = (Button)findViewById(R.id.buymebutton);
				buyMeButton.setOnClickListener( new View.OnClickListener(){
				 
				   public void onClick(View v) {
					if (!Util.full_version)
						Util.LaunchMarket(browser);
				}});
			 
		} else
			try {
				buyMeButton.setVisibility(View.GONE);
			} catch (Exception e) {

			}

		if (smallScreen()) {
			galleryButton.setTextAppearance(this.getApplicationContext(), R.style.smallText);
			cameraButton.setTextAppearance(this.getApplicationContext(), R.style.smallText);
		}

		// The gallery and lister are linked to this activity and the lister gets the adapter
		// before the first room load, which refreshes both of them.
		rla = new RoomListingAdapter(this.getApplicationContext(), 0);
		rla.setMultiBrowser(this);

		paintingGallery = (BackForwardPaintGallery) findViewById(R.id.backForwardPaintGallery1);
		srl = (StripeRoomLister) findViewById(R.id.stripeRoomLister1);
		paintingGallery.setParentMultiBrowser(this);

		srl.setMultiBrowser(this);
		srl.setAdapter(rla);

		// Passing true selects the first room after the rooms are loaded.
		loadRoomsAsync(0, true);

		if (smallScreen()) {
			paintingGallery.setSmallScreen();
		}

	}

	/**
	 * Reloads rooms from disk, optionally resets the lister's selection to position 0, then tells
	 * the adapter and the painting gallery; the selection is set before the notifications so both
	 * redraw with it.
	 */
	private void loadRoomsSync(boolean selectFirstRoomAnyway) {
		rla.loadRoomsFromDisk();
		if (selectFirstRoomAnyway)
			srl.selectedPosition = 0;
		rla.notifyDataSetChanged();
		srl.notifyPaintingGallery();

	}

	/**
	 * While this stays false, loadRoomsAsync always runs the synchronous load on the calling
	 * thread.
	 */
	boolean ASYNC_ALLOWED = false;

	private void loadRoomsAsync(int delayMillis, boolean selectFirstRoomAnyway) {
		if (ASYNC_ALLOWED)
			;
		else
			loadRoomsSync(selectFirstRoomAnyway);
	}

	/**
	 * Set by a long press on the import button and cleared by startEgg, so each unlock starts the
	 * animation once.
	 */
	boolean egg_unlocked = false;
	 Button galleryButton;
	 Button cameraButton;
	 Button buyMeButton;
	 Button helpButton;
	Spinner hg;
	Button deleteButton;
	Spinner spinner;
	/**
	 * The house whose rooms are listed and edited; it stays 0 here, and every launch and count
	 * passes it on.
	 */
	int houseId = 0;
	RoomListingAdapter rla;

	StripeRoomLister srl;

	BackForwardPaintGallery paintingGallery;

	 RelativeLayout relativeLayout;
	 PaintingToolbar browserToolbar;
	/**
	 * Request codes passed to startActivityForResult; each must differ so onActivityResult can
	 * tell which activity returned.
	 */
	final int GENERIC_IMPORT_REQUEST = 1337;
	final int CAMERA_PIC_REQUEST = 1701;
	final int IMPORT_FROM_GALLERY_REQUEST = 74565;

	/**
	 * -1 means not set; launchPaintStudio fills these and onActivityResult reads them when the
	 * studio returns.
	 */
	int RETURN_TO_ROOM = -1;
	int RETURN_TO_PAINTING = -1;
	int PAINTING_FROM_PID = -1;
	int PAINTING_TO_PID = -1;

	/**
	 * Does nothing unless the import-button long press armed it; it clears the flag first, then
	 * shows and starts the SpaceView.
	 */
	void startEgg() {
		if (egg_unlocked) {
			egg_unlocked = false;
			SpaceView sv = (SpaceView) findViewById(R.id.spaceView1);
			sv.setVisibility(View.VISIBLE);
			sv.begin();
		}
	}

	/**
	 * Full builds always allow import; demo builds allow it only while the room count is below the
	 * demo limit, for example a limit of 2 with two rooms listed refuses the import.
	 */
	boolean allowedToImport() {
		if (Util.full_version)
			return true;
		else if (rla.getCount() < Util.allowed_rooms_in_demo)
			return true;
		else
			return false;

	}

	/**
	 * Demo dialog for too many rooms: Purchase opens the market page, Cancel only closes it; the
	 * message is two strings joined by one space.
	 */
	public void displayNotAllowedToImportInDemo() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		final Activity browser = this;

		dlgAlert.setPositiveButton(R.string.purchase,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Util.LaunchMarket(browser);
					}
				});
		dlgAlert.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		String message = getResources()
				.getString(
						R.string.sorryfreeversionofhousepainterlesyoupainttwophotosatatime);
		message += " ";
		message += getResources().getString(
				R.string.pleasepurchasefullversion);
		dlgAlert.setTitle(R.string.housepainterdemo);
		dlgAlert.setMessage(message);

		dlgAlert.show();

	}

	/**
	 * Same shape as the import dialog, but its text covers the demo painting limit;
	 * launchPaintStudio shows it.
	 */
	void displayNotAllowedEditInDemo() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		final Activity browser = this;

		dlgAlert.setPositiveButton(R.string.purchase,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Util.LaunchMarket(browser);
					}
				});
		dlgAlert.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		String message = getResources()
				.getString(
						R.string.sorryfreeversionofhousepainterlesyoumakethreepaintingsatatime);
		message += " ";
		message += getResources().getString(
				R.string.pleasepurchasefullversion);
		dlgAlert.setTitle(R.string.housepainterdemo);
		dlgAlert.setMessage(message);

		dlgAlert.show();

	}

	//
	// VIEW BUTTON CALLBACKS ////////

	public void onClick(View v) {

		// The two checks are independent; a click on either import button goes through the same
		// demo room limit before its import starts.
		if (v.getId() == galleryButton.getId()) {
			if (allowedToImport())
				launchImportFromGallery();
			else
				displayNotAllowedToImportInDemo();

		}
		if (v.getId() == cameraButton.getId()) {
			if (allowedToImport())
				launchImportFromCamera();
			else
				displayNotAllowedToImportInDemo();

		}

	}

	/**
	 * Inflates the main menu into any panel that asks for one and returns true so the panel is
	 * shown.
	 */
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	private void newHouseSelected() {

	}

	/**
	 * A new painting's id is the room's current painting count, for example 3 for a room with
	 * paintings 0, 1 and 2; -1 means there is no painting to load from.
	 */
	public void newPaintingButton() {
		RoomEntry r = (RoomEntry) rla.getItem(srl.selectedPosition);
		Log.d("newpaintingbutton", "stripe room lister says this is selected room:"+r.rid());
		int newPaintingId = RoomMaker.totalPaintings(houseId, r.rid());
		launchPaintStudio(houseId, r.rid(),-1,newPaintingId);

	}

	/**
	 * Editing in place loads from and saves to the same id, which launchPaintStudio lets through
	 * even in demo builds.
	 */
	public void editPaintingButton(AreaEntity ae) {
		Log.d("multibrowser", "edit  button pressed");

		launchPaintStudio(houseId, ae.rid(), ae.pid(),ae.pid());

	}

	/**
	 * Loads the chosen painting but saves to a new id equal to the room's painting count, so the
	 * original is kept and demo limits apply.
	 */
	public void copyEditButton(AreaEntity ae)
	{
		Log.d("multibrowser", "copyedit button pressed");

		
		int newPaintingId = RoomMaker.totalPaintings(ae.hid(),ae.rid());
		launchPaintStudio(houseId,ae.rid(),ae.pid(),newPaintingId);
		
		
	}
	/**
	 * Frees charts, the room list and the gallery's displayed bitmap before another activity
	 * starts; callers must reload rooms afterwards, which the result handling in onActivityResult
	 * does.
	 */
	public void clearMemory() {
		colourChartManager.clear();
		rla.clear();
		rla.notifyDataSetChanged();
		paintingGallery.paintingView.setImageBitmap(null);
		paintingGallery.paintingView.refreshDrawableState();
		// Only a hint to the collector; the references dropped above are what make the memory
		// reclaimable.
		System.gc();
	}

	public void deletePaintingButton(AreaEntity ae) {
		deleteSelectedPainting(ae);
		
	}

	/**
	 * OK-button listener for the rename dialog; it reads the text when clicked, not when the
	 * dialog is built.
	 */
	class PaintingNamer implements DialogInterface.OnClickListener {
		
		EditText editText;
		AreaEntity areaEntity;
		public PaintingNamer(EditText editText, AreaEntity ae) {
			this.editText = editText;
			this.areaEntity = ae;
		}

		public void onClick(DialogInterface dialog, int which) {
			
			MultiBrowser.this.setPaintingName(editText.getText().toString(), areaEntity);

		}

	}


/**
 * Writes the name to disk first, then updates the painting entry in memory and redraws the
 * gallery; ae must be a PaintingEntry or the cast throws ClassCastException.
 */
void setPaintingName(String s,AreaEntity ae)
{
	RoomMaker.setPaintingName(ae.hid(), ae.rid(), ae.pid(), s);
	PaintingEntry p = (PaintingEntry)ae;
	// setNameAsUnique is called before loadName, and the title is set from the typed text, not
	// from the entry.
	p.setNameAsUnique();
	p.loadName();
	paintingGallery.refreshPainting();
	paintingGallery.refreshRoomTitle(s);
	
}
	
/**
 * A fresh entry is read from disk only to prefill the box with the current name.
 */
public void renamePainting(final AreaEntity ae) {


		PaintingEntry pe = new PaintingEntry(this.getApplicationContext(),ae.hid(),ae.rid(), ae.pid());

		final EditText editText = new EditText(this);
		editText.setSingleLine();
		editText.setLines(1);
		editText.append(pe.getName());


		final AlertDialog dlgAlert = new AlertDialog.Builder(this).setPositiveButton(
				R.string.ok, new PaintingNamer(editText,ae)).setNegativeButton(
				R.string.cancel, null).setView(editText).create();
		dlgAlert.setView(editText);

		// Any editor action, such as Done or Enter, saves and closes the dialog just like OK,
		// whatever actionId it carries.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				MultiBrowser.this.setPaintingName(editText.getText().toString(), ae);
				dlgAlert.dismiss();

				return true;
			}
		});
		dlgAlert.setTitle(R.string.rename);


		dlgAlert.show();

	}

/**
 * After the rename is stored, the whole room list is reloaded from disk so the adapter and gallery
 * show the new name.
 */
public void setRoomName(String newName, AreaEntity ae) {
	RoomMaker.setRoomName(ae.hid(),ae.rid(), newName);
	rla.loadRoomsFromDisk();
	rla.notifyDataSetChanged();
	srl.notifyPaintingGallery();

	
}

public void renameRoom(final AreaEntity ae) {


	// The fresh RoomEntry prefills the box and is the entity handed to setRoomName, which uses
	// only its house and room ids.
	final RoomEntry re = new RoomEntry(this.getApplicationContext(),ae.hid(),ae.rid());

	
	final EditText editText = new EditText(this);
	editText.setSingleLine();
	editText.setLines(1);
	editText.append(re.getName());


	final AlertDialog dlgAlert = new AlertDialog.Builder(this).setPositiveButton(
			R.string.ok, new RoomNamer(editText,re)).setNegativeButton(
			R.string.cancel, null).setView(editText).create();

	editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			MultiBrowser.this.setRoomName(editText.getText().toString(), re);
			dlgAlert.dismiss();

			return true;
		}
	});
	dlgAlert.setTitle(R.string.rename);


	dlgAlert.show();

	

}

/**
 * Room actions dialog: Rename opens renameRoom, Delete leads to a second confirmation in
 * deleteSelectedRoom, Cancel does nothing.
 */
public void longClickRoom(final AreaEntity areaEntity) {


	AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
	
	final AreaEntity ae = areaEntity;
	dlgAlert.setPositiveButton(R.string.rename, new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int which) {
			
			renameRoom(ae);
			
		}
		
	});
	
	final MultiBrowser browser = this;
	
	dlgAlert.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int which) {
		
			
			browser.deleteSelectedRoom(ae);
		}
		
	});
	dlgAlert.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	});

	// Title is taken from a RoomEntry freshly read from disk for this house and room.
	RoomEntry r = new RoomEntry(getApplicationContext(),ae.hid(),ae.rid());
	dlgAlert.setTitle(r.getName());
	dlgAlert.setMessage(R.string.renameordeleteroom);
	dlgAlert.show();

	

	
}


class RoomNamer implements DialogInterface.OnClickListener {
	
	EditText editText;
	AreaEntity areaEntity;
	public RoomNamer(EditText editText, AreaEntity ae) {
		this.editText = editText;
		this.areaEntity = ae;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		MultiBrowser.this.setRoomName(editText.getText().toString(), areaEntity);

	}

}

	
	
	
	/**
	 * Asks for confirmation; only Delete removes the painting from disk and reloads rooms without
	 * resetting the selected room.
	 */
	void deleteSelectedPainting(AreaEntity areaEntity) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		final AreaEntity ae = areaEntity;
		dlgAlert.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						RoomMaker.KillPainting(ae.hid(), ae.rid(), ae.pid());
						loadRoomsAsync(0, false);

					}
				});

		dlgAlert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dlgAlert.setTitle(R.string.deletepainting);
		dlgAlert.setMessage(R.string.deletepaintingpermenantly);
		dlgAlert.show();

	}

	/**
	 * On confirmation, deletes the room with its paintings and picks a nearby room to select.
	 */
	void deleteSelectedRoom(AreaEntity areaEntity) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		final AreaEntity ae = areaEntity;
		dlgAlert.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						int nextRoomID = ae.rid();
						Log.d("multibrowser", "deleting room:" + ae.rid() + "with the hopes of later on selecting:" +nextRoomID);
						RoomMaker.KillRoom(ae.hid(), ae.rid());
						loadRoomsSync(false);
						// Keeps the chosen id within the reloaded count, for example deleting room
						// id 2 of three leaves a count of 2, so id 1 is chosen, then mapped to a
						// list position.
						if (nextRoomID >= srl.getCount())
							nextRoomID--;
						srl.selectedPosition = srl.ridToPosition(nextRoomID);
						rla.notifyDataSetChanged();
						// invalidate redraws the lister with the new selection before the gallery
						// is told to follow it.
						srl.invalidate();
						srl.notifyPaintingGallery();
						Log.d("multibrowser", "should be selecting:" + nextRoomID);
						
					}
				});

		dlgAlert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dlgAlert.setTitle(R.string.deletethisroom);
		dlgAlert.setMessage(R.string.deleteroomanditspaintings);
		dlgAlert.show();

	}

	/**
	 * Three-argument form loads from and saves to the same painting id, so it edits in place.
	 */
	void launchPaintStudio(int houseId, int roomId, int paintIdLoadFrom) {
		launchPaintStudio(houseId, roomId, paintIdLoadFrom, paintIdLoadFrom);
	}
	
	/**
	 * Request codes for settings and the studio, routed in onActivityResult.
	 */
	final int MAIN_ACTIVITY_LAUNCH_SETTINGS = 666;
	final int LAUNCH_PAINTSTUDIO = 1000;

	void launchPaintStudio(Intent i) {
		startActivityForResult(i, LAUNCH_PAINTSTUDIO);
	}


		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("multibrowser","ondestroy called");
	}
	
	 /**
	  * Turns off the transition animation each time the activity becomes visible, not only on
	  * creation.
	  */
	 @Override
	 protected void onStart()
	 {
		 super.onStart();
		 overridePendingTransition(0,0); 
	 }
	 
	 

		@Override
		protected void onStop()
		{
			super.onStop();
			Log.d("multibrowser","onstop called");

		}
	 
	 
	/**
	 * Waits on the calling thread, in 100 ms steps, until colourChartManager.loaded is true, then
	 * records the return targets and starts PaintStudio with the four ids as extras.
	 */
	void launchPaintStudio(int houseId, int roomId, int paintIdLoadFrom, int paintIdSaveTo)
	  {
	    while (!colourChartManager.loaded)
	    {
	      Util.sleep(100);
	  
	    }
	    RETURN_TO_ROOM = roomId;
	    this.PAINTING_FROM_PID = paintIdLoadFrom;
	    this.PAINTING_TO_PID = paintIdSaveTo;
	    Intent i = new Intent(this.getApplicationContext(), PaintStudio.class);
	    i.putExtra("roomid", roomId);
	    i.putExtra("houseid", houseId);
	    i.putExtra("paintidloadfrom", paintIdLoadFrom);
	    i.putExtra("paintidsaveto", paintIdSaveTo);
	    // Saved before launch so a cancelled studio returns to the painting that was on screen.
	    this.RETURN_TO_PAINTING = this.paintingGallery.paintID;
	    
	    Log.d("multibrowser", "wishing to launch paint studio with HOUSE ID:" + this.houseId+ "ROOM ID:" + roomId + "And paint ID FROM / TO: " + paintIdLoadFrom + " / " + paintIdSaveTo);
	    
	    // In demo builds editing in place is always allowed, while a new or copied painting is
	    // refused once the gallery holds allowed_paintings_in_demo or more paintings; full builds
	    // always launch.
	    if (!Util.full_version)
	    {
	      if (paintIdLoadFrom == paintIdSaveTo){
	    	clearMemory();
	        launchPaintStudio(i);
	        return;
	      }
	      
	      if (paintingGallery.getCount() >= Util.allowed_paintings_in_demo)
	      {
	        Log.d("launchpaintstudio", "disallowing due to paint count being:" + paintingGallery.getCount());
	        displayNotAllowedEditInDemo();
	      }
	      else
	      {
	        Log.d("launchpaintstudio", "ALLOWING PAINTING. paint count is:" + paintingGallery.getCount());
	        clearMemory();
	        launchPaintStudio(i);
	      }
	     
	    }
	    else
	    {

	    	        //clear memory before launching paint studio
	    	clearMemory();
	    	    	        launchPaintStudio(i);
	    	      
	    }
	    	    	      
	  }
	/**
	 * Painting-only sharing works in any build; chart codes and painting-with-chart need the full
	 * version, otherwise the purchase prompt is shown. Each button closes the dialog afterwards.
	 */
	void promptForShareType(final AreaEntity ae,final PaintingStatsBox psb)
	{
		final Dialog dlg  = new Dialog(this);
		dlg.setContentView(R.layout.shareoptionlayout);
		dlg.setTitle(R.string.sharepainting);
		
		Button pButton = (Button)dlg.findViewById(R.id.pButtonShare);
		Button cButton = (Button)dlg.findViewById(R.id.cButtonShare);
		Button bButton = (Button)dlg.findViewById(R.id.bButtonShare);
	
		pButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				launchShareActivity(ae, psb,SHARE_PAINTING);
				dlg.dismiss();

			}
			});
		
		cButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (!Util.full_version)
					MultiBrowser.this.promptCannotShareInDemo();
					else
				launchShareActivity(ae, psb,SHARE_CODES);
				dlg.dismiss();
			}
			});
		
		bButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (!Util.full_version)
					MultiBrowser.this.promptCannotShareInDemo();
					else
						launchShareActivity(ae, psb,SHARE_BOTH);

				dlg.dismiss();

			}
			});
		
		
		
		// psb is filled from the painting before the dialog appears, and the same box is later
		// passed to the chart builders; ae must be a PaintingEntry.
		psb.populateFromPaintingEntry((PaintingEntry)ae);
		
		dlg.show();
	}

	/**
	 * Same three choices as sharing, but with no demo check, and each one saves a copy through
	 * launchExport.
	 */
	void promptForExportType(AreaEntity ae,final PaintingStatsBox psb)
	{
		final Dialog dlg  = new Dialog(this);
		dlg.setContentView(R.layout.exportoptionlayout);
		dlg.setTitle(R.string.export);
		final AreaEntity ae2 = ae;
		
		Button pButton = (Button)dlg.findViewById(R.id.pButtonShare);
		Button cButton = (Button)dlg.findViewById(R.id.cButtonShare);
		Button bButton = (Button)dlg.findViewById(R.id.bButtonShare);
	
		pButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				launchExport(ae2, psb,SHARE_PAINTING);
				dlg.dismiss();

			}
			});
		
		cButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				launchExport(ae2, psb,SHARE_CODES);
				dlg.dismiss();
			}
			});
		
		bButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				launchExport(ae2, psb,SHARE_BOTH);
				dlg.dismiss();

			}
			});
		
		
		
		psb.populateFromPaintingEntry((PaintingEntry)ae2);
		
		dlg.show();
		
		
	}
	
	
	/**
	 * Purchase opens the market listing; Cancel has no listener, so it only closes the dialog.
	 */
	void promptCannotShareInDemo()
	{
		final Activity browser = this;

		AlertDialog dlgAlert = new AlertDialog.Builder(this).setPositiveButton(
				R.string.purchase, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Util.LaunchMarket(browser);
					}
				}).setTitle(R.string.pleasepurchasefullversion)
				.setMessage(R.string.pleasebuytosharecodes)
				.setNegativeButton(R.string.cancel, null).create();
		dlgAlert.show();

	}
	/**
	 * If building the chart throws ChartTooBigException, renderedJpeg stays null for codes or
	 * both, so nothing is copied and the error is shown. The copy is named after the painting plus
	 * a suffix; for example "Kitchen" with SHARE_BOTH becomes "Kitchen with chart.jpg".
	 */
	void launchExport(AreaEntity ae,PaintingStatsBox psb,int whatToShare)
	{
		PaintingEntry p = (PaintingEntry)ae;
		
		Log.d("multibrowser", "Share room button hit. pinching picture and launching send intent..");
		
		File renderedJpeg = null;
		try {
			
			if (whatToShare ==  SHARE_CODES)
			{
				
				p.buildColourChart(psb);
				renderedJpeg = Path.RenderedPaintingChartForSharingIntent(p.houseID, p.roomID, p.paintID);
		    	 Log.d("share", "trying to share file path as uri:"+Uri.fromFile(renderedJpeg));
				
			}
			
			if (whatToShare ==  SHARE_BOTH)
			{
				
				p.buildComboChart(psb);
				renderedJpeg = Path.RenderedPaintingAndChartComboForSharingIntent(p.houseID, p.roomID, p.paintID);
		    	 Log.d("share", "trying to share file path as uri:"+Uri.fromFile(renderedJpeg));
				
			}
			
		} catch (ChartTooBigException e1) {
			e1.printStackTrace();
			Toast.makeText(this,"ERROR OCCURED:"+e1, Toast.LENGTH_LONG).show();
		}

		
		// The painting-only case builds no chart, so it sits outside the try that catches
		// ChartTooBigException.
		if (whatToShare ==  SHARE_PAINTING)
		{
			 renderedJpeg = Path.RenderedPaintingForSharingIntent(p.houseID, p.roomID, p.paintID);
			    Log.d("share", "trying to share file path as uri:"+Uri.fromFile(renderedJpeg));
		
			
		}
		
		

	    // A missing or null file skips the copy, and no message is shown.
	    if (renderedJpeg != null && renderedJpeg.exists())
	    {
		    try{
	
		    	
		    	String name = p.getName();
		    	if(whatToShare == SHARE_CODES)
		    		name += " chart";
		    	if(whatToShare == SHARE_BOTH)
		    		name += " with chart";
		    	
		    	// The copy goes to external storage and its path is shown in a long toast; any
		    	// failure is shown as a toast instead.
		    	File savedFile = Path.copyToExternalStorage(renderedJpeg, name+".jpg");
		    	
		    	 Toast.makeText(this,savedFile.getPath(),
		                  Toast.LENGTH_LONG).show();
		    	   
		    }
		    catch(Exception e)
		    {
		    	 Toast.makeText(this,"ERROR OCCURED:"+e,
		                 Toast.LENGTH_LONG).show();
		    }
	    }
	    
	}
	
	
	/**
	 * Selector values shared by launchExport, launchShareActivity and the share and export
	 * dialogs.
	 */
	final int SHARE_PAINTING = 0;
	final int SHARE_CODES = 1;
	final int SHARE_BOTH = 2;
	
	/**
	 * If the chart build throws ChartTooBigException, the error is shown and no send intent is
	 * started.
	 */
	void launchShareActivity(AreaEntity ae,PaintingStatsBox psb,int whatToShare)
	{
		PaintingEntry p = (PaintingEntry)ae;
		
		Log.d("multibrowser", "Share room button hit. pinching picture and launching send intent..");
		// A plain ACTION_SEND with a JPEG type; each branch below attaches the matching file as
		// EXTRA_STREAM.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");
		
		try {
			
			if (whatToShare ==  SHARE_CODES)
				{
					
					p.buildColourChart(psb);
					File renderedJpeg = Path.RenderedPaintingChartForSharingIntent(p.houseID, p.roomID, p.paintID);
			    	 Log.d("share", "trying to share file path as uri:"+Uri.fromFile(renderedJpeg));
    				 sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(renderedJpeg));
				}
			
			if (whatToShare ==  SHARE_BOTH)
			{
				
				p.buildComboChart(psb);
				File renderedJpeg = Path.RenderedPaintingAndChartComboForSharingIntent(p.houseID, p.roomID, p.paintID);
		    	 Log.d("share", "trying to share file path as uri:"+Uri.fromFile(renderedJpeg));
  				 sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(renderedJpeg));
			}
			
		} catch (ChartTooBigException e1) {
			e1.printStackTrace();
			Toast.makeText(this,"ERROR OCCURED:"+e1, Toast.LENGTH_LONG).show();
			return;
		}

		
		if (whatToShare ==  SHARE_PAINTING)
		{
			File renderedJpeg = Path.RenderedPaintingForSharingIntent(p.houseID, p.roomID, p.paintID);
		    Log.d("share", "trying to share file path as uri:"+Uri.fromFile(renderedJpeg));
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(renderedJpeg));
		}
		
		
		// Started directly, without a chooser.
		startActivity(sharingIntent);
		
		
		
	}
	
	

	/**
	 * Opens the room's rendered JPEG in an external viewer; any exception, such as no viewer or no
	 * file, ends in the toast instead.
	 */
	public void showPreview(RoomEntry r) {

		System.gc();
		Log.d("multibrowser",
				"show preview room pinching picture and launching send intent..");

		try {
			File renderedJpeg;
			// Its return value is not used; the URI handed to the viewer comes from the path call
			// below.
			r.getPaintingAsFile();
			renderedJpeg = Path.RenderedRoomForSharingIntent(r.hid(), r.rid());
			Log.d("share",
					"would like to try and share file path as uri:"
							+ Uri.fromFile(renderedJpeg));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setDataAndType(Uri.fromFile(renderedJpeg), "image/jpeg");
			
			startActivity(intent);
			

		} catch (Exception e) {
			Toast.makeText(this, "SD card mounted, cannot view",
					Toast.LENGTH_LONG).show();
		}
	}

	
	public void showPreview(PaintingEntry p) {

		System.gc();
		Log.d("multibrowser",
				"preview painting. pinching picture and launching send intent..");

		try {
			File renderedJpeg;
			
			// The file from getPaintingAsFile is only logged; the viewer gets the sharing render
			// path set next.
			renderedJpeg = p.getPaintingAsFile();
			
			Log.d("share",
					"would like to try and share file path as uri:"
							+ Uri.fromFile(renderedJpeg));

			renderedJpeg = Path.RenderedPaintingForSharingIntent(p.houseID, p.roomID, p.paintID);
			Log.d("share",
					"but really trying to share file path as uri:"
							+ Uri.fromFile(renderedJpeg));
			
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setDataAndType(Uri.fromFile(renderedJpeg), "image/jpeg");
			
			startActivity(intent);
			

		} catch (Exception e) {
			Toast.makeText(this, "SD card mounted, cannot view",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The camera app is told to write to the temp file importroom.jpg, which the importer works
	 * from after CAMERA_PIC_REQUEST returns.
	 */
	void launchImportFromCamera() {

		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		cameraIntent.putExtra(
				android.provider.MediaStore.EXTRA_SIZE_LIMIT,
				"800x600");
		Log.d("multibrowser",
				"uri used for image "
						+ Uri.fromFile(Path.TempFile(this, "importroom.jpg")));

		cameraIntent.putExtra(
				android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(Path.TempFile(this, "importroom.jpg")));
		cameraIntent.putExtra("filename",
				"Unnamed Room");
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		// Memory is freed before the camera starts, and rooms are reloaded when it returns.
		clearMemory();
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);

	}

	

	/**
	 * Lets the download task, where this is the task, reach the activity for temp paths, toasts
	 * and launches.
	 */
	final Activity me = this;
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// Separate checks, so exactly one matching item runs; the call is then passed on to the
		// superclass.
		if (item.getItemId() == R.id.mainhelpitem)
			this.launchHelp();

		if (item.getItemId() == R.id.mainsettingsitem) {
			this.launchSettings();
		}
		if (item.getItemId() == R.id.mainaboutitem) {
			Intent i = new Intent(this, About.class);
			startActivity(i);

		}

		if (item.getItemId() == R.id.maindownloaditem) {
			promptForUrl();
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * OK and the keyboard action both start the download with the text as typed; a malformed URL
	 * comes back from the task as a toast.
	 */
	void promptForUrl() {

		final EditText urlBox = new EditText(this);

		final AlertDialog dlgAlert = new AlertDialog.Builder(this)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MultiBrowser.this.downloadImage(urlBox.getText().toString());
							}
						})
				.setNegativeButton(R.string.cancel, null)
				.setView(urlBox).create();


		urlBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				MultiBrowser.this.downloadImage(urlBox.getText().toString());
				dlgAlert.dismiss();

				return true;

			}
		});
		dlgAlert.setTitle(R.string.enteraurl);
		dlgAlert.show();

	}

	ProgressDialog mProgressDialog;
	
	 
    /**
     * A new progress dialog is built per download; its maximum of 100 matches the percentages the
     * task publishes.
     */
    void downloadImage(String url) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("URL given:"+url);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
 
       
        final DownloadFile downloadFile = new DownloadFile();
        
       downloadFile.execute(url);

        
    }
    
    /**
     * Downloads on a background thread into the temp file downloadedfile; doInBackground returns
     * null on success or the exception text, and onPostExecute on the UI thread closes the dialog
     * and either shows the error or starts the importer.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String>
    {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // we let the user know the files is being downloaded 
            mProgressDialog.show();
        }
 
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // update the progress dialog with the latest percentage
            mProgressDialog.setProgress(values[0]);
        }
        
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            try {
            	
            	 Log.d("mb","launching do in background");
            	
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
 
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int fileLength = connection.getContentLength();
 
                // download the file
                input = new BufferedInputStream(url.openStream());
                // FileOutputStream truncates the file, so each download replaces the previous one.
                output = new FileOutputStream(Path.TempFile(me,"downloadedfile"));

                // log the content type the server reports
                Log.d("mb","mime response:"+connection.getContentType());
                
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                
                // Copies 1 KB at a time; the percentage uses long arithmetic, for example 512 of
                // 2048 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publish the progress so that the ProgressDialog
                    // gets a new value
                    // A server may send no length (-1); then no percentage is shown.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                
                output.flush();
                output.close();
                input.close();
                
            } catch (Exception e) {
               e.printStackTrace();
                // Closes whatever streams were opened before the failure, ignoring close errors,
                // so the exception text can still be returned.
                try { if (output != null) output.close(); if (input != null) input.close(); } catch (IOException e1) {}
                return e.toString();
            }
            return null;
        }
 
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            // once our background operation of downloading the file if finished
            // we can now get rid of the progress dialog
            mProgressDialog.dismiss();
 
            // if there is a result, it means there was an exception
            if (result != null) 
                Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
            else {
            	// hand the downloaded file to the room importer as a gallery image
		    	 Intent roomImporter = new Intent(me,RoomImporter.class);
		    	 
		    	 // 2 is the same gallery-style value used for images picked from the gallery, with
		    	 // the file URI as the intent data.
		    	 roomImporter.putExtra("cameraorgallery", 2);
		    	 roomImporter.setData(Uri.fromFile(Path.TempFile(me,"downloadedfile")));
		    	 startActivityForResult(roomImporter, GENERIC_IMPORT_REQUEST);
            }
        }
    }
    
	/**
	 * Started for a result so onActivityResult can reload charts when settings close.
	 */
	void launchSettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivityForResult(i, MAIN_ACTIVITY_LAUNCH_SETTINGS);

	}

	void launchHelp() {
		Intent i = new Intent(this, Help.class);
		startActivity(i);

	}

	void launchImportFromGallery() {

		clearMemory();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("type", "galleryimage");
		startActivityForResult(intent, IMPORT_FROM_GALLERY_REQUEST);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// On OK the studio saved to PAINTING_TO_PID, so that painting is shown; otherwise the one
		// on screen before launch is shown again.
		if (requestCode == LAUNCH_PAINTSTUDIO) {
			int returnpainting = 0;
			if (resultCode == RESULT_OK) {
				returnpainting = PAINTING_TO_PID;
				Log.d("returnfromstudio","result is ok. should be returning to painting:"+returnpainting);
			}
			else 
			{
				returnpainting = this.RETURN_TO_PAINTING;
				Log.d("returnfromstudio", "result is cancelled. should return to: rid:"+this.RETURN_TO_ROOM + " and pid:"+returnpainting);
			}
						
			
			
	if (returnpainting == -1)
				returnpainting = 0; // no painting to return to, so fall back to the first one

			
			

			final Activity browser = this;
			class chartLoader extends AsyncTask<Object, Object, Object> {

				protected Object doInBackground(Object... modes) {
					Util.sleep(200);
					colourChartManager.loadChartsAccordingToPreferences(browser);
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
				}
			}

			// Clearing the flag before the reload makes any new studio launch wait for charts
			// again.
			colourChartManager.loaded = false;
			new chartLoader().execute(new Object());

			// Rooms and paintings are reloaded because clearMemory emptied them before the studio
			// started.
			rla.loadRoomsFromDisk();
			paintingGallery.loadPaintingsFromDisk();
			paintingGallery.paintID = returnpainting;

			rla.notifyDataSetChanged();

			paintingGallery.refreshPainting();

			
			paintingGallery.makeRoomListerScrollToMe();

		}
		
		else if (requestCode == GENERIC_IMPORT_REQUEST) {
			Log.d("onactivityresult",
					"finished importing an image. either go directly to paint studio or reload all the shit! then select room 0. its the newest");

			// The preference defaults to true, so unless it is turned off the import goes straight
			// to the studio. It uses the room at position 0 with a new painting id of 0 and no
			// source painting (-1). A failed import only reloads the list.
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
			if (resultCode != RESULT_OK || !settings.getBoolean("paintdirectlyfromimport", true)) {
				loadRoomsAsync(0, true);
			} else {
				loadRoomsSync(true);
				// Reads position 0 right after the synchronous reload, which also selected
				// position 0.
				RoomEntry r = (RoomEntry) rla.getItem(0);
				Util.sleep(300);
				launchPaintStudio(houseId, r.rid(), -1,0);
			}

		} else if (requestCode == CAMERA_PIC_REQUEST) {

			Log.d("onactivityresult",
					"i think it was a camera giving me a picture. launch importer");
			
			// A good photo goes to the importer with 1 and no data URI, since the camera wrote to
			// the temp file given as EXTRA_OUTPUT; a cancel only reloads the rooms.
			if (resultCode == RESULT_OK)
			{
				Intent roomImporter = new Intent(this,RoomImporter.class);
		    	roomImporter.putExtra("cameraorgallery", 1);
		    	startActivityForResult(roomImporter, GENERIC_IMPORT_REQUEST);	
			}
			else{
				loadRoomsSync(false);
				paintingGallery.makeRoomListerScrollToMe();
			}
			
		} else {

			if (requestCode == IMPORT_FROM_GALLERY_REQUEST) {
				
				
				try {
					if(resultCode ==  RESULT_OK)
					{
						// The picked image's URI is passed as data with 2; cancelling only
						// reloads, and any exception is just printed.
						Uri chosenImageUri = data.getData();
						Intent roomImporter = new Intent(this,RoomImporter.class);
				    	roomImporter.putExtra("cameraorgallery", 2);
				    	roomImporter.setData(chosenImageUri);
				    	
				    	startActivityForResult(roomImporter, GENERIC_IMPORT_REQUEST);	
					}
					else
					{
						loadRoomsSync(false);
						paintingGallery.makeRoomListerScrollToMe();
					}
				    
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			else if (requestCode == MAIN_ACTIVITY_LAUNCH_SETTINGS) {
				Log.d("onactivityresult",
						"returning back from settings. must reload colour chart");
				// Charts are reloaded here on the UI thread so new chart preferences take effect
				// at once.
				colourChartManager.loadChartsAccordingToPreferences(this);
				// If the gallery's toolbar or stats box is null, the NullPointerException is
				// ignored and no box is refreshed.
				try{
				paintingGallery.paintingToolbar.paintingStatsBox.populateFromPaintingEntry((PaintingEntry)paintingGallery.paintingToolbar.areaEntity);
				}
				catch(NullPointerException e)
				{
				}
				
			}
		}

	}

/**
 * true when the screen is smaller than the large size class.
 */

boolean smallScreen()
{
	// An undefined size (0) also counts as small, while large (3) and extra large (4) do not.
	return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  < 3);
}


// true when the screen is at least 480dp wide.
boolean bigEnoughForAdvert()
{
	DisplayMetrics dm = new DisplayMetrics();
	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	int width = dm.widthPixels;
	int height = dm.heightPixels;
	float logicalDensity = dm.density;
	
	// Pixels divided by density gives dp; for example 800 px at density 1.5 is about 533 dp and
	// passes, while 480 px at 1.5 is 320 dp and fails.
	float logicalDensityExampleDPIWidthPx = width / logicalDensity;
	float logicalDensityExampleDPIHeightPx = height / logicalDensity;
	
	if (logicalDensityExampleDPIWidthPx > (480 - 0) -1)
	{
		return true;
	}
	else{
		
	
		return false;
	}

	
}
}

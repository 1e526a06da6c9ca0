/*
 * Imports a room photo from the camera's temp file or from a gallery URI; the "cameraorgallery"
 * extra picks the source, 1 for camera and 2 for gallery, and 0 cancels. Each path decodes the
 * image, retrying with larger sample sizes after memory errors. genericImport then passes the
 * bitmap to AsyncImporter, which builds the room with RoomMaker.CreateRoom on a worker thread and
 * feeds the progress bar and title. The worker and the optional naming dialog each set a flag, and
 * tryToFinish saves the name once both are set.
 */
package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The activity closes only when both the import and any open naming dialog are done (see
 * finish()), or at once, cancelled, when no photo could be read.
 */
public class RoomImporter extends Activity{
	// a basic activity that gathers an image from either camera or gallery,
	// then threads away to process it, and displays a progress bar if needed.
	ProgressBar pb;
	TextView subTaskTitle;
	Bitmap image;
	ImageView loadedImageView;
	LinearLayout advertHolder;
	
	/**
	 * Starts true because no naming dialog is open; promptForName clears it until the dialog ends.
	 */
	boolean FINISHED_DIALOG = true;
	/**
	 * Set on the worker thread once CreateRoom has returned.
	 */
	boolean FINISHED_IMPORTING = false;
	RoomEntry finalRoomEntry;
	/**
	 * The name saved at the end; it starts as the unnamed-room string and the dialog replaces it.
	 */
	String finalName = "";
	
	
	AsyncImporter as;
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    System.gc();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Keeps the screen on during the import, which can take a while, and fixes the orientation
		// to landscape without a transition animation.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		overridePendingTransition(0, 0);
        setContentView(R.layout.importscreen);
        
        finalName = getResources().getString(R.string.unnamedroom);
        Util.addAndStartAdvert(this, (LinearLayout) findViewById(R.id.importAdvertHolder));
        subTaskTitle = (TextView) findViewById(R.id.importscreentitle);
        pb = (ProgressBar) findViewById(R.id.progressBar1);
        pb.setMax(100);
        
        
        Intent startedMe = getIntent();
        int importType = startedMe.getIntExtra("cameraorgallery", 0);
        
        // super.finish() skips the overridden guard, which would wait for an import that never
        // starts. onCreate still runs on, but no import branch matches 0.
        if (importType == 0){
        	Log.d("room importer","cant determine if camera or gallery import");
        	setResult(RESULT_CANCELED);
        	super.finish();
        }
        Button renameButton = (Button) findViewById(R.id.importRenameButton);
        renameButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				promptForName();
			}
        });
        if (importType == 1)
        	cameraImportDynamicSize(startedMe);
        if (importType == 2)
        	galleryImportDynamicSize(startedMe);

	}
	/**
	 * Opens the URI read-only and returns its descriptor, or null when the provider reports the
	 * file is not found.
	 */
	private FileDescriptor uriToFileDescriptor(Uri chosenUri) {
		FileDescriptor fileDescriptor = null;
		
		try {
			AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(chosenUri, "r");
			fileDescriptor = afd.getFileDescriptor();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return fileDescriptor;
	}
	/**
	 * If the import is still running, tryToFinish does nothing yet and the worker's later call
	 * completes the finish.
	 */
	void setRoomName(String newname){
		finalName = "" + newname;
		FINISHED_DIALOG = true;
		tryToFinish();
	}
	private void promptForName() {
		Log.d("roomimporter","button clicked to rename room");
		final AlertDialog dlgAlert;
		
		// Cleared before the dialog opens, so an import that ends meanwhile waits for the name.
		FINISHED_DIALOG = false;
		final EditText editText = new EditText(this);
		editText.setSingleLine();
		editText.setLines(1);
		editText.append(getResources().getString(R.string.unnamedroom));
		
		class RoomNamer implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setRoomName(""+editText.getText().toString());
				dialog.dismiss();
			}
		}
		dlgAlert = new AlertDialog.Builder(this)
				.setTitle(R.string.provideanameforthisroom)
				.setPositiveButton(R.string.ok, new RoomNamer())
				.setView(editText)
				.create();
		
		class RoomNamerFromEditText  implements TextView.OnEditorActionListener {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				setRoomName(""+editText.getText().toString());
				dlgAlert.dismiss();
				return true;
			}
		}
		editText.setOnEditorActionListener(new RoomNamerFromEditText());
		
		// Any way the dialog closes marks it finished, so a dialog closed without OK does not hold
		// the activity open, and the default name stays.
		class Dismisser implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
			@Override
			public void onDismiss(DialogInterface dialog) {
				FINISHED_DIALOG = true;
				Log.d("alert a","ondismiss");
				tryToFinish();
			}
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FINISHED_DIALOG = true;
				Log.d("alert a","cancel button");
				tryToFinish();
			}
		}
		dlgAlert.setOnDismissListener(new Dismisser());
		dlgAlert.show();
	}
	private void galleryImportDynamicSize(Intent s) {
		// tries to import at full size. if it runs out of memory it catches it
		// and retries with a larger sample size until it finds a suitable size.
		
		Uri chosenImageUri = s.getData(); // this will be picture data
		boolean successfullyImported=false;
		Bitmap finalBitmap = null;
		// A float so that repeated *1.6 keeps growing; the int cast gives sample sizes 1, 1, 2, 4,
		// 6, 10 on successive passes.
		float inSampleSize = 1;
		while (!successfullyImported) {
			// Each pass assumes success. OutOfMemoryError repeats the loop with a larger sample
			// size. A null bitmap (undecodable data) or any other exception stops the loop.
			successfullyImported = true;
			try {
				BitmapFactory.Options bo;
				bo = new BitmapFactory.Options();
				bo.inDither = false;
				bo.inScaled = false;
				bo.inSampleSize = (int) inSampleSize;
				
				FileDescriptor fd = uriToFileDescriptor(chosenImageUri);
				finalBitmap = BitmapFactory.decodeFileDescriptor(fd, null, bo);
				if (finalBitmap == null) {
					successfullyImported = false;
					break;
				}
			} catch (OutOfMemoryError e){
				successfullyImported = false;
			} catch (Exception e){
				successfullyImported = false;
				break;
			}
			if (finalBitmap == null)
				successfullyImported=false;
			
			inSampleSize*=1.6;
			Log.d("GALLERYIMPORT", "The size of the image is too huge. Increasing scale factor to " +inSampleSize);
				
			}
			
		try {
			if (successfullyImported && finalBitmap != null){
				genericImport(finalBitmap);
				return;
			}
			finalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), chosenImageUri);
		} catch(Exception e) {
			successfullyImported = false; 
		} catch (OutOfMemoryError e){
			
			successfullyImported = false;
		}
		if (successfullyImported)
			genericImport(finalBitmap);
		else{
			// Nothing was imported, so there is no import to wait for.
			setResult(RESULT_CANCELED);
	        super.finish();
		}
	}
	/**
	 * Must run on the UI thread, as both import paths call it from onCreate. The background is a
	 * one-sixth copy by integer division, so 3000x2000 becomes 500x333. setHasAlpha is only called
	 * from API 12.
	 */
	@SuppressLint("NewApi")
	private void genericImport(Bitmap image) {
		if (Util.API() >= 12){
			image.setHasAlpha(true);
		}
		Log.d("roomimporter","generic import with bitmap:"+image.toString());
		findViewById(R.id.importScreenLayout).setBackgroundDrawable(
				new BitmapDrawable(Bitmap.createScaledBitmap(image, image.getWidth()/6, image.getHeight()/6, true)));
		
			as = new AsyncImporter();
			as.setImage(Bitmap.createBitmap(image));
			as.execute();
	}
	@Override
	public void onBackPressed() {
		// back is ignored while importing.
	}
	/**
	 * Ignores every call until both flags are set. The cancel paths call super.finish() to close
	 * without this check.
	 */
	@Override
	public void finish() {
		if (FINISHED_IMPORTING && FINISHED_DIALOG)
			super.finish();
	}
	/**
	 * A separate method so this field access has its own NewApi suppression; callers check
	 * Util.API() >= 10 first.
	 */
	@SuppressLint("NewApi")
	private void setQualityOverSpeed(BitmapFactory.Options bo){
		bo.inPreferQualityOverSpeed = true;
	}
	/**
	 * MediaStore first decodes the temp file at full size. Any Error or Exception,
	 * OutOfMemoryError included, leads to BitmapFactory decodes with a growing sample size.
	 */
	private void cameraImportDynamicSize(Intent s) {		
		// slow version - dynamically sizes image to try and avoid memory errors
		Log.d("ROOM IMPORTER","camera import dynamic size!");
		File file = getTempFile( this.getApplicationContext());
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inDither = false;
        bo.inScaled = false;
        Bitmap b = null;
        boolean successfullyImported = false;
        // Grows by 1.2 per failure: 1, 1.2, 1.44, 1.728, 2.07. The int sample size therefore stays
        // 1 for four passes before it becomes 2.
        float scale = 1;
        if (Util.API() >= 10) 
        	setQualityOverSpeed(bo);
        try{
			b = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
			genericImport(b);
			return;
        }catch(Error | Exception e){
        	while (!successfullyImported){
        		bo.inSampleSize = (int) scale;
        		try {
        			bo.inSampleSize = (int) scale;
        			b = BitmapFactory.decodeFile(file.getPath(), bo);
        			if (b != null ) {
        				successfullyImported = true;
        			} else {
        				// A missing or undecodable file gives null; a larger sample cannot help.
        				break;
        			}
        		} catch (Exception ee){
        			scale*=1.2;
                	if (scale < 1.2)
                		scale = (float) 1.2;
        		} catch (Error er){
        			scale*=1.2;
        		}
        		
        		Log.d("RoomImporter","error occured. trying to load file:"+file.getPath()+". exists?"+file.exists());
        		// Every pass waits 600 ms, the successful last one included.
        		Util.sleep(600);
        	}
        	// Only a null decode reaches here; no import started, so the activity cancels
        	// directly.
        	if (b == null) {
        		setResult(RESULT_CANCELED);
        		super.finish();
        		return;
        	}
        	genericImport(b);
        }
	}
	private void cameraImport(Intent s) {
		// not used.
		// fast version that just loads the saved full size photo from file. 
		Log.d("ROOM IMPORTER","camera import!");
		File file = getTempFile( this.getApplicationContext());
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inDither = false;
        bo.inScaled = false;
        if (Util.API() >= 10) 
        	setQualityOverSpeed(bo);
        try {
			@SuppressWarnings("unused")
			Bitmap bm = BitmapFactory.decodeFile(file.getPath(), bo);
			bm = MediaStore.Images.Media.getBitmap(
					getContentResolver(), Uri.fromFile(file));
			genericImport(bm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Points Path at the application context before asking it for the temp file importroom.jpg,
	 * from which the camera photo is read.
	 */
	private File getTempFile(Context applicationContext) {
		File returnMe = null;

		Path.setContext(getApplicationContext());
		returnMe = Path.TempFile(this, "importroom.jpg");
		Log.d("RoomImporter","temp found as:"+returnMe.getAbsolutePath());

		  return returnMe;
	}
	/**
	 * Acts as CreateRoom's ProgressNotificationListener. setCurrentSubtaskName moves to the next
	 * of totalTasks stages, and setProgress reports progress within the current stage.
	 */
	class AsyncImporter extends AsyncTask implements ProgressNotificationListener{
		private Bitmap image;
		/**
		 * Starts at -1 because setCurrentSubtaskName increments after publishing, so progress
		 * during the first named subtask counts as stage 0.
		 */
		int whichTaskOntoNow = -1;
		int totalTasks = 6;
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread. Only code 1 updates the bar and title, and tick() publishes
			// 0, so it changes nothing on screen.
			if ((Integer)(values[0]) == 1) {
				pb.setProgress(percentOfSubtaskComplete);
				pb.invalidate();
				subTaskTitle.setText(subtaskName);
				subTaskTitle.invalidate();
			}
		}
		public void setImage(Bitmap i){
			image = i;
		}
		
		@Override
		public void tick() {
			publishProgress(new Integer(0));
		}

		@Override
		protected Object doInBackground(Object... arg0) {

			Log.d("asyncimporter","beginning. thread provided:"+image.toString()+" recycled?"+image.isRecycled());
			// finalRoomEntry has to be assigned before FINISHED_IMPORTING is set, because
			// tryToFinish reads its ids once both flags are true.
			RoomMaker.context = getApplicationContext();
			finalRoomEntry = RoomMaker.CreateRoom(0, image, this);
			FINISHED_IMPORTING = true;
			tryToFinish();
			return null;
		}
		
		private int percentOfSubtaskComplete = 0;

		/**
		 * Each of the 6 stages is worth 100/6 = 16 points; at stage 2 with 50 percent the bar
		 * shows 2*16 + 16*50/100 = 40. Before any subtask is named, stage -1 gives a negative
		 * value, which is clamped to 0, and stage 5 at 100 tops out at 96.
		 */
		@Override
		public void setProgress(int percent) {
			int percentPerTask = 100/totalTasks;
			int percentThanksToOldTasks = whichTaskOntoNow * percentPerTask;
			int percentThanksToCurrentTask = (percentPerTask * percent)/100;
			
			percentOfSubtaskComplete = percentThanksToOldTasks + percentThanksToCurrentTask;
			if (percentOfSubtaskComplete > 100)
				percentOfSubtaskComplete = 100;
			if (percentOfSubtaskComplete < 0)
				percentOfSubtaskComplete = 0;
			publishProgress(new Integer(1));
			}
		private String subtaskName = "Importing...";
		/**
		 * Publishes the new title with the current percentage, then moves to the next stage.
		 */
		@Override
		public void setCurrentSubtaskName(String currentSubtask) {
			subtaskName = "" + currentSubtask;
			publishProgress(new Integer(1));
			whichTaskOntoNow++;
		}
	}
	/**
	 * Synchronized because both the worker thread and the dialog callbacks on the UI thread call
	 * it. Once both flags are set, it writes finalName for the created room, sets RESULT_OK and
	 * calls finish(), which the guard now lets through.
	 */
	synchronized void tryToFinish(){
		if (FINISHED_DIALOG && FINISHED_IMPORTING){
			Log.d("trytofinish","the room should be set to name:"+finalName);
			RoomMaker.setRoomName(finalRoomEntry.hid(), finalRoomEntry.rid(),
					finalName);
			setResult(RESULT_OK);
			finish();
		}
		
	}
}

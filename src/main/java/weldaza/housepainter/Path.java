/*
 * Static helpers that build string paths for the app's stored data and copy stored images into
 * shareable locations. setContext must run first, because Java concatenates an unset static field
 * as the text "null". The stored tree runs houses/<hid>/rooms/<rid>/edits/<pid>/layers/<lid>, and
 * the methods nest: Layer calls Painting, Painting calls Room and Room calls House. For example,
 * Layer(1,2,3,4) gives storagepath + "/houses/1/rooms/2/edits/3/layers/4" while installpath is
 * empty.
 */
package weldaza.housepainter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Path {


	static String sdcardpath; //AKA external storage... not necessarily an sd card.
	static String storagepath;
	static String installpath;
	static String externalcachepath;

	static void setContext(Context co) {

		sdcardpath = Environment.getExternalStorageDirectory().getPath()+"";
		// getDir with mode 0 (MODE_PRIVATE) returns, creating it if needed, a directory private to
		// the app.
		storagepath = co.getDir("", 0).toString();

		installpath = "";

		// mkdirs makes a directory named .nomedia inside the external cache, and the shared copies
		// go into it; the .nomedia name keeps Android's media scanner from listing them.
		File nomedia = new File(co.getExternalCacheDir()+"",".nomedia");
		nomedia.mkdirs();

		externalcachepath = nomedia.getPath()+ "";
		Log.d("path", "set context. external cache path:"+externalcachepath);

	}

	/**
	 * Path of undo step i, inside the folder that Undo() returns.
	 */
	static String Undo(int i) {
		return storagepath+"/"+installpath+"/undo/"+i;
	}

	static String Undo() {
		return storagepath+"/"+installpath+"/undo/";
	}

	static String AllHouses() {
		return storagepath+"/"+installpath+"/houses/";
	}

	static String AllRooms(int hid) {
		return storagepath+"/"+installpath+"/houses/"+hid+"/rooms/";
	}


	static String AllPaintings(int hid, int rid) {
		return storagepath+"/"+installpath+"/houses/"+hid+"/rooms/"+rid+"/edits/";
	}

	static String House(int hid) {
		return storagepath+"/"+installpath+"houses/"+hid;
	}

	static String Room(int hid, int rid) {
		return Path.House(hid)+"/rooms/"+rid;
	}

	static String Painting(int hid, int rid, int pid) {
		return Path.Room(hid, rid)+"/edits/"+pid;
	}

	static String Layer(int hid, int rid, int pid, int lid) {
		return Path.Painting(hid, rid, pid)+"/layers/"+lid;
	}


	//The *ForSharingIntent methods copy a stored image into the external cache
	//folder, so it can be handed to other apps, and return the copy (null on failure).

	static File RenderedRoomForSharingIntent(int hid, int rid) {
		try {
			File copyFrom = new File(Path.Room(hid,rid) +"/original/"+"original.jpg");
			// The copy has a fixed name, so each share overwrites the last one; the painting share
			// below writes to the same file name.
			File f= new File(Path.externalcachepath+"/"+"friendly filename.jpg");


			copyFile(copyFrom, f);

			return f;
		}
		catch (IOException e) {e.printStackTrace();}
		return null;
	}


	/**
	 * Copies a file into DCIM/House Painter on external storage, creating the folder first, and
	 * returns the new file; copy errors go to the caller.
	 */
	static File copyToExternalStorage(File in, String fileName) throws Exception {

		File outDir = new File(sdcardpath+"/DCIM/House Painter");

		outDir.mkdirs();

		File out = new File(outDir,fileName);

		copyFile(in, out);

		return out;
	}

	/**
	 * Copies in to out, replacing out. Both streams are closed, also when the copy fails, and IO
	 * errors go to the caller.
	 */
	static void copyFile(File in, File out) throws IOException {
		// The input is opened before the try block, so if it fails to open there is nothing yet to
		// close.
		FileInputStream fi = new FileInputStream (in);
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream (out);

			byte[] buffer = new byte[4096];

			// read returns -1 at end of file, and each pass writes only the bytes that were
			// actually read.
			int read = fi.read(buffer);
			while (read >=0) {
				fo.write(buffer, 0, read);
				read = fi.read(buffer);
			}
		} finally {
			fi.close();
			if (fo != null) fo.close();
		}
	}


	static File RenderedPaintingForSharingIntent(int hid, int rid, int pid) {
		try {
			File copyFrom = new File(Path.Painting(hid,rid,pid) +"/"+"rendered.jpg");
			File f= new File(Path.externalcachepath+"/"+"friendly filename.jpg");


			copyFile(copyFrom, f);

			return f;
		}
		catch (IOException e) {e.printStackTrace();}
		return null;
	}

	static File RenderedPaintingAndChartComboForSharingIntent(int hid, int rid, int pid) {
		try {
			File copyFrom = new File(Path.Painting(hid,rid,pid) +"/"+"combo.jpg");
			File f= new File(Path.externalcachepath+"/"+"chartandpainting.jpg");
			copyFile(copyFrom, f);

			return f;
		}
		catch (IOException e) {e.printStackTrace();}
		return null;
	}

	static File RenderedPaintingChartForSharingIntent(int hid, int rid, int pid) {
		try {
			File copyFrom = new File(Path.Painting(hid,rid,pid) +"/"+"chart.png");
			File f= new File(Path.externalcachepath+"/"+"chart.png");
			copyFile(copyFrom, f);

			return f;
		}
		catch (IOException e) {e.printStackTrace();}
		return null;
	}



	/**
	 * Returns a File in the external cache root, outside the .nomedia folder; the file itself is
	 * not created here.
	 */
	static File TempFile(Context c, String name) {
		File filesDirectory = c.getExternalCacheDir();
		File nomedia = new File(filesDirectory,".nomedia");

		File f = new File(filesDirectory,name);
		return f;
	}

	/**
	 * Returns the system download cache directory.
	 */
	static File TempFilePath() {
		return Environment.getDownloadCacheDirectory();
	}

}

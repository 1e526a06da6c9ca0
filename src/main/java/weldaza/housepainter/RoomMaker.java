package weldaza.housepainter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Utility class for helping you efficiently create and delete rooms, houses and paintings and load them from disk without having to reload every painting in the process.
 */
public class RoomMaker {
	static Context context;
	static String tag = "RoomMaker";

	/***
	 * Checks how many files or folders are in a folder. useful in checking for the total number of rooms in a house, total number of paintings in a room etc
	 * @param path
	 * @return
	 */
	public static int totalFilesInDir(String path) {

		try {
			File f = new File(path);
			if (!f.exists()) return 0;
			// list() returns null when the path is not a directory. The resulting exception is
			// caught and 0 returned. Files and folders are counted alike.
			int totalFiles = new File(path).list().length;
			return totalFiles;
		} catch (Exception e) {
			return 0;
		}
	}

	/***
	 * returns how many houses exist in the program's save directory
	 * @return
	 */
	public static int totalHouses() {
		return totalFilesInDir(Path.AllHouses());
	}

	/***
	 * returns how many rooms exist in a house's save directory
	 * @param hid
	 * @return
	 */
	public static int totalRooms(int hid) {
		return totalFilesInDir(Path.AllRooms(hid));
	}

	/***
	 * returns how many paintings exist in a room's save directory
	 * @param hid
	 * @param rid
	 * @return
	 */
	public static int totalPaintings(int hid, int rid) {
		String path = Path.AllPaintings(hid, rid);
		Log.d(tag, "asked to count files in directory:" + Path.AllPaintings(hid, rid));
		int t = 0;
		try {
			File f = new File(path);
			if (!f.exists()) return 0;
			String[] files = new File(path).list();
			for (String fn : files) {
				Log.d(tag, "counting file:" + fn);
				if (!fn.contains("-")) {
					t++;// names containing a dash are not counted
				}
			}
			return t;
		} catch (Exception e) {
			return 0;
		}
	}

	/***
	 * returns how many layers are in a specified painting's save directory
	 * @param hid
	 * @param rid
	 * @param pid
	 * @return
	 */
	public static int totalLayers(int hid, int rid, int pid) {
		return totalFilesInDir(Path.Painting(hid, rid, pid) + "/layers/");
	}

	/***
	 * Creates a 250 pixel high thumbnail of a bitmap, keeping its aspect ratio
	 * @param image
	 * @return
	 */
	public static Bitmap Thumbnail(Bitmap image) {
		// The width keeps the aspect ratio at a fixed height of 250. A 1000x750 image gives
		// 333x250.
		int width = (int) ((250.0 / image.getHeight()) * (image.getWidth()));
		return Bitmap.createScaledBitmap(image, width, 250, true);
	}

	/***
	 * Saves a name into a text file. primarily used with house and room meta data
	 * @param path
	 * @param name
	 */
	public static void NameToTextFile(String path, String name) {
		try {
			// The name is followed by a line break. nameInTextFile reads back only the first line,
			// so a name holding a line break is cut there.
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(path)));
			bw.write(name);
			bw.newLine();
			bw.flush();
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * Returns the name in a text file. primarily used with house and room meta data
	 * @param path
	 * @return
	 */
	public static String nameInTextFile(String path) {
		// Returned unchanged when the file is missing or unreadable. Only the first line is read,
		// and an empty file gives null.
		String name = "could not load name";
		File f = new File(path);
		try {
			FileReader fr = new FileReader(f);
			BufferedReader bf = new BufferedReader(fr);
			name = bf.readLine();
			bf.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return name;
	}
	
	
	public static HouseEntry CreateHouse (int hid) {
		CreateDirectory(Path.House(hid));
		try {
			File namef = new File(Path.House(hid)+"/details.txt");
			FileWriter fw = new FileWriter(namef);
			String newname = "My Unnamed House";
			fw.write(newname,0,newname.length());
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return new HouseEntry(hid);
	}
	
	
	/***
	 * Creates and saves a new room to disk, with the room image and its thumbnail. pass a ProgressNotificationListener object in, if its for the UI thread that might need to know how the process is going.
	 * @param hid
	 * @param image
	 * @param thumbnail
	 * @param pnl if its for the UI thread that might need to know how the process is going.
	 * @return
	 */
	public static RoomEntry CreateRoom(int hid, Bitmap image, Bitmap thumbnail, ProgressNotificationListener pnl) {
		// The next room ID is the current room count. If that ID is taken, the overload below
		// moves up until it finds a free one. Rooms 0,1,3 give a count of 3, which is taken, so 4
		// is used.
		return CreateRoom(hid,totalRooms(hid),image,thumbnail,pnl);
	}
	
	/***
	 * Creates and saves a new room to disk, automatically creating its thumbnail. pass a ProgressNotificationListener object in, if its for the UI thread that might need to know how the process is going.
	 * @param hid
	 * @param image
	 * @param pnl if its for the UI thread that might need to know how the process is going.
	 * @return
	 */
	public static RoomEntry CreateRoom(int hid, Bitmap image, ProgressNotificationListener pnl) {
		// Same ID rule as above. The thumbnail is made by Thumbnail, 250 pixels high.
		return CreateRoom(hid,totalRooms(hid),image,Thumbnail(image),pnl);
	}

	/**
	 * Scales a bitmap down to a reasonable size for editing.
	 * @param mBitmap
	 * @param pnl
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Bitmap resizeBitmap(Bitmap mBitmap, ProgressNotificationListener pnl) {
		Log.d("roommaker", "HEAP SIZE:" + Util.getHeapSize());
		// default: save as 800x600. High detail version(selectable in preferences): 1024x768.
		int maxH = 800;
		int maxV = 600;
		// Reads the static context, which must be set before this is called.
		if (PreferenceManager.getDefaultSharedPreferences(context).
				getBoolean("allowhires", false)) {
			maxH = 1024;
			maxV = 768;
			Log.d("roommaker", "High detail images allowed");
		}
		
		// The checks run in order and later ones win. A heap of 16 or less gives 400x400 even with
		// high detail on, and ultra_high_detail overrides every heap limit with 1600x1200.
		if (Util.getHeapSize() <= 24 ) { // its tight...
			maxH = 700;
			maxV = 600;
			Log.d("roommaker", "heap size is too small to allow high resolution");
		}
		if (Util.getHeapSize() <=16  ) { // its tight...
			maxH = 400;
			maxV = 400;
			Log.d("roommaker", "heap size is 16mb or below. shouldn't even be running on this damn thing");
		}
		if (Util.ultra_high_detail) {
			Log.d("roommaker","Ultra high detail images allowed! Sheeeeit");
			maxH = 1600;
			maxV = 1200;
		}

		// pnl must not be null. It is given the subtask name and ticked twice in this method.
		pnl.setCurrentSubtaskName("resizing");
		Log.d("roommaker", " resizing. original image given:"
				+ Util.size(mBitmap) + mBitmap.toString());

		Bitmap bitmap = Rimmer.convertToMutable(mBitmap);
		pnl.tick();
		
			// Bitmap.setHasAlpha exists only from API 12, hence the version check.
			if (Util.API() >= 12) 
				bitmap.setHasAlpha(true);	
		
		Bitmap bitmap1 = Rimmer.ensureImageIsWithinSize(bitmap, maxH,
				maxV);
		pnl.tick();
		Log.d("roommaker", "returned image should be within "
				+ Util.coord(maxH, maxV) + ". Its dimensions are:"
				+ Util.size(bitmap1) + bitmap1.toString());
		return bitmap1;
	}

	/***
	 * medianfilters an image 3 times and returns the result. This is great for removing noise and the effects of poor cameras, as well as having all room images normalised for painting.
	 * @param mBitmap
	 * @param pnl
	 * @return
	 */
	public static Bitmap cleanBitmap(Bitmap mBitmap, ProgressNotificationListener pnl) {
		// do a median filter 3 times for cleaning up and bleeding the colours.
		pnl.setCurrentSubtaskName("Processing (1/3)");
		// Each pass filters the previous pass's output, so the three filters stack.
		Bitmap bitmap = Rimmer.medianFilter(mBitmap, pnl);
		pnl.setCurrentSubtaskName("Processing (2/3)");
		Bitmap bitmap1 = Rimmer.medianFilter(bitmap, pnl);
		pnl.setCurrentSubtaskName("Processing (3/3)");
		Bitmap bitmap2 = Rimmer.medianFilter(bitmap1, pnl);
		System.gc();
		System.gc();
		return bitmap2;
	}

	/***
	 * Create a folder on disk. Don't send it files, just a folder
	 * @param path
	 */
	public static void CreateDirectory(String path) {
		File f = new File(path);
		f.mkdirs();
	}

	public static PaintingEntry CreatePaintingUndo(Context c, RoomEntry re, int pid, Layer[] allLayers, Layer activeLayer ) {
		int rid = re.id;
		int hid = re.hid;
		Log.d("CreatePaintingUndo", "Trying to create painting with paintID "
				+ pid);
		try {			
			Log.d("CreatePaintingUndo", "paintID " + pid
					+ " is being used. clearing and creating...");
			// Everything already stored under this pid is removed, not just its layers.
			deleteRecursive(new File(Path.Painting(hid, rid, pid)));
			CreateDirectory(Path.Painting(hid, rid, pid));
				// lets save all this data as a painting!
				PaintingEntry pe = new PaintingEntry(c, hid, rid, pid);
				// Same numbering as CreatePainting: null layers are skipped without using up a
				// number.
				int lid = 0;
				for (Layer l : allLayers) {
					if (l != null) {
						l.saveAsPaintingLayer(pe, ""+lid);
						
						
						lid++;
					}
				
				}
			Log.d("CreatePainting", "successfully created painting (main thread completed) " + pid
					+ "in room " + rid + "in main thread"
					+ Thread.currentThread().getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failures above are only printed, so an entry is returned either way.
		return new PaintingEntry(context, hid, rid, pid);
	}
	
	/***
	 * Saves a new painting. You give it a brand new paint ID. sends all layers to this painting and renders a bitmap to disk, along with ultra thumbnail, thumbnail and all that shitty shit.
	 * @param c
	 * @param re
	 * @param pid
	 * @param newname
	 * @param allLayers
	 * @param renderedBitmap
	 * @param allow_overwrite
	 * @return
	 */
	public static PaintingEntry CreatePainting(Context c, RoomEntry re,
			int pid, String newname, Layer[] allLayers, Bitmap renderedBitmap, boolean allow_overwrite) {
		int rid = re.id;
		int hid = re.hid;

		Log.d("CreatePainting", "Trying to create painting with paintID "
				+ pid);
		// With overwrite off, a taken pid is skipped by trying the next one. With paintings 0 and
		// 1 present, asking for 0 saves as 2. With overwrite on, the existing layers are replaced
		// and the name and images overwritten.
		if (PaintingExists(hid, rid, pid) && !allow_overwrite) {
			// shift ID of new painting up by one to avoid clash
			return CreatePainting(c, re, pid + 1, newname, allLayers, renderedBitmap, allow_overwrite);
		} else {
			// clear out any existing layers
			deleteRecursive(new File(Path.Painting(hid, rid, pid) + "/layers"));
			CreateDirectory(Path.Painting(hid, rid, pid) + "/layers");
			// set up name and rendered image in painting
			try {
				File namef = new File(Path.Painting(hid, rid, pid) + "/details.txt");
				FileWriter fw = new FileWriter(namef);
				fw.write(newname,0,newname.length());
				fw.flush();
				fw.close();
				FileOutputStream pngFos = new FileOutputStream(Path.Painting(hid, rid, pid)+"/rendered.png");
				renderedBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngFos);
				pngFos.flush();
				pngFos.close();
				
				FileOutputStream jpgFos = new FileOutputStream(Path.Painting(hid, rid, pid)+"/rendered.jpg");
				renderedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpgFos);
				jpgFos.flush();
				jpgFos.close();
				
				// The thumbnail is 160 pixels high, and its width keeps the aspect ratio. An
				// 800x600 render gives 213x160.
				int width = (int) ((160f / renderedBitmap.getHeight()) * (renderedBitmap.getWidth()));
				Bitmap thumbnail = Bitmap.createScaledBitmap(renderedBitmap, width, 160, true);
				
				FileOutputStream fos_thumb = new FileOutputStream(Path.Painting(hid, rid, pid)+"/thumbnail.jpg");
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fos_thumb);
				fos_thumb.close();
				
				// The ultra thumbnail is 50 pixels high. An 800x600 render gives 66x50.
				int smallWidth = (int) ((50f / renderedBitmap.getHeight()) * (renderedBitmap.getWidth()));
				Bitmap ultrathumbnail = Bitmap.createScaledBitmap(renderedBitmap, smallWidth, 50, true);
				
				FileOutputStream fos_u_thumb = new FileOutputStream(Path.Painting(hid, rid, pid)+"/ultrathumbnail.png");
				ultrathumbnail.compress(Bitmap.CompressFormat.PNG, 100, fos_u_thumb);
				fos_u_thumb.close();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// done setting up name and rendered image, now save all layers to painting	
				PaintingEntry pe = new PaintingEntry(c, hid, rid, pid);
	    				// Layer names are consecutive, and null slots do not use up a number.
	    				// Layers [a, null, b] are saved as 0 and 1.
	    				int lid = 0;
	    				for (Layer l : allLayers) {
	    					if (l != null) {
	    						l.saveAsPaintingLayer(pe, ""+lid);
	    						lid++;
	    					}
	    				
	    				}
				return pe;
				
				}
	}
	
	/***
	 * loads the RGB value from a file holding the red, green and blue values as characters.
	 * @param path
	 * @return
	 */
	public static int RGBFromFile(String path) {
		try {
			FileReader fr = new FileReader(new File(path));
			// Same format as RGBToFile: three characters, one per channel value from 0 to 255,
			// with no separators. The result always has full alpha. A read failure returns 0.
			int r = fr.read();
			int g = fr.read();
			int b = fr.read();
			int c = Color.rgb(r, g, b);
			fr.close();
			return c;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/***
	 * saves the integer RGB value of a color into a text file
	 * @param c
	 * @param path
	 */
	public static void RGBToFile(int c, String path) {
		try {
			File f = new File(path);
			FileWriter fw = new FileWriter(f);
			
			fw.write(Color.red(c));
			fw.write(Color.green(c));
			fw.write(Color.blue(c));
			fw.flush();
			fw.close();
		} catch (Exception e) {
			// Unlike the other savers here, a write failure is rethrown unchecked instead of
			// printed.
			throw new RuntimeException(e);
		}
	}

	/***
	 * Saves a new painting. You don't give it a paint ID. sends all layers to this painting and renders a bitmap to disk, along with ultra thumbnail, thumbnail and all that shitty shit. Not recommended to allow_overwrite. Use it only if you're sure that's what you want to do, and hence why its selectable
	 * @param c
	 * @param re
	 * @param newname
	 * @param allLayers
	 * @param renderedBitmap
	 * @param allow_overwrite
	 * @return
	 */
	public static PaintingEntry CreatePainting(Context c, RoomEntry re,
			String newname, Layer[] allLayers, Bitmap renderedBitmap, boolean allow_overwrite) {
		return CreatePainting(c,re,0,newname, allLayers, renderedBitmap, allow_overwrite) ;
	}
	/***
	 * Saves a name to a room's details, cut to at most 30 characters. tends to be the name people give when they need to remember different rooms in a house (in that sense its a description)
	 * @param hid
	 * @param rid
	 * @param s
	 */
		public static void setRoomName(int hid, int rid, String s) {
			File namef;
			try {
				namef = new File(Path.Room(hid, rid) + "/original/details.txt");
				
				FileWriter fw = new FileWriter(namef);
				// Only the first 30 characters are written, with no line break.
				fw.write(new String(s),0,Math.min(s.length(),30));
				fw.flush();
				fw.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/***
		 * saves a string to a painting's details, cut to at most 30 characters. its always recommended that these are small names.
		 * @param hid
		 * @param rid
		 * @param pid
		 * @param s
		 */
		public static void setPaintingName(int hid, int rid, int pid, String s) {
			try {
				File namef;
				namef = new File(Path.Painting(hid, rid, pid) + "/details.txt");
				
				FileWriter fw = new FileWriter(namef);
				fw.write(new String(s),0,Math.min(s.length(),30));
				fw.flush();
				fw.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		/***
		 * flushes the outputstream, printing rather than throwing any error
		 * @param o
		 */
		public static void NonBlockFlush(final FileOutputStream o) {		
				try {
					// Failures are printed, not thrown, so the save carries on.
					o.flush();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
		
		/***
		 * same as above, with a given room ID. if that room already exists the next ID is tried
		 * @param hid
		 * @param rid
		 * @param image
		 * @param thumbnail
		 * @param pnl
		 * @return
		 */
		public static RoomEntry CreateRoom(int hid, int rid, Bitmap image, Bitmap thumbnail, ProgressNotificationListener pnl) {
			// A taken ID is skipped by trying the next one, so the room is stored under the first
			// free ID at or above rid.
			if (RoomExists(hid,rid)) {
				return CreateRoom(hid,rid+1,image,thumbnail,pnl);
			}
			try {
				Log.d("CreateRoom", "creating room with house ID" + hid
						+ " room ID:" + rid);
				// 1 - DIRS
				pnl.setCurrentSubtaskName("Creating directories..");
				 // A room folder holds edits/ and original/. original/ holds original.png,
				 // original.jpg, thumb.jpg, cleaned.png and details.txt.
				 File f = new File(Path.Room(hid, rid)+ "/edits");
				 f.mkdirs();
				 f = new File(Path.Room(hid, rid)+ "/original");
				 f.mkdirs();
				//  1- FULL IMAGE
				Bitmap bitmap = resizeBitmap(image, pnl);
				

				Log.d("roommaker","saving regular image and thumbnail  to disk....");
				
				pnl.tick();
                    FileOutputStream outpng = new FileOutputStream(
                                    Path.Room(hid, rid)
                                                    + "/original/original.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outpng);
                    NonBlockFlush(outpng);
                    outpng.close();
                    pnl.tick();
                    FileOutputStream outjpg = new FileOutputStream(
                                    Path.Room(hid, rid)
                                                    + "/original/original.jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outjpg);
                    NonBlockFlush(outjpg);
                    outjpg.close();
                    pnl.tick();
                    
                    FileOutputStream outthumb = new FileOutputStream(
                                    Path.Room(hid, rid)
                                                    + "/original/thumb.jpg");
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, outthumb);
                    NonBlockFlush(outthumb);
                    outthumb.close();

					pnl.tick();
					//  1 - CLEANED IMAGE
					pnl.setCurrentSubtaskName("Cleaning..");
					Bitmap bitmap1 = cleanBitmap(bitmap, pnl);

					FileOutputStream outcleaned = new FileOutputStream(Path.Room(hid, rid)
									+ "/original/cleaned.png");
					bitmap1.compress(Bitmap.CompressFormat.PNG, 100, outcleaned);
					outcleaned.close();
					bitmap1.recycle();
					// On success the thumbnail passed in is recycled, so the caller must not use
					// it afterwards.
					thumbnail.recycle();
					System.gc();

					setRoomName(hid,rid,"unnamed");
					pnl.tick();

				} catch (IOException e) {
					e.printStackTrace();
				}

			// A RoomEntry is returned even when saving stopped on an IOException.
			return new RoomEntry(context, hid, rid);
		}

		/***
		 * converts an array of integers to bytes
		 * @param values an array of integers
		 * @return the bytes
		 */
	static byte[] integersToBytes(int[] values) {
		// Each int becomes four big-endian bytes. {1, 256} gives 00 00 00 01 00 00 01 00.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for (int i = 0; i < values.length; ++i) {
			try {
				dos.writeInt(values[i]);
			} catch (IOException e) {
			}
		}
		return baos.toByteArray();
	}

	/***
	 * returns if room exists in the save folders or not
	 * @param hid
	 * @param rid
	 * @return
	 */
	public static boolean RoomExists(int hid, int rid) {
		// Only a directory counts, so a plain file at that path reads as absent.
		return new File(Path.Room(hid, rid)).isDirectory();
	}
	
	/***
	 * checks if painting exists in save folders or not
	 * @param hid
	 * @param rid
	 * @param pid
	 * @return
	 */
	public static boolean PaintingExists(int hid, int rid, int pid) {	
		return new File(Path.Painting(hid,rid,pid)).isDirectory();	
	}

	/***
	 * fix a gap in a list of files or directories at a certain path.
	 * put the id of the folder you recently deleted, to catch gaps you might have created
	 * for example, if we've just deleted "id"/directory, that would generate a gap.
	 * @param id
	 * @param subpath
	 */ 
	public static void DeleteAndFillInGap(int id, String subpath) {
		// Shifts every later entry down by one. With folders 0,1,2,3 and 1 deleted, 2 is renamed
		// to 1, then 3 to 2. The walk stops at the first ID with no entry, so entries past a gap
		// keep their numbers.
		Log.d("fillingap", "working in: "
				+ (Path.storagepath + Path.installpath + subpath)
				+ "| wanting to rename " + (id + 1) + " to " + (id));
		File f = new File(subpath + "/" + id);
		if (f.exists()) {
			Log.d("fillingap", "folder " + id
					+ "exists. deleting it to make room (wise? :P)");
			deleteRecursive(f);
		}

		try {
			Log.d("fillingap", "proceeding to rename " + (id + 1) + " to "
					+ id);
			File f1 = new File(subpath + "/" + (id + 1));
			if (f1.exists()) {
				File f2 = new File(f1.getParent(), id + "");
				Log.d("fillingap", f1.toString() + " renaming to "
						+ f2.toString());
				Log.d("fillingap",
						"result of operation:" + (f1.renameTo(f2) + ""));
				// Recurse on the ID just vacated by the rename, so the next entry moves into it.
				DeleteAndFillInGap(id + 1, subpath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("fillingap", "error trying to rename " + (id + 1) + " to "
					+ id);
		}
	}

	/***
	 * deletes a file, or a directory and all its contents.
	 * @param fileOrDirectory
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		// Children go first because File.delete does not remove a directory that still has
		// contents.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		if (fileOrDirectory.exists())
			fileOrDirectory.delete();
	}

	/***
	 * removes a whole directory and all its files, then closes the gap it leaves in the numbered list.
	 * @param id
	 * @param path
	 */
	public static void KillDirectory(int id, String path) {
		// Only a directory is removed. The following IDs are then renumbered down by one, so an ID
		// kept in memory for a later item now names the item after it.
		File f = new File(path + "/" + id);
		Log.d("RoomMaker", "DELETING:" + path + "/" + f.toString());

		if (f.isDirectory()) {
			deleteRecursive(f);
			DeleteAndFillInGap(id, path);
		} else {
			Log.e("RoomMaker", " failed to delete " + path + "/" + id
					+ " - it never existed to start with");
		}
	}

	/***
	 * Renaming rooms is not implemented; this does nothing.
	 * @param newname
	 * @param re
	 */
	public static void RenameRoom(String newname, RoomEntry re) {
	}

	/***
	 * removes a house and all that it contains from the save folders.
	 * @param hid
	 */
	public static void KillHouse(int hid) {
		KillDirectory(hid, Path.AllHouses());
	}

	/***
	 * removes a room and all that it contains from the save folders.
	 * @param hid
	 * @param rid
	 */	
	public static void KillRoom(int hid, int rid) {
		KillDirectory(rid, Path.AllRooms(hid));
	}

	/***
	 * removes a painting and all that it contains from the save folders.
	 * @param hid
	 * @param rid
	 * @param pid
	 */
	public static void KillPainting(int hid, int rid, int pid) {
		KillDirectory(pid, Path.AllPaintings(hid, rid));
	}

	/***
	 * backs up current layers of a painting, replacing anything that is already in the backup position
	 * @param hid
	 * @param rid
	 * @param pid
	 */
	public static void BackupAllLayers(int hid, int rid, int pid) {
		// move the current layers directory to the backup location
		Log.d("RoomMaker ", " backing up layers for pid" + pid);
		// The old backup is removed first so the rename below has no oldlayers in its way. The
		// previous backup is lost even when there are no current layers to move.
		RemoveLayerBackup(hid, rid, pid);
		File layersDir = new File(Path.Painting(hid, rid, pid) + "/layers/");
		
		if (layersDir.exists() && layersDir.isDirectory()) {
			layersDir.renameTo(new File(Path.Painting(hid,rid,pid)+"/oldlayers"));
		} else {
			Log.d("RoomMaker (backuplayers)", " layersdir doesnt seem to exist:"+layersDir.getAbsolutePath());
		
		}
	}
	/***
	 * deletes the layer backup of a painting
	 * @param hid
	 * @param rid
	 * @param pid
	 */
	public static void RemoveLayerBackup(int hid, int rid, int pid) {
		deleteRecursive(new File(Path.Painting(hid, rid, pid)
				+ "/oldlayers/"));
	}
}

/*
 * Loads a chart from a tab-separated asset file into an array of entries, skipping the first line,
 * with columns for code, name, red, green, blue and a float value. Lookups and nearest-colour
 * search work on that array; nearest matching is handed to ColourChartManager, and names are
 * returned in title case.
 */
package weldaza.housepainter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ChartDulux implements ColourChart {
	Context context;
	ColourChartManager manager;
	public ChartDulux(Context c, ColourChartManager manager){
		this.manager = manager;
		context=c;
		loadDb();
	}
	private void loadDb(){
		ArrayList<String> lines = new ArrayList<String>();
		String str = "";
		try {
			InputStream inputStream = context.getAssets().open("dulux_code_chart.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			try {
			while ((str = br.readLine()) != null) {
				lines.add(str + "");
			}
			} catch(IOException e){
		    	Log.e("dulux", "Error loading sample feeds.");
		        throw new RuntimeException(e);
		    } finally {
		    	br.close();
		    }
			Log.d("dulux", "lines size is" + (lines.size()-1));
			// The first line is skipped: i starts at -1, so line n goes to slot n-1, and an empty
			// file gives a negative array size.
			String linesArray[] = new String[lines.size()-1];
			int i=-1;
			for (String s : lines){
				if (i>-1)linesArray[i] = s;
				i++;
			}
			database = new DuluxColour[linesArray.length];
			Log.d("dulux", "database array allocated");
			i=0;
			for (String s:linesArray ){
				String lineElements[] = s.split("\t");
				database[i] = new DuluxColour(lineElements,i);
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public static class DuluxColour implements ChartColour {
		public int index;
		public int red;
		public int green;
		public int blue;
		public int colour;
		public String code;
		public String name;
		public float lrv;
		/**
		 * Each space-separated word gets an upper-case first letter and a lower-case remainder, so
		 * "PURE BRILLIANT WHITE" becomes "Pure Brilliant White"; two spaces in a row create an
		 * empty word, and charAt(0) throws on it.
		 */
		public String niceName(){
			String returnMe = "";
			String[] words = name.split(" ");
			for (int i=0;i<words.length;i++){
				String firstl = (words[i].charAt(0)+"").toUpperCase();
				String remaining = words[i].substring(1).toLowerCase();
				returnMe += firstl+remaining + " ";
			}
			return returnMe.trim();
		}
		public DuluxColour(String[] el, int ind){
			index = ind;
			// The code and name are trimmed when loaded, so stored codes carry no stray spaces.
			code = el[0].trim();
			name = el[1].trim();
			red = Integer.parseInt(el[2]);
			green = Integer.parseInt(el[3]);
			blue = Integer.parseInt(el[4]);
			colour = Color.rgb(red, green, blue);
			lrv = Float.parseFloat(el[5]);
		}
		
		public int getColour(){
			return colour;
		}
		public int getIndex(){
			return index;
		}
		public String getCode(){
			return code;
		}
		public String getName(){
			return name;
		}
	}
	public String ColorToDulux(int c){
		float hsv[] = new float[3];
		Color.colorToHSV(c, hsv);
		int i = (((int)(hsv[0]*47/360))+1);
		return null;
	}
	DuluxColour database[]; 
	@Override
	public int CodeToInt(String code) {
		// This method only upper-cases the query and does not trim it, unlike CodeToColour, so a
		// code with surrounding spaces returns -1.
		code = code.toUpperCase();
		for (int i=0;i<database.length;i++){
			if (database[i].code.equals(code)) return database[i].colour; 
		}
		return -1;
	}

	@Override
	public boolean validCode(String code) {
		return manager.codeExistsInDatabase(code,database);
	}

	@Override
	public String[] IntToNearestCode(int color) {
		int index = manager.intToNearestDatabaseIndex(color, database);
		// Unlike the other lookups, this returns the title-cased name rather than the stored one.
		return new String[] {database[index].code,database[index].niceName()};
	}

	@Override
	public String getName() {
		return "Dulux";
	}

	@Override
	public boolean finiteList() {
		return true;
	}

	@Override
	public boolean coloursHaveNames() {
		return true;
	}

	@Override
	public int totalColours() {
		return database.length;
	}

	@Override
	public ChartColour getLinearColour(int index) {
		// The modulo wraps an index past the end back to the start of the array.
		return database[index%database.length];
	}


	@Override
	public DuluxColour CodeToColour(String code) {
		if (validCode(code)){
			for (DuluxColour b : database){
				// Matching ignores case and trims the query; a code that fails validation returns
				// null without any scan.
				if (b.code.equalsIgnoreCase(code.trim())) return b;
			}
			return null;
		} else {
			return null;
		}
	}
}

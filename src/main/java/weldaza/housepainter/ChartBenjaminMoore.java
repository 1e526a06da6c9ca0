/*
 * Loads a chart from a tab-separated asset file into an array of entries, skipping the first line,
 * with columns for code, red, green, blue and name. Code lookups scan the array, ignoring case and
 * trimming the query. Code validation and nearest-colour search are handed to ColourChartManager
 * along with the array.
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

public class ChartBenjaminMoore implements ColourChart {
	static String tag = "ChartBenjaminMoore";
	Context context;
	ColourChartManager manager;
	BMColour database[]; 
	public ChartBenjaminMoore(ColourChartManager m, Context c){
		context=c;
		manager=m;
		loadDb();
	}
	/**
	 * loadDb is public, and each call rebuilds the database array from the asset.
	 */
	public void loadDb(){
		ArrayList<String> lines = new ArrayList<String>();
		String str = "";
		try {
			InputStream inputStream = context.getAssets().open("benjaminmoore.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			try {
			while ((str = br.readLine()) != null) {
				lines.add(str + "");
			}
			} catch(IOException e){
		    	Log.e(tag, "Error loading sample feeds.");
		        throw new RuntimeException(e);
		    } finally {
		    	br.close();
		    }
			Log.d(tag, "lines size is" + (lines.size()-1));
			String linesArray[] = new String[lines.size()-1];
			int i=-1;
			for (String s : lines){
				if (i>-1)linesArray[i] = s;
				i++;
			}
			database = new BMColour[linesArray.length];
			Log.d(tag, "database array allocated");
			i=0;
			for (String s:linesArray ){
				database[i] = new BMColour(i,s);
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public class BMColour implements ChartColour {
		int index;
		int r;
		int g;
		int b;
		String name;
		String code;
		int color;
		public BMColour(int i, String line){
			index=i;
			// Each line is split here on tabs, and the name sits in the last column rather than
			// the second.
			String[] s = line.split("\t");
			code = s[0];
			r = Integer.parseInt(s[1]);
			g = Integer.parseInt(s[2]);
			b = Integer.parseInt(s[3]);
			name = s[4];
			color =Color.rgb(r, g, b);
		}
		public int getColour(){
			return color;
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
	@Override
	public int CodeToInt(String code) {
		if (validCode(code)){
			for (BMColour b : database){
				if (b.code.equalsIgnoreCase(code.trim())) return b.color;
			}
			// A valid code with no matching entry returns Color.RED, and an invalid code returns
			// -1.
			return Color.RED;
		} else {
			return -1;
		}
	}
	@Override
	public String[] IntToNearestCode(int intcolor) {
		// The nearest index from the manager supplies both the returned code and the returned
		// name.
		int index = manager.intToNearestDatabaseIndex(intcolor, database);
		return new String[] {database[index].code,database[index].name};
	}
	@Override
	public boolean validCode(String code) {
		return manager.codeExistsInDatabase(code,database);
	}
	@Override
	public boolean finiteList() {
		return true;

	}
	
	@Override
	public String getName() {
		return "Benjamin Moore";
	}
	@Override
	public boolean coloursHaveNames() {
		return true;
	}
	@Override
	public int totalColours() {
		return database.length;
	}

	public ChartColour getLinearColour(int index){
		// The modulo wraps an index past the end back to the start of the array.
		return database[index%database.length];
	}
	@Override
	public ChartColour CodeToColour(String code) {
		if (validCode(code)){
			for (BMColour b : database){
				if (b.code.equalsIgnoreCase(code.trim())) return b;
			}
			return null;
		} else {
			return null;
		}
	}


}

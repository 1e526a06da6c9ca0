/*
 * Loads a chart from a tab-separated asset file into an array of entries, skipping the first line,
 * with columns for code, name and red, green and blue values. Code lookups scan the array in
 * order, ignoring case and surrounding spaces on the query. Code validation and nearest-colour
 * search are handed to ColourChartManager together with the array, and each entry's array position
 * is stored as its index.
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

public class ChartBS5252 implements ColourChart {
	Context context;
	ColourChartManager manager;
	BS5252Colour database[]; 
	public ChartBS5252(ColourChartManager m, Context c){
		context=c;
		manager=m;
		loadDb();
	}
	private void loadDb(){
		ArrayList<String> lines = new ArrayList<String>();
		String str = "";
		try {
			InputStream inputStream = context.getAssets().open("bs5252.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			try {
			while ((str = br.readLine()) != null) {
				lines.add(str + "");
			}
			} catch(IOException e){
		    	Log.e("bs5252", "Error loading sample feeds.");
		        // A read failure is rethrown as an unchecked exception, and the finally block
		        // still closes the reader.
		        throw new RuntimeException(e);
		    } finally {
		    	br.close();
		    }
			Log.d("bs5252", "lines size is" + (lines.size()-1));
			String linesArray[] = new String[lines.size()-1];
			int i=-1;
			for (String s : lines){
				if (i>-1)linesArray[i] = s;
				i++;
			}
			database = new BS5252Colour[linesArray.length];
			Log.d("dbs5252", "database array allocated");
			i=0;
			for (String s:linesArray ){
				String lineElements[] = s.split("\t");
				// The entry's position in the array becomes its index, which getIndex returns.
				database[i] = new BS5252Colour(lineElements,i);
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	class BS5252Colour implements ChartColour {
		int r;
		int g;
		int b;
		public String name;
		String code;
		int colour;
		int index;
		public BS5252Colour(String[] data, int i){
			index = i;
			code = data[0];
			name = data[1];
			r = Integer.parseInt(data[2]);
			g = Integer.parseInt(data[3]);
			b = Integer.parseInt(data[4]);
			// Color.rgb packs the three components into an opaque ARGB int.
			colour = Color.rgb(r, g, b);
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

	@Override
	public int CodeToInt(String code) {
		// A code that passes validation but matches no entry gives Color.RED, and a code that
		// fails validation gives -1.
		if (validCode(code)){
			for (BS5252Colour b : database){
				if (b.code.equalsIgnoreCase(code.trim())) return b.colour;
			}
			return Color.RED;
		} else {
			return -1;
		}
	}
	
	public BS5252Colour CodeToColour(String code){
		if (validCode(code)){
			for (BS5252Colour b : database){
				if (b.code.equalsIgnoreCase(code.trim())) return b;
			}
			return null;
		} else {
			return null;
		}
	}
	
	
	@Override
	public String[] IntToNearestCode(int intcolor) {
		// The manager's nearest index supplies both the code and the name, in that order.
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
	public ChartColour getLinearColour(int index){
		// The modulo wraps indices past the end: with 10 entries, index 12 returns entry 2.
		return database[index%database.length];
	}
	@Override
	public String getName() {
		return "British Standard 5252";
	}
	@Override
	public boolean coloursHaveNames() {
		return true;
	}
	@Override
	public int totalColours() {
		return database.length;
	}


}

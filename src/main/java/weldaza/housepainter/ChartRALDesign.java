/*
 * Loads the RAL Design chart from the tab-separated asset raldesign.txt when the object is built
 * and serves lookups from the resulting array. Each data line after the header gives a code in
 * column 0 and decimal red, green and blue in columns 1 to 3. These colours have no names, so the
 * code stands in as the name and nearest-code results carry only the code. Validation and
 * nearest-colour search are handed to the ColourChartManager, which needs database filled by
 * loadDb first.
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

public class ChartRALDesign implements ColourChart {
	RALColour[] database;
	Context context;
	ColourChartManager manager;
	
	public ChartRALDesign(Context context, ColourChartManager man) {
		this.context =context;
		this.manager =man;
		loadDb();
	}

	@Override
	public int CodeToInt(String code) {
		// Compares the untrimmed input without regard to case and returns -1 when nothing matches.
		for (int i = 0; i < database.length; i++) {
			if (database[i].code.equalsIgnoreCase(code)){
				return database[i].colour;
			}
		}
		return -1;
	}

	@Override
	public RALColour CodeToColour(String code) {
		if (validCode(code)) {
			for (RALColour b : database) {
				if (b.code.equalsIgnoreCase(code.trim())) {
					return b;
				}
			} 
		}
		return null;
	}

	/**
	 * Same steps as the classic chart: it reads all lines, skips the header and parses each
	 * remaining line in order. Open or close failures are printed and leave database null, while
	 * read failures are rethrown unchecked.
	 */
	private void loadDb() {
		try {
		    ArrayList<String> lines = new ArrayList<String>();
			InputStream inputStream = context.getAssets().open("raldesign.txt");
		   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		    String line;
		    while (true) {
		        try {
		        	line = br.readLine();
		        	if (line == null) break;
		            lines.add(""+line);
		        } catch (IOException e) {
		            Log.e("RAL", "Error loading sample feeds.");
		            try { br.close(); } catch (IOException e1) {}
		            throw new RuntimeException(e);
		        }
		    }
		    br.close();
		    
		    Log.d("RAL", "lines size is"+lines.size());
		    // the first line is a header and is skipped
		    String[] linesArray = new String[lines.size()-1];
		    int i = -1;
		    for(String s:lines){
		    	// The counter starts at -1 so the header is dropped and list line n fills
		    	// linesArray[n-1].
		    	if (i>-1) linesArray[i]=s;
		    	i++;
		    }
		    database = new RALColour[linesArray.length];
		    Log.d("RAL", "database array allocated");
		    i=0;
		    for(String s:linesArray){
		    	String[] lineElements= s.split("\t");
		    	database[i] = new RALColour(lineElements,i);
		    	i++;
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String[] IntToNearestCode(int value) {
		int i =manager.intToNearestDatabaseIndex(value,database);
		// The second slot stays null because this chart has no colour names.
		String[] ss = new String[2];
		ss[0]=database[i].code;
		return ss;
	}

	@Override
	public boolean validCode(String code) {
		return manager.codeExistsInDatabase(code, database);
	}

	@Override
	public boolean finiteList() {
		return true;
	}
	@Override
	public String getName() {
		return "RAL Design";
	}

	@Override
	public boolean coloursHaveNames() {
		return false;
	}

	@Override
	public int totalColours() {
		return database.length;
	}

	@Override
	public ChartColour getLinearColour(int which) {
		// A non-negative position wraps by modulo, e.g. 23 on 10 entries reads slot 3.
		return database[which % database.length];
	}
	class RALColour implements ChartColour{
		public RALColour(String[] lineElements, int i) {
			index=i;
			code=""+lineElements[0];
			// Each channel is its own column, e.g. "RAL 000 15 00\t38\t38\t38" style lines give r,
			// g and b 38; a missing column or non-number throws.
			int r = Integer.parseInt(lineElements[1]);
			int g = Integer.parseInt(lineElements[2]);
			int b = Integer.parseInt(lineElements[3]);
			colour = Color.rgb(r, g, b);
			
		}
		int index, colour;
		String code;
		@Override
		public int getColour() {
			return colour;
		}
		@Override
		public int getIndex() {
			return index;
		}
		@Override
		public String getCode() {
			return code;
		}
		@Override
		public String getName() {
			return code;//this chart has no names, so the code stands in for the name
		}
		
	}

}

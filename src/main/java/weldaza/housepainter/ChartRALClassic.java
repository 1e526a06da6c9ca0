/*
 * Loads the RAL Classic chart from the tab-separated asset ralclassic.txt when the object is
 * built, then answers lookups against that array. Each data line after the header becomes a
 * ChartRALColour holding a code, a name and an Android colour int built from an r-g-b column, and
 * its array slot is its index. Code lookups scan the array without regard to case. Validation and
 * nearest-colour search go to the ColourChartManager passed in, and every query relies on loadDb
 * having filled database.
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

public class ChartRALClassic implements ColourChart{
	Context context;
	ColourChartManager manager; 
	ChartRALColour[] database;
	
	public ChartRALClassic(Context c, ColourChartManager cm) {
		context = c;
		manager = cm;
		loadDb();
	}
	
	/**
	 * Reads every line, drops the first and parses the rest into database in file order. An
	 * IOException from opening or closing is only printed, which leaves database null; one thrown
	 * while reading is rethrown as a RuntimeException.
	 */
	private void loadDb() {
		try {
		    ArrayList<String> lines = new ArrayList<String>();
			InputStream inputStream = context.getAssets().open("ralclassic.txt");
		   BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		    String line;
		    while (true) {
		        try {
		        	line = br.readLine();
		        	if (line == null) break;
		            lines.add(""+line);
		        } catch (IOException e) {
		            Log.e("RALclassic", "Error loading sample feeds.");
		            try { br.close(); } catch (IOException e1) {}
		            throw new RuntimeException(e);
		        }
		    }
		    br.close();
		    // the first line is a header and is skipped
		    String[] linesArray = new String[lines.size()-1];
		    // Starting at -1 skips the header at list position 0, so list line n lands in
		    // linesArray[n-1].
		    int i = -1;
		    for(String s:lines){
		    	if (i>-1) linesArray[i]=s;
		    	i++;
		    }
		    database = new ChartRALColour[linesArray.length];
		    i=0;
		    for(String s:linesArray){
		    	String[] lineElements= s.split("\t");
		    	// The slot number becomes the colour's index, so getIndex matches the position
		    	// that getLinearColour reads.
		    	database[i] = new ChartRALColour(lineElements,i);
		    	i++;
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	private class ChartRALColour implements ChartColour{
		int red,green,blue,colour,index;
		String code,name;
		public ChartRALColour(String[]el,int ind){
			// columns used: 0 - code, 1 - rgb as r-g-b, 4 - name
			index=ind;
			this.code = el[0].toUpperCase();
			this.name=el[4].trim();
			// A column such as "255-0-0" splits into red 255, green 0 and blue 0; fewer than three
			// parts or a non-number throws.
			String[] rgbsplit = el[1].trim().split("-");
			red=Integer.parseInt(rgbsplit[0]);
			green=Integer.parseInt(rgbsplit[1]);
			blue=Integer.parseInt(rgbsplit[2]);
			colour=Color.rgb(red, green, blue);
		}
		
		public int getColour() {return colour;}
		public int getIndex() {return index;}
		public String getCode() {return code;}
		public String getName() {return name;}
		
	}
	@Override
	//TODO take into consideration if color is outside range ??
	public int CodeToInt(String code){
		// Stays -1 when nothing matches, which is also the int Color.rgb gives for opaque white
		// (255, 255, 255).
		int toReturn=-1;
		for (int i=0;i<database.length;i++){
			if (code.equalsIgnoreCase(database[i].code)){
				toReturn=database[i].colour;
				break;
			}
		}
		return toReturn;
	}
	
	@Override
	public ChartRALColour CodeToColour(String code) {
		// Unlike CodeToInt, this trims the input and searches only after the manager confirms the
		// code exists.
		if (validCode(code)) {
			for (ChartRALColour b : database) {
				if (b.code.equalsIgnoreCase(code.trim())) {
					return b;
				}
			}
		}
		return null;
	}

	@Override
	public String[] IntToNearestCode(int value) {
		int i =manager.intToNearestDatabaseIndex(value,database);
		return new String[]{database[i].code,database[i].name};
	}

	@Override
	public boolean validCode(String code) {
		return manager.codeExistsInDatabase(code,database);
	}

	@Override
	public String getName() {
		return "RAL Classic";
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
	public ChartColour getLinearColour(int which) {
		// The modulo wraps a non-negative position into range, e.g. 23 on a 10-entry chart reads
		// slot 3; a negative position leaves a negative remainder and throws.
		return database[which % database.length];
	}
	
}

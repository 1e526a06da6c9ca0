/*
 * Builds the list of colour charts the user has enabled in the default shared preferences and
 * keeps a second list of those with finite colour lists. It also supplies the RGB comparisons that
 * charts use to match colours. loadChartsAccordingToPreferences clears loaded, constructs the
 * enabled charts in a fixed order, rebuilds the finite subset, sets loaded and then calls the
 * listener. Other code waits on loaded before using the lists. The nearest-entry search ranks
 * entries by compareColours, the sum of per-channel differences.
 */
package weldaza.housepainter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class ColourChartManager {

	/**
	 * Both lists are null until the first load. Later loads clear and refill the same list
	 * objects, so holders of a reference see the new contents.
	 */
	public ArrayList<ColourChart> allCharts,
	allChartsWithFiniteLists;

	//individual colour chart objects
	ChartDulux dulux ;
	ChartRALDesign raldesign;
	ChartRALClassic ralclassic;
	ChartBenjaminMoore bmoore;
	ChartBS5252 bs5252;
	ChartRGB rgb;
	ChartResene resene;
	ChartRGBHEX rgbhex;
	/**
	 * False for the whole of a load, so pollers such as the code picker keep waiting until both
	 * lists are rebuilt.
	 */
	boolean loaded = false;
	ColourChartLoadedListener completeListener;
	
	/**
	 * Drops five of the chart fields and empties both lists; the rgb, resene and rgbhex fields
	 * keep their objects.
	 */
	void clear(){
		dulux =null;
		 raldesign=null;
		ralclassic=null;
		 bs5252=null;
		bmoore=null;
	
		if (allCharts != null)
			allCharts.clear();
		if (allChartsWithFiniteLists != null)
			allChartsWithFiniteLists.clear();

	}
	
	public void setOnCompleteListener(ColourChartLoadedListener listener){
		this.completeListener = listener;
	}

	public void loadChartsAccordingToPreferences(Context context) {
		this.loaded = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		if (allCharts != null)
			allCharts.clear();
		else
			allCharts = new ArrayList<ColourChart>();

		// If loading a chart fails, the charts loaded so far are kept and the user is told.
		try {

			// Every preference defaults to on when unset, except the last one in this sequence.
			if (prefs.getBoolean("benjaminmoore", true)) {
				bmoore = new ChartBenjaminMoore(this, context);
				allCharts.add(bmoore);
			}

			if (prefs.getBoolean("rgb", true)) {
				rgb = new ChartRGB();
				allCharts.add(rgb);
			}

			if (prefs.getBoolean("raldesign", true)) {
				raldesign = new ChartRALDesign(context, this);
				allCharts.add(raldesign);
			}

			if (prefs.getBoolean("dulux", true)) {
				dulux = new ChartDulux(context, this);
				allCharts.add(dulux);
			}

			if (prefs.getBoolean("resenetotalcode", true)) {
				resene = new ChartResene(context);
				allCharts.add(resene);
			}

			if (prefs.getBoolean("bs5252", true)) {
				bs5252 = new ChartBS5252(this, context);
				allCharts.add(bs5252);
			}

			if (prefs.getBoolean("ralclassic", true)) {
				ralclassic = new ChartRALClassic(context, this);
				allCharts.add(ralclassic);
			}

			if (prefs.getBoolean("html", false)) { // off by default
				rgbhex = new ChartRGBHEX();
				allCharts.add(rgbhex);
			}

		} catch (Exception | OutOfMemoryError e) {
			// A throwing chart constructor skips every chart after it in this order. The charts
			// already added stay. The browser loads on a background thread, so the toast is shown
			// from the main thread.
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, "Not Enough memory to load all charts!",
							Toast.LENGTH_LONG).show();
				}
			});
		}

		// Runs after a failed load as well, so the finite subset matches whatever charts were
		// added.
		populateOnlyFiniteCharts();
		// loaded is set before the listener runs, so the listener sees the charts as ready. The
		// listener runs on the thread that called this method.
		this.loaded= true;
		if (completeListener !=null)
			completeListener.onChartLoadComplete();
		
		Log.d("COLOUR CHART MANAGER", "LOAD COMPLETED!  ---------");
	}

	void populateOnlyFiniteCharts() {
		if (allChartsWithFiniteLists == null)
			allChartsWithFiniteLists = new ArrayList<ColourChart>();
		else
			allChartsWithFiniteLists.clear();

		for (ColourChart c : allCharts) {
			if (c.finiteList())
				allChartsWithFiniteLists.add(c);
		}
	}

	/**
	 * One code per loaded chart, in allCharts order, taking the first of each chart's nearest
	 * codes.
	 */
	public String[] allCodes(int newColour) {
		ArrayList<String> codes = new ArrayList<String>();
		for (ColourChart c : allCharts) {
			codes.add(c.IntToNearestCode(newColour)[0]);
		}
		return codes.toArray(new String[0]);
	}

	/**
	 * Manhattan distance over red, green and blue, ignoring alpha, from 0 to 765. For example
	 * (10,20,30) against (12,15,30) gives 2 + 5 + 0 = 7.
	 */
	public int compareToRGB(int chart, int rgb) {
		//split into component parts and return the difference summed total
		int diffR = Math.abs(Color.red(chart) - Color.red(rgb));
		int diffG = Math.abs(Color.green(chart) - Color.green(rgb));
		int diffB = Math.abs(Color.blue(chart) - Color.blue(rgb));

		return diffR + diffG + diffB;
	}

	public int compareColours(int chart, int rgb) {
		int diff = compareToRGB(chart, rgb);
		return diff;
	}
	
	/**
	 * A channel counts as over or under only when it differs by more than 2. All three under gives
	 * darker, and all three over gives brighter. Otherwise a total difference below 6 is an exact
	 * match, and the channel with the largest difference names the result, with ties going to red,
	 * then green. For example, chart (100,50,50) against (90,52,51): only red is over, the total
	 * is 13 and red's 10 is largest, so the result is too red.
	 */
	public String differenceFrom(int chart, int rgb){ //uses rgb comparisons
		int tolerance = 2;
		int r = Color.red(chart);
		int g = Color.green(chart);
		int b = Color.blue(chart);
		boolean rOver=false,gOver=false,bOver=false,rUnder=false,gUnder=false,bUnder=false;
		
		if (r>Color.red(rgb) +tolerance) rOver=true;
		if (r<Color.red(rgb)  -tolerance) rUnder=true;
		if (g>Color.green(rgb)+tolerance) gOver=true;
		if (g<Color.green(rgb) -tolerance) gUnder=true;
		if (b>Color.blue(rgb)+tolerance) bOver=true;
		if (b<Color.blue(rgb) -tolerance) bUnder=true;
		
		String s;
		if (rUnder && gUnder && bUnder){
			s = "a bit darker";
		}else if (rOver && gOver && bOver){
			s = "a bit brighter";
		}else{
			int rDiff = Math.abs(r - Color.red(rgb));
			int gDiff = Math.abs(g - Color.green(rgb));
			int bDiff = Math.abs(b - Color.blue(rgb));
			if (rDiff + gDiff + bDiff < 6){
				s = "exact match";
			}
			else if (rDiff >= gDiff && rDiff >= bDiff){
				if (r > Color.red(rgb))
					s = "too red";
				else
					s="not enough red";
			}
			else if (gDiff > rDiff && gDiff >= bDiff){
				// For green and blue the wording follows the over flag, which needs a difference
				// above the tolerance, rather than the sign of the difference.
				if (gOver) s = "too green";
				else
					s="not enough green";
			}
				else if (bDiff > gDiff && bDiff >= rDiff){
					if (bOver) s = "too blue";
					else
						s="not enough blue";
				}
			else{
				s = "exact match";
			}
				
		}

		
		
		return s;
		}

	private float hueDiff(float[] chartHSV, float[] RGBHSV){
		float rgbH = RGBHSV[0];
		if (rgbH < 180) rgbH +=360;

		float comparison = Math.abs(chartHSV[1] - rgbH);

		
		return comparison;
	}
	
	private float satDiff(float[] chartHSV, float[] RGBHSV){
		float comparison = Math.abs(chartHSV[1]/1 - RGBHSV[1]/1)*359;
		return comparison;
	}
	
	private float lDiff(float[] chartHSV, float[] RGBHSV){
		float lDiff = Math.abs(chartHSV[2] - RGBHSV[2])*359;
		return lDiff;
	}
	

	//NOT USED!
	private int compareToHSV(float[] chartHSV, float[] RGBHSV){
		
		float H = hueDiff(  chartHSV,   RGBHSV);
		float S = satDiff(  chartHSV,   RGBHSV);
		float L = lDiff(  chartHSV,   RGBHSV);
		
		//sqrt of the sum of H^2,S^2,l^2
		int euclidianDistance = (int)(Math.sqrt((H *H+S*S+L*L)));
		
		//anything very similar (below 1) set to 0, treat 0 as an exact match.
		if (euclidianDistance<1)euclidianDistance=0;
		return euclidianDistance;
	}

	/**
	 * Case-insensitive scan that stops at the first matching code; an empty array gives false.
	 */
	public boolean codeExistsInDatabase(String code, ChartColour[] database) {
		boolean couldparse = false;
		for (ChartColour c : database) {
			if (c.getCode().equalsIgnoreCase(code)) {
				couldparse = true;
				break;
			}

		}
		return couldparse;
	}

	/**
	 * Scores every entry with compareColours and keeps the first entry with the lowest score. It
	 * returns that entry's own getIndex value rather than its array position.
	 */
	public int intToNearestDatabaseIndex(int colour, ChartColour[] database) {
		int[] score = new int[database.length];
		for (int n = 0; n < database.length; n++) {
			score[n] = compareColours(database[n].getColour(), colour);
		}
		// Larger than the highest possible score of 765, so the first entry is always taken as the
		// starting best.
		int smallestScore = 6666666;
		int smallestIndex = -1;
		for (int n = 0; n < score.length; n++) {
			if (score[n] < smallestScore) {
				smallestScore = score[n];
				smallestIndex = n;
				// A score of 1 ends the scan at once. Because only a strictly lower score replaces
				// the best, equal scores later in the array never win.
				if (smallestScore == 1)
					break; // close enough, stop searching
			}
		}
		// We now have the keys in the database for the closest result
		return database[smallestIndex].getIndex();
	}

}

/*
 * Treats the whole 24-bit RGB space as an open chart with no code parsing, so codes are never
 * valid, CodeToInt gives 0 and CodeToColour gives null. Converting a colour gives percentage text.
 * getLinearColour hands out placeholders that carry their position as index and code, and whose
 * colour is drawn at random on each read.
 */
package weldaza.housepainter;

import android.graphics.Color;

public class ChartRGB implements ColourChart {

	@Override
	public int CodeToInt(String code) {
		return 0;
	}

	@Override
	public String[] IntToNearestCode(int value) {
		String[] ss = new String[2];
		// Each 0–255 channel is scaled by integer division, e.g. red 128 gives 128*100/255 = 50%
		// and 255 gives 100%; the second slot stays null.
		ss[0]=""+(Color.red(value)*100/255)+"%, "+(Color.green(value)*100/255)+"%,  "+(Color.blue(value)*100/255)+"%";
		return ss;
	}

	@Override
	public boolean validCode(String code) {
		return false;
	}

	@Override
	public String getName() {
		return "Red, Green, Blue";
	}

	@Override
	public boolean finiteList() {
		return false;
	}

	@Override
	public boolean coloursHaveNames() {
		return false;
	}

	@Override
	public int totalColours() {
		// 256 values for each of three channels give 256³ = 16777216.
		return 16777216;
	}

	@Override
	public ChartColour getLinearColour(int which) {
		final int position=which;
		return new ChartColour() {
			int index;
			{ index=position; }
			@Override
			public String getName() {return null;}
			@Override
			public String getCode() {return ""+position;}
			@Override
			public int getIndex() {
				return index;
			}
			@Override
			public int getColour() {
				// A new random value is drawn on every call, so one placeholder can report
				// different colours.
				return Rimmer.randomRGB();
			}
		};
	}

	@Override
	public ChartColour CodeToColour(String code) {
		return null;
	}
	
}

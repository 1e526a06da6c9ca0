/*
 * Converts between six-character hex codes and Android colour ints for an open chart of all
 * colours. validCode checks length and characters, CodeToInt splits a code into three
 * two-character pairs that are read digit by digit, and IntToNearestCode formats each channel back
 * as uppercase two-digit hex. getLinearColour returns placeholders that hold their position and
 * draw a random colour on each read.
 */
package weldaza.housepainter;

import android.graphics.Color;

public class ChartRGBHEX implements ColourChart {
	/**
	 * Uppercase only, which is why validCode upper-cases the code before checking.
	 */
	char[] okchars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

	@Override
	public int CodeToInt(String code) {
		int colour=0;
		// CodeToInt does no character check, and any length other than six returns 0, which no
		// Color.rgb result equals because those carry full alpha.
		if (code.length()==6){
			String r = code.substring(0, 2);
			String g = code.substring(2, 4);
			String b = code.substring(4, 6);
				int red = TwoDigitHexToInt(r);
				int green = TwoDigitHexToInt(g);
				int blue = TwoDigitHexToInt(b);
				colour = Color.rgb(red, green, blue);
		}
		return colour;
	}
	/**
	 * Lowercasing lets 'A' and 'a' both map to 10; any non-hex character falls through to 0.
	 */
	private int HexToDigit(char c) {
		c = Character.toLowerCase(c);
		int i = 0;
		if (c == '0') i = 0;
		else if (c == '1') i = 1;
		else if (c == '2') i = 2;
		else if (c == '3') i = 3;
		else if (c == '4') i = 4;
		else if (c == '5') i = 5;
		else if (c == '6') i = 6;
		else if (c == '7') i = 7;
		else if (c == '8') i = 8;
		else if (c == '9') i = 9;
		else if (c == 'a') i = 10;
		else if (c == 'b') i = 11;
		else if (c == 'c') i = 12;
		else if (c == 'd') i = 13;
		else if (c == 'e') i = 14;		
		else if (c == 'f') i = 15;		
		
		return i;
	}
	private int TwoDigitHexToInt(String h) {
		char a = h.charAt(0);
		char b = h.charAt(1);
		int firstTotal = HexToDigit(a);
		int secondTotal = HexToDigit(b);
		// The first digit is the sixteens place, e.g. "A7" gives 10*16 + 7 = 167.
		int total= (firstTotal * 16) + secondTotal;
		return total;
	}

	
	@Override
	public String[] IntToNearestCode(int value) {
		String rh =Integer.toHexString(Color.red(value)).toUpperCase();
		// toHexString gives one digit below 16, e.g. 11 becomes "B" and is padded to "0B", so the
		// code is always six characters.
		if (rh.length()<2) rh="0"+rh;
		String gh =Integer.toHexString(Color.green(value)).toUpperCase();
		if (gh.length()<2) gh="0"+gh;
		String bh =Integer.toHexString(Color.blue(value)).toUpperCase();
		if (bh.length()<2) bh="0"+bh;
		String[] ss = new String[2];
		ss[0]=rh+gh+bh;
		return ss;
	}

	@Override
	public boolean validCode(String code) {
		boolean toReturn =false;
		if (code.length()==6) {
			boolean wrongchars = Util.ContainsBadCharacters(code.toUpperCase(),
					okchars);
			if (wrongchars == false) {
				return true;
			}
		}
		return toReturn;
	}

	@Override
	public boolean finiteList() {
		return false;
	}

	@Override
	public String getName() {
		return "Hex/Web";
	}

	@Override
	public boolean coloursHaveNames() {
		return false;
	}

	@Override
	public int totalColours() {
		// Equals 255 cubed, one less per channel than the 256 cubed used by ChartRGB.
		return 16581375;
	}

	@Override
	public ChartColour getLinearColour(int which) {
		final int position=which;
		return new ChartColour() {
			int index;
			{ index=position; }
			@Override
			public String getName() {return ""+position;}
			@Override
			public String getCode() {return ""+position;}
			@Override
			public int getIndex() {
				return index;
			}
			@Override
			public int getColour() {
				return Rimmer.randomRGB();
			}
		};
	}

	@Override
	public ChartColour CodeToColour(String code) {
		return null;
	}
	
}

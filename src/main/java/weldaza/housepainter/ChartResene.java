package weldaza.housepainter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

/**
 * Codes are a prefix letter, or BR, followed by luminance-saturation-hue, for example
 * "G60-100-180".
 */
public class ChartResene implements ColourChart {
	char[] okchars = {'0','1','2','3','4','5','6','7','8','9','-','R','O','Y','G','B','V'};
	char[] oknums = {'0','1','2','3','4','5','6','7','8','9','-','R','O','Y','G','B','V'};
	char[] okletters = {'R','O','Y','G','B','V'};//valid initial letters of a code


	public ChartResene(Context context) {
	}

	@Override
	public int CodeToInt(String code) {
		code.toUpperCase();
		// The first character is the prefix letter. An R that follows it, from BR, is dropped too,
		// so "BR20-5-30" leaves "20-5-30".
		String culled = code.substring(1);
		if (culled.charAt(0) == 'R') culled=culled.substring(1);//tempfix
		String[] groups = culled.split("\\-");
		// The groups are luminance, saturation and hue, in the same order validCode checks them.
		double reseneHue = Integer.parseInt(groups[2]);
		double reseneSat = Integer.parseInt(groups[1]);
		double reseneLum;
		try{
		 reseneLum = Integer.parseInt(groups[0]);
		}catch (NumberFormatException e){
			// If the luminance group still starts with a non-digit, it loses one character and is
			// parsed again. A second failure propagates.
			groups[0]=groups[0].substring(1);//tempfix
			reseneLum = Integer.parseInt(groups[0]);
		}
		
		double[] convertedToHSVRange = ReseneToHSV(new double[] { reseneHue,reseneSat, reseneLum });
		double[] rgb = Rimmer.HSVtoRGB(convertedToHSVRange[0],convertedToHSVRange[1], convertedToHSVRange[2]);
		int nr = (int) Math.round(rgb[0] * 255);
		int ng = (int) Math.round(rgb[1] * 255);
		int nb = (int) Math.round(rgb[2] * 255);
		int colour = Color.rgb(nr, ng, nb);
		return colour;
	}

	
	static double[] ReseneToHSV(double[] input){
		// Hue passes through unchanged.
		return new double[]{input[0],
			input[1]/(double)199,
			input[2]/(double)99};
	}
	
	static double[] HSVToResene(double[] input){
		return new double[]{input[0],
		input[1]*200,
		input[2]*100};
	}
	public String LetterForNumbers(double[] reseneRange) {
		double hue=reseneRange[0];
		double sat=reseneRange[1];
		double luma=reseneRange[2];

		String area = "X";
		
		// Later tests override earlier ones. Hue picks R, O, Y, G, B or V, then saturation 8 or
		// less gives N, then the low luma and saturation bands give BR. For example luma 30 with
		// sat 6 gives BR, not N. A hue in no band, such as 203, keeps X.
		if ((hue<=39)||(hue>=357)) {
			area = "R";
		}
		if ((hue>=40)&&(hue<=69)){
			area = "O";
		}
		if ((hue>=70)&&(hue<=90)) {
			area = "Y";
		}
		if ((hue>=91)&&(hue<=201)) {
			area = "G";
		}
		if ((hue>=205)&&(hue<=284)) {
			area = "B";
		}
		if ((hue>=285)&&(hue<=356)) {
			area = "V";
		}
		if (sat<=8){
			area = "N";//any colour with this saturation is neutral
		}
		if (( ((luma>=0)&&(luma<=39))  && ((sat>=4)&&(sat<=10)) )  || 
			( ((luma>=40)&&(luma<=80)) && ((sat>=4)&&(sat<=25))  )) area="BR"; 
		return area;
		
	}
	
	@Override
	public String[] IntToNearestCode(int value) {
		double[] hsv = Rimmer.RGBtoHSV(Color.red(value), Color.green(value), Color.blue(value));
				double[] reseneRange = HSVToResene(hsv);
		String letter = LetterForNumbers(reseneRange);
				// Formats the prefix letter, then luminance, saturation and hue, each truncated
				// toward zero.
				String code = letter +(int)reseneRange[2] + "-" +(int)reseneRange[1] + "-" +(int)reseneRange[0];

				String[] ss = new String[2];
				ss[0]=code;
				return ss;
	}

	@Override
	public boolean validCode(String r) {
		String s = r.trim().toUpperCase();

		Log.d("Resene", "testing code :"+s);
		// This first split counts the groups before the prefix is removed.
		String[] groups = s.split("-");
		if (groups.length!=3) {//doesnt break into three things separated by -
			Log.d("resene","code does not break into three things separated by -");
			return false;
		}

		
		if (Util.ContainsBadCharacters(s, okchars)) {// rule out random characters
			Log.d("resene","full length scan shows code contains bad characters ");
			return false;
		}
		
		// the code must start with a prefix letter, trim it so it can proceed to number check
			if (Util.ContainsBadCharacters(s.substring(0,1), okletters)) {
				Log.d("resene","first letter"+s.substring(0,1)+"' is something other than a letter");
				return false;//if the first character is not a valid prefix letter its no good
			} else {
				// Both B and BR are prefixes, so the second character decides whether to strip one
				// or two characters.
				if (s.charAt(0)=='B') {//a B may be followed by R (BR prefix) or by the numbers
					if (s.charAt(1)!='R'){
						if (Util.ContainsBadCharacters(s.charAt(1)+"", oknums)) {//not a valid character after the B
							Log.d("resene","starts with a B and the second letter is not R and is not a number. bad.");
							return false;
						}
						s = s.substring(1);
					} else {//code starts with a BR prefix, truncate two 
						s = s.substring(2);
					}
				} else {//does not start with a B
					s = s.substring(1);//truncate first
					Log.d("resene","first char does not start with B. truncated 1 char. string is now:"+s);
				}
			}
		
		groups = s.split("-");
		if (groups.length!=3) {//doesnt break into three things separated by -
			Log.d("resene","code doesnt split into 3 groups divided by -");
			return false;
		} else {
			int a,b,c;
			try {
				a = Integer.parseInt(groups[0]);
				Log.d("resene","a:"+a);
				b = Integer.parseInt(groups[1]);
				Log.d("resene","b:"+b);
				c = Integer.parseInt(groups[2]);
				Log.d("resene","c:"+c);
						// Ranges are luminance 0-100, saturation 0-200 and hue 0-359, with 360
						// folded to 0.
						if (a<0) return false;
						if (a>100) return false;
						if (b<0) return false;
						if (b>200) return false;
						if (c==360) c=0;//360 is the same hue as 0
						if (c<0) return false;
						if (c>359) return false;

			} catch (NumberFormatException e) {
				return false;
			}

			Log.d("resene","valid code: OK!:"+s);
			return true;
		}
	}

	@Override
	public String getName() {
		return "Resene";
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
		// -1 marks a chart with no fixed count.
		return -1;
	}

	@Override
	public ChartColour getLinearColour(int which) {
		final int position=which;
		return new ChartColour() {
			int index;
			{ index=position; }
			@Override
			public String getName() {return "";}
			@Override
			public String getCode() {return ""+position;}
			@Override
			public int getIndex() {
				return index;
			}
			@Override
			public int getColour() {
				// Returns a fresh random colour on each call. position only sets the code and the
				// index.
				return Rimmer.randomRGB();
			}
		};
	}

	@Override
	public ChartColour CodeToColour(String code) {
		return null;
	}

}

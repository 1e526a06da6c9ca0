/*
 * Contract every colour chart meets: naming, listing colours by position, converting between codes
 * and colours, and checking whether a code is valid.
 */
package weldaza.housepainter;

public interface ColourChart {
	
	abstract  String getName();         
	abstract  int totalColours();
	abstract ChartColour getLinearColour(int number);
	abstract boolean finiteList();
	abstract String[] IntToNearestCode(int colour);
	abstract ChartColour CodeToColour(String code);
	abstract boolean coloursHaveNames();
	abstract int CodeToInt(String code);
	abstract boolean validCode(String code);
}

/*
 * Callback that ColourChartManager calls once loading charts has finished.
 */
package weldaza.housepainter;

public interface ColourChartLoadedListener {
	public void onChartLoadComplete();

}

/*
 * Four accessors that every chart entry exposes to pickers and adapters.
 */
package weldaza.housepainter;

public interface ChartColour {
		public int getColour();
		public int getIndex();
		public String getCode();
		public String getName();
}

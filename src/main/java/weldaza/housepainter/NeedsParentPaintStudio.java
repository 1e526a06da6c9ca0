/*
 * Contract for objects attached to, and detached from, a `PaintStudio`.
 */
package weldaza.housepainter;

public interface NeedsParentPaintStudio {

	public void setParentPaintStudio(PaintStudio p);
	public void clearParentPaintStudio();
	
}

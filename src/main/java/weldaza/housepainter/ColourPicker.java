package weldaza.housepainter;

/**
 * Contract for the colour picker views held by a ColourPickerChooser, which is set through
 * setParentColourPickerChooser.
 */
public interface ColourPicker {

	public void getColourFromParent(); //might be called after the colour has been changed in parent.
	public void tellParentColourHasChanged(); //might be called subsequently after the parent has used getColour() to notify user.
	public void setParentColourPickerChooser(ColourPickerChooser parent);
	public int getColour();
	public void activatedByGui();
	public void deactivatedByGui();
	public boolean active();
	String getName();
	public ColourChart getChart();
}

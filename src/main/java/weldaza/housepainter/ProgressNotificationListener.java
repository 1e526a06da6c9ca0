/*
 * Callbacks through which long work reports its subtask name and progress.
 */
package weldaza.housepainter;

public interface ProgressNotificationListener {

	public void setCurrentSubtaskName(String s);
	public void setProgress(int i);
	public void tick();

}

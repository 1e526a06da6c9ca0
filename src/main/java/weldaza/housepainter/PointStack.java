/*
 * A fixed-capacity LIFO stack of (x,y) short pairs, allocated once up front.
 */
package weldaza.housepainter;

public class PointStack {

	private int headPosition;

	private int maxPoints;

	private short[][] allPoints;


	public PointStack() {

		headPosition=-1;

		//pick a capacity by heap size, falling back to smaller ones if allocation fails
		if (Util.getHeapSize()>16) {

			maxPoints=75000;

			try {
				allPoints = new short[maxPoints+1][2];
			}

			catch (OutOfMemoryError e) {
				try {
					maxPoints=30000;
					allPoints = new short[maxPoints+1][2];
				}
				catch (OutOfMemoryError e2) {
					maxPoints=15000;
					allPoints = new short[maxPoints+1][2];
				}
			}
		}

		else {
			maxPoints=22500;

			try {
				allPoints = new short[maxPoints+1][2];
			}
			catch (OutOfMemoryError e) {
				try {
					maxPoints=10000;
					allPoints = new short[maxPoints+1][2];
				}
				catch (OutOfMemoryError e2) {
					maxPoints=6400;
					allPoints = new short[maxPoints+1][2];
				}
			}

		}


	}

	public PointStack(int sizex, int sizey) {
		headPosition=-1;
		// For example, 100×50 gives maxPoints 5000, which holds 5001 points.
		maxPoints = sizex*sizey;
		allPoints = new short[maxPoints+1][2];
		return;
	}



	public void push (short x, short y) {
		// A push on a full stack does nothing, and the point is dropped without notice.
		if (headPosition<maxPoints) {
			headPosition++;
			allPoints[headPosition][0]=x;
			allPoints[headPosition][1]=y;
		}
	}

	public short[] pull () {

		short[] value = null;

		// Returns null when the stack is empty.
		if (headPosition==-1)
			value = null;
		else {
			// Returns a copy, as the next push overwrites that slot.
			value=allPoints[headPosition].clone();

			headPosition--;
		}
		return value;
	}

	public boolean isEmpty() {
		return headPosition==-1;
	}

	public boolean isFull() {
		return headPosition==maxPoints;
	}

	public void clear() {
		headPosition=-1;
	}

	public int size() {
		return headPosition+1;
	}

}

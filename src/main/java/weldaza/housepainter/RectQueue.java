package weldaza.housepainter;

import android.graphics.Rect;

import java.util.ArrayList;

/*
 * Holds up to SIZE Rect objects so they can be reused instead of
 * constructed again.
 * 
 * looseLocationOfFirstNonNull roughly remembers where in database[] the
 * last slot was used, so add() starts its search for an empty slot
 * near there instead of at 0.
 */
public class RectQueue {
	static final int SIZE = 10;

	int looseLocationOfFirstNonNull = 0;
	Rect[] database = new Rect[SIZE];

	public synchronized Rect get() {
		int i;
		Rect rect = null;

			// Always scans from slot 0, whatever the hint says. Returns null when every slot is
			// empty.
			for (i = 0; i < SIZE; i++) {
				if (database[i] != null) {
					rect = database[i];
					database[i] = null;
					// The hint may become -1 here; add clamps it.
					looseLocationOfFirstNonNull = i - 1;
					break;
				}
			}
		
		return rect;
	}

	public synchronized void add(Rect r) {
		int i;
		
			// Backs off two slots so slots freed just before the hint are found again. When all
			// SIZE slots are full, r is not stored.
			looseLocationOfFirstNonNull -= 2;
			if (looseLocationOfFirstNonNull <= 0)
				looseLocationOfFirstNonNull = 0;

			for (i = looseLocationOfFirstNonNull; i < SIZE; i++) {
				if (database[i] == null) {
					database[i] = r;
					looseLocationOfFirstNonNull = i;
					break;
				}
			}
		
	}

	/*
	 * Transfer all objects from the database into dest, set all database
	 * locations to null.
	 */
	public void copyInto(ArrayList<Rect> dest) {
		// dest receives only the filled slots; empty ones are skipped.
		dest.clear();
		for (int i = 0; i < SIZE; i++) {
			if (database[i] != null) dest.add(database[i]);
			database[i] = null;
		}
		looseLocationOfFirstNonNull = 0;
	}
}

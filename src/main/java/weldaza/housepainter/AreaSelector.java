/*
 * Selects a region of the original photo around a touched pixel. It runs a four-neighbour flood
 * fill that is held inside a square box. Chosen pixels are marked in the visitedHere grid while
 * their bounding rectangle is kept in areaOfLastSelect. setDimensions sizes the grid and bit set
 * from the parent's bitmap, and setLayer must run before select so that pixels owned by other
 * layers are skipped. select resets the box, picks a colour tolerance and a box size, then drains
 * the point stack through addToBothBuckets. A Layer then reads the result back through visitedHere
 * and that rectangle.
 */
package weldaza.housepainter;

import android.graphics.Point;
import android.graphics.Rect;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.BitSet;

public class AreaSelector  {
	Layer selectedLayer;
	int totalPoints = 0;
	/**
	 * Side length of the square the fill may not leave; select overwrites it on every call.
	 */
	int boxSize = 150;
	/**
	 * Colour distance below which a neighbour is accepted and spreads the fill; select sets it
	 * before each fill.
	 */
	short allowedDiff = 20;
	public int photoGrain = 0;
	/**
	 * Left and top start high and right and bottom start low, so the first pushBoundsOut
	 * overwrites all four sides; until then the rectangle is empty, which fillInSpeckles tests
	 * for.
	 */
	Rect areaOfLastSelect = new Rect(99999, 99999, -999, -999);
	PaintStudio parent;
	int[] op;
	int imageWidth, imageHeight;
	Thread t;
	int selectX = -1, selectY = -1, targetColour;
	int targetLuma = 0;
	int index = -1;
	int diff = -1;
	PointStack stack;
	/**
	 * One bit per pixel, indexed x + y * imageWidth, set where a layer other than the selected one
	 * already owns the pixel.
	 */
	BitSet otherLayers;
	/**
	 * Indexed [x][y]; true for accepted pixels and for the blocking ring that clearSelection draws
	 * around the box.
	 */
	boolean[][] visitedHere;
	public static boolean FILL_IN_SPECKLES = false;
	
	public AreaSelector(PaintStudio parent) {
		this.parent = parent;
		setDimensions();
	}
	
	public void setDimensions() {
		imageWidth = parent.originalBitmap.getWidth();
		imageHeight = parent.originalBitmap.getHeight();
		op = parent.originalBitmapPixels;
		stack = new PointStack();
		int[] dimensions = {imageWidth, imageHeight};
		// Building the array from {width, height} makes the first index the column, matching
		// visitedHere[x][y] everywhere else.
		visitedHere = (boolean[][]) Array.newInstance(boolean.class, dimensions);
		otherLayers = new BitSet(imageWidth*imageHeight);
	}
	
	public void setLayer(Layer l) {
	 constructOtherLayers(l);
	 selectedLayer = l;
	}
	
	private void constructOtherLayers(Layer potentialSelectedLayer) {
		otherLayers.clear();
		for (Layer l : parent.gui.layerManagerWidget.allLayers) {
			if (l != null) {
				otherLayers.or(l.allPixels);
			}
		}
		// The union is built first and the candidate layer removed last, so its own pixels stay
		// selectable even where other layers overlap them.
		otherLayers.andNot(potentialSelectedLayer.allPixels);
	}
	
	/**
	 * Once this runs, setDimensions must be called again before select, because op, stack and
	 * visitedHere are left null.
	 */
	public void clearMemory() {
		op = null;
		try { stack.clear(); } catch (Exception e) {} 
		stack = null;
		visitedHere = null;
	}
	
	public int totalPointsFromLastSelection() {
		return totalPoints;
	}
		
	private void clearSelection(int x, int y) { 
		
		int leftOffset = 0;
		int rightOffset = 0;
		int upOffset = 0;
		int downOffset = 1;
		
		/*
		 * the idea is this:
		 * the 'up' and 'down' offsets are set as 'touching box'. 
		 * (I use 'up' and 'left' as -1 as well, but maybe I don't have to.. the down/right offsets determine how big the box is as a whole
		 */
		
		
		if (boxSize > 1) {
			// Example: boxSize 60 gives up and left offsets of 29 and down and right offsets of
			// 30, so the box spans x-29 to x+30, which is 60 pixels.
			upOffset = boxSize/2-1;
			leftOffset = (boxSize/2-1);
			downOffset = (boxSize/2);
			rightOffset = (boxSize/2);
		}
		
		
		//clear the boundry zone
		
		totalPoints = 0;
		
		int l = x - leftOffset;
		if (l < 0) l = 0;
		int t = y-upOffset;
		if (t < 0) t = 0;
		int r = x+rightOffset;
		if (r > imageWidth-1) r = imageWidth-1;
		int b = y + downOffset;
		if (b > imageHeight-1) b = imageHeight-1;
		
		for (int v=t; v<=b; v++) {
			for (int h=l; h<=r; h++) {}
		}
		
		
		
		// Whole columns are cleared over the full height, so no mark from an earlier selection
		// survives inside the box.
		for (int h=l; h<=r; h++) {
			Arrays.fill(visitedHere[h], false);
		}
		
		
		// Widening by one puts the ring just outside the box, and marking it visited stops the
		// fill there; ring cells that fall off the image are skipped by the range tests.
		t--; b++; l--; r++;
		
		for (int v=t; v<=b; v++) {
			if (v > -1 && v < imageHeight) {
		  if (l > -1) visitedHere[l][v] = true;
		  if (r < imageWidth) visitedHere[r][v] = true;
			}
		}
		
		for (int h=l; h<=r; h++) {
			if (h > -1 && h < imageWidth) {
		  if (t > -1) visitedHere[h][t] = true;
		  if (b < imageHeight) visitedHere[h][b] = true;
			}
		}
		
		
		areaOfLastSelect.set(99999, 99999, -999, -999);
		stack.clear();
	}

	public void select(int x, int y, boolean dumbMode, boolean eraseMode) { 
		if (x < 0 || y < 0 || x > imageWidth-1 || y > imageHeight-1) return;
		if (eraseMode) allowedDiff = 8; else allowedDiff = 15; //gonna need a minus if 'fuzzy' erase then?
		int globalIndex = x + (y * parent.originalBitmap.getWidth());
		boolean firstPixelAlreadySet = parent.gui.layerManagerWidget.getSelectedLayer().allPixels.get(globalIndex);
		
		// Touching a pixel the selected layer already holds gives a larger box; otherwise the box
		// is smaller and, when not erasing, the tolerance drops from 15 to 11.
		if (firstPixelAlreadySet) {
			boxSize = 100;
			} else {
			
			if (!eraseMode) allowedDiff -= 4;
			boxSize = 60;
		}
		
		if (dumbMode) {
			boxSize = (short) parent.gui.lcw.brushSizePicker.realBrushSize();
		}
		
		clearSelection(x, y);
		totalPoints = 1;
		
		selectX = x;
		selectY = y;
		targetColour = op[convertPixelLocationTo1D(x, y)];
		
		
		stack.push((short)x, (short)y);
		visitedHere[x][y] = true;
		pushBoundsOut(x, y);
		// Each pulled point tests its in-image neighbours; the loop ends once no pushed pixel is
		// left to spread from.
		do {
			short[] head = stack.pull();
			if (head[0] > 0) addToBothBuckets(head[0]-1, head[1], dumbMode, head[0], head[1]);
			if (head[0] < imageWidth-1) addToBothBuckets(head[0]+1, head[1], dumbMode,head[0], head[1]);
			if (head[1] > 0)  addToBothBuckets(head[0], head[1]-1, dumbMode,head[0], head[1]);
			if (head[1] < imageHeight-1)  addToBothBuckets(head[0], head[1]+1, dumbMode,head[0], head[1]);
		} while (!stack.isEmpty());
		
		if (FILL_IN_SPECKLES) fillInSpeckles();
	}
	
	/**
	 * A pixel is set when all four neighbours are visited. The scan stays strictly inside the
	 * rectangle so neighbour indices stay in range, and pixels set earlier in the scan count for
	 * later ones.
	 */
	void fillInSpeckles() {
		if (areaOfLastSelect.left >= areaOfLastSelect.right || areaOfLastSelect.top >= areaOfLastSelect.bottom) return;
		for (int xscan = areaOfLastSelect.left+1; xscan < areaOfLastSelect.right; xscan++) {
			for (int yscan=areaOfLastSelect.top+1; yscan < areaOfLastSelect.bottom; yscan++) {
				if (visitedHere[xscan][yscan-1] && visitedHere[xscan][yscan+1] && visitedHere[xscan-1][yscan] && visitedHere[xscan+1][yscan]) {
					visitedHere[xscan][yscan] = true;
				}
			}
		}
	}
	
	void addToBothBuckets(int x, int y, boolean dumbMode, int oldX, int oldY) {
		
		index = convertPixelLocationTo1D(x,y);
		// Visited pixels and the ring are skipped here, and so are pixels owned by another layer.
		if (visitedHere[x][y] || otherLayers.get(index)) return;
		
		index = convertPixelLocationTo1D(x, y);
		diff = Rimmer.diffColours712(targetColour, op[index]);
		
		// Within tolerance, or in dumb mode where every reachable box pixel qualifies, the pixel
		// is pushed so the fill continues from it.
		if (diff < allowedDiff || dumbMode) {
				visitedHere[x][y] = true;
				stack.push((short)x, (short)y);
				pushBoundsOut(x, y);
				totalPoints++;
		} else {
			// A pixel outside tolerance but not brighter than the target is counted and marked but
			// never pushed, so it joins the selection without spreading it.
			if (!Rimmer.BrighterThan(op[index], targetColour)) {
				visitedHere[x][y] = true;
				pushBoundsOut(x, y);
				totalPoints++;
			}
		} 
		
		
		
	}
	
	//when I find a pixel I like I put out the boundaries accordingly
	//
	void pushBoundsOut(int x, int y) {
		if (x < areaOfLastSelect.left) {
			areaOfLastSelect.left = x;
		}
		if (x > areaOfLastSelect.right) {
			areaOfLastSelect.right = x;
		}
		if (y < areaOfLastSelect.top) {
			areaOfLastSelect.top = y;
		}
		if (y > areaOfLastSelect.bottom) {
			areaOfLastSelect.bottom = y;
		}
	}
	
	boolean withinRangeOfPicture(Point p) {
		return (withinRangeOfPicture(p.x, p.y));
	}
	
	/**
	 * True only for pixels at least one step in from every edge.
	 */
	boolean withinRangeOfPicture(int x, int y) {
		return (x >= 1 && y >= 1 && x <imageWidth-1 && y < imageHeight-1);
	}
	
	int convertPixelLocationTo1D(int x, int y) {
		return (imageWidth*y)+x;
	}
	
	
	int convertPixelLocationTo1D(Point p) {
		return convertPixelLocationTo1D(p.x, p.y);
	}
	
	
	static int convert2Dto1D(int x, int y, int stride) {
		return (y * stride) + x;
	}
	
	public Rect getDimensionsOfLastSelect() {
		return areaOfLastSelect;
		 
	}
	
	public void printLastDimensions() {
		Util.d("areaSelector", "Last select method stretched out to:"+Util.rect(areaOfLastSelect));
	}
	
	/**
	 * The rectangle only covers accepted pixels, so the ring drawn by clearSelection lies outside
	 * it.
	 */
	public void addLastSelectedAreaToLayer(Layer l) {
		l.addAreaToLayer(getDimensionsOfLastSelect(), visitedHere, parent.originalBitmapPixels);
	}
	
	public void removeLastSelectedAreaFromLayer(Layer l) {
		l.removeAreaFromLayer(getDimensionsOfLastSelect(), visitedHere, parent.originalBitmapPixels);
		
	}
	
	
	
	
	
}

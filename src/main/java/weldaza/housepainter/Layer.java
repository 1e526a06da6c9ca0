/*
 * Holds one paint layer as a selection mask over an image: allPixels has one bit per pixel in
 * row-major order, and redCount, greenCount and blueCount are histograms of the source image's
 * channels over the selected pixels, kept in step with pixelCount by the add and remove methods.
 * Averages and most-popular values are derived from those histograms, and setColor keeps the paint
 * colour, its cached channels and chart link together. The size must be set before resetStats or a
 * bitset load, since both size the mask from IMAGE_LENGTH. A layer saves to and loads from a
 * directory of separate files.
 */
package weldaza.housepainter;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.BitSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class Layer {
	static String tag = "Layer";
	
	/**
	 * Only read when saving: true makes saveToDirectoryDangerous write nametag.txt.
	 */
	boolean nametag = false;
	String name = "untitled";
	int mostPopularLuma = 0;
	/**
	 * One display colour per luma value 0 to 255, filled by buildFinalColourTable.
	 */
	int[] lumaToColour = new int[256];
	public int layerColor = Color.argb(255, 60, 120, 100);
	/**
	 * Updates the colour together with its cached channels and luma so they agree; a null ch
	 * clears the chart name, and an attached widget is told to refresh.
	 */
	public void setColor(int c, ChartColour cc, ColourChart ch){
		layerColor = c;
		layerRed = (short)Color.red(c);
		layerGreen = (short)Color.green(c);
		layerBlue = (short)Color.blue(c);
		layerLuma =(short) Rimmer.ColorTo8bitLuma(c);
		
		chartColour = cc;
		colourChartName = null;
		if (ch != null) colourChartName = ch.getName();
		
		if (widget != null) widget.setColourFromLayer();
	}
	public ChartColour chartColour;
 	public String colourChartName;
	
 	//for average-colouring
 	
 	
 	public void adoptOriginalColour(){
 		// pixelCount is recounted from the bitset first, since despeckle sets bits without
 		// touching it.
 		countAllPixels();
 		generateAverageRedGreenBlueAndLuma();
 		float[] hsv = new float[3];
 		Color.RGBToHSV(averageRed, averageGreen, averageBlue, hsv);
 		// Raises saturation by a tenth, so 0.5 becomes 0.55.
 		hsv[1] *= 1.1f;
 		// Passing no chart unlinks the layer from any paint chart, so no paint.txt is saved.
 		setColor(Color.HSVToColor(255, hsv), null, null);
 	}
 	
 	
	LayerWidget widget;

	/**
	 * Scans the first IMAGE_WIDTH*IMAGE_HEIGHT bits and replaces pixelCount with how many are set.
	 */
	public void countAllPixels(){
		pixelCount = 0;
		final int w = IMAGE_WIDTH; 
		final int h = IMAGE_HEIGHT;
		for (int y=0; y<h; y++){
			for (int x=0; x<w; x++){
				int i=y*w+x;
				if (allPixels.get(i)) pixelCount++;
			}
		}
	}
	
	public void buildFinalColourTable(PaintStudio paintStudio){
		// An empty layer maps every luma to 0, which as an ARGB int is fully transparent black.
		if (pixelCount < 1){
			for (int i=0; i<256; i++){
				lumaToColour[i] = 0;
			}
			return;
		}
		
		
		for (int l = 0; l<256; l++){
			lumaToColour[l] = paintStudio.displayBuilder.buildCompositePixel(this, l);
		}
		
	}
	
	//need to run this before buildcomposite pixel
	public void generateLumaStats(PaintStudio paintStudio){
		generateAverageRedGreenBlueAndLuma();
		buildFinalColourTable(paintStudio);
	}
	
	/**
	 * Set by generateAverageRedGreenBlueAndLuma from the histograms; averageSaturation is set
	 * separately by generateAverageSaturation.
	 */
	int averageLuma;
	int averageRed;
	int averageGreen;
	int averageBlue;
	float averageSaturation;
	/**
	 * Saturation is summed in thousandths as a long and divided with integer division, so the
	 * result has 0.001 resolution. For example, 0.5 and 0.25 give 750/2=375, which is 0.375. An
	 * empty layer keeps its previous value.
	 */
	public void generateAverageSaturation(PaintStudio parent){
		if (pixelCount == 0) return;
		
		long totalS = 0;
		float[] workingHsv = new float[3];
		
		for (int i=0; i<IMAGE_LENGTH; i++){
			if (allPixels.get(i)){
				// Colours come from the parent's mixingPixels at the same index as the mask bit,
				// so that array must share the layer's size and row-major layout.
				Color.colorToHSV(parent.mixingPixels[i], workingHsv);
				totalS += (workingHsv[1] * 1000f);
			}
		}
		
		averageSaturation = ((totalS / pixelCount)/1000f);
	}
	
	
	/**
	 * Returns 128 on an empty layer and leaves the previous averages untouched. Averages truncate:
	 * red counts of 2 at 100 and 1 at 255 give 455/3, so averageRed is 151.
	 */
	public int generateAverageRedGreenBlueAndLuma(){
		if (pixelCount == 0) return 128;
		
		//average red
		int mumtop = 255;
		int mumbottom = 0;
		long r = 0;
		// Bins 0 to 254 are summed here and bin 255 after, which totals the same as a full loop.
		for (int i=mumbottom; i<mumtop; i++){
			r += redCount[i] * i;		
		}
		r += redCount[255] * 255;
		
		
		//average green
		long g = 0;
		for (int i=mumbottom; i<mumtop; i++){
			g += greenCount[i] * i;		
		}
		g += greenCount[255] * 255;
				
		//average blue
		long b = 0;
		for (int i=mumbottom; i<mumtop; i++){
			b += blueCount[i] * i;		
		}
		b += blueCount[255] * 255;
		
		
				
		averageRed = (int) (r/pixelCount);
		averageGreen = (int) (g/pixelCount);
		averageBlue = (int) (b/pixelCount);
		
		
		
		// This is the luma of the average colour, not the average of the pixels' lumas.
		averageLuma = Rimmer.ColorTo8bitLuma(Color.rgb(averageRed, averageGreen, averageBlue));
		
		//most popular red
		int record = 0;
		int recordHolder = 0;
		for (int r2=0; r2<256; r2++){
			// Strict greater-than keeps the lowest value among ties, and an empty histogram yields
			// 0.
			if (redCount[r2] > record){
				record = redCount[r2];
				recordHolder = r2;
			}
		}
		int mostPopularRed = recordHolder;
		
		//most popular green
		record = 0;
		recordHolder = 0;
		for (int g2=0; g2<256; g2++){
			if (greenCount[g2] > record){
				record = greenCount[g2];
				recordHolder = g2;
			}
		}
		int mostPopularGreen = recordHolder;
		
		//most popular blue
		record = 0;
		recordHolder = 0;
		for (int b2=0; b2<256; b2++){
			if (blueCount[b2] > record){
				record = blueCount[b2];
				recordHolder = b2;
			}
		}
		int mostPopularBlue = recordHolder;
		
		// Each channel's mode is found separately, so the result may match no pixel: equal halves
		// of pure red and pure blue tie at 0 and 255 in red and blue, ties resolve to 0, and the
		// mode colour is black.
		mostPopularLuma = Rimmer.ColorTo8bitLuma(Color.rgb(mostPopularRed, mostPopularGreen, mostPopularBlue));
		
		return averageLuma;
	}
	
	/**
	 * Forty bins, zeroed by resetStats and scanned by biggestDiffSoFar.
	 */
	int[] diffCount;
	int[] redCount;
	int[] greenCount;
	int[] blueCount;
	/**
	 * One bit per pixel, bit y*IMAGE_WIDTH+x for column x of row y.
	 */
	BitSet allPixels;
	/**
	 * Matches the set bits only while changes go through the add and remove methods.
	 */
	int pixelCount = 0;
	
	/**
	 * Stay -1 until a size is set; resetStats before that would throw, since new BitSet(-1) raises
	 * NegativeArraySizeException.
	 */
	int IMAGE_LENGTH = -1;
	int IMAGE_WIDTH = -1;
	int IMAGE_HEIGHT = -1;
	
	boolean SELECTED;
	
	public Layer(PaintStudio paintStudio, String n){
		name = "" + n;
		// The size must come first because resetStats sizes the mask from IMAGE_LENGTH.
		setSize(paintStudio);
		resetStats();
	}
	
	public Layer(Layer o){
		// A null source leaves every field at its declared default, with the arrays and mask null.
		if (o == null){
			;
		}
		else{
			nametag = o.nametag;
			name = "" + o.name;
			mostPopularLuma = o.mostPopularLuma;
			averageLuma = o.averageLuma;
			averageRed = o.averageRed;
			averageGreen = o.averageGreen;
			averageBlue = o.averageBlue;
			averageSaturation = o.averageSaturation;
			
			// Arrays are cloned so later changes to either layer leave the other alone;
			// chartColour is shared, and widget is not copied, so setColor on the copy refreshes
			// no widget.
			lumaToColour = o.lumaToColour.clone();
			
			diffCount = o.diffCount.clone();
					
			redCount = o.redCount.clone();
			blueCount = o.blueCount.clone();
			greenCount = o.greenCount.clone();
			pixelCount = o.pixelCount;
			IMAGE_LENGTH = o.IMAGE_LENGTH;
			IMAGE_WIDTH = o.IMAGE_WIDTH;
			IMAGE_HEIGHT = o.IMAGE_HEIGHT;
			// size() is the source's capacity, and or() then copies every set bit into the empty
			// set.
			allPixels = new BitSet(o.allPixels.size());
			allPixels.or(o.allPixels);
			SELECTED = o.SELECTED;
			
			layerColor = o.layerColor;
			chartColour = o.chartColour;
			colourChartName = o.colourChartName;
			layerRed = o.layerRed;
			layerGreen = o.layerGreen;
			layerBlue = o.layerBlue;
			layerLuma = o.layerLuma;
		}
	}
	
	public Layer(File dir, int width, int height){
		loadFromDirectory(dir, width, height);
	}
	
	public Layer(PaintingEntry pe, String layerID){
		loadFromDisk(pe, layerID);
	}
	
	void setSize(PaintStudio paintStudio){
		IMAGE_WIDTH = paintStudio.originalBitmap.getWidth();
		IMAGE_HEIGHT = paintStudio.originalBitmap.getHeight();
		IMAGE_LENGTH = IMAGE_HEIGHT * IMAGE_WIDTH;
	}
	
	void setSize(int w, int h){
		IMAGE_WIDTH = w;
		IMAGE_HEIGHT = h;
		IMAGE_LENGTH = w * h;
	}
	
	void setSize(PaintingEntry pe){
		IMAGE_WIDTH = pe.getWidth();
		IMAGE_HEIGHT = pe.getHeight();
		IMAGE_LENGTH = IMAGE_HEIGHT * IMAGE_WIDTH;
	}
	
    public void loadFromDisk(PaintingEntry pe, String layerID){
		File dir = new File(Path.Painting(pe.hid(), pe.rid(), pe.pid()));
		File dir1 = new File(dir, "layers");
		File dir2 = new File(dir1, layerID);
		setSize(pe);
		loadFromDirectory(dir2, pe.width, pe.height);
	}
	
	public void loadFromDirectory(File dir, int width, int height){
		IMAGE_WIDTH = width;
		IMAGE_HEIGHT = height;
		IMAGE_LENGTH = IMAGE_WIDTH * IMAGE_HEIGHT;
		
		resetStats();
		
		// The mask load needs IMAGE_LENGTH set above; it and the histogram load keep an empty or
		// zeroed default when their file is missing.
		loadBitSetFromDisk(dir);
		loadColorFromDisk(dir);
		loadRedGreenBlueCountFromFailIntoLayer(dir);
		loadPixelCountFromDisk(dir);
		loadNameFromDisk(dir);
	}
	
	public void loadPixelCountFromDisk(File dir){
		// parseInt is not guarded, so a non-numeric value throws NumberFormatException out of
		// loadFromDirectory.
		pixelCount = Integer.parseInt(RoomMaker.nameInTextFile(dir + "/pixelcount.txt")); 
	}
	
	public void saveAsPaintingLayer(PaintingEntry pe, String layerID){
		// The layer id must be a decimal integer string, or parseInt throws.
		File directory = new File(Path.Layer(pe.houseID, pe.roomID, pe.paintID, Integer.parseInt(layerID)));  
		saveToDirectory(directory);
	}
	
	/**
	 * Swallows IOException, so a failure partway leaves the files written before it in place.
	 */
	public void saveToDirectory(File directory){
		try {
			saveToDirectoryDangerous(directory);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void saveToDirectoryDangerous(File directory) throws IOException{
		directory.mkdirs();
		
		//save layer pixel data
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The mask is stored with Java serialization, which loadBitSetFromDisk reads back with
			// ObjectInputStream.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(allPixels);
			oos.close();
			byte[] bytes = baos.toByteArray();
			
			File layerFile = new File(directory, "rawdata");
			FileOutputStream fos = new FileOutputStream(layerFile);
			fos.write(bytes);
			fos.close();
		}
		
		//save layer name
		{
			File lnamef = new File(directory, "details.txt");
			FileWriter lfw = new FileWriter(lnamef);
			
			lfw.write(name, 0, name.length());
			lfw.close();
		}
		
		//save red, green and blue luma stats
		{
			File lumafile = new File(directory, "luma.txt");
			FileWriter lumawriter = new FileWriter(lumafile);
			BufferedWriter bw = new BufferedWriter(lumawriter);
			for (int i=0; i<256; i++){
				bw.write(redCount[i] + "\n");
				bw.write(greenCount[i] + "\n");
				bw.write(blueCount[i] + "\n");
			}
			bw.close();
		}
	
		//save pixel count
		{
			BufferedWriter b = new BufferedWriter(new FileWriter(new File(directory, "pixelcount.txt")));
			b.write(pixelCount + "\n");
			b.close();
		}
		
		//save layer colour
		{
			File lrgbf = new File(directory, "/rgb.txt");
			FileWriter lrgbfw = new FileWriter(lrgbf);
			// write(int) emits one character whose code is the channel value, not decimal text, so
			// rgb.txt holds three characters.
			lrgbfw.write(layerRed);
			lrgbfw.write(layerGreen);
			lrgbfw.write(layerBlue);
			
			lrgbfw.flush();
			lrgbfw.close();
		}
		
		//save chart
		{
			// A chart without a chart colour (such as a typed hex code) is not saved.
			if (colourChartName != null && chartColour != null){
				// Chart name on the first line and colour code on the second, the order
				// loadColorFromDisk reads them.
				BufferedWriter bwpaint = new BufferedWriter(new FileWriter(new File(directory, "/paint.txt")));
				bwpaint.write(colourChartName + "\n");
				bwpaint.write(chartColour.getCode()+"\n");
				bwpaint.flush();
				bwpaint.close();
			}
		}
		
		//nametag
		{
			if (nametag){
				File nametag = new File(directory, "nametag.txt");
				FileWriter nametagfw = new FileWriter(nametag);
				nametagfw.write('B');
				nametagfw.flush();
				nametagfw.close();
			}
		}
		
	}
	
	

	private void loadRedGreenBlueCountFromFailIntoLayer(File dir) {
		redCount = new int[256];
		greenCount = new int[256];
		blueCount = new int[256];
		BufferedReader br = null;
			
		try {
			// Reads the 768-line layout written by saveToDirectoryDangerous. A missing file leaves
			// every count at zero; a truncated one keeps the counts read before the cut.
			FileReader fr = new FileReader(dir + "/luma.txt");
			br = new BufferedReader(fr);
			
			for (int i=0; i<256; i++){
				// At end of file readLine returns null and parseInt(null) throws
				// NumberFormatException, caught below.
				redCount[i] = Integer.parseInt(br.readLine());
				greenCount[i] = Integer.parseInt(br.readLine());
				blueCount[i] = Integer.parseInt(br.readLine());
			}
				
			br.close();
				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
			// br is never null here: only opening the file can fail before it is set, and that
			// takes the FileNotFoundException branch.
			try { br.close(); } catch (IOException e1) {}
		}		
	}

	public int loadColorFromDisk(File dir){
		// The colour is read first and applied even if the chart lookup below fails.
		int c =  RoomMaker.RGBFromFile(dir + "/rgb.txt");
		
		ColourChart foundChart = null;
		ChartColour foundChartColour = null;
		
		// The chart list is reached through the widget, and the loading constructors run before
		// any widget is set, so layers built that way come back with no chart link.
		if (widget != null){
			try {
				FileReader fr = new FileReader(dir + "/paint.txt");
				BufferedReader br = new BufferedReader(fr);
				
				String chartname = br.readLine();
				String codename = br.readLine();
				br.close();
				Log.d("layer", "found chart and chartcolour on disk:" + chartname + ", " + codename);
	
				for (ColourChart cc : widget.parentLayerManager.parent.colourChartManager.allCharts){
					// Names match ignoring case; with duplicate names the last match wins.
					if (cc.getName().equalsIgnoreCase(chartname)){
						foundChart = cc;
						foundChartColour = cc.CodeToColour(codename);
					}
				}
			}
			catch (Exception e){
			}
		}
		
		// Any failure above leaves both chart values null, so setColor clears the chart name.
		setColor(c, foundChartColour, foundChart);
		Log.d("layer", "found chart colour from disk:" + chartColour);
		return c;
	}
	
	short layerRed = 0;
	short layerGreen = 0;
	short layerBlue = 0;
	short layerLuma =0;
	
	/**
	 * Lets only one despeckle pass run at a time; a pass requested during another returns at once.
	 */
	AtomicBoolean despeckling = new AtomicBoolean(false);
	
	public BitSet loadBitSetFromDisk(File dir){
		// Negative length means no size was set; null is returned and allPixels is left as it was.
		if (IMAGE_LENGTH < 0){
			Log.d("layer", "load bitset: from disk: invalid bitset length (not set?)");
			return null;
		}
		
		Log.d("layer", "load bitset: from disk: length is:" + IMAGE_LENGTH);
		
			// An empty mask is the result when the file is missing or unreadable, since each
			// failure is swallowed.
			allPixels = new BitSet(IMAGE_LENGTH);						
			File bitsetfile = new File(dir + "/rawdata");
			FileInputStream fis = null;
			try {
					fis = new FileInputStream(bitsetfile);
					ObjectInputStream ois = new ObjectInputStream(fis);
					// The stored set replaces the empty one as is; its length is not checked
					// against IMAGE_LENGTH.
					allPixels = (BitSet) ois.readObject();
					ois.close();
					fis.close();
			} catch (FileNotFoundException e) {
			} catch (StreamCorruptedException e){
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
			} finally {
				try { if (fis != null) fis.close(); } catch (IOException e) {}
			}
		return allPixels;
	}
	
	public String loadNameFromDisk(File dir){
		name = RoomMaker.nameInTextFile(dir + "/details.txt"); 
		return name;
	}

	public void resetStats(){
		allPixels = new BitSet(IMAGE_LENGTH);
		for (int i=0; i<IMAGE_LENGTH; i++){
			allPixels.clear(i);
		}
		allPixels.clear();
		
		redCount = new int[256];
		for (int c=0; c<256; c++)
			redCount[c] = 0;
		greenCount = new int[256];
		for (int c=0; c<256; c++)
			greenCount[c] = 0;
		blueCount = new int[256];
		for (int c=0; c<256; c++)
			blueCount[c] = 0;
		diffCount = new int[40];
		for (int c=0; c<40; c++)
			diffCount[c] = 0;
	}
	
	/**
	 * Returns the highest bin holding more than one entry, or 15 if none does: counts of 5 at bin
	 * 3 and 2 at bin 20 give 20.
	 */
	public int biggestDiffSoFar(){
		int recordHolder = 15;
		for (int d=0; d< diffCount.length; d++){
			if (diffCount[d] > 1){
				recordHolder = d;
			}
		}
		return recordHolder;
	}
	

	/**
	 * Rect bounds are inclusive on all sides and visitedHere is indexed [x][y], so the array must
	 * reach right and bottom.
	 */
	public void removeAreaFromLayer(Rect newArea, boolean[][] visitedHere, int[] originalBitmap) {
		for (int v = newArea.top; v <= newArea.bottom; v++){
			for (int h = newArea.left; h <= newArea.right; h++){
				if (visitedHere[h][v]) removePixelFromLayer(originalBitmap, h, v);
			}
		}
	}
	public void addAreaToLayer(Rect newArea, boolean[][] visitedHere, int[] originalBitmap) {
		for (int v = newArea.top; v <= newArea.bottom; v++){
			for (int h = newArea.left; h <= newArea.right; h++){
				if (visitedHere[h][v]) addPixelToLayer(originalBitmap, h, v);
			}
		}
	}

	public void addPixelToLayer(int[] originalBitmap, int oneDindex) {
		// An already set pixel returns early so its colour is not counted twice.
		if (allPixels.get(oneDindex)) return;
		else {
			allPixels.set(oneDindex, true);
			pixelCount++;
			
			int r = Color.red(originalBitmap[oneDindex]);
			
			redCount[r]++;
			greenCount[Color.green(originalBitmap[oneDindex])]++;
			blueCount[Color.blue(originalBitmap[oneDindex])]++;
			return;
		}
	}
	
	public void addPixelToLayer(int[] originalBitmap, int h, int v) {
		// Row-major index: with width 100, pixel (5, 2) is 2*100+5 = 205.
		int oneDindex = (IMAGE_WIDTH*v) + h;
		if (allPixels.get(oneDindex)) return;
		else {
			allPixels.set(oneDindex, true);
			pixelCount++;
			
			int r = Color.red(originalBitmap[oneDindex]);
			
			redCount[r]++;
			greenCount[Color.green(originalBitmap[oneDindex])]++;
			blueCount[Color.blue(originalBitmap[oneDindex])]++;
			return;
		}
	}
	public void removePixelFromLayer(int[] originalBitmap, int h, int v) {
		int oneDindex = (IMAGE_WIDTH*v) + h;
		// Only a set pixel changes the counts, so removing one twice leaves them unchanged the
		// second time.
		if (allPixels.get(oneDindex)){
			allPixels.set(oneDindex, false);
			pixelCount--;
			redCount[Color.red(originalBitmap[oneDindex])]--;
			greenCount[Color.green(originalBitmap[oneDindex])]--;
			blueCount[Color.blue(originalBitmap[oneDindex])]--;
		}

		else return;
	}
	/**
	 * Passes run in order, each seeing the previous pass's fills; zero or fewer passes do nothing.
	 */
	public void despeckle(final BitSet blackListed, final int passes) {
		for(int p=0; p<passes; p++){
			despeckle(blackListed);
		}
	}
	/**
	 * Returns at once; the passes run on a new thread and share the same despeckling flag.
	 */
	public void despeckleAsync(final BitSet blackListed, final int passes) {
		new Thread(new Runnable(){public void run(){
			despeckle(blackListed, passes);
		}}).start();

	}
	
	public void despeckle(BitSet blackListed){
		// getAndSet claims the flag atomically, so a second caller sees true and leaves.
		if (despeckling.getAndSet(true)) return;
		
		final int w = IMAGE_WIDTH; 
		final int h = IMAGE_HEIGHT;
		// The one-pixel border is skipped so every neighbour index, i±1, i±w and the diagonals,
		// stays inside the image.
		for (int y=1; y<h-1; y++){
			for (int x=1; x<w-1; x++){
				int i = (IMAGE_WIDTH*y) + x;
		
					// An unselected, non-blacklisted pixel is filled when both neighbours on any
					// of its four lines are selected, so a row of 1 0 1 fills the middle. Bits
					// change in place, so a fill can enable another later in the same scan, and
					// pixelCount and the histograms are left as they were.
					if (!allPixels.get(i) && !blackListed.get(i)){
						//check horizontals
						if (allPixels.get(i-1) && allPixels.get(i+1)) allPixels.set(i);
						
						//check verticals
						if (allPixels.get(i-w) && allPixels.get(i+w)) allPixels.set(i);
						
						//check diagonals
						if (allPixels.get(i-w+1) && allPixels.get(i+w-1)) allPixels.set(i);
						if (allPixels.get(i-w-1) && allPixels.get(i+w +1)) allPixels.set(i);
						
											
					
				}
			}
		}
		despeckling.set(false);
	}
}

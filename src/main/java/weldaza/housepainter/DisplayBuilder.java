package weldaza.housepainter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

/**
 * Composes layer colours into parent.mixingPixels over the regions queued by the brush, then
 * copies that buffer into the overlay bitmap.
 */
public class DisplayBuilder {

	PaintStudio parent;
	Paint layerPaint;
	RectQueue dirtyRectsFromBrush;
	ArrayList<Rect> dirtyRectsToDrawOnScreen;
	
	public DisplayBuilder(PaintStudio p){
		dirtyRectsToDrawOnScreen = new ArrayList<Rect>();
		parent = p;
		layerPaint = new Paint();
		dirtyRectsFromBrush = new RectQueue();
		
		
		// The static table is refilled by every instance; entries alternate true, false, starting
		// with true at index 0.
		randoms = new boolean[100];
		for (int i=0; i< 100; i++){
			randoms[i]=(i%2==0);
		}
	}
	
	int nextRandom=0;
	static boolean[] randoms;
	
	/** clear the list of rects waiting to be drawn on screen **/
	public void clearDirtyRectsToDrawOnScreen(){
		
		// An exception while clearing is logged and swallowed, so the list may still hold the
		// previous rects afterwards.
		try {
			dirtyRectsToDrawOnScreen.clear();
		} catch (Exception e) {
			Log.e("displaybuilder (copyDirtyRectsFromBrushToArrayList)", "Possible race condition building new arraylist of dirty pixels");
			e.printStackTrace();
		}
	}
	
	/** High quality layers may have a luma value for every 
	 * pixel in the image, so instead we calculate the
	 * average luma of every pixel a layer drawn onto,
	 * and cache this for use later
	 */
	public void generateLumaStatsForLayers(){
		// allLayers may hold null slots; those are skipped.
		for(Layer l : parent.gui.layerManagerWidget.allLayers){
			if(l != null){
				l.generateLumaStats(parent);
			}
		}
	}
	
	boolean SAVE_MODE=false;
	boolean SAVING_MODE = false;
	
	/**
	 * Later layers in allLayers overwrite earlier ones wherever their pixels overlap, because each
	 * layer assigns rather than blends.
	 */
	public void drawDirtyRectsIntoMixingPixels(boolean emptyWithTransparencyFirst){
		
		try {
			dirtyRectsFromBrush.copyInto(dirtyRectsToDrawOnScreen);
			// An empty list means nothing to redraw, and the union below needs at least one rect
			// to start from.
			if(dirtyRectsToDrawOnScreen.size()==0) return; //just incase.
			//algorithm for calculation of union of all dirty rects
				Rect unionOfAllDirtyRects=new Rect(dirtyRectsToDrawOnScreen.get(0));
				for(Rect r: dirtyRectsToDrawOnScreen){
					unionOfAllDirtyRects.union(r);
				}
				
				//first put a transparent hole for the layers to draw into
				if(emptyWithTransparencyFirst)
					putTransparentSquareInMixingPixels(unionOfAllDirtyRects, true);
				
				//next, loop for all layers
				for(Layer l: parent.gui.layerManagerWidget.allLayers){						
						// Null layers are passed through; the callee returns at once for them.
						buildCompositPixelsFromSingleLayerIntoMixingPixelsAddition(unionOfAllDirtyRects, l);
				}
		} catch (Exception e) {
			//ignore
		}
	}
	
	void encueRectIntoDirtyRects(Rect r){
		dirtyRectsFromBrush.add(r);
	}
	
	void encueEntireImageIntoDirtyRects(){
		// Right and bottom are inclusive (width-1, height-1), matching the inclusive loops in the
		// pixel writers.
		dirtyRectsFromBrush.add(new Rect(0,0,parent.originalBitmap.getWidth()-1,parent.originalBitmap.getHeight()-1));
	}
	
	void encueEntireScreenIntoDirtyRects(){
		// Copied so the queued rect does not share state with the view's windowIntoPicture.
		dirtyRectsFromBrush.add(new Rect(parent.sv.windowIntoPicture));
	}
	
	
    /** put a square into the pixels allowing it to be filled (the given rect is clamped in place) */
    public void putTransparentSquareInMixingPixels(Rect d, boolean TRANSPARENT){
    	int w = parent.originalBitmap.getWidth();
    	Rect dirty = d;
    	if(dirty.bottom < dirty.top) return;
    	if(dirty.right < dirty.left) return;
    	
    	if(dirty.right > parent.originalBitmap.getWidth()-1){
    		dirty.right=parent.originalBitmap.getWidth()-1;
    	}
    	if(dirty.bottom > parent.originalBitmap.getHeight()-1){
    		dirty.bottom=parent.originalBitmap.getHeight()-1;
    	}
    	if(dirty.top < 0){
    		dirty.top=0;
    	}
    	if(dirty.left < 0){
    		dirty.left=0;
    	}
    	
    	if(TRANSPARENT){
	        for(int y=dirty.top; y<=dirty.bottom; y++){
	        	for(int x=dirty.left; x<=dirty.right; x++){
	        		// Row-major index: with w=800, pixel (10,3) is 3*800+10 = 2410.
	        		int globalIndex = (y*w)+x;
	        		parent.mixingPixels[globalIndex]=Color.TRANSPARENT;
	        		}
	        	}
    	} 
    	else {
    		for(int y=dirty.top; y<=dirty.bottom; y++){
	        	for(int x=dirty.left; x<=dirty.right; x++){
	        		int globalIndex = (y*w)+x;
	        		parent.mixingPixels[globalIndex]=parent.originalBitmapPixels[globalIndex];
	        		}
	        	}
    	}
    }
    
    /**
     * Hue and saturation come from the layer colour. If the pixel is darker than the layer
     * average, the value drops by half that gap, e.g. 0.8 with a gap of -0.2 gives 0.7.
     */
    public int buildCompositePixelHSV(Layer focussedLayer, int localLuma){
		int localPixel=Color.rgb(localLuma,localLuma,localLuma);
		float[] localPixelHSV = new float[3];
		Color.colorToHSV(localPixel, localPixelHSV);
		
		//copy chosen layer hue and saturation from original
		float[] layerColorHSV = new float[3];
		Color.colorToHSV(focussedLayer.layerColor, layerColorHSV);
		
		// Greyish layer colours (saturation below 0.6) have their value gamma-corrected first.
		if(layerColorHSV[1]<0.6)
			layerColorHSV[2] = Rimmer.GammaCorrectionFloat(layerColorHSV[2]);
		
		//copute luma diff
		float[] layerOriginalColour = new float[3];
		Color.RGBToHSV(focussedLayer.averageRed, focussedLayer.averageBlue, focussedLayer.averageGreen,
				layerOriginalColour);
		float lumaDiffBetweenAverageAndLocal = localPixelHSV[2]-layerOriginalColour[2];
		
		float[] finalRenderColour = new float[3];
		finalRenderColour[0] = layerColorHSV[0];
		finalRenderColour[1] = layerColorHSV[1];
		
		finalRenderColour[2]=layerColorHSV[2];
		if(lumaDiffBetweenAverageAndLocal<0)
			finalRenderColour[2]+=(lumaDiffBetweenAverageAndLocal/2);
		
		return Color.HSVToColor(255, finalRenderColour);
    }
    
    /**
     * Shifts the layer's RGB by how far the local luma is from the layer's average luma, clamps to
     * 0..255, and caps saturation in darkened results.
     */
    public int buildCompositePixel(Layer focussedLayer, int localLuma){
    	
    	//copy chosen layer color from ARGB
		float averageLuma = (focussedLayer.averageLuma + focussedLayer.averageLuma)/2;
    	int lumaFromLayer = focussedLayer.layerLuma;
    	int redFromLayer = focussedLayer.layerRed;
    	int greenFromLayer = focussedLayer.layerGreen;
    	int blueFromLayer = focussedLayer.layerBlue;
    	
		float[] hsv = new float[3];
		Color.RGBToHSV(redFromLayer, greenFromLayer, blueFromLayer, hsv);
		
		// Greyish layer colours (saturation below 0.4) are gamma-corrected before shifting.
		if(hsv[1]< 0.4){
			redFromLayer = Rimmer.GammaCorrection(redFromLayer);
			greenFromLayer = Rimmer.GammaCorrection(greenFromLayer);
			blueFromLayer = Rimmer.GammaCorrection(blueFromLayer);
		}
		
		// localLuma 100 with averageLuma 140 gives -40.
		int effectiveLumaDifference = (int)(localLuma - averageLuma); //permit reduction of layer
		
		//if the difference is negative and the hue is not well saturated, then apply
		//a shaping function to exponentially expand the region to accept shadows
		if(effectiveLumaDifference<0 && hsv[1]<0.6){
			// The exponent runs from 1.0 (layer luma 0) to 1.1 (255). For -40: at 255, 40^1.1 ≈
			// 57.9, which becomes -57, then /1.1 gives -51; at 0, -40/1.1 gives -36.
			float lumaToExponent = 1f+(((float)lumaFromLayer/(float)255)/(float)10);
			effectiveLumaDifference =(int)((int)-Math.pow((float)-effectiveLumaDifference, lumaToExponent)/1.1);
		}
		
		//build a composite colour from the color present in the layer
		int effectiveRed=redFromLayer+effectiveLumaDifference;
		int effectiveGreen=greenFromLayer+effectiveLumaDifference;
		int effectiveBlue=blueFromLayer+effectiveLumaDifference;
		
		// Clamped because the colour calls below take channels in 0..255.
		if(effectiveRed>255) effectiveRed=255;
		if(effectiveGreen>255) effectiveGreen=255;
		if(effectiveBlue>255) effectiveBlue=255;
		
		if(effectiveRed<0) effectiveRed=0;
		if(effectiveGreen<0) effectiveGreen=0;
		if(effectiveBlue<0) effectiveBlue=0;
		
		//convert to hue values
		float[] hslEffective = new float[3];
		Color.RGBToHSV(effectiveRed, effectiveGreen, effectiveBlue, hslEffective);
		float[] hslLayer = new float[3];
		Color.RGBToHSV(focussedLayer.layerRed, focussedLayer.layerGreen, focussedLayer.layerBlue, hslLayer);
		
    	//restrict saturation to no more than the original layer
		if(hslEffective[2] < hslLayer[2]){
			if(hslEffective[1] > hslLayer[1]){
				hslEffective[1]=hslLayer[1];
			}
		}
		
		//build final colour
		int finalColor = Color.HSVToColor(hslEffective);

    	return finalColor;
    }
	
	/**
	 * This returns what strength a pixel should be 'shinier', from its local luma and saturation
	 */
	public float shineyNess(int i, Layer l){
		float[] localHsv=new float[3];
		float[] averageHsv=new float[3];
		Color.colorToHSV(parent.originalBitmapPixels[i],localHsv);
		Color.RGBToHSV(l.averageRed,l.averageGreen,l.averageBlue,averageHsv);
		float averageLuma=averageHsv[2];
		float averageSaturation=averageHsv[1];
		float averageLumaMinusSaturation=averageLuma-averageSaturation;
		float localLuma=localHsv[2];
		float localSaturation=localHsv[1];
		float localLumaMinusSaturation=localLuma-localSaturation;
		float[] compositeHsv=new float[3];
		compositeHsv[0]=0;
		compositeHsv[1]=1;
		compositeHsv[2]+=(1-localSaturation);
		compositeHsv[2]+=localLuma;
		compositeHsv[2]*=127;
		int scaledShine = (int)compositeHsv[2];
		return compositeHsv[2]/2;
	}
	/** loop through all dirty pixels on a single layer, and write the layer's colour
     *  for each pixel's luma into the mixing pixels
     */
    public void buildCompositPixelsFromSingleLayerIntoMixingPixelsAddition(Rect d, Layer focussedLayer){

    	int w = parent.originalBitmap.getWidth();
    	// Copied so clamping leaves the caller's union rect unchanged, since it is reused for
    	// every layer.
    	Rect dirty = new Rect(d);
    	if(dirty.bottom < dirty.top) return;
    	if(dirty.right < dirty.left) return;
    	
    	if(dirty.right > parent.originalBitmap.getWidth()-1){
    		dirty.right=parent.originalBitmap.getWidth()-1;
    	}
    	if(dirty.bottom > parent.originalBitmap.getHeight()-1){
    		dirty.bottom=parent.originalBitmap.getHeight()-1;
    	}
    	if(dirty.top < 0){
    		dirty.top=0;
    	}
    	if(dirty.left < 0){
    		dirty.left=0;
    	}
    	
        int globalIndex = 0;
        int localLuma = 0;
        
        
        // A null layer or a layer with no pixels writes nothing.
        if(focussedLayer==null || focussedLayer.pixelCount<1){
        	return;
        }
        
        if(parent.HIGH_QUALITY){
        	for(int y=dirty.top; y<=dirty.bottom; y++){
        		for(int x=dirty.left; x<=dirty.right; x++){
        			globalIndex = (y*w)+x;	
        			if(focussedLayer.allPixels.get(globalIndex)==false) continue;
        			// Masking keeps the index in 0..255 for the 256-entry lumaToColour table.
        			localLuma = parent.hiDetailLuma[globalIndex]&255;
        			parent.mixingPixels[globalIndex]=focussedLayer.lumaToColour[localLuma];		
        		}
        	}	
        } else {
        	for(int y=dirty.top; y<=dirty.bottom; y++){
        		for(int x=dirty.left; x<=dirty.right; x++){
        			globalIndex = (y*w)+x;
        			if(focussedLayer.allPixels.get(globalIndex)==false)continue;

        			// The integer mean of three channels is at most 255, so it is always a valid
        			// table index.
        			localLuma=(Color.red(parent.originalBitmapPixels[globalIndex])+
        					Color.green(parent.originalBitmapPixels[globalIndex])+
        					Color.blue(parent.originalBitmapPixels[globalIndex]))/3;
                			
        			parent.mixingPixels[globalIndex]=focussedLayer.lumaToColour[localLuma];
        		}
        	}   	
        }
        
        
    }

	//guard value of 5px, to prevent signatures being drawn at the very edge of the
	//image, writting to memory outsize of the mixingpixels array
    void putSignaturesIntoMixingPixels(){
	    byte signature[] = null;
		for(int x=5; x< parent.originalBitmap.getWidth()-5; x++){
	    	for(int y=5; y< parent.originalBitmap.getHeight()-5; y++){
	    		int index = parent.convertPixelLocationTo1D(x, y);
	    		parent.mixingPixels[index]=PixelSignature.SignatureToRGB(parent, x, y, signature);
	    	}
	    }
    }
	
   
    
    /**
     * Copies the whole mixing buffer, not only the dirty rects. It must run before
     * clearDirtyRectsToDrawOnScreen clears the list, or it returns early.
     */
    public void pushMixingPixelsIntoOverlayBitmap(){
    	if(parent.originalBitmap==null) return;
    	if(parent.originalBitmap.isRecycled()) return;
    	if(dirtyRectsToDrawOnScreen.isEmpty()) return;
    	
		int w=parent.originalBitmap.getWidth();
		int h=parent.originalBitmap.getHeight();
		if(parent.mixingPixels!=null){
			// A stride of w means rows are packed with no padding, so mixingPixels must hold w*h
			// entries.
			parent.overlayBitmap.setPixels(parent.mixingPixels, 0, w, 0, 0, w, h);
		}
    }
    
}

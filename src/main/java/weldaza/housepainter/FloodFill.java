/*
 * Runs a tolerance-based flood fill from a tapped pixel on an AsyncTask background thread and
 * turns the filled region into layer pixels. asyncToolAt sets busy mode and starts the task.
 * doInBackground grows a region with a stack, drops pixels owned by other layers and samples
 * points on the region's border. It copies the region into the selected layer, calls
 * areaSelector.select at each sampled point to extend the paint, then despeckles and redraws.
 * Progress reaches onProgressUpdate in two phases, fill then painting. The visited grid and the
 * stack belong to parent.areaSelector, so setParentAndAllocateMemory must run before the first
 * fill.
 */
package weldaza.housepainter;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Arrays;

/**
 * Params hold one {x, y} pair. Progress is {{count, size-or-total}, {phase}} with phase 0 for
 * filling and 1 for painting.
 */
public class FloodFill  extends AsyncTask < int[],int[],int[] > {
    PaintStudio parent;
    int w=-1;
    int h=-1;
    
    /**
     * A neighbour joins the region if its signature difference from the seed is at most
     * GLOBAL_TEMPORAL_LIMIT, or its difference from the pixel it was reached from is at most
     * LOCAL_TEMPORAL_LIMIT.
     */
    int LOCAL_TEMPORAL_LIMIT=6;
    int GLOBAL_TEMPORAL_LIMIT=10;
    int LOCAL_COLOUR_LIMIT=10;
    int GLOBAL_COLOUR_LIMIT=10;
    int SHADOW_TEMPORAL_CONCESSION =1;

    /**
     * Indexed [x][y]. It is the same array object parent.areaSelector holds, so the fill writes
     * straight into that shared grid, and resetVisitedHere wipes whatever was there.
     */
    boolean[][] visitedHere = null;
    short[] home=null;
    int targetColour=0;
    int globalTemporalDifference=0;
    int localTemporalDifference=0;

    /**
     * Peak stack size seen while filling, used as the progress denominator; starting at -1 means
     * the first report always sets it.
     */
    int maximumSeenStackSize=-1;

    
    /**
     * Stores references only and allocates nothing; doInBackground dereferences parent and
     * visitedHere, so this must be called before asyncToolAt.
     */
    public void setParentAndAllocateMemory(PaintStudio p) {
        parent=p;
        visitedHere=parent.areaSelector.visitedHere;
    }

    void resetVisitedHere() {
        for (int h=0;h<visitedHere.length;h++) {
            Arrays.fill(visitedHere[h],false);
        }
    }

    /**
     * p is {x, y} and the pixel array is row-major, so {3, 2} in a 100-wide image reads index
     * 2*100+3 = 203.
     */
    int colourAt(short[] p) {
        return parent.originalBitmapPixels[p[1]*parent.originalBitmap.getWidth() + p[0]];
    }

    /**
     * Concatenation uses the array's default toString, so this logs its type and identity hash,
     * not its bytes.
     */
    void printMyAddress(byte[] test) {
       Log.d("floodfill","inside method. array printed as:" + test);
    }
    
    
    /**
     * Runs on the caller's thread: busy mode goes on here and onPostExecute turns it off. An
     * AsyncTask instance can execute only once, so each fill needs a new FloodFill.
     */
    public void asyncToolAt(int x,int y) {
        parent.gui.setBusyMode(true);
        execute(new int[][]{ {x,y} });
    }

    @Override
    protected void onPostExecute(int[] result) {
        super.onPostExecute(result);
        
        // Runs on the UI thread after doInBackground returns, including the null result of the
        // caught-exception path, so busy mode is cleared there too.
        parent.gui.setBusyMode(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns {2, 2} after a fill and an empty array when the tap is off the picture. If any
     * Exception escapes, it finishes the parent activity and returns null.
     */
    @Override
    public int[] doInBackground(int[]... xy) {
        int[] toReturn;
        try {
        int i=0;
        int x=xy[0][0];
        int y=xy[0][1];
        
        System.gc();

        if (parent.withinRangeOfPicture(x,y)) { // click was on picture

            w=parent.originalBitmap.getWidth();
            h=parent.originalBitmap.getHeight();

            // Clears the shared grid so that a pixel counts as visited only within this run.
            resetVisitedHere();

            Log.d("floodfill","floodfill at " + Util.coord(x,y));

            PointStack stack;
            
            stack=parent.areaSelector.stack;
            
            short[] point = new short[2];
            short[] tip;
            byte[] temporal;
            byte[] pointTemporal;
            byte[] homeTemporal;
            
            home=new short[]{(short)x,(short)y};

            stack.push((short)x,(short)y);
            temporal = new byte[6];
            pointTemporal = new byte[6];
            
            // The seed uses the averaged signature at the tap. Each neighbour is compared with it
            // (global) and with the signature of the tip it was reached from (local).
            homeTemporal=PixelSignature.generateFromImageAveraged(parent,x,y);
            
            while (!stack.isEmpty()) {

                tip=stack.pull();

                i++;


                if (i%4000==0) { //update user on our progress!
                    // The second array is new int[1], so its zero marks the fill phase for
                    // onProgressUpdate.
                    publishProgress(new int[][] { {i,stack.size()} ,new int[1] });
                }

                // temporal is refilled for each tip and serves as the local reference for all four
                // neighbours; pointTemporal is reused for each neighbour in turn.
                PixelSignature.generateFromImage(parent,tip[0],tip[1],temporal);


                // Each direction checks bounds, skips pixels already popped, then pushes the
                // neighbour if either difference passes. A pixel is marked only when popped, so it
                // can be pushed more than once while it waits on the stack.
                if (tip[0]>0) { //LEFT

                    point[0]=(short)(tip[0]-1);
                    point[1]=tip[1];
                    if (!visitedHere[point[0]][point[1]]) {

                        PixelSignature.generateFromImage(parent,point[0],point[1],pointTemporal);

                        globalTemporalDifference=PixelSignature.TemporalDiff(homeTemporal,pointTemporal);
                        localTemporalDifference=PixelSignature.TemporalDiff(temporal,pointTemporal);

                        // Compound assignment truncates back to int. A local difference of 11
                        // becomes 9 (11/1.2 = 9.17), which eases acceptance when the neighbour is
                        // darker.
                        if (Rimmer.DarkerThan(colourAt(point) ,  colourAt(tip))) localTemporalDifference/=1.2;

                        if (globalTemporalDifference   <=  GLOBAL_TEMPORAL_LIMIT   || localTemporalDifference   <=   LOCAL_TEMPORAL_LIMIT) {
                            stack.push(point[0], point[1]);
                        }

                    }
                }
                if (tip[1]>0) { //UP

                    point[0]=tip[0];
                    point[1]=(short)(tip[1]-1);
                    if (!visitedHere[point[0]][point[1]]) {

                        PixelSignature.generateFromImage(parent,point[0],point[1],pointTemporal);

                        globalTemporalDifference=PixelSignature.TemporalDiff(homeTemporal,pointTemporal);
                        localTemporalDifference=PixelSignature.TemporalDiff(temporal,pointTemporal);

                        // Upward, a darker neighbour's local difference is raised instead: 10
                        // becomes 11, while 6 stays 6 because 6.6 truncates.
                        if (Rimmer.DarkerThan(colourAt(point) ,  colourAt(tip))) localTemporalDifference*=1.1;

                        if (globalTemporalDifference    <=  GLOBAL_TEMPORAL_LIMIT   || localTemporalDifference   <=   LOCAL_TEMPORAL_LIMIT) {
                            stack.push(point[0], point[1]);
                        }

                    }
                }
                // A step down needs y < h-4, so tips in the last four rows never extend downward
                // and rows h-3 to h-1 are never reached from above.
                if (tip[1]<h-4) { // DOWN

                    point[0]=tip[0];
                    point[1]=(short)(tip[1]+1);
                    if (!visitedHere[point[0]][point[1]]) {

                        PixelSignature.generateFromImage(parent,point[0],point[1],pointTemporal);


                        globalTemporalDifference=PixelSignature.TemporalDiff(homeTemporal,pointTemporal);
                        localTemporalDifference=PixelSignature.TemporalDiff(temporal,pointTemporal);

                        // Darker neighbours below get both differences divided and then lowered by
                        // 1. A global 16 becomes 10 and then 9, which passes the global limit of
                        // 10 that 16 fails.
                        if (Rimmer.DarkerThan(colourAt(point) ,  colourAt(tip))) {
                            globalTemporalDifference/=1.5;
                            localTemporalDifference/=1.4;
                            globalTemporalDifference-=1;
                            localTemporalDifference-=1;
                        }

                        if (globalTemporalDifference     <=   GLOBAL_TEMPORAL_LIMIT   || localTemporalDifference   <=   LOCAL_TEMPORAL_LIMIT) {
                            stack.push(point[0], point[1]);
                        }

                    }
                }

                // x < w-2 keeps the neighbour at or left of column w-2, so the last column is
                // never reached from the left.
                if (tip[0]<w-2) { // RIGHT

                    point[0]=(short)(tip[0]+1);
                    point[1]=tip[1];

                    if (!visitedHere[point[0]][point[1]]) {

                        PixelSignature.generateFromImage(parent,point[0],point[1],pointTemporal);

                        globalTemporalDifference=PixelSignature.TemporalDiff(homeTemporal,pointTemporal);
                        localTemporalDifference=PixelSignature.TemporalDiff(temporal,pointTemporal);

                        if (Rimmer.DarkerThan(colourAt(point) ,  colourAt(tip))) localTemporalDifference/=1.2;

                        if (globalTemporalDifference   <=   GLOBAL_TEMPORAL_LIMIT   || localTemporalDifference   <=   LOCAL_TEMPORAL_LIMIT) {
                            stack.push(point[0], point[1]);
                        }

                    }
                }

                // Only popped pixels are marked, and this grid becomes the filled region.
                visitedHere[tip[0]][tip[1]] = true;

            }

            Log.d("floodfill","removing entries from other-layers from visitedHere");
            
            //remove spots that belong to other layers
            i=0;
            
            // otherLayers is read with a row-major index (v*width + u) while visitedHere is
            // [x][y]; pixels already owned by another layer leave the region.
            for (int v=0;v<parent.originalBitmap.getHeight();v++) {
                for (int u=0;u<parent.originalBitmap.getWidth();u++) {
                    if (parent.areaSelector.otherLayers.get(i))
                    {
                        visitedHere[u][v]=false;
                    }
                    i++;
                }
            }
            
            Log.d("flood fill","finding edge-spots to paint");
            i=0;
            // Holds the sampled border points that seed the painting loop below.
            short[][] pointListTemporal=new short[5000][2];

            int j=-1;
            int r;

            // The outer loop walks x and the inner loop walks y, skipping the one-pixel frame so
            // that v±1 and u±1 stay in range. i counts interior pixels, and a region pixel is
            // tested for a gap to its right or left on every 15th count, below on every 12th and
            // above on every 20th; at i = 60 all four tests run.
            for (short v=1;v<parent.originalBitmap.getWidth()-1;v++) {
                for (short u=1;u<parent.originalBitmap.getHeight()-1;u++) {
                    i++;
                    // At most four increments follow per pixel, so j stays at or below 4994. Once
                    // the cap holds, new points keep overwriting slots 4991 to 4994.
                    if (j>=4990) j=4990;  //to stay within array limits
                    if (i%15==0) {
                        if (visitedHere[v][u]) {
                            if (!visitedHere[v+1][u]) { // RIGHT
                                j++;
                                pointListTemporal[j][0]= v;
                                pointListTemporal[j][1]= u;
                            }
                        }
                    }
                    if (i%12==0) {
                        if (visitedHere[v][u]) {
                            if (!visitedHere[v][u+1]) { // DOWN
                                j++;
                                pointListTemporal[j][0]= v;
                                pointListTemporal[j][1]= u;
                            }
                        }
                    }
                    if (i%15==0) {
                        if (visitedHere[v][u]) {
                            if (!visitedHere[v-1][u]) { // LEFT
                                j++;
                                pointListTemporal[j][0]= v;
                                pointListTemporal[j][1]= u;
                            }
                        }
                    }
                    if (i%20==0) {
                        if (visitedHere[v][u]) {
                            if (!visitedHere[v][u-1]) { //UP
                                j++;
                                pointListTemporal[j][0]= v;
                                pointListTemporal[j][1]= u;
                            }
                        }
                    }
                    
                }
            }


            Log.d("floodfill","add from visitedHere array to layer");
            // Filled pixels go into the currently selected layer. i is the row-major offset into
            // originalBitmapPixels that matches [u][v].
            Layer l=parent.gui.layerManagerWidget.getSelectedLayer();
            
            i=0;
            for (int v=0;v<parent.originalBitmap.getHeight();v++) {
                for (int u=0;u<parent.originalBitmap.getWidth();u++) {
                    if (visitedHere[u][v]) l.addPixelToLayer(parent.originalBitmapPixels,i);
                    i++;
                }
            }

            r=0;
            long started=System.currentTimeMillis();
            // i keeps the spot count as the progress total while j counts down to index 0.
            i=j+1;
            
            Log.d("floodfill","number of locations to paint:" + i);
            
            // Walks from the last collected point back to index 0. Each point starts a fresh
            // areaSelector.select, whose area is added to the same layer.
            while (j>=0) {
                if (r%20==0) {
                    // Sent on every 20th point with phase flag 1, passing the remaining index j
                    // and the total i.
                    publishProgress(new int[][] { {j,i} ,{1} });
                }
                r++;
                point=pointListTemporal[j];
                j--;
                if (point!=null) {
                    parent.areaSelector.select(point[0],point[1],false,false);
                    parent.areaSelector.addLastSelectedAreaToLayer(l);
                }
                //skip more locations the longer painting takes
                if (System.currentTimeMillis()>started+800) j/=1.01;
                // After 800 ms each pass also divides j, so 1000 becomes 990 and ten points are
                // skipped. Past 3 s all three divisions apply on every pass.
                if (System.currentTimeMillis()>started+2000) j/=1.1;
                if (System.currentTimeMillis()>started+3000) j/=1.2;
            }

            l.despeckle(parent.areaSelector.otherLayers,5);
            
            //when finished, redraw view, refresh tool's layout

            Log.d("flood fill","flood fill completed");
            
            
            // These calls run on the background thread, before onPostExecute.
            parent.sv.fullScreenColourChange();
            parent.postTool();

            System.gc();
    
            toReturn=new int[2];
            toReturn[0]=2;
            toReturn[1]=2;
            
            return toReturn;
        } else { //clicked off picture
            // Tap off the picture: nothing is reset or drawn, and onPostExecute still clears busy
            // mode.
            toReturn=new int[0];
        }
        } catch (Exception e) {
            // Any Exception, an out-of-range index included, ends the parent activity; the null
            // result still reaches onPostExecute.
            parent.finish();
            toReturn=null;
        }
        
        return toReturn;
    }

    @Override
    protected void onProgressUpdate(int[]... progress) {
        super.onProgressUpdate(progress);
        int i=0;int d=0;
        // Fill phase: tracks the peak stack size. While the stack shrinks from its peak the share
        // is (peak - size)*50/peak, so a peak of 8000 and a size of 2000 give 37.
        if (progress[1][0]==0) { //working out the stack. scale it up to 50% of width
            int stackSize=progress[0][1];
            if (stackSize>=maximumSeenStackSize) maximumSeenStackSize=stackSize;
            else {
                d=Math.max(0,maximumSeenStackSize-stackSize);
                d=d*50;
                i=d/ maximumSeenStackSize;
            }
        }
        // Painting phase: 50 + 50*(total-remaining)/total. With total 400 and 100 remaining this
        // gives 87. total is the spot count of a running loop, so it is positive.
        if (progress[1][0]==1) { //painting edge spots. scale it into the second 50% of width
            int number=progress[0][0];
            i=progress[0][1];
            d=(i-number)*50;
            i=d/i;
            i+=50;
        }

    }


}

/*
 * Keeps an undo history for the painting layers as a stack of steps, each either copies of up to
 * 20 layers plus the selected index, or just each layer's colour, chart name and paint code. A
 * push copies state from the parent's layer manager, then starts a background thread that checks
 * free memory and may move older full steps into numbered folders under the undo path. Undo pops
 * the newest step, reads it back from its folder if it was moved, applies it to the layers and
 * redraws. Folder numbers come from scanning for the first number with no folder.
 */
package weldaza.housepainter;

import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Stack;

public class UndoStack {
	PaintStudio parent;
	
	/**
	 * One undo step: entries and activeLayer serve full steps, colours, chartName and paintCode
	 * serve colour-only steps, and slot names the step's folder while onDisk is true.
	 */
	class UndoStackEntry {
		Layer entries[];
		int activeLayer;
		boolean onDisk;
		int slot;
		
		boolean coloursOnly;
		
		int[] colours;
		String[] chartName;
		String[] paintCode;

		/**
		 * Reads the step back from its slot folder. A layer with no saved folder stays null, and
		 * each layer folder, then the slot folder, is deleted once it has been read.
		 */
		void restoreFromDisk() {
			if (coloursOnly) {
				File path = new File(Path.Undo(slot),"colours");
				for (int i=0;i<20;i++) {
					File cfile = new File(Path.Undo(slot)+"/colours"+i);
					File pfile = new File(Path.Undo(slot)+"/paints"+i);
					File chfile = new File(Path.Undo(slot)+"/charts"+i);
					if (cfile.exists())
						colours[i]=RoomMaker.RGBFromFile(cfile.getAbsolutePath());
					if (pfile.exists())
						paintCode[i]=RoomMaker.nameInTextFile(pfile.getAbsolutePath());
					if (chfile.exists())
						chartName[i]=RoomMaker.nameInTextFile(chfile.getAbsolutePath());					
				}
			} else {
				entries = new Layer[20];
				for (int i=0;i<entries.length;i++) {
					File f = new File(Path.Undo(slot)+"/layers/"+i);
					if (f.exists()) {
						Layer l =new Layer(f,parent.originalBitmap.getWidth(),parent.originalBitmap.getHeight());
						entries[i] = l;
						RoomMaker.deleteRecursive(f);
					}
				}
			}
			RoomMaker.deleteRecursive(new File(Path.Undo(slot)));
			onDisk=false;
		}
		
		/**
		 * Writes this step into the first free numbered folder and sets entries to null so the
		 * copied layers can be collected. A colour-only step is written only when
		 * includeColourOnlyLayers is true; otherwise it returns before onDisk is set, so the step
		 * stays in memory.
		 */
		void putUndoOntoDisk(boolean includeColourOnlyLayers) {
			Log.d(tag,"Placing an undo entry onto disk");
			// slot is kept on the step because restoreFromDisk reads back from Path.Undo(slot).
			slot = getLatestFreeUndoNumber();
			File dir = new File (Path.Undo(),""+slot);
			
			//make sure data is cleared
			RoomMaker.deleteRecursive(dir);
			dir.mkdirs();
			
			if (!coloursOnly) {
			
				//put each layer into its own directory
				for (int i=0;i<entries.length;i++) {
					Layer l = entries[i];
					if (l!=null) {
						File layerDir = new File(dir,"layers");
						File layerDir1 = new File(layerDir,""+i);
						// Each layer goes under layers/<index> so restoreFromDisk can put it back
						// at the same array position.
						l.saveToDirectory(layerDir1);
						
					}
					
				}
				
			} else {
				if (!includeColourOnlyLayers)
					return;
				
				//make sure data is cleared
				File udir = new File(Path.Undo(slot));
				RoomMaker.deleteRecursive(udir);
				udir.mkdirs();
				
				File cdir = new File(Path.Undo(slot),"colours");
				File pdir = new File(Path.Undo(slot),"paints");
				File chdir = new File(Path.Undo(slot),"charts");
				RoomMaker.deleteRecursive(dir);
				
				
				
				for (int i=0;i<colours.length;i++) {
					File cf = new File(cdir,""+i);
					RoomMaker.RGBToFile(colours[i], cf.getAbsolutePath());
					
					File paintfile = new File(pdir,""+i);
					RoomMaker.NameToTextFile(paintfile.getAbsolutePath(),paintCode[i]);
					
					File chartfile = new File(chdir,""+i);
					RoomMaker.NameToTextFile(chartfile.getAbsolutePath(),chartName[i]);
				}
			}
			
			onDisk=true;
			
			entries = null;
			
			System.gc();
		}
	}
	
	String tag = "UndoStack";
	Stack<UndoStackEntry> stack;
	
	String undoPath;
	
	public UndoStack(PaintStudio pp) {
	  parent = pp;
	  undoPath = Path.externalcachepath+"/undo";
	  stack = new Stack<UndoStackEntry>();
	}
	
	public boolean pushColours() {
		Log.d(tag,"pushing colours onto undo stack");
		pushQuick(true);
		return true;
	}
	
	public void deleteAllUndos () {
		  Log.d(tag,"Delete all Undos");
		  File f= new File(Path.Undo());
		  RoomMaker.deleteRecursive(f);
		}
	
	/**
	 * Estimates the memory the current layers need: each non-null layer counts 1024 bytes, plus
	 * IMAGE_LENGTH/8 when full layers are pushed. For example, 3 layers with IMAGE_LENGTH 800000
	 * give 3*(100000+1024) = 303072.
	 */
	private long memoryRequiredForLayersBytes(boolean onlyColoursLayersAreBeingPushed) {
		long tally =0;
		for (Layer l:parent.gui.layerManagerWidget.allLayers) {
			if (l!=null) {
				if (!onlyColoursLayersAreBeingPushed)
					tally = tally + (long)(parent.IMAGE_LENGTH/8);
				tally = tally+1024; //overhead
			}
		}
		return tally;
	}
	
	/**
	 * The step is built and pushed on the calling thread, and only the memory check and any disk
	 * writes run on the new thread.
	 */
	public void pushQuick(final boolean coloursOnly) {
		if (coloursOnly) {
			int arraySize = parent.gui.layerManagerWidget.allLayers.length;
			Log.d(tag,"only pushing colours. size of array:"+arraySize);
			 
			UndoStackEntry e = new UndoStackEntry();
			e.coloursOnly=true;
			e.colours = new int[arraySize];
			e.chartName = new String[arraySize];
			e.paintCode = new String[arraySize];
			 for (int i=0;i<arraySize;i++) {
			   Layer l = parent.gui.layerManagerWidget.allLayers[i];
			   if (l!=null) {
				   Log.d(tag,"putting layer"+l.name+" onto undo stack");
				   e.colours[i] = l.layerColor;
				   // Chart name and paint code are stored only when the layer has both; otherwise
				   // those slots stay null.
				   if (l.chartColour!=null && l.colourChartName!=null) {
					   e.chartName[i] = new String(l.colourChartName);
					   e.paintCode[i] = l.chartColour.getCode();
				   } 
			   }
			 }
			 stack.push(e);
			
			
		} else {
		 Log.d(tag,"pushing everything onto quick undo stack");
		 UndoStackEntry n = new UndoStackEntry();
		 // Full steps cover 20 positions and index allLayers over the same range, so allLayers
		 // needs at least 20 slots.
		 n.entries = new Layer[20];
		 for (int i=0;i<n.entries.length;i++) {
		   if (parent.gui.layerManagerWidget.allLayers[i]!=null) {
			  Log.d(tag,"layer index"+i+" is not null. creating copy to save onto stack");
			  n.entries[i] = new Layer(parent.gui.layerManagerWidget.allLayers[i]);
		   }
		 }
		 n.activeLayer = parent.gui.layerManagerWidget.selectedIndex;
		 stack.push(n);
		 Log.d(tag,"everything put onto stack. selected index:"+n.activeLayer);
		}
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				adjustMemory(coloursOnly);				
			}
			
		});
		t.start();
	}
	
	public boolean pushEverything() {
		  pushQuick(false);
		  return true;
		}
	
	/**
	 * Restores the newest step; with an empty stack it only logs.
	 */
	public void undo() {
		if (stack.size()==0) {
			Log.d(tag,"Nothing to undo.");
		} else {
			UndoStackEntry u = stack.pop();
			if (u.onDisk) {
				u.restoreFromDisk();
			}
			if (u.coloursOnly) {
				Log.d(tag,"undo colours-only");
				 for (int i=0;i<u.colours.length;i++) {
				   Layer l = parent.gui.layerManagerWidget.allLayers[i];
				   if (l!=null) {
					   Log.d(tag,"restoring colour on layer:"+l.name);
					   ColourChart ch = null;
					   ChartColour cc = null;
					   // The chart is matched by name ignoring case, and if several match the last
					   // one wins. If none match, both chart and colour stay null when passed to
					   // setColor.
					   for (ColourChart c: parent.colourChartManager.allCharts) {
						   if (c.getName().equalsIgnoreCase(u.chartName[i]))
								ch=c;
						}
					   if (ch!=null)
						   cc = ch.CodeToColour(""+u.paintCode[i]);
					   
					   l.setColor(u.colours[i], cc, ch);
					   l.buildFinalColourTable(parent);
				   }
				 }
				 parent.gui.cpc.setColourFromLayer(parent.gui.getSelectedLayer());
				 parent.sv.entireDrawingPipeline();
			} else {
				parent.reloadFromArray(u.entries, u.activeLayer);
			}
			// For both kinds of step, another full redraw runs on a new thread after a 500 ms
			// sleep.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					Util.sleep(500);
					parent.sv.entireDrawingPipeline();
				}
				
			});
			t.start();
		}
	}
	
	/**
	 * Returns the lowest n with no folder at Path.Undo(n), counting up from 0; folders 0, 1 and 3
	 * give 2.
	 */
	int getLatestFreeUndoNumber () {
		  Log.d(tag,"Finding latest undo number: my parent is:"+parent);
		  int i=0;
		  
		  for (;;) {
		    String cpath = Path.Undo(i);
		    File f= new File(cpath);
		    if (!f.exists()) {
		    	return i;
		    } else {
		    	i++;
		    }
		  }
	}
	
	/**
	 * Reports the first gap in folder numbers, not the number of steps on the stack.
	 */
	public int size() {
		return getLatestFreeUndoNumber();
	}
	
	/**
	 * Counts full steps still held in memory, which are the only ones moveOldestFatEntriesToDisk
	 * moves.
	 */
	int totalMemoryLayerEntriesInStack() {
		int count=0;
		Iterator<UndoStackEntry> i = stack.iterator();
		while(i.hasNext()) {
			UndoStackEntry e= i.next();
			if (e!=null && !e.coloursOnly && !e.onDisk)
				count++;
		}
		return count;
	}
	
	void lowMemoryHazard() {
		Log.d(tag,"LOW MEMORY HAZARD. BEEP BEEP");
	}
	
	/**
	 * Below 1024000 bytes free, or when twice the estimated layer need exceeds free memory, it
	 * tries to move up to 200 full steps to disk. Otherwise, with more than 10 full steps in
	 * memory, about one call in five moves 1 to 4 of them.
	 */
	void adjustMemory(boolean onlyColoursLayersAreBeingPushed) {
		if (Util.OverallMemoryLeft()<1024000) {
			int nmet = moveOldestFatEntriesToDisk(200);
			// nmet is the unused part of the quota, so 200-nmet is how many steps moved; the
			// hazard is logged when at most one moved.
			if (200-nmet<2)
				lowMemoryHazard();
		}
		
		else if (memoryRequiredForLayersBytes(onlyColoursLayersAreBeingPushed)*2 > Util.OverallMemoryLeft()) {
			int nmet =moveOldestFatEntriesToDisk(200);
			if (200-nmet<2)
				lowMemoryHazard();
		} else if (totalMemoryLayerEntriesInStack()>10) {
			if (Math.random() > 0.8) 
				moveOldestFatEntriesToDisk(1 + (int)(Math.random() *4));
		}
		
	}
	
	/**
	 * The array lists steps from the bottom of the stack, so the oldest are visited first. Returns
	 * the unused part of howMany; howMany 200 with 3 eligible steps returns 197.
	 */
	int moveOldestFatEntriesToDisk(int howMany) {
		   
			UndoStackEntry[] array = new UndoStackEntry[stack.size()];
			stack.toArray(array);
			
			Log.d(tag,"move oldest fat entry to disk. size of stack turn array:"+array.length);
			
			for (UndoStackEntry u:array) {
				//if the stack entry is a coloursonly entry, then don't put onto disk - just leave it.
				if (howMany>0) {
					if (!u.coloursOnly && !u.onDisk) {
						u.putUndoOntoDisk(false);
						howMany--;
					}
				}
				if (howMany<=0)
					break;
			}
		
		return howMany;
	}
	
	   
}

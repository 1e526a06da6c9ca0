package weldaza.housepainter;

import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rects are filled from the top index downward. headPosition is the most recently filled slot:
 * maxRects+1 means empty and 0 means full.
 */
public class CopyOfRectQueue {
	//Concurrent (lock-less) reduced rect queue designed for a single producer and single consumer in concurrent use!!!:
	
	//Decremented by producer, incremented by consumer
	AtomicInteger headPosition = new AtomicInteger(51);
	
	private Rect[] allRects;
	private int maxRects;
	
	public CopyOfRectQueue(){
		maxRects = 50;
		allRects = new Rect[maxRects+1];
		// The array has maxRects+1 slots, so a full queue holds maxRects+1 rects.
		headPosition.set(maxRects+1);
	}
	public CopyOfRectQueue(int size)
	{
		maxRects = size;
		allRects = new Rect[maxRects+1];
		headPosition.set(maxRects+1);
	}
	
	//PRODUCER
	public void add(Rect r)
	{
		// The check and the decrement are separate steps, so this holds only with a single
		// producer.
		if(headPosition.get() > 0)
		{
			allRects[headPosition.decrementAndGet()] = r;
		}
	}
	
	/**
	 * This overwrites the Rect already in the slot. That slot must have been filled earlier by
	 * add(Rect), as the array starts out all null.
	 */
	public void add(int l, int t, int r, int b)
	{
		if(headPosition.get() > 0)
		{
			int hp = headPosition.decrementAndGet();
			allRects[hp].top = t;
			allRects[hp].left = l;
			allRects[hp].right = r;
			allRects[hp].bottom = b;
		}
	}
    
	//CONSUMER (not threadsafe)
	public Rect remove()
	{
		return pull();
	}
	
	public Rect pull()
	{
		Rect r;
		if(headPosition.get() == maxRects + 1)
		{
			r = null;
		}
		else
		{
			r = allRects[headPosition.getAndIncrement()];
		}
		return r;
	}
	
	//Consumer (not safe for multiple readers):
	public boolean isEmpty()
	{
		return (headPosition.get() == maxRects + 1);
	}
	
	public boolean isFull()
	{
		return (headPosition.get() == 0);
	}
	
	public void clear()
	{
		headPosition.set(maxRects+1);
	}
	public int size()
	{
		// Example: maxRects 50 after three adds gives headPosition 48 and size 50-48+1 = 3.
		return maxRects - headPosition.get()+1;
	}
	
	
}

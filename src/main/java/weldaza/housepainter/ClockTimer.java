/*
 * Times spans for debug logging under one tag. Starting records the current milliseconds and logs
 * the given text, and stopping logs the elapsed time. The stop with no argument reuses the start
 * text. The two-argument constructor starts the clock at once.
 */
package weldaza.housepainter;

import android.util.Log;

public class ClockTimer {
	
	private long startTime=0;
	private long endTime=0;
	private String tag="";
	private String startText="";
	
	public ClockTimer(){}

	public ClockTimer(String tag){
		this.tag=tag;
	}
	
	public ClockTimer(String tag,String s){
		this.tag=tag;
		startClock(s);
	}
	
	private void stopClock(String s){
		endTime = System.currentTimeMillis();
		// Integer division drops the remainder, e.g. 1999 ms logs 1 second; without a prior start,
		// startTime 0 makes this the time since the epoch.
		Log.d(tag, s+" | took "+((endTime - startTime) / 1000) + " seconds");
	}
	private void startClock(String s){
		startTime = System.currentTimeMillis();
		startText=s;
		Log.d(tag,s);
	}
	
	public void start(String s) {startClock(s);}
	public void stop(String s) {stopClock(s);}
	public void stop() {stopClock(startText);}
	
}

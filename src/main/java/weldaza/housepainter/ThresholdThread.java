package weldaza.housepainter;

import android.util.Log;

/**
 * A Thread can be started only once, so a second fingerDown after fingerUp on the same instance
 * fails in start().
 */
class ThresholdThread  extends Thread{
	//call it when we start the touch event
	
	float threshold=1; //ratchets up while the finger is down
	PaintStudio parent;
	volatile boolean fingerDown=false;
	public ThresholdThread(PaintStudio p){
		parent=p;
	}
	
	public void fingerDown(){
		if (!fingerDown){
			threshold=0; //set a threshold of 0
			fingerDown=true;
			start();
		}
	}
	
	public void fingerUp(){
		if (fingerDown){
			fingerDown=false;
		}
	}
	
	/**
	 * Any movement ends the ratchet, just as lifting the finger does.
	 */
	public void fingerMove(){
		fingerUp();//just stop fingerDown
	}
	
	@Override
	public void run(){
		super.run();
		while (fingerDown){
			if (fingerDown){
				if (threshold<=5){
					threshold+=0.5;
				}
				Log.d("tt", "new threshold:"+threshold);
			}
			int waitTime=200;
			if (fingerDown){
				// Ticks every 100 ms up to threshold 2, then every 200 ms. Reaching 2.5 takes
				// about 400 ms.
				waitTime=100;
				if (threshold>2){
					waitTime=200;
				}
			}
			Util.sleep(waitTime);
		}
		Log.d("tt", "finished run method");
	}
}

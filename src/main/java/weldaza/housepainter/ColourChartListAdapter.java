/*
 * Adapter listing the names of the charts that have finite colour lists. Each call reads
 * manager.allChartsWithFiniteLists directly, so after the manager reloads, or reset swaps in
 * another manager, the next layout pass shows the current charts.
 */
package weldaza.housepainter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ColourChartListAdapter extends BaseAdapter {

	  ColourChartManager manager;
	  
	public void reset(ColourChartManager chartManager){
		this.manager = chartManager;
	}
	
	  public  ColourChartListAdapter(ColourChartManager chartManager) {
			this.manager = chartManager;
	  }
	  
	  @Override
	  public int getCount() {
		return manager.allChartsWithFiniteLists.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return manager.allChartsWithFiniteLists.get(position); 
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {   
		
	    // A new TextView is built for every row; convertView is not reused.
	    TextView tv = new TextView(parent.getContext());
	   
	    tv.setText(manager.allChartsWithFiniteLists.get(position).getName());
	    tv.setTextAppearance(parent.getContext(), R.style.LargeText);

	    
	    return tv;
	  }
}

/*
 * Adapter that shows the colours of one chart, set with setChart, as square swatches. getView
 * fetches each entry by position through getItem and fills an ImageView with that colour, reusing
 * recycled views.
 */
package weldaza.housepainter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ColourChartAdapter extends BaseAdapter {

	  ColourChart chart ;
	  int pixelSize = -1;
	  
	  public ColourChart getChart(){
		  return chart;
	  }

	  public void setChart(ColourChart newChart){
		  this.chart = newChart;
	  }
	  
	  @Override
	  public int getCount() {
	    // No chart gives 0 items and a finite chart gives its total. Any other chart gives 255 *
	    // 255 * 255 = 16,581,375 positions, each fetched on demand with getLinearColour.
	    return chart==null ? 0 : chart.finiteList() ? chart.totalColours() : 255 * 255 * 255;
	  }

	  @Override
	  public Object getItem(int position) {
	    return position >= getCount() ? null : chart.getLinearColour(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {   
		  

	     // Recomputed on every call: 40 dp as pixels for the current screen density.
	     pixelSize =(int) Util.ConvertDpToPixel(40, parent.getContext());

	      ImageView tv;
	      // Only new views get the size and scaling; recycled ones already have them and just get
	      // a new colour.
	      if (convertView == null) {
	            tv = new ImageView(parent.getContext());
	            AbsListView.LayoutParams l= new AbsListView.LayoutParams
		    		 (
		    		 pixelSize,  pixelSize);
		    tv.setLayoutParams(l);
		    tv.setScaleType(ImageView.ScaleType.FIT_XY);
	             
	      } else {
	            tv = (ImageView) convertView;
	      }
	      ChartColour cc = (ChartColour) getItem(position);
	      tv.setImageDrawable(new ColorDrawable(cc.getColour()));
	      return tv;
	  }

	}

/*
 * A 3x3 pad of buttons whose centre cell is a toggle. Each arrow click calls one or two move
 * methods on the PaintStudio, and each diagonal combines a vertical step with a horizontal step.
 * The toggle switches the studio between navigation and drawing mode. setParentPaintStudio must be
 * called before any click, because every handler branch uses parentStudio.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class DirectionArrowButton extends LinearLayout implements View.OnClickListener{

	public DirectionArrowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 l =(LinearLayout)((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.directionbuttonslayout, this);
		 
		 
		 //Set array references
		 button = new Button[10];
		 // Indices follow the grid row by row: 0 to 2 are up-left, up and up-right; 3 and 5 are
		 // left and right; 6 to 8 are down-left, down and down-right.
		 button[0] = (Button)l.findViewById(R.id.arrow0);
		 button[1] = (Button)l.findViewById(R.id.arrow1);
		 button[2] = (Button)l.findViewById(R.id.arrow2);
		 button[3] = (Button)l.findViewById(R.id.arrow3);
		 
		 button[4] = null;//not used - the middle slot is taken by the auto button
		
		 button[5] = (Button)l.findViewById(R.id.arrow5);
		 button[6] = (Button)l.findViewById(R.id.arrow6);
		 button[7] = (Button)l.findViewById(R.id.arrow7);
		 button[8] = (Button)l.findViewById(R.id.arrow8);
		 
		 autoButton = (ToggleButton)l.findViewById(R.id.navToggleButton);
		 // The toggle starts unchecked. onClick reads the state after the click has flipped it,
		 // and checked means navigation mode.
		 autoButton.setChecked(false);
		 
		 
		 //Setup listeners
		 button[0].setOnClickListener(this);
		 button[1].setOnClickListener(this);
		 button[2].setOnClickListener(this);
		 button[3].setOnClickListener(this);
		 autoButton.setOnClickListener(this);
		 button[5].setOnClickListener(this);
		 button[6].setOnClickListener(this);
		 button[7].setOnClickListener(this);
		 button[8].setOnClickListener(this);
	}
	
	
	public Button[] button;
	public ToggleButton autoButton;
	LinearLayout l;
	
	PaintStudio parentStudio;
	public void setParentPaintStudio(PaintStudio p)
	{
		// p must be non-null, since toString is called on it.
		Log.d("directionarrowbutton", this.toString()+" parent paint studio being set to "+p.toString());
		parentStudio = p;
		Log.d("directionarrowbutton", " parent paint studio being set to "+parentStudio.toString());
	}
	
	@Override
	public void onClick(View v) {
		
		// A diagonal is two separate moves, with the vertical move made first, for example moveUp
		// then moveLeft for index 0.
		if(v.getId() == button[0].getId())
		{
			parentStudio.moveUp();
			parentStudio.moveLeft();
		}
		if(v.getId() == button[1].getId())
		{
			parentStudio.moveUp();
		}
		if(v.getId() == button[2].getId())
		{
			parentStudio.moveUp();
			parentStudio.moveRight();
		}
		if(v.getId() == button[3].getId())
		{
			parentStudio.moveLeft();
		}
		if(v.getId() == autoButton.getId())
		{
			// A ToggleButton has already changed its checked state by the time the click listener
			// runs, so this reads the new state.
			if(autoButton.isChecked() == true)
			{
				Log.d("directionarrow", "setting move mode");
				parentStudio.setNavigationMode();
			}
			else
			{
				parentStudio.setDrawingMode();
				Log.d("directionarrow", "setting draw mode");
			}
			
		}
		if(v.getId() == button[5].getId())
		{
			parentStudio.moveRight();
		}
		if(v.getId() == button[6].getId())
		{
			parentStudio.moveDown();
			parentStudio.moveLeft();
		}
		if(v.getId() == button[7].getId())
		{
			parentStudio.moveDown();
		}
		if(v.getId() == button[8].getId())
		{
			parentStudio.moveDown();
			parentStudio.moveRight();
		}
	}
	
	
}

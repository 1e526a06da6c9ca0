/*
 * Holds one house for display: the constructor reads the first line of the house's details.txt as
 * its name, and getView builds a new HouseView each call with that name in its text view. As an
 * AreaEntity it carries only a house id, with pid and rid fixed at -1.
 */
package weldaza.housepainter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class HouseEntry implements AreaEntity {
	int hid;
	String name;
	int totalRooms;
	HouseView hv, hv_d;

	public HouseEntry(int hid) {
		this.hid = hid;
		loadName();
	}


	public void loadName(){
		// Kept if the file is missing or reading fails, since both exceptions are caught after
		// this assignment.
		name = "Unnamed";
		File f = new File(Path.House(hid) + "/details.txt");
		try {
			BufferedReader bf = new BufferedReader(new FileReader(f));
			name = bf.readLine();
			bf.close();
			if (name == null || "null".equals(name)){
				name = "Could not read name from disk";
			}

			Log.d("new houseentry", "name:" + name);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public View getRegularView(Context c){
		hv = new HouseView(c, null);
		hv.tv.setText("" + name);
		return hv;
	}
	public View getDropdownView(Context c){
		hv_d = new HouseView(c, null);
		hv_d.tv.setText("" + name);
		return hv_d;
	}

	public View getView(Context c, boolean dropdown){
		if (dropdown) return getDropdownView(c);
		else return getRegularView(c);
	}
	
	@Override
	public int hid() {
		return hid;
	}

	@Override
	public int pid() {
		return -1;
	}

	@Override
	public int rid() {
		return -1;
	}
	
	
}

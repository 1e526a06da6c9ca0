package weldaza.housepainter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Shows the app name (from the layout) and the version name from the package.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.aboutversion, version));
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("about", "no package info: " + e);
		}
	}
}

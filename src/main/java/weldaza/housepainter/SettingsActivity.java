package weldaza.housepainter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preference screen over the keys the code reads with getDefaultSharedPreferences. Each
 * default in preferences.xml matches the default passed to getBoolean at the reader.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

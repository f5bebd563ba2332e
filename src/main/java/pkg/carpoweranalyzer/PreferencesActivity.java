/*
 * Shows the settings screen built from the preference resource; TestDriveActivity reads the values
 * it stores in onResume.
 */
package pkg.carpoweranalyzer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preference);
	}
}

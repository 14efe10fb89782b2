/*
 * Shows a settings screen with two list choices, speech speed and translation language. They start
 * from the "setting" preferences file, which is filled with "1" and Chinese when no speed is
 * stored. The chosen values are written back to that file when the user presses back, and
 * DialogActivity reads them on its next resume.
 */
package org.renvenor.aidialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class SettingActivity extends PreferenceActivity {

	private ListPreference speedPref;
	private ListPreference languagePref;
	private String  speed = null;
	private String language = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkSetting();
		setPreferenceScreen(createPreferenceHierarchy());
	}

	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.setting);
		root.addPreference(dialogBasedPrefCat);

		speedPref = new ListPreference(this);
		speedPref.setEntries(R.array.speed);
		speedPref.setEntryValues(R.array.speed_value);
		speedPref.setDialogTitle(R.string.speed);
		speedPref.setTitle(R.string.speed);
		// A stored speed of "1" selects the first entry, and any other value selects the second.
		if(speed.equals("1")){
			speedPref.setValueIndex(0);
		}else{
			speedPref.setValueIndex(1);
		}
		
		dialogBasedPrefCat.addPreference(speedPref);

		languagePref = new ListPreference(this);
		languagePref.setEntries(R.array.language);
		languagePref.setEntryValues(R.array.language_value);
		languagePref.setDialogTitle(R.string.setting);
		languagePref.setTitle(R.string.transfer);
		
		// Each of the three known languages selects its own entry; any other stored value leaves
		// no entry selected.
		if(language.equals("Chinese")){
			languagePref.setValueIndex(0);
		}else if(language.equals("French")){
			languagePref.setValueIndex(1);
		}else if(language.equals("German")){
			languagePref.setValueIndex(2);
		}
		
		dialogBasedPrefCat.addPreference(languagePref);

		return root;
	}

	/**
	 * When the speed is missing, it saves the defaults and calls itself once more. The second call
	 * finds "1" and reads the language "Chinese", so both fields end up set.
	 */
	private void checkSetting(){
		SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		speed = sharedPreferences.getString("speed", null);
		if(speed == null || speed.equals("")){
			saveSetting("1", "Chinese");
			checkSetting();
		}else{
			language = sharedPreferences.getString("language", null);
		}
	}
	
	private void saveSetting(String speed, String language){
		SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("speed", speed);
		editor.putString("language", language);
		editor.commit();
	}
	/**
	 * Saving happens only on back, after the superclass has handled the key; the values are
	 * written with commit.
	 */
	public void onBackPressed(){
		super.onBackPressed();
		saveSetting(speedPref.getValue(), languagePref.getValue());
	}
}

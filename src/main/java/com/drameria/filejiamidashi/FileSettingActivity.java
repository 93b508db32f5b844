package com.drameria.filejiamidashi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen for auto_delete_original_file and auto_delete_original_encryfile, kept in
 * the default SharedPreferences.
 */
public class FileSettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.file_setting);
	}
}

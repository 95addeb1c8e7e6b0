/*
 * Shows the settings screen built from the preferences XML resource by the platform's
 * PreferenceActivity.
 */
package com.galrorix.avitonotify.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galrorix.avitonotify.R;

/**
 * Экран настроек
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

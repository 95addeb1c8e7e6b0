/*
 * Hosts the built-in browser fragment full screen and passes it the address given to createIntent
 * through the "URI" extra.
 */
package com.galrorix.avitonotify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrorix.avitonotify.fragment.BrowserSettingsFragment;

/**
 * Экран встроенного браузера для выбора адреса поиска
 */
public class BrowserSettingsActivity extends AppCompatActivity {

    private static final String EXTRA_URI = "URI";

    /** Создаёт Intent экрана, открывающего адрес uri */
    public static Intent createIntent(Context context, String uri) {
        return new Intent(context, BrowserSettingsActivity.class).putExtra(EXTRA_URI, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment itself, and adding
        // one here again would put a second browser over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BrowserSettingsFragment.newInstance(getIntent().getStringExtra(EXTRA_URI)))
                    .commit();
        }
    }
}

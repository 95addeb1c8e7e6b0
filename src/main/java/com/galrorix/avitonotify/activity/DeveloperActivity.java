package com.galrorix.avitonotify.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Экран разработчика
 */
public class DeveloperActivity extends AppCompatActivity {
}

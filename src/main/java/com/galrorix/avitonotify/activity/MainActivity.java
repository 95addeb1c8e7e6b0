/*
 * Shows the list of searches by putting MainFragment into the layout's container once.
 */
package com.galrorix.avitonotify.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.fragment.MainFragment;

/**
 * Главный экран со списком поисков
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation, because after recreation the restored fragment is already in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MainFragment.newInstance())
                    .commit();
        }
    }
}

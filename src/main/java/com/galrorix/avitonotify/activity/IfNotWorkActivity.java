/*
 * Shows advice for when searches do not run. One button opens the battery optimization settings
 * through IntentUtils, and the other returns RESULT_OK to the caller and closes the screen.
 */
package com.galrorix.avitonotify.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.util.IntentUtils;

/**
 * Экран с советами, если поиски не работают. OK завершает его с RESULT_OK
 */
public class IfNotWorkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_if_not_work);
        findViewById(R.id.button_doze_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openDozeSettings(IfNotWorkActivity.this);
            }
        });
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish() so that it reaches the caller's
                // onActivityResult.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

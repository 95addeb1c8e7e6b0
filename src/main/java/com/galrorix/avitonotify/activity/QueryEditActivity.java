/*
 * Hosts QueryEditFragment full screen and passes it the search ID from the intent, where -1 means
 * a new search.
 */
package com.galrorix.avitonotify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrorix.avitonotify.fragment.QueryEditFragment;

/**
 * Экран добавления и редактирования поиска
 */
public class QueryEditActivity extends AppCompatActivity {

    private static final String EXTRA_ID = "ID";

    /**
     * Создаёт Intent экрана поиска
     * @param id ID сохранённого поиска или -1 для нового
     */
    public static Intent createIntent(Context context, int id) {
        return new Intent(context, QueryEditActivity.class).putExtra(EXTRA_ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so recreation does not add a second fragment; a missing ID extra
        // falls back to -1 and opens the screen as a new search.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, QueryEditFragment.newInstance(getIntent().getIntExtra(EXTRA_ID, -1)))
                    .commit();
        }
    }
}

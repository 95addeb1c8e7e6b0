/*
 * Launches the main activity under Robolectric, then prints its title and the non-empty text of
 * every visible text view by walking the content view tree depth-first.
 */
package com.galrorix.avitonotify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorix.avitonotify.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Запуск приложения под Robolectric: открывает главный экран и печатает, что на нём видно.
 * Не входит в набор тестов; запуск описан в README
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks still queued on the main looper after setup, so anything posted during
        // startup is applied before the tree is read.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, whose views could not be shown while this one is
        // hidden.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

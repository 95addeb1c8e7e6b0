/*
 * Tests the search editor, QueryEditActivity, and its browser screen, BrowserSettingsActivity. A
 * search is opened from the main screen, an address is picked in the browser and the search is
 * saved or deleted. The tests then check the stored search, its searcher and its alarm.
 * chooseAddress acts out the round trip between the two screens: it starts the browser from the
 * editor's for-result request, fakes the page load and hands the browser's result back to the
 * editor. Period choices are made by index in the period dialog, so the item order in that list
 * matters.
 */
package com.galrorix.avitonotify;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorix.avitonotify.activity.BrowserSettingsActivity;
import com.galrorix.avitonotify.activity.MainActivity;
import com.galrorix.avitonotify.activity.QueryEditActivity;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryEditTest extends AppTestCase {

    /**
     * Reads searcher state for a query id, to check whether saving or deleting started or stopped
     * the search.
     */
    private final IntentServiceSearchersStarter starter = new IntentServiceSearchersStarter(context);

    private QueryEditActivity startEdit(Intent intent) {
        QueryEditActivity activity = Robolectric.buildActivity(QueryEditActivity.class, intent).setup().get();
        // The editor posts work to the main looper, so it is idled before the views are read.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Открывает браузер с экрана поиска, переходит по адресу [url] и сохраняет его */
    private BrowserSettingsActivity chooseAddress(QueryEditActivity edit, String url) {
        // Tapping the address field starts the browser for a result.
        edit.findViewById(R.id.tv_uri).performClick();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        BrowserSettingsActivity browser = Robolectric.buildActivity(BrowserSettingsActivity.class, request).setup().get();
        shadowOf(getMainLooper()).idle();
        WebView webView = browser.findViewById(R.id.webView);
        webView.loadUrl(url);
        // The client's onPageFinished is called directly with the address, so the browser screen
        // reacts as if that page had loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The save button is shown only once a page has finished loading.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.button_save).getVisibility());
        browser.findViewById(R.id.button_save).performClick();
        // The result goes back to the editor only when the browser accepted the address and
        // finished; a refused address leaves the browser open and the editor unchanged.
        if (browser.isFinishing()) {
            shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        }
        return browser;
    }

    @Test
    public void fabAddsSearchThroughBrowserToItsRowAndAlarm() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        // The fab opens the editor with an intent, and that same intent builds the screen here.
        QueryEditActivity edit = startEdit(shadowOf(main).getNextStartedActivity());

        ((EditText) edit.findViewById(R.id.et_title)).setText("Велосипеды");
        chooseAddress(edit, "https://m.avito.ru/moskva?q=bike");
        // Worked case: the chosen "?q=bike" address gets "&sort=date&s=104" appended before it is
        // shown in the editor.
        assertEquals("https://m.avito.ru/moskva?q=bike&sort=date&s=104",
                ((TextView) edit.findViewById(R.id.tv_uri)).getText().toString());
        edit.findViewById(R.id.button_save).performClick();
        assertTrue(edit.isFinishing());

        Query saved = savedQueries().get(0);
        assertEquals("Велосипеды", saved.getTitle());
        assertTrue(saved.isOn());
        assertTrue(starter.searcherIsOn(saved.getId()));
        // No period was chosen, so the first alarm is exactly three minutes, 180000 ms, after the
        // current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 3 * 60 * 1000, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        main = startMain();
        RecyclerView list = main.findViewById(R.id.section_list);
        // A fresh main screen lists the new search as its only row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void fabOpensBuyDialogOnceTheLimitIsReached() {
        // With one saved search the fab still opens the editor.
        saveSearch("Первый", "https://m.avito.ru/a");
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        assertEquals(QueryEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        saveSearch("Второй", "https://m.avito.ru/b");
        main = startMain();
        // With two saved searches the fab opens the buy dialog and starts no activity, so the free
        // limit is two.
        main.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("BuyAppDialogNew"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void editOfSearchPastTheLimitStaysOnReturnToMainScreen() {
        saveSearch("Первый", "https://m.avito.ru/a");
        saveSearch("Второй", "https://m.avito.ru/b");
        Query third = saveSearch("Третий", "https://m.avito.ru/c");
        // The main screen is paused as if the editor were on top of it, and it is resumed after
        // saving.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();

        QueryEditActivity edit = startEdit(QueryEditActivity.createIntent(context, third.getId()));
        ((EditText) edit.findViewById(R.id.et_title)).setText("Самокаты");
        edit.findViewById(R.id.tv_period).performClick();
        shadowOf(getMainLooper()).idle();
        // Item 3 of the period list is ten minutes, or 600000 ms, as the assertion below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        edit.findViewById(R.id.button_save).performClick();

        main.resume();
        Query saved = savedQueries().get(2);
        assertEquals("Самокаты", saved.getTitle());
        assertEquals(10 * 60 * 1000, saved.getPeriod());
        // The edit is stored, but once the main screen resumes, the third search is past the limit
        // and is turned off again.
        assertFalse(saved.isOn());
    }

    @Test
    public void saveRefusesEmptyTitleAndBrowserRefusesDesktopAddress() {
        // Id -1 opens the editor for a new search.
        QueryEditActivity edit = startEdit(QueryEditActivity.createIntent(context, -1));
        edit.findViewById(R.id.button_save).performClick();
        assertEquals("Введите название поиска", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // A desktop address is refused with a toast, the browser stays open and nothing is saved.
        BrowserSettingsActivity browser = chooseAddress(edit, "https://www.avito.ru/moskva");
        assertEquals("Необходимо указать адрес мобильной версии сайта (m.avito.ru)", ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());
        assertTrue(savedQueries().isEmpty());
    }

    @Test
    public void rowOpensEditorWhereNewPeriodRestartsAlarmAndDeleteRemovesSearch() {
        Query query = saveSearch("Велосипеды", "https://m.avito.ru/a");
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.section_list);
        // Tapping a row opens the editor for that search; the intent is kept so the editor can be
        // opened again later.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        QueryEditActivity edit = startEdit(editIntent);

        // одна минута без покупки не выбирается
        edit.findViewById(R.id.tv_period).performClick();
        shadowOf(getMainLooper()).idle();
        // Item 0 is the one-minute period; picking it opens the buy dialog, and the label keeps
        // three minutes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("BuyAppDialogNew"));
        assertEquals("Каждые 3 минуты", ((TextView) edit.findViewById(R.id.tv_period)).getText().toString());

        edit.findViewById(R.id.tv_period).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        edit.findViewById(R.id.button_save).performClick();
        assertEquals(10 * 60 * 1000, savedQueries().get(0).getPeriod());
        // Saving a new period stores 600000 ms and reschedules the alarm ten minutes from now.
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // The same row intent opens the editor again, and delete removes the search and stops its
        // searcher.
        edit = startEdit(editIntent);
        edit.findViewById(R.id.button_delete).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(savedQueries().isEmpty());
        assertFalse(starter.searcherIsOn(query.getId()));
    }
}

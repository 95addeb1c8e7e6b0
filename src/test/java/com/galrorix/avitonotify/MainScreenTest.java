/*
 * Drives MainActivity through Robolectric and checks what the main screen does with saved
 * searches. It covers the empty view and rows, the three setup banners and the limit on active
 * searches with its buy dialog. It also covers each menu action and the round trip through the
 * settings and "not working" screens. Searches are saved through AppTestCase before startMain,
 * because the list is read when the activity starts. The starter field checks searcher state after
 * each action.
 */
package com.galrorix.avitonotify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galrorix.avitonotify.activity.IfNotWorkActivity;
import com.galrorix.avitonotify.activity.MainActivity;
import com.galrorix.avitonotify.activity.SettingsActivity;
import com.galrorix.avitonotify.dialog.MailTemplate;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Экран высокий, чтобы под уведомлениями поместились три поиска */
@Config(qualifiers = "h800dp")
public class MainScreenTest extends AppTestCase {

    /**
     * Reads searcher state for a query id, so tests can check whether a search is really running
     * and not just shown as on.
     */
    private final IntentServiceSearchersStarter starter = new IntentServiceSearchersStarter(context);

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so a third row
     * is only reachable with the tall screen set on the class.
     */
    private View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.section_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void launcherShowsEmptyViewThenSavedSearches() {
        // Before any search is saved, the empty view is shown and the list is hidden.
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.section_list).getVisibility());

        saveSearch("Велосипеды", "https://m.avito.ru/moskva?q=bike");
        // The search is saved after the first start, so a fresh activity is needed to read it.
        activity = startMain();
        assertEquals(View.GONE, activity.findViewById(R.id.linEmpty).getVisibility());
        assertEquals("Велосипеды", ((TextView) row(activity, 0).findViewById(R.id.textView2)).getText().toString());
        // saveSearch sets no period, so the row shows the default of three minutes.
        assertEquals("Каждые 3 минуты", ((TextView) row(activity, 0).findViewById(R.id.tvPeriod)).getText().toString());
        assertTrue(((Switch) row(activity, 0).findViewById(R.id.switchService)).isChecked());
    }

    @Test
    public void eachBannerIsShownUntilItsDialogButtonIsPressed() {
        MainActivity activity = startMain();
        // Each banner must stay visible until the positive button of its own dialog is pressed.
        int[] banners = {R.id.ll_doze_disable, R.id.ll_device_configure, R.id.ll_open_notification_settings};
        for (int banner : banners) {
            assertEquals(View.VISIBLE, activity.findViewById(banner).getVisibility());
            activity.findViewById(banner).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The banner is hidden by work posted to the looper, so it is idled before the
            // visibility is checked.
            shadowOf(getMainLooper()).idle();
            assertEquals(View.GONE, activity.findViewById(banner).getVisibility());
        }
        // A fresh activity shows none of the banners, so the dismissal is stored and not only kept
        // in the view.
        activity = startMain();
        for (int banner : banners) {
            assertEquals(View.GONE, activity.findViewById(banner).getVisibility());
        }
    }

    @Test
    public void limitIsReappliedOnResumeAndSwitchFollowsIt() {
        // Three searches are saved, but the test expects only the first two to stay active.
        Query first = saveSearch("Первый", "https://m.avito.ru/a");
        saveSearch("Второй", "https://m.avito.ru/b");
        Query third = saveSearch("Третий", "https://m.avito.ru/c");

        MainActivity activity = startMain();
        // Starting the screen turns the third search off both in the database and in the starter.
        assertFalse(savedQueries().get(2).isOn());
        assertFalse(starter.searcherIsOn(third.getId()));

        Switch thirdSwitch = row(activity, 2).findViewById(R.id.switchService);
        // Switching the third search on is refused: the switch stays off, no searcher starts and
        // the buy dialog opens instead.
        thirdSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(thirdSwitch.isChecked());
        assertFalse(starter.searcherIsOn(third.getId()));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BuyAppDialogNew"));

        ((Switch) row(activity, 0).findViewById(R.id.switchService)).performClick();
        // Switching off a search within the limit works: it is stored as off and its searcher
        // stops.
        assertFalse(savedQueries().get(0).isOn());
        assertFalse(starter.searcherIsOn(first.getId()));
    }

    @Test
    public void menuStopsRecreatesAndRestartsSearches() {
        Query query = saveSearch("Велосипеды", "https://m.avito.ru/a");
        MainActivity activity = startMain();
        ShadowActivity shadow = shadowOf(activity);

        // The searcher is stopped behind the screen's back, so the recreate item must start it
        // again under the same id.
        starter.searcherHardStop(query.getId());
        shadow.clickMenuItem(R.id.recreate);
        assertTrue(starter.searcherIsOn(query.getId()));

        // The second recreate item deletes and re-adds the search, giving it a new id with the
        // same title, and moves the running searcher to that new id.
        shadow.clickMenuItem(R.id.action_recreate);
        Query recreated = savedQueries().get(0);
        assertNotEquals(query.getId(), recreated.getId());
        assertEquals("Велосипеды", recreated.getTitle());
        assertFalse(starter.searcherIsOn(query.getId()));
        assertTrue(starter.searcherIsOn(recreated.getId()));

        // Stop all turns the search off in the database and stops its searcher.
        shadow.clickMenuItem(R.id.action_stop_all);
        assertFalse(savedQueries().get(0).isOn());
        assertFalse(starter.searcherIsOn(recreated.getId()));
    }

    @Test
    public void stopAllKeepsWhatOtherScreensSaved() {
        Query query = saveSearch("Велосипеды", "https://m.avito.ru/a");
        MainActivity activity = startMain();
        // The title is changed through QueryLab after the screen loaded its list, so stop all must
        // change only the on flag and not write the screen's older copy back.
        Query edited = QueryLab.get(context).getQueryByID(query.getId());
        edited.setTitle("Самокаты");
        QueryLab.get(context).updateQuery(edited);

        shadowOf(activity).clickMenuItem(R.id.action_stop_all);
        assertEquals("Самокаты", savedQueries().get(0).getTitle());
        assertFalse(savedQueries().get(0).isOn());
    }

    @Test
    public void menuOpensGuideInfoMailReviewAndUnlock() {
        MainActivity activity = startMain();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.action_how_it_work);
        // The "how it works" item opens a dialog whose message is the how_it_work string.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.how_it_work), message.getText().toString());

        shadow.clickMenuItem(R.id.action_info);
        shadowOf(getMainLooper()).idle();
        // The mail button starts a chooser, and the mail intent wrapped in it carries the text
        // from MailTemplate.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSendMail).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MailTemplate.INSTANCE.get(context), mail.getStringExtra(Intent.EXTRA_TEXT));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonTopic).performClick();
        // The topic link is started through the application context, so it is read from the
        // context's shadow and not the activity's.
        assertEquals(com.galrorix.avitonotify.util.IntentUtils._4_PDA_URL,
                shadowOf(context).getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.action_review);
        // The review item opens the app's store page by its package name.
        assertEquals("market://details?id=com.galrorix.avitonotify", shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.action_unlock);
        // The buy dialog is shown through a fragment transaction, so the looper is idled before
        // looking it up by tag.
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BuyAppDialogNew"));
    }

    @Test
    public void settingsFromMenuStoreHowNotificationsOpen() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the intent the menu started, as the system would do.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        ListPreference preference = (ListPreference) settings.findPreference("key_open_notifications_type");
        // Until changed, the way notifications open defaults to "browser".
        assertEquals("browser", preference.getValue());
        // setValue on the preference must store the value in default shared preferences, where the
        // app reads it.
        preference.setValue("internal");
        assertEquals("internal", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("key_open_notifications_type", null));
    }

    @Test
    public void ifNotWorkScreenOkRecreatesAllSearches() {
        Query query = saveSearch("Велосипеды", "https://m.avito.ru/a");
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_not_work);
        // The "not working" screen is started for a result, so the request intent is taken from
        // the for-result list.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IfNotWorkActivity.class.getName(), request.getComponent().getClassName());

        IfNotWorkActivity screen = Robolectric.buildActivity(IfNotWorkActivity.class, request).setup().get();
        screen.findViewById(R.id.button_ok).performClick();
        // OK closes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The result is handed back to MainActivity by hand, which makes it recreate all searches
        // and show a toast.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Поиски пересозданы", ShadowToast.getTextOfLatestToast());
        assertNotEquals(query.getId(), savedQueries().get(0).getId());
        // The recreated search has a new id and its searcher is running.
        assertTrue(starter.searcherIsOn(savedQueries().get(0).getId()));
    }
}

/*
 * Runs whole searches against PageServer. An alarm's PendingIntent is fired into
 * SearchIntentService, which loads the page with the saved cookie, notifies about the newest
 * listing, stores its id and sets the next alarm. Other tests cover the search's time window and
 * the on flag, a failed download, and where a notification tap leads depending on a setting.
 * Further tests cover the results screen and the searcher and the Youla parser called directly.
 * The server is started fresh before each test and stopped after it, and external storage is
 * mounted so the app's log file can be read back.
 */
package com.galrorix.avitonotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galrorix.avitonotify.activity.MainActivity;
import com.galrorix.avitonotify.activity.OpenBrowserActivity;
import com.galrorix.avitonotify.activity.SearchResultActivity;
import com.galrorix.avitonotify.entity.Article;
import com.galrorix.avitonotify.entity.ArticleSearchResult;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.entity.YoulaArticleParser;
import com.galrorix.avitonotify.search.AvitoArticleSearcher;
import com.galrorix.avitonotify.service.SearchIntentService;
import com.galrorix.avitonotify.util.CookieUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    private PageServer server;

    @Before
    public void startServer() throws Exception {
        server = new PageServer(PageServer.SEARCH_JSON);
        // The app's log is written to the external cache folder, which is only there when storage
        // reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(notificationManager());
    }

    /** Срабатывание будильника поиска: запуск службы из его PendingIntent */
    private void fireAlarm() {
        // Moves the clock three minutes so the alarm is due, then takes that alarm off the
        // shadow's list and runs the service's saved intent synchronously.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        Intent intent = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildIntentService(SearchIntentService.class, intent).create().handleIntent();
    }

    private String appLog() throws Exception {
        // Reads the first file named "App." from the external cache folder.
        File[] logs = context.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("App."));
        return new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void alarmLoadsPageWithCookieNotifiesNewestListingAndSetsNextAlarm() throws Exception {
        // The saved cookie and user agent must reach the server as the Cookie and User-Agent
        // headers.
        CookieUtils.saveCookie(context, "sid=1", "TestAgent");
        Query query = saveSearch("Велосипеды", server.url("/moskva"));

        long firedAt = alarms().peekNextScheduledAlarm().getTriggerAtMs();
        fireAlarm();
        assertEquals("sid=1", server.cookie);
        assertEquals("TestAgent", server.userAgent);
        Notification notification = notifications().getNotification(query.getId());
        // Worked case: with last id "-1" nothing was seen before, so the title reads 20+ new. The
        // text names 102, because 101 is a VIP listing and is skipped.
        assertEquals("Велосипеды (новых: 20+)", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Объявление 102, 2 000 ₽", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notified id is stored as the last id, so the next run knows where to stop.
        assertEquals("102", QueryLab.get(context).getQueryByID(query.getId()).getLastId());
        assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() > firedAt);
        assertTrue(appLog().contains("Появилось новое объявление"));

        notificationManager().cancelAll();
        // The second run finds the same newest listing, so the page is loaded again, which is hit
        // 2, but no notification appears.
        fireAlarm();
        assertEquals(2, server.hits);
        assertEquals(0, notifications().size());
    }

    @Test
    public void switchOnMainScreenKeepsWhatTheAlarmFound() {
        Query query = saveSearch("Велосипеды", server.url("/moskva"));
        MainActivity main = startMain();
        fireAlarm();
        notificationManager().cancelAll();

        RecyclerView list = main.findViewById(R.id.section_list);
        Switch switchView = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchService);
        // Switching the search off and on again must keep the stored last id, so the next alarm
        // still finds nothing new.
        switchView.performClick();
        switchView.performClick();
        assertEquals("102", QueryLab.get(context).getQueryByID(query.getId()).getLastId());
        fireAlarm();
        assertEquals(0, notifications().size());
    }

    @Test
    public void searchOutsideItsWindowLoadsNothingAndSearchOffSetsNoAlarm() {
        Query query = saveSearch("Велосипеды", server.url("/moskva"));
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        query.setAround(false);
        // The window starts next hour; worked case: at 14:xx it is 15:00–16:00, and at 23:xx it
        // wraps with % 24 to 00:00–01:00, so now is always outside it.
        query.setTimeFrom(String.format(Locale.US, "%02d:00", (hour + 1) % 24));
        query.setTimeTo(String.format(Locale.US, "%02d:00", (hour + 2) % 24));
        QueryLab.get(context).updateQuery(query);

        fireAlarm();
        // Outside the window the page is not loaded, but the next alarm is still set.
        assertEquals(0, server.hits);
        assertEquals(1, alarms().getScheduledAlarms().size());

        query.setOn(false);
        QueryLab.get(context).updateQuery(query);
        // Once the search is off, firing loads nothing and sets no further alarm.
        fireAlarm();
        assertEquals(0, server.hits);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void failedDownloadIsLoggedAndKeepsLastId() throws Exception {
        // Status 500 makes the download fail.
        server.status = 500;
        Query query = saveSearch("Велосипеды", server.url("/moskva"));
        fireAlarm();
        assertEquals(0, notifications().size());
        // A failed download keeps last id "-1", logs the error and still sets one alarm.
        assertEquals("-1", QueryLab.get(context).getQueryByID(query.getId()).getLastId());
        assertTrue(appLog().contains("Ошибка поиска объявлений"));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void notificationTapOpensAsTheSettingSays() throws Exception {
        Query query = saveSearch("Велосипеды", server.url("/moskva"));
        fireAlarm();
        // The same PendingIntent is sent three times, so the open type is read when the tap
        // happens, not when the notification is built.
        PendingIntent tap = notifications().getNotification(query.getId()).contentIntent;
        String[] types = {"browser", "system", "internal"};
        for (String type : types) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("key_open_notifications_type", type).commit();
            tap.send();
            shadowOf(getMainLooper()).idle();
            Intent started = shadowOf(context).getNextStartedActivity();
            switch (type) {
                case "browser":
                    assertEquals(OpenBrowserActivity.class.getName(), started.getComponent().getClassName());
                    // The browser type goes through OpenBrowserActivity, which starts a chooser
                    // for the search address and finishes.
                    OpenBrowserActivity browsers = Robolectric.buildActivity(OpenBrowserActivity.class, started).setup().get();
                    Intent chooser = shadowOf(browsers).getNextStartedActivity();
                    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                    assertEquals(query.getURI(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
                    assertTrue(browsers.isFinishing());
                    break;
                case "system":
                    assertEquals(Intent.ACTION_VIEW, started.getAction());
                    assertEquals(query.getURI(), started.getDataString());
                    break;
                default:
                    // Any other type, here "internal", opens the app's results screen.
                    assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void resultsScreenListsListingsOrSaysWhyNot() throws Exception {
        // Io work runs on the calling thread, so loading ends inside setup; AppTestCase resets
        // this hook after the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SearchResultActivity screen = startResults();
        RecyclerView list = screen.findViewById(R.id.rv_articles);
        // Of the five page entries the list shows 101, 102 and 103: the group title and 104 after
        // it are cut off, and 101 keeps its VIP label.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Объявление 101", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_vip).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_message).getVisibility());

        // An empty allItems map shows the "not found" message.
        server.body = PageServer.page("{\"search\":{\"allItems\":{}}}");
        assertEquals("Объявления не найдены", ((TextView) startResults().findViewById(R.id.tv_message)).getText().toString());
        // Status 500 with the same body shows the load error message instead.
        server.status = 500;
        assertEquals("Ошибка загрузки объявлений", ((TextView) startResults().findViewById(R.id.tv_message)).getText().toString());
    }

    private SearchResultActivity startResults() {
        // The intent is built through the Companion object, which holds the static-style factory
        // of SearchResultActivity.
        Intent intent = SearchResultActivity.Companion.createIntent(context, server.url("/moskva"));
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void searcherSkipsVipCutsGroupTitleAndCountsNewListings() {
        Query query = new Query();
        query.setURI(server.url("/moskva"));
        // Worked case with last id 103: 101 is skipped as VIP, so 102 is the newest unseen listing
        // and one is counted as new.
        query.setLastId("103");
        ArticleSearchResult result = new AvitoArticleSearcher().getNewArticle(context, query);
        assertEquals("102", result.getArticle().getId());
        assertEquals(" (новых: 1)", result.getUnreadCountString());

        // With last id 102 nothing newer remains, so both the article and the error are null.
        query.setLastId("102");
        result = new AvitoArticleSearcher().getNewArticle(context, query);
        assertNull(result.getArticle());
        assertNull(result.getError());
    }

    @Test
    public void youlaListingWithoutDateKeepsItsIdAndTitle() {
        // A fragment with only data-id and a title div yields id 7 and the title, and a date of 0
        // when no date is found.
        Article article = YoulaArticleParser.parseArticle(
                "data-id=\"7\"><div class=\"product_item__title\">Велосипед</div>");
        assertEquals("7", article.getId());
        assertEquals("Велосипед", article.getTitle());
        assertEquals(0, article.getDateInMs());
    }
}

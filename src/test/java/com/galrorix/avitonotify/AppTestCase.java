/*
 * Gives every Robolectric test the application context and helpers to save and start a search,
 * open the main screen, read searches back from the database and inspect alarms. After each test,
 * reflection closes and clears the QueryLab singleton and RxJava plugin hooks are reset. The next
 * test therefore opens the database anew and gets default schedulers. Subclasses call saveSearch
 * before startMain when the screen must list a search, since the list is read when the activity
 * starts.
 */
package com.galrorix.avitonotify;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrorix.avitonotify.activity.MainActivity;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Общая основа тестов: приложение под Robolectric и новое хранилище запросов в каждом тесте
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The same application instance that QueryLab.get and the searcher starter receive in every
     * helper below.
     */
    protected final Application context = RuntimeEnvironment.getApplication();

    /** Краш в тесте не завершает процесс тестов: обработчик приложения передаёт его сюда */
    @BeforeClass
    public static void keepCrashesInTests() {
        // Runs once per test class, before any test, and replaces the default handler with one
        // that drops every uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
            }
        });
    }

    @After
    public void resetSingletons() throws Exception {
        // The private static field "queryLab" is read by name, so renaming it in QueryLab makes
        // this throw NoSuchFieldException after every test.
        Field field = QueryLab.class.getDeclaredField("queryLab");
        field.setAccessible(true);
        QueryLab queryLab = (QueryLab) field.get(null);
        // When no test touched QueryLab the field is null and there is nothing to close.
        if (queryLab != null) {
            Field database = QueryLab.class.getDeclaredField("database");
            database.setAccessible(true);
            ((SQLiteOpenHelper) database.get(queryLab)).close();
            field.set(null, null);
        }
        // Undoes overrides such as the io scheduler handler that SearchTest installs, so they do
        // not leak into later tests.
        RxJavaPlugins.reset();
    }

    /** Сохраняет включённый поиск и запускает его, как экран поиска */
    protected Query saveSearch(String title, String uri) {
        Query query = new Query();
        query.setTitle(title);
        query.setURI(uri);
        query.setOn(true);
        // The object returned by addQuery is kept because its id is what the starter and the tests
        // use next.
        query = QueryLab.get(context).addQuery(query);
        // Turns the searcher on for the saved id, so an alarm is scheduled for it as the search
        // screen would do.
        new IntentServiceSearchersStarter(context).setSearchState(query.getId(), true);
        return query;
    }

    /** Запускает главный экран */
    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains tasks posted to the main looper so the list and banners are in their final state
        // before assertions.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Сохранённые поиски, прочитанные из базы */
    protected List<Query> savedQueries() {
        return QueryLab.get(context).getAndReload();
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }
}

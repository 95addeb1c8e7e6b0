/*
 * Keeps three "already read" flags for notices on the main screen in the default shared
 * preferences, one boolean key each. Reads default to false, so a notice counts as unread until
 * its setter stores true. Setters write with apply(), which changes the in-memory value at once
 * and saves it to disk in the background.
 */
package com.galrorix.avitonotify.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Вспомогательный класс для хранения признаков прочтения уведомлений главного экрана
 */
public class PreferencesUtils {

    private static final String KEY_DOZE_NOTIFICATION_IS_READ = "DozeNotificationIsRead";
    private static final String KEY_DEVICE_CONFIGURE_NOTIFICATION_IS_READ = "DeviceConfigureNotificationIsRead";
    private static final String KEY_NOTIFICATIONS_OPEN_CONFIGURE_NOTIFICATION_IS_READ = "NotificationsOpenConfigureNotificationIsRead";

    private PreferencesUtils() { /* Утилитный класс */ }

    private static SharedPreferences getPreferences(Context context) {
        // Every accessor uses the app's default preferences file, the same file BillingUtils uses
        // for the purchase level, so key names must stay distinct across both classes.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Прочитано ли уведомление об отключении оптимизации батареи */
    public static boolean getDozeNotificationIsRead(Context context) {
        return getPreferences(context).getBoolean(KEY_DOZE_NOTIFICATION_IS_READ, false);
    }

    /**
     * Passing false makes the notice count as unread again.
     */
    public static void setDozeNotificationIsRead(Context context, boolean isRead) {
        getPreferences(context).edit().putBoolean(KEY_DOZE_NOTIFICATION_IS_READ, isRead).apply();
    }

    /** Прочитано ли уведомление об инструкции по настройке устройства */
    public static boolean getDeviceConfigureNotificationIsRead(Context context) {
        return getPreferences(context).getBoolean(KEY_DEVICE_CONFIGURE_NOTIFICATION_IS_READ, false);
    }

    public static void setDeviceConfigureNotificationIsRead(Context context, boolean isRead) {
        getPreferences(context).edit().putBoolean(KEY_DEVICE_CONFIGURE_NOTIFICATION_IS_READ, isRead).apply();
    }

    /** Прочитано ли уведомление о настройке открытия уведомлений */
    public static boolean getNotificationsOpenConfigureNotificationIsRead(Context context) {
        return getPreferences(context).getBoolean(KEY_NOTIFICATIONS_OPEN_CONFIGURE_NOTIFICATION_IS_READ, false);
    }

    public static void setNotificationsOpenConfigureNotificationIsRead(Context context, boolean isRead) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFICATIONS_OPEN_CONFIGURE_NOTIFICATION_IS_READ, isRead).apply();
    }
}

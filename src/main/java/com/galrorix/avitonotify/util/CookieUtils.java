/*
 * Stores a cookie and user-agent pair in the default shared preferences and later copies it onto
 * outgoing HTTP connections. saveCookie must run first; until it has, wrapCookie leaves requests
 * untouched. Both values are written and read as a pair, so a request gets both headers or
 * neither.
 */
package com.galrorix.avitonotify.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;

/**
 * Вспомогательный класс для работы с куками
 */
public class CookieUtils {

    private static String getCookie(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Cookie", null);
    }

    private static String getUserAgent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("UserAgent", null);
    }

    public static void saveCookie(Context context, String cookie, String userAgent) {
        // Any null argument aborts the save, so a previously stored pair is kept whole rather than
        // half-overwritten.
        if (context == null || cookie == null || userAgent == null) {
            return;
        }
        // Each setter commits with apply, which updates the in-memory preferences at once and
        // writes to disk in the background.
        setCookie(context, cookie);
        setUserAgent(context, userAgent);
    }

    private static void setCookie(Context context, String cookie) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("Cookie", cookie)
                .apply();
    }

    private static void setUserAgent(Context context, String userAgent) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("UserAgent", userAgent)
                .apply();
    }

    /** Добавляет к запросу сохраненные куки */
    public static HttpURLConnection wrapCookie(Context context, HttpURLConnection request) {
        String cookie = getCookie(context);
        String userAgent = getUserAgent(context);
        // If either stored value is missing, the request is returned unchanged.
        if (cookie != null && userAgent != null) {
            request.setRequestProperty("User-Agent", userAgent);
            request.setRequestProperty("Cookie", cookie);
        }
        // Returns the same connection for chaining; headers can only be set before the connection
        // is opened.
        return request;
    }
}

package com.galrorix.avitonotify.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Вспомогательный класс для уровня покупки и допустимого числа поисков
 */
public class BillingUtils {

    private static final String KEY_LEVEL = "BillingLevel";

    /** Допустимое число поисков по уровням покупки 0, 1 и 2; с уровня 3 ограничений нет */
    private static final int[] ALLOWED_SEARCHES = {2, 5, 10};

    private BillingUtils() { /* Утилитный класс */ }

    /** Возвращает сохранённый уровень покупки (0, пока ничего не куплено) */
    public static int getLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LEVEL, 0);
    }

    /** Сохраняет уровень покупки */
    public static void setLevel(Context context, int level) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_LEVEL, level).apply();
    }

    /** Возвращает допустимое число поисков для текущего уровня покупки */
    public static int getAllowedSearches(Context context) {
        int level = getLevel(context);
        return level < ALLOWED_SEARCHES.length ? ALLOWED_SEARCHES[level] : Integer.MAX_VALUE;
    }
}

/*
 * Holds a static show method taking a context and text; its body is empty, so calls display
 * nothing.
 */
package com.galrorix.avitonotify;

import android.content.Context;

/**
 * Отладочный класс всплывающих сообщений
 */
public class DToasts {

    private DToasts() {

    }

    public static void show(final Context context, String s) {
    }
}

/*
 * Builds and launches Android intents for sending feedback mail, opening links, the store page,
 * local files and battery-optimization settings. createUrlIntent and hasBrowserIntentMatches both
 * query the package manager with a fixed https view intent, so browser detection does not depend
 * on the link actually being opened. Methods that may run from a non-activity context add
 * FLAG_ACTIVITY_NEW_TASK before starting the activity.
 */
package com.galrorix.avitonotify.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;

import com.galrorix.avitonotify.R;
import com.galrorix.avitonotify.util.extension.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Набор методов для работы с Intent
 */
public class IntentUtils {

    /** Ссылка для перехода к теме приложения на 4pda */
    public static final String _4_PDA_URL = "http://4pda.ru/forum/index.php?showtopic=773498";
    /** Авторизация для FileProvider */
    private static final String FILE_PROVIDER_AUTHORITY = "com.galrorix.avitonotify.file_provider";

    private IntentUtils() { /* Утилитный класс */ }

    /** Отправляет письмо автору приложения */
    public static void sendMail(Context context, String text) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"feedback@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.app_name));
        // A null text becomes an empty body instead of a missing extra.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text == null ? "" : text);

        // A chooser is always shown, so the user picks the mail app on every send.
        context.startActivity(Intent.createChooser(emailIntent,
                context.getResources().getText(R.string.send)));
    }

    /** Создает Intent для открытия ссылки в любом доступном браузере.
     * Если подходящих браузеров нет, то открывается диалог выбора Intent'а */
    public static Intent createUrlIntent(Context context, Uri uri) {
        // The probe uses a fixed https URL, so the lookup finds apps that handle ordinary web
        // links whatever scheme uri has.
        Intent browserIntentMock =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://site.ru"));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities (browserIntentMock, 0);
        Intent intentToOpen;
        // With no browser found, the chooser wraps the plain view intent and the system offers any
        // handler for uri.
        if (list.isEmpty()) {
            intentToOpen = Intent.createChooser(browserIntent,
                    "Выберите браузер");
        } else {
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo resInfo : list) {
                String packageName = resInfo.activityInfo.packageName;
                // Each browser gets an explicit intent naming its package and activity but
                // carrying the real uri.
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                targetedShareIntent.setPackage(packageName);
                targetedShareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                targetedShareIntents.add(targetedShareIntent);
            }
            // remove takes the last intent as the chooser's main entry, and the rest go in as
            // initial intents, so only browsers are listed. With browsers A, B and C, C is the
            // main intent and A and B are extras, with none repeated.
            intentToOpen = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "Выберите браузер");
            intentToOpen.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        }
        return intentToOpen;
    }

    /** Открывает страницу приложения в Google Play */
    public static void openApplicationPage(Context context) {
        final String packageName = context.getPackageName();
        try {
            // The market scheme needs a store app; without one, ActivityNotFoundException sends
            // the user to the web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Открывает страницу разработчика */
    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target URL is kept Base64-encoded and is decoded here with the platform default
        // charset.
        byte[] base64 = Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT);
        String url = new String(base64);
        context.startActivity(intent.setData(Uri.parse(url)));
    }

    /** Открывает любой доступный браузер со ссылкой или спросит какой из браузеров использовать (если несколько) */
    public static void openBrowser(Context context, Uri uri) {
        // No chooser is forced; the system uses the default handler or shows its own picker.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Открывает файл на устройстве используя любое доступное приложение */
    public static void openFile(Context context, File file, String mimeType) {
        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required;
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the granted URI.
        Context appContext = context.getApplicationContext();
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setDataAndType(
                FileUtils.getGrantedUri(file, appContext), mimeType);
        openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(openIntent);
    }

    /** Запросить исключение из оптимизации батареи */
    public static void requestDozeDisable(Context context) {
        // Any failure, such as the device lacking this settings action, is swallowed, and the call
        // then does nothing.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:com.galrorix.avitonotify"));
            context.startActivity(intent);
        } catch (Throwable ignored) { }
    }

    /** Открыть настройку исключения из оптимизации батареи */
    public static void openDozeSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable ignored) { }
    }

    /**
     * Runs the same https probe as createUrlIntent and returns true when at least one activity can
     * view it.
     */
    public static boolean hasBrowserIntentMatches (Context context) {
        Intent browserIntentMock =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://site.ru"));
        List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities (browserIntentMock, 0);
        return !list.isEmpty();
    }
}

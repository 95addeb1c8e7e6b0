package com.galrorix.avitonotify.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.galrorix.avitonotify.QueryLab;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.SearchIntentService;

import java.util.List;

/**
 * Класс Util для служб
 */
public class ServiceUtils {

    private static final String TAG = ServiceUtils.class.getSimpleName();

    /**
     * Заводит будильник для сервиса
     *
     * @param id   ID запроса
     * @param isOn включить или выключить
     */
    public static void setServiceAlarm(Context context, int id, boolean isOn) {
        Intent i = new Intent(context, SearchIntentService.class);
        i.putExtra("ID", id);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (isOn) {
            //если сервис не работает, запускаем
            if (!isServiceAlarmOn(context, id)) {
                Log.d(TAG, "Запуск службы для ID: " + id);
                //получаем запрос по ID
                Query query = QueryLab.get(context).getQueryByID(id);
                //устанавливаем таймер
                PendingIntent pi = PendingIntent.getService(context, id, i, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + query.getPeriod(), pi);
                else
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + query.getPeriod(), pi);

            }
        } else {
            //если работает
            if (isServiceAlarmOn(context, id)) {
                Log.d(TAG, "Остановка службы для ID: " + id);
                //отменяем запрос
                PendingIntent pi = PendingIntent.getService(context, id, i, 0);
                alarmManager.cancel(pi);
                pi.cancel();
            }
        }
    }

    /**
     * Проверяет запущен ли будильник сервиса у запроса
     *
     * @param id ID запроса
     * @return Возвращает статус сервиса
     */
    public static boolean isServiceAlarmOn(Context context, int id) {
        Intent i = new Intent(context, SearchIntentService.class);
        PendingIntent pi = PendingIntent.getService(context, id, i, PendingIntent.FLAG_NO_CREATE);
        return pi != null;
    }

    /**
     * "Жесткое" выключение будильника сервиса
     *
     * @param context контекст
     * @param id      ID запроса
     */
    public static void hardAlarmOff(Context context, int id) {
        Intent i = new Intent(context, SearchIntentService.class);
        i.putExtra("ID", id);
        PendingIntent pi = PendingIntent.getService(context, id, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d(TAG, "Жесткая остановка службы для ID: " + id);
        alarmManager.cancel(pi);
        pi.cancel();
    }

    /**
     * Перезапускает все включенные запросы
     *
     * @param context контекст
     * @param queries запросы
     */
    public static void restartQueries(Context context, List<Query> queries) {
        for (Query q : queries) {
            if (q.isOn()) {
                hardAlarmOff(context, q.getId());
                setServiceAlarm(context, q.getId(), true);
            }
        }
    }
}

/*
 * Schedules and cancels per-query runs of SearchIntentService through AlarmManager. Each query is
 * tied to a PendingIntent whose request code is the query id. Whether that PendingIntent exists is
 * the on/off state that searcherIsOn reads. setSearchState arms a single wakeup alarm one query
 * period ahead, searcherHardStop cancels both the alarm and the PendingIntent, and the restart
 * methods chain the two.
 */
package com.galrorix.avitonotify.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log

import com.galrorix.avitonotify.QueryLab
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.service.starter.SearchersStarter
import com.galrorix.avitonotify.util.extension.TAG

/**
 * Управляет состоянием служб для поисковиков
 */
class IntentServiceSearchersStarter(private val ctx: Context) : SearchersStarter {

    /** Системный сервис управления будильниками */
    private val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Cancelling the PendingIntent itself, not only the alarm, is what makes searcherIsOn report
     * off afterwards. With flags 0, getService returns the matching PendingIntent if there is one,
     * or otherwise creates one just so it can be cancelled.
     */
    override fun searcherHardStop(queryId: Int) {
        Log.d(TAG, "Принудительная остановка службы для ID: $queryId")
        val alarmIntent = Intent(ctx, SearchIntentService::class.java).apply {
            putExtra("ID", queryId)
        }

        // Создание PendingIntent для запуска службы поиска
        val pi = PendingIntent.getService(ctx, queryId, alarmIntent, 0)
        alarmManager.cancel(pi)
        pi.cancel()
    }

    /**
     * Extras are ignored when PendingIntents are matched, so this intent without the ID extra
     * still finds the one made in setSearchState. The request code queryId tells queries apart.
     */
    override fun searcherIsOn(queryId: Int): Boolean {
        val alarmIntent = Intent(ctx, SearchIntentService::class.java)

        return PendingIntent.getService(ctx, queryId, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null
    }

    override fun setSearchState(queryId: Int, stateIsOn: Boolean) {
        val alarmIntent = Intent(ctx, SearchIntentService::class.java).apply {
            putExtra("ID", queryId)
        }

        // Turning on a searcher that is already on does nothing, so an existing alarm keeps its
        // original trigger time; turning off one that is already off also does nothing.
        if (stateIsOn) {
            // Включение поиска
            if (!searcherIsOn(queryId)) {
                Log.d(TAG, "Запуск службы для ID: $queryId")
                val query = QueryLab.get(ctx).getQueryByID(queryId)
                // Only one alarm is armed here, with no repeat interval. For example, a period of
                // 60000 fires once, one minute of elapsed realtime from now, and wakes the device.
                val pendingIntent = PendingIntent.getService(ctx, queryId, alarmIntent, 0)
                // From KitKat on, set is inexact, so setExact is used to keep the trigger at the
                // period.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + query.period, pendingIntent)
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + query.period, pendingIntent)
                }
            }
        } else {
            // Выключение поиска
            if (searcherIsOn(queryId)) {
                searcherHardStop(queryId)
            }
        }
    }

    override fun restartSearchers(queries: List<Query>) {
        queries.forEach(this::restartSearcher)
    }

    /**
     * Stopping and then starting re-arms the alarm from now with the query's current period.
     * Queries that are off are left untouched.
     */
    override fun restartSearcher(query: Query) {
        if (query.isOn) {
            searcherHardStop(query.id)
            setSearchState(query.id, true)
        }
    }
}

/*
 * Runs one check of a saved search for each intent. It loads the search by the "ID" extra and
 * returns at once if the search is missing or switched off. Inside the search's time window it
 * asks the searcher for a new article, passes the result to the notification and file-log
 * handlers, and records any article found. For an existing, switched-on search it then reschedules
 * the next check, whether or not the window allowed a search this time.
 */
package com.galrorix.avitonotify.service

import android.app.IntentService
import android.content.Intent
import com.galrorix.avitonotify.QueryLab
import com.galrorix.avitonotify.entity.util.QueryUtils
import com.galrorix.avitonotify.search.SearchersFactory
import com.galrorix.avitonotify.service.result.FileLoggerResultHandler
import com.galrorix.avitonotify.service.result.NotificationResultHandler
import java.util.Calendar

/**
 * Служба фонового поиска новых объявлений по запросу с ID из "ID"
 */
class SearchIntentService : IntentService("SearchIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        val queryLab = QueryLab.get(this)
        // A null intent and a missing extra both give -1.
        val query = queryLab.getQueryByID(intent?.getIntExtra("ID", -1) ?: -1)
        if (query == null || !query.isOn) return

        if (QueryUtils.isTime(query, Calendar.getInstance())) {
            val result = SearchersFactory.create().getNewArticle(this, query)
            NotificationResultHandler().handle(this, query, result)
            FileLoggerResultHandler().handle(this, query, result)
            result.article?.let {
                // The article's ID is stored as both the last found and the last shown ID,
                // lastDate gets the current time, and the search is written back only when an
                // article came back.
                query.lastId = it.id
                query.lastShowedId = it.id
                query.lastDate = System.currentTimeMillis()
                queryLab.updateQuery(query)
            }
        }
        // Сработавший PendingIntent ещё существует, поэтому будильник переустанавливается
        IntentServiceSearchersStarter(this).restartSearcher(query)
    }
}

/*
 * Upgrades saved queries to version 4 by dropping the "query" parameter from every stored URI. If
 * the URI has no non-empty "q", the old "query" value is carried over as "q". Otherwise it is
 * discarded. As in the version 3 migration, rows are read in full before each is updated by _id,
 * and errors are only logged, together with both version numbers.
 */
package com.galrorix.avitonotify.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.util.UrlUtils
import com.galrorix.avitonotify.util.UrlUtilsKt
import com.galrorix.avitonotify.util.extension.TAG

/**
 * Удаление дублирующего параметра query
 */
class AvitoMigrationTo4 {

    fun migrate(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            val cursor: Cursor = sqLiteDatabase.rawQuery("SELECT * FROM queries", null)
            cursor.use {
                Array(cursor.count) { i ->
                    cursor.moveToPosition(i)
                    Query(cursor)
                }
            }.map {
                val uri = it.URI
                val query = UrlUtilsKt.getValue("query", uri)
                val queryQ = UrlUtilsKt.getValue("q", uri)

                val withoutQuery = UrlUtils.removeParameter(uri, "query")
                // Example: a URI with query=bike and no q ends up with q=bike, while one with
                // query=bike and q=car keeps only q=car.
                val result = if (queryQ.isNullOrEmpty())
                    UrlUtils.addParameter(withoutQuery, "q", query)
                else
                    withoutQuery

                it.id to ContentValues().apply {
                    put("URI", result)
                }
            }.forEach {
                // The row is matched by the _id taken from the Query object built from that same
                // row.
                sqLiteDatabase.update("queries", it.second, "_id = ${it.first}", null)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Ошибка миграции БД ($oldVersion -> $newVersion)", e)
        }
    }
}

/*
 * Upgrades every saved query to database version 3 by rewriting its URI so that the "s" parameter
 * becomes "104". All rows of queries are first read into Query objects, then each URI is rewritten
 * and its row is updated by _id. Any failure is only logged, so the upgrade itself goes on.
 */
package com.galrorix.avitonotify.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.util.UrlUtils
import com.galrorix.avitonotify.util.extension.TAG

/**
 * Миграция БД на версию 3
 */
class AvitoMigrationTo3 {

    fun migrate(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            val cursor: Cursor = sqLiteDatabase.rawQuery("SELECT * FROM queries", null)
            cursor.use {
                // Rows are copied into an array while the cursor is open, because the updates run
                // after use has closed it.
                Array(cursor.count) { i ->
                    cursor.moveToPosition(i)
                    Query(cursor)
                }
            }.map {
                it.id to ContentValues().apply {
                    // The old "s" value is removed before "104" is added, so the URI does not end
                    // up carrying both values.
                    val uri = UrlUtils.removeParameter(it.URI, "s")
                    put("URI", UrlUtils.addParameter(uri, "s", "104"))
                }
            }.forEach {
                sqLiteDatabase.update("queries", it.second, "_id = ${it.first}", null)
            }
            Log.i(TAG, "Миграция БД выполнена успешно")
        } catch (e: Throwable) {
            Log.e(TAG, "Ошибка миграции БД", e)
        }
    }
}

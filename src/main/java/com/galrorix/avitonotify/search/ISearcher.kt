package com.galrorix.avitonotify.search

import android.content.Context
import com.galrorix.avitonotify.entity.Query

/**
 * Поисковик новых объявлений по запросу
 */
interface ISearcher<T> {

    /**
     * Ищет новое объявление по запросу [query]
     */
    fun getNewArticle(context: Context?, query: Query): T
}

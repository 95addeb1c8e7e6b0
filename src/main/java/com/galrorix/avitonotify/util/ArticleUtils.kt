package com.galrorix.avitonotify.util

import com.galrorix.avitonotify.entity.Article

object ArticleUtils {

    /**
     * Отсортировать список list по дате
     * @param list список для сортировки
     * @return отсортированный список
     */
    @JvmStatic
    fun sortByDate(list: List<Article>): List<Article> {
        // Newest first; returns a new list, and equal times keep input order.
        return list.sortedByDescending { it.timeInMillis }
    }

}

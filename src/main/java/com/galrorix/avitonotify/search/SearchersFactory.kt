/*
 * Supplies searchers for queries; each create() call returns a new AvitoArticleSearcher instance.
 */
package com.galrorix.avitonotify.search

import com.galrorix.avitonotify.entity.ArticleSearchResult

/**
 * Фабрика поисковиков по запросам
 */
object SearchersFactory {

    @JvmStatic
    fun create(): ISearcher<ArticleSearchResult> {
        return AvitoArticleSearcher()
    }

}

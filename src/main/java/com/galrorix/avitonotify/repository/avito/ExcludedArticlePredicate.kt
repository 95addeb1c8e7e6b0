package com.galrorix.avitonotify.repository.avito

import com.galrorix.avitonotify.entity.Article
import com.galrorix.avitonotify.util.extension.findSequence
import java.util.regex.Pattern

/**
 * Предикат для фильтрации [Article] от т.н. "рекомендованных"
 */
class ExcludedArticlePredicate private constructor(excludedArticles: List<ExcludedArticle>) : (Article) -> Boolean {

    /** Список id, не подходящих под критерии */
    private val excludedArticlesIds = excludedArticles.map { it.id }

    /**
     * True keeps the article; false drops it when its id is listed in the excluded group.
     */
    override fun invoke(article: Article): Boolean {
        return !excludedArticlesIds.contains(article.id)
    }

    /**
     * Статья, не подходящая под критерии поиска
     *
     * @property id ID статьи
     */
    private class ExcludedArticle(val id: String)

    ///////////////////////////////////////////////////////////////////////////
    // Companion
    ///////////////////////////////////////////////////////////////////////////

    companion object {

        /** Паттерн для выделения id статьи из группы статей, не подходящих под критерий поиска */
        @Suppress("ObjectPropertyName")
        private val EXCLUDED_ARTICLE_ID_PATTERN by lazy { Pattern.compile("data-marker=\"item-wrapper\\((.*?)\\)\"") }

        /**
         * Паттерн для определения группы статей, не подходящих под критерий поиска
         */
        private val EXCLUDED_ARTICLES_GROUP_PATTERN =
                Pattern.compile("<div class=\"DszQL _2maUr\">(.*?)<button data-marker=")

        /**
         * Возвращает список статей, которые не подходят под критерии поиска
         *
         * @param rawHtml Исходный html сайта для парсинга
         */
        private fun getExcludedArticles(rawHtml: String): List<ExcludedArticle> = try {
            // The html is not stripped of newlines, so the group is found only if its markup up to
            // the button has no line break. Only the first match is used.
            val matcher = EXCLUDED_ARTICLES_GROUP_PATTERN.matcher(rawHtml)
            if (matcher.find()) {
                val excludedArticlesHtml = matcher.group(1)
                EXCLUDED_ARTICLE_ID_PATTERN.matcher(excludedArticlesHtml)
                        .findSequence { m -> m.group(1) }
                        .map(::ExcludedArticle)
                        .toList()
            } else {
                emptyList()
            }
        } catch (t: Throwable) {
            // Any failure here means nothing is excluded, so every article passes the filter.
            emptyList()
        }

        /**
         * Создаёт новый объект класса на базе указанного html
         *
         * @param rawHtml Исходный html сайта для парсинга
         */
        fun create(rawHtml: String): (Article) -> Boolean {
            val excludedArticles = getExcludedArticles(rawHtml)
            // With no exclusions a plain always-true lambda is returned instead of a new instance.
            return if (excludedArticles.isEmpty()) {
                { true }
            } else {
                ExcludedArticlePredicate(excludedArticles)
            }
        }
    }
}

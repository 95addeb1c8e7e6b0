package com.galrorix.avitonotify.entity

/** Результат поиска статьи */
class ArticleSearchResult private constructor
    (val article: Article?,
    /** Возвращает новых товаров с прошлого уведомления */
     private val unreadCount: Int,
    /** Возвращает ошибку, если она была при поиске */
     val error: Throwable?
) {

    companion object {
        /** Вернуть результат с товаром */
        @JvmStatic
        fun found(article: Article, newCount: Int): ArticleSearchResult =
            ArticleSearchResult(article, newCount, null)

        /** Вернуть результат без товара, с указанием причины */
        @JvmStatic
        fun notFound(error: Throwable?): ArticleSearchResult =
            ArticleSearchResult(null, 0, error)
    }

    /** Возвращает строку с числом непрочитанных товаров для поисковой фразы */
    fun getUnreadCountString(): String = when {
        // Twenty or more is capped in the text, so 25 shows as " (новых: 20+)".
        unreadCount > 19 -> " (новых: 20+)"
        // Zero, which every notFound result carries, adds nothing to the phrase.
        unreadCount == 0 -> ""
        else -> " (новых: $unreadCount)"
    }
}

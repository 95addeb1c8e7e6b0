/*
 * Builds an Article from a text fragment by running regex patterns over it. Each field takes the
 * first capture group of the first match, cleaned by trimResult, and falls back to an empty string
 * or zero when nothing matches. The "time" value becomes timeInMillis, while date, dateInMs and
 * imgUrl are left empty.
 */
package com.galrorix.avitonotify.entity

import java.util.regex.Pattern

/**
 * Парсер объявлений Авито
 */
object AvitoArticleParser {

    private val PATTERN_ID = Pattern.compile("\"id\":(.*?),")

    /**
     * The lazy capture must end on a character other than a backslash, so an escaped quote inside
     * the title does not end the match.
     */
    private val PATTERN_TITLE = Pattern.compile("\"title\":\"(.*?[^\\\\])\",")

    private val PATTERN_PRICE = Pattern.compile("\"price\":\"(.*?)\",")

    private val PATTERN_DATE_IN_MS = Pattern.compile("\"time\":(.*?),")

    /**
     * The captured seconds are scaled to milliseconds, e.g. "5" gives 5000; a non-numeric capture
     * makes toLong throw.
     */
    private fun parseDateTime(htmlText: String): Long =
        (parseFromPattern(PATTERN_DATE_IN_MS, htmlText) ?: "0").toLong() * 1000

    private fun parseFromPattern(pattern: Pattern, text: String): String? {
        val matcher = pattern.matcher(text)
        if (matcher.find()) {
            return matcher.group(1).trimResult()
        }
        return null
    }

    private fun parseID(htmlText: String): String =
        parseFromPattern(PATTERN_ID, htmlText) ?: ""

    private fun parsePrice(htmlText: String): String =
        parseFromPattern(PATTERN_PRICE, htmlText) ?: ""

    private fun parseTitle(htmlText: String): String =
        parseFromPattern(PATTERN_TITLE, htmlText)
            ?.replace("\\u002F", "/")
            ?.replace("\\u003E", ">")
            ?.replace("\\\"", "\"")
            ?.replace("\\\\", "\\") ?: ""

    private fun parseVIP(htmlText: String): Boolean =
        htmlText.contains("\"highlight\"")

    /** Убирает HTML-сущности, теги переноса и пробельные символы по краям */
    private fun String?.trimResult(): String? {
        // Entities become spaces before trimming; trimming drops every character up to and
        // including a space, control characters too.
        return this
                ?.replace("&[a-z0-9A-Z]+;".toRegex(), " ")
                ?.replace("<span class=\"nobr\">".toRegex(), "")
                ?.trim { it <= ' ' }
    }

    /** Преобразует текст в объект статьи Авито */
    fun parseArticle(HTML: String): Article
        = Article(
                id = parseID(HTML),
                title = parseTitle(HTML),
                price = parsePrice(HTML),
                date = "",
                dateInMs = 0,
                isVip = parseVIP(HTML),
                imgUrl = null,
                timeInMillis = parseDateTime(HTML)
            )
}

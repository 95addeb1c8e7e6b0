/*
 * Deprecated repository that downloads an Avito search page and pulls articles out of the escaped
 * JSON inside it with regular expressions. getAllArticles cuts out a "witcher" block, matches each
 * item between the item type marker and isFavorite:false, unescapes and parses it, then
 * postProcessing fills image URLs by a second search per article id. The result is sorted newest
 * first. findSequence turns repeated Matcher.find calls into a lazy sequence.
 */
package com.galrorix.avitonotify.repository

import android.content.Context
import com.galrorix.avitonotify.DownloadManager
import com.galrorix.avitonotify.entity.Article
import com.galrorix.avitonotify.entity.AvitoArticleParser
import com.galrorix.avitonotify.util.extension.findSequence
import org.apache.commons.lang3.StringEscapeUtils
import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Репозиторий для загрузки объявлений с помощью парсинга страницы с результатом поиска объявлений
 */
@Deprecated("Использовать JsonAvitoRepository")
class AvitoRepository : ArticleRepository {

    companion object {

        private val ARTICLE_PATTERN =
            Pattern.compile("\\\\\"type\\\\\":\\\\\"item\\\\\",\\\\\"value\\\\\"(.*?)\\\\\"isFavorite\\\\\":false")
    }

    /** Загрузчик страниц  */
    private val downloadManager = DownloadManager()

    /**
     * Получить список объвлений из строки json
     * @param htmlText json в виде строки
     * @return Распарсенные объявления
     */
    private fun getAllArticles(htmlText: String): List<Article> {
        // Newlines are removed because '.' in the lazy groups does not match line terminators.
        var text = htmlText.replace("\n", "")
        // Text from the witcher marker up to, but not including, "}}]}}" is removed, so it cannot
        // be matched as items. If either marker is missing, the text is kept whole.
        val witcherIndex = text.indexOf("\\\"type\\\":\\\"witcher\\\"", 0)
        if (witcherIndex != -1) {
            val witcherEndIndex = text.indexOf("}}]}}", witcherIndex)
            if (witcherEndIndex != -1) {
                text = text.removeRange(witcherIndex, witcherEndIndex)
            }
        }

        val matcher = ARTICLE_PATTERN.matcher(text)

        val list = matcher
            .findSequence { m -> m.group(1) }
            .map { StringEscapeUtils.unescapeJson(it) }
            .map { AvitoArticleParser.parseArticle(it) }
            .toList()

        postProcessing(text, list)

        return list.sortedByDescending { it.timeInMillis }
    }

    /**
     * Дополнительный парсинг исходного объекта, который не получилось вытащить из [ARTICLE_PATTERN]
     */
    private fun postProcessing(text: String, list: List<Article>) {
        for (article in list) {
            // Group 1 spans from this article's id to the next escaped "price" key.
            val matcher = Pattern.compile("\\\\\"value\\\\\":\\{\\\\\"id\\\\\":${article.id}(.*?)\\\\\"price\\\\\"")
                .matcher(text)
            if (matcher.find()) {
                val value = matcher.group(1)
                val imgMatcher = Pattern.compile("\\\\\"240x180\\\\\":\\\\\"(.*?)\\\\\"").matcher(value)
                if (imgMatcher.find()) {
                    val img = imgMatcher.group(1)
                    article.imgUrl = img.replace("\\u002F", "/")
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun load(ctx: Context?, url: String): List<Article> {
        val htmlText = downloadManager.downloadString(ctx, url)
        return getAllArticles(htmlText)
    }

    fun load(htmlText: String): List<Article> {
        return getAllArticles(htmlText)
    }
}

/**
 * Находит все совпадения в [this] и извлекает [T] с помощью [extractor]
 */
fun <T: Any> Matcher.findSequence(extractor: Matcher.() -> T?): Sequence<T> {
    // The sequence ends at the first null, from a failed find or from the extractor. It consumes
    // the matcher, so it can be read only once.
    return generateSequence { if (find()) extractor() else null }
}

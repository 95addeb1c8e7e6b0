/*
 * Downloads an Avito search response and maps its parsed items to Article objects, newest first.
 * AvitoJsonParser gives a mixed list of search items, and only the article items before the first
 * group title are kept. Each article gets a premium flag, a 240x180 image URL and a time in
 * milliseconds.
 */
package com.galrorix.avitonotify.repository

import android.content.Context
import com.github.galrorix.extensions.kotlin.nullIfEmpty
import com.galrorix.avitonotify.DownloadManager
import com.galrorix.avitonotify.entity.Article
import com.galrorix.avitonotify.entity.parse.avito.json.AvitoJsonParser
import com.galrorix.avitonotify.entity.parse.avito.json.model.ArticleSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.GroupTitleSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.SearchItem
import java.io.IOException

/**
 * Репозиторий для загрузки объявлений с авито
 */
class JsonAvitoRepository : ArticleRepository {

    /**
     * Получить список объвлений из строки json
     * @param htmlText json в виде строки
     * @return Распарсенные объявления
     */
    private fun getAllArticles(htmlText: String): List<Article> {
        val items: List<SearchItem> = AvitoJsonParser.getItems(htmlText)

        // Everything after the first GroupTitleSearchItem is dropped, articles included.
        return items
            .takeWhile { it !is GroupTitleSearchItem }
            .filterIsInstance<ArticleSearchItem>()
            .map { it.value }
            .map {
                val services = it.services.orEmpty()
                // An article is premium when its services contain "highlight", and a null services
                // list counts as empty.
                val isPremium = services.contains("highlight")
                val photo = it.images?.main.orEmpty()["240x180"].orEmpty()
                // A missing or empty image gives null rather than an empty string.
                val imgUrl = photo.replace("\\u002F", "/").nullIfEmpty()

                // time is scaled by 1000, so 1600000000 becomes 1600000000000, the value sorted on
                // below.
                Article(
                    it.id,
                    it.title,
                    it.price,
                    "",
                    0L,
                    isPremium,
                    imgUrl,
                    it.time.times(1000)
                )
            }
            .sortedByDescending { it.timeInMillis }
    }

    @Throws(IOException::class)
    override fun load(ctx: Context?, url: String): List<Article> {
        val htmlText = DownloadManager().downloadString(ctx, url)
        return getAllArticles(htmlText)
    }

    fun load(htmlText: String): List<Article> {
        return getAllArticles(htmlText)
    }
}

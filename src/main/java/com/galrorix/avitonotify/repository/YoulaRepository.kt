package com.galrorix.avitonotify.repository

import android.content.Context
import com.galrorix.avitonotify.DownloadManager
import com.galrorix.avitonotify.entity.Article
import com.galrorix.avitonotify.entity.parse.youla.YoulaArticleParser
import com.galrorix.avitonotify.entity.parse.youla.YoulaMobileAutoArticleParser
import com.galrorix.avitonotify.entity.parse.youla.YoulaWebAutoArticleParser
import com.galrorix.avitonotify.entity.parse.youla.json.AutoYoulaPage
import com.galrorix.avitonotify.entity.parse.youla.json.YoulaAutoJsonParser
import com.galrorix.avitonotify.util.extension.findSequence
import java.io.IOException
import java.util.regex.Pattern

/**
 * Репозиторий для [Article], размещённых на Youla
 */
class YoulaRepository : ArticleRepository {

    /** Загрузчик страниц для парсинга */
    private val downloadManager = DownloadManager()

    /**
     * Возвращает все [Article], полученные при парсинге указанной страницы.
     *
     * @param html html страница для парсинга
     * @param url Ссылка на сайт для парсинга
     */
    private fun getAllArticles(html: String, url: String): List<Article> {
        val isAuto = isAuto(url)
        // The closing article tag marks the web layout. getPattern runs the same check, so the
        // chosen pattern and the chosen parser always agree.
        val isWeb = html.contains("</article>")
        // The JSON is read from the untouched html. It is used only to fill in images for mobile
        // auto ads.
        val autoArticles: List<AutoYoulaPage.Models.Adverts.AutoArticle> = YoulaAutoJsonParser.parse(html)
        // Without DOTALL the patterns' "." does not match a newline, so an ad spread over several
        // lines would not be found unless line breaks become spaces.
        val preparedHtml = html.replace("\n", " ")

        // The pattern is chosen from the raw html; the "</article>" check gives the same answer on
        // either string.
        return getPattern(html, url).matcher(preparedHtml)
                .findSequence { m ->
                    when {
                        // Group 1 is the ad markup captured between the pattern's start and end
                        // markers.
                        !isAuto -> YoulaArticleParser.parseArticle(m.group(1))
                        isWeb -> YoulaWebAutoArticleParser.parseArticle(m.group(1))
                        else -> YoulaMobileAutoArticleParser.parseArticle(m.group(1))
                    }
                }
                .onEach { article ->
                    if (isAuto && !isWeb) {
                        // Добавляем картинку только для мобильной версии
                        article.imgUrl = autoArticles.find { it.id == article.id }?.photos?.firstOrNull()?.s
                    }
                }
                .toList()
    }

    /**
     * Возвращает паттерн, подходящий для разбора указанного html
     *
     * @param html html раздел для парсинга
     * @param url Ссылка на сайт для парсинга
     */
    private fun getPattern(html: String, url: String): Pattern = if (isAuto(url)) {
        if (html.contains("</article>")) {
            ARTICLE_PATTERN_AUTO // web
        } else {
            ARTICLE_PATTERN_AUTO_MOBILE // mobile
        }
    } else {
        ARTICLE_PATTERN
    }

    @Throws(IOException::class)
    override fun load(ctx: Context?, url: String): List<Article> {
        // A failed download throws IOException to the caller; nothing is parsed then.
        val body = downloadManager.downloadString(ctx, url)
        return getAllArticles(html = body, url = url)
    }

    companion object {
        /**
         * Паттерн для выделения статьи из основной карты страницы Youla (объявления не на авто)
         */
        private val ARTICLE_PATTERN = Pattern.compile("class=\"product_item\"(.*?)</figure>")

        /**
         * Паттерн для выделения статьи из карты страницы Youla (объявления на авто (web качество))
         */
        private val ARTICLE_PATTERN_AUTO =
            Pattern.compile("<article class=(.*?)</article>") //содержимое будет спарсено при помощи YoulaWebAutoArticleParser

        /**
         * Паттерн для выделения статьи из карты страницы Youla (объявления на авто (mobile качество))
         */
        private val ARTICLE_PATTERN_AUTO_MOBILE =
            Pattern.compile("<a href=\"https://auto.*?data-target=\"serp-snippet\"(.*?)</a>") //содержимое будет спарсено при помощи YoulaMobileAutoArticleParser

        /**
         * Возвращает true, если ссылка ведёт на раздел авто Youla.
         *
         * @param url Ссылка на сайт для парсинга
         */
        fun isAuto(url: String): Boolean = url.contains("auto.youla.ru")
    }
}

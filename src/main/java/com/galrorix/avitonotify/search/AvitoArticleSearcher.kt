package com.galrorix.avitonotify.search

import android.content.Context
import android.util.Log

import com.galrorix.avitonotify.entity.Article
import com.galrorix.avitonotify.entity.ArticleSearchResult
import com.galrorix.avitonotify.entity.Query
import com.galrorix.avitonotify.repository.ArticleRepository
import com.galrorix.avitonotify.repository.JsonAvitoRepository

/**
 * Поисковик объявлений Avito
 *
 * @property articleRepository репозиторий, через который осуществляется поиск объявлений
 */
class AvitoArticleSearcher : ISearcher<ArticleSearchResult> {

    private val articleRepository: ArticleRepository = JsonAvitoRepository()

    /**
     * Находит новейшее объявление, анализируя полученное и предыдущее
     * @param articles полученный список объявлений (может содержать в себе новые)
     * @param query запрос, по которому искали
     * @return найденное новое объявление или null, если нового объявления нет
     */
    private fun getLast(articles: List<Article>, query: Query): Article? {
        Log.d(TAG, "Найдено объявлений: " + articles.size)
        Log.d(TAG, "Id последнего объявления: " + query.lastId)

        for (article in articles) {
            Log.d(TAG, "Проверка объявления с id: " + article.id)
            if (article.isVip) {
                Log.d(TAG, "Объявление является VIP. Пропускаем")
            } else if (article.id == query.lastId) {
                Log.d(TAG, "Объявление совпадает с последним найденным. Отмена поиска")
                return null
            } else {
                Log.d(TAG, "Объявление является новым")
                return article
            }
        }

        return null
    }

    /**
     * Находит количество новых объявлений, анализируя полученное и предыдущее
     * @param articles полученный список объявлений (может содержать в себе новые)
     * @param query запрос, по которому искали
     * @return число неизвестных ранее объявлений
     */
    private fun getNewCount(articles: List<Article>, query: Query): Int {
        // When lastId is "-1" the list is not scanned and 20 is returned as is.
        if (query.lastId != "-1") {
            var count = 0
            // если найдено новое объявление, просмотрим остальные и определим их количество
            for (article in articles) {
                // Counts non-VIP articles before the first match with lastId. For [VIP, a, b,
                // lastId, c] the count is 2. If lastId never appears, every non-VIP article is
                // counted.
                if (!article.isVip) {
                    if (article.id != query.lastId) {
                        count++
                    } else {
                        break
                    }
                }
            }
            return count
        }
        return 20
    }

    override fun getNewArticle(context: Context?, query: Query): ArticleSearchResult {
        Log.d(TAG, "Новый поиск - " + query.uri)

        // Any Throwable from loading or parsing becomes notFound(e), so a failed search never
        // propagates to the caller. notFound(null) means no error and nothing new.
        return try {
            val list = articleRepository.load(context, query.uri)
            val last = getLast(list, query)
            if (last != null) {
                // getNewCount is reached only when getLast found an article.
                ArticleSearchResult.found(last, getNewCount(list, query))
            } else {
                ArticleSearchResult.notFound(null)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Ошибка получения списка объявлений", e)
            ArticleSearchResult.notFound(e)
        }
    }

    companion object {
        private val TAG = AvitoArticleSearcher::class.java.simpleName
    }
}

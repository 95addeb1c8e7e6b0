package com.galrorix.avitonotify.repository

import android.content.Context
import com.galrorix.avitonotify.entity.Article
import java.io.IOException

/**
 * Репозиторий для загрузки объявлений
 */
interface ArticleRepository {

    /**
     * Загрузить список объявлений по заданной ссылке
     * @param url Ссылка на запрос на получение объявлений
     * @return Список объявлений
     * @throws IOException при ошибке загрузки
     */
    @Throws(IOException::class)
    fun load(ctx: Context?, url: String): List<Article>
}

package com.galrorix.avitonotify.entity.parse.avito.json.model

/**
 * Gson fills fields by reflection, so a field missing from the JSON stays null despite its type.
 */
class ArticleItem(
        // Идентификатор
        val id: String,
        // Заголовок
        val title: String,
        // Цена
        val price: String,
        // Время публикации в unix
        val time: Long,
        // Фото
        val images: Images?,
        val services : List<String>?
) {
    // Фото
    class Images(
            // Количество
            val count: Int,
            // Первое фото (аватарка)
            val main: Map<String, String>?
    )   
}

/*
 * Gson target for the JSON state embedded in a Youla auto listings page. YoulaAutoJsonParser maps
 * the whole state onto this nesting and reads only models.adverts.advertPages. Gson fills
 * properties by field name and ignores unlisted keys. A key missing from the JSON leaves its
 * property null even though the Kotlin type is non-null.
 */
package com.galrorix.avitonotify.entity.parse.youla.json

// Страница объявления Юлы
class AutoYoulaPage(val models: Models) {

    class Models(val adverts: Adverts) {

        /**
         * Keys are page numbers as strings; only the list under "0" is returned, and other pages
         * are parsed but dropped.
         */
        class Adverts(val advertPages: Map<String, List<AutoArticle>>) {

            // Статья по продаже автомобиля
            class AutoArticle(
                    // Идентификатор
                    val id: String,
                    // Заголовок
                    val fullTitle: String,
                    // Дата публикации
                    val date: String,
                    // Контекстное продвижение
                    val vip: Boolean,
                    // Марка
                    val brand: String,
                    // Модель
                    val model: String,
                    // Модельный ряд
                    val generation: String,
                    // Цена
                    val price: String,
                    // Фото
                    val photos: List<Photo>
            ) {
                // Фото
                class Photo(
                        val xl: String,
                        val l: String,
                        val m: String,
                        val s: String,
                        val xs: String,
                        val original: String,
                        val r: String,
                        val isCatalog: Boolean
                )
            }
        }
    }
}

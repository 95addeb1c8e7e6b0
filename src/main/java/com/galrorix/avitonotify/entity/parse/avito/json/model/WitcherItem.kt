/*
 * Plain Gson parses items, so each needs its own value field.
 */
package com.galrorix.avitonotify.entity.parse.avito.json.model

class WitcherItem(
        // Описание
        val title_text: String,
        // Карусель объявлений
        val items: List<ArticleSearchItem>
)

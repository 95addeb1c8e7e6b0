/*
 * Gson fills value from an item element's own value field.
 */
package com.galrorix.avitonotify.entity.parse.avito.json.model

class ArticleSearchItem(val value: ArticleItem) : SearchItem()

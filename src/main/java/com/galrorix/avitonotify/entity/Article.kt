package com.galrorix.avitonotify.entity

/** Объект статьи на Авито
 * @param id ID статьи
 * @param title Заголовок статьи
 * @param price Цена статьи
 * @param date Дата и время публикации статьи
 * @param dateInMs Дата и время публикации статьи в мс
 * @param isVip Является ли статья VIP-статьёй
 * @param imgUrl URL превью статьи
 * @param timeInMillis Время создания статьи в мс
 */
data class Article @JvmOverloads constructor
(var id: String,
    val title: String,
    val price: String,
    val date: String,
    val dateInMs: Long,
    val isVip: Boolean,
    var imgUrl: String?,
    var timeInMillis: Long = 0)

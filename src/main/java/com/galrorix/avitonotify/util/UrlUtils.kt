package com.galrorix.avitonotify.util

import com.squareup.okhttp.HttpUrl

object UrlUtilsKt {

    /**
     * Добавляет к URL параметр с указанными ключом и значением
     * @param key ключ параметра
     * @param value значение параметра
     * @param url ссылка
     */
    fun add(key: String, value: String, url: String): String {
        // If the url cannot be parsed, parse returns null and the chained call throws.
        return HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter(key, value)
                .build()
                .uri().toString()
    }

    /**
     * Возвращает значение параметра с указанным ключом
     * @param key ключ параметра
     * @param url ссылка, содержащая параметр
     */
    fun getValue(key: String, url: String): String? {
        // If the key repeats, the first value is returned. If the key is absent, null is returned.
        return HttpUrl.parse(url).queryParameter(key)
    }
}

/**
 * Методы для изменения параметров URL
 */
object UrlUtils {

    /**
     * Добавляет к URL [url] параметр с ключом [key] и значением [value]; без значения URL не меняется
     */
    fun addParameter(url: String, key: String, value: String?): String =
            if (value == null) url else UrlUtilsKt.add(key, value, url)

    /**
     * Удаляет из URL [url] все параметры с ключом [key]
     */
    fun removeParameter(url: String, key: String): String {
        return HttpUrl.parse(url)
                .newBuilder()
                .removeAllQueryParameters(key)
                .build()
                .uri().toString()
    }
}

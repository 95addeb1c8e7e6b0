/*
 * Checks an Avito search URL and returns a Russian error message for the first rule it fails, or
 * null when it passes.
 */
package com.galrorix.avitonotify.fragment

/**
 * Валидатор url авито
 */
class AvitoParamsUrlValidator {

    fun validate(url: String): String? {
        return when {
            // A leftover search form flag is reported before any host check.
            url.contains("searchForm=true") -> "Перед сохранение необходимо нажать кнопку \"Показать объявления\""
            !url.contains("m.avito.ru", true) ->
                if (url.contains("avito.ru"))
                    "Необходимо указать адрес мобильной версии сайта (m.avito.ru)"
                else "Неверный URL-адрес"
            else -> null
        }
    }
}

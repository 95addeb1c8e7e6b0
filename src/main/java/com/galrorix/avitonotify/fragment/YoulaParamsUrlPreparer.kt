package com.galrorix.avitonotify.fragment

import com.galrorix.avitonotify.util.UrlUtils

/**
 * Класс для подготовки url юлы.
 */
class YoulaParamsUrlPreparer {

    /**
     * Подготовить url юлы ([url] адрес), чтобы в результате все объявления отображались
     * по дате публикации.
     * @return Подготовленный url
     */
    fun prepare(url: String): String {
        val resultUrl: String
        // Urls containing auto.youla.ru are sorted with searchOrder instead of sort. The old value
        // is always removed first, so it is replaced.
        if (isAuto(url)) {
            resultUrl = UrlUtils.removeParameter(url, "searchOrder")
            return UrlUtils.addParameter(resultUrl, "searchOrder", "3")
        }
        resultUrl = UrlUtils.removeParameter(url, "sort")
        return UrlUtils.addParameter(resultUrl, "sort", "date_published") // По дате
    }

    private fun isAuto(url: String) = url.contains("auto.youla.ru")
}

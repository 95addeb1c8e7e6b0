package com.galrorix.avitonotify.fragment

import com.galrorix.avitonotify.util.UrlUtils

/**
 * Класс для подготовки url авито.
 */
class AvitoParamsUrlPreparer {

    /**
     * Подготовить url авито с параметрами ([url] адрес), чтобы в результате объявления
     * отображались по дате.
     * @return Подготовленный url
     */
    fun prepare(url: String): String {
        // Each parameter is removed before it is added, so a value already in the url is replaced
        // rather than duplicated.
        var resultUrl = UrlUtils.removeParameter(url, "sort")
        resultUrl = UrlUtils.addParameter(resultUrl, "sort", "date")
        resultUrl = UrlUtils.removeParameter(resultUrl, "s")
        resultUrl = UrlUtils.addParameter(resultUrl, "s", "104")
        return resultUrl
    }
}

/*
 * Pulls car adverts from the JSON string that a Youla page passes to unescape inside its
 * initial-state script. parse runs the captured text through UnicodeDecoder.decode and then
 * URLDecoder. It maps the result onto AutoYoulaPage with Gson and returns advertPages["0"]. Any
 * failure along the way gives an empty list.
 */
package com.galrorix.avitonotify.entity.parse.youla.json

import com.google.gson.Gson
import java.net.URLDecoder
import java.util.regex.Pattern

// JSON: <script id="initial-state">.*?unescape\('(?<json>.+?)'\).*?</script>
object YoulaAutoJsonParser {

    // Шаблон поиска JSON в разметке
    private val ARTICLE_PATTERN_AUTO_MOBILE_JSON: Pattern = Pattern.compile("<script id=\"initial-state\">.*?unescape\\('(.*?)'\\).*?</script>")


    @Deprecated(message = "Использовать UnicodeDecoder + URLDecoder", level = DeprecationLevel.ERROR)
    private fun replacer(outBuffer: String): String {
        var data = outBuffer
        try {
            data = data.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
            data = data.replace("\\+".toRegex(), "%2B")
            data = URLDecoder.decode(data, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    fun parse(html: String): List<AutoYoulaPage.Models.Adverts.AutoArticle>
        = try {
            // Only the first match is used, and without DOTALL the whole script element must sit
            // on one line for the dots to match.
            val matcher = ARTICLE_PATTERN_AUTO_MOBILE_JSON.matcher(html)
            if (!matcher.find()) {
                emptyList<AutoYoulaPage.Models.Adverts.AutoArticle>()
            } else {
                 UnicodeDecoder
                    .decode(matcher.group(1))
                    // Like unescape, a '+' and a '%' without two hex digits stay as they are.
                    .let { it.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25").replace("+", "%2B") }
                    .let { URLDecoder.decode(it, "UTF-8") }
                    .let { Gson().fromJson(it, AutoYoulaPage::class.java) }
                    .models
                    .adverts
                    .advertPages["0"] ?: emptyList<AutoYoulaPage.Models.Adverts.AutoArticle>()
            }
        } catch (e: Throwable) {
            // Reached when models or adverts is absent (Gson leaves it null) or when decoding or
            // parsing throws; a missing "0" page ends in the elvis instead.
            emptyList<AutoYoulaPage.Models.Adverts.AutoArticle>()
        }
}

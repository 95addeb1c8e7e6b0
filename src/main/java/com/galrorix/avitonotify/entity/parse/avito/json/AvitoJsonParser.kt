/*
 * Extracts the search results that an Avito page embeds in its HTML as a URL-encoded JSON string
 * assigned to window.__initialData__. The regex captures that string, URLDecoder turns it back
 * into JSON, and Gson maps it to AvitoPage, using SearchItemDeserializer for each SearchItem. The
 * values of search.allItems come back in map order, with nulls and NullSearchItem entries removed.
 */
package com.galrorix.avitonotify.entity.parse.avito.json

import com.google.gson.GsonBuilder
import com.galrorix.avitonotify.entity.parse.avito.json.model.AvitoPage
import com.galrorix.avitonotify.entity.parse.avito.json.model.NullSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.SearchItem
import java.net.URLDecoder
import java.util.regex.Pattern

// JSON: window.__initialData__ = ".*"

object AvitoJsonParser {

    /**
     * The lazy group stops at the first quote followed by a semicolon, so the captured value can't
     * contain that pair.
     */
    private val pattern = Pattern.compile("window\\.__initialData__ = \"(.*?)\";")

    fun getItems(html: String): List<SearchItem>
        = try {
            val matcher = pattern.matcher(html)
            if (!matcher.find()) {
                emptyList<SearchItem>()
            } else {
                val json = URLDecoder.decode(matcher.group(1))
                GsonBuilder()
                        .registerTypeAdapter(SearchItem::class.java, SearchItemDeserializer())
                        .create()
                        .fromJson(json, AvitoPage::class.java)
                        .search.allItems
                        .values
                        .filterNotNull()
                        .filterNot { it is NullSearchItem }
            }
        } catch (t: Throwable) {
            // A regex miss, a bad percent escape, malformed JSON or a missing field all end here
            // as an empty list instead of an exception.
            emptyList<SearchItem>()
        }
}

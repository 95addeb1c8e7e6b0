/*
 * Gson calls this for every SearchItem value, here each entry of search.allItems, and it picks a
 * subclass from the element's "type" string. The passed context is never used, so nested content
 * is parsed by fresh plain Gson instances without this deserializer.
 */
package com.galrorix.avitonotify.entity.parse.avito.json

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galrorix.avitonotify.entity.parse.avito.json.model.ArticleSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.GroupTitleSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.NullSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.SearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.UnknownTypeSearchItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.WitcherItem
import com.galrorix.avitonotify.entity.parse.avito.json.model.WitcherSearchItem
import java.lang.reflect.Type

class SearchItemDeserializer : JsonDeserializer<SearchItem> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SearchItem? {
        // Gson puts a JSON null into allItems as null without calling here; AvitoJsonParser drops
        // both null and NullSearchItem.
        json ?: return NullSearchItem()
        
        // Throws if the element is not an object or has no string "type"; AvitoJsonParser catches
        // that and returns no items for the whole page.
        val type = json.asJsonObject["type"].asString
        // For "item", the whole element is mapped, because ArticleSearchItem keeps it under value.
        // For "groupTitle" and "witcher", only the inner value object is parsed and then wrapped.
        // Any other type becomes UnknownTypeSearchItem, which AvitoJsonParser keeps.
        return when (type) {
            "item" -> Gson().fromJson(json, ArticleSearchItem::class.java)
            "groupTitle" -> GroupTitleSearchItem(Gson().fromJson(json.asJsonObject.getAsJsonObject("value"), GroupTitleSearchItem.Value::class.java))
            "witcher" -> WitcherSearchItem(Gson().fromJson(json.asJsonObject.getAsJsonObject("value"), WitcherItem::class.java))
            else -> UnknownTypeSearchItem()
        }
    }
}

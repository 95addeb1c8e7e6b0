/*
 * SearchItemDeserializer builds it from a groupTitle element's value object.
 */
package com.galrorix.avitonotify.entity.parse.avito.json.model

class GroupTitleSearchItem(val value: Value) : SearchItem() {

    class Value(val title: String)
}

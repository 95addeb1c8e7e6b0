/*
 * Returned by SearchItemDeserializer for a null element; AvitoJsonParser discards it.
 */
package com.galrorix.avitonotify.entity.parse.avito.json.model

class NullSearchItem : SearchItem()

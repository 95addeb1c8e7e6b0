/*
 * Any type SearchItemDeserializer doesn't recognise; AvitoJsonParser still returns it.
 */
package com.galrorix.avitonotify.entity.parse.avito.json.model

class UnknownTypeSearchItem : SearchItem()

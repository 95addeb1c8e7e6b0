/*
 * Wraps the WitcherItem read from a witcher element's value object.
 */
package com.galrorix.avitonotify.entity.parse.avito.json.model

class WitcherSearchItem(val value: WitcherItem) : SearchItem()

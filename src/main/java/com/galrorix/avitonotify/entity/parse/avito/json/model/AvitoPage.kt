package com.galrorix.avitonotify.entity.parse.avito.json.model

// Страница объявления на Авито
class AvitoPage(val search: Search) {

    /**
     * The parser reads only the values of allItems and ignores the keys.
     */
    class Search(val allItems: Map<String, SearchItem>)
}

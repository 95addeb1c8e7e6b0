package com.galrorix.avitonotify.entity.parse.avito.json.model

// Любой элемент на странице результатов поиска в Авито
abstract class SearchItem

package com.galrorix.avitonotify.service.starter

import com.galrorix.avitonotify.entity.Query

/**
 * Сервис для запуска фоновых поисковиков.
 */
interface SearchersStarter {

    /**
     * Запуск поиска по фоновым запросам.
     * @param queries запросы
     */
    fun restartSearchers(queries: List<Query>)

    /**
     * Запуск поиска по фоновому запросу.
     * @param query запрос
     */
    fun restartSearcher(query: Query)

    /**
     * Указать статус запроса, который необходимо использовать при следующем поиске.
     * @param queryId идентификатор сохранённого запроса
     * @param stateIsOn фоновая отслеживания должна быть включена и продолжать работу
     */
    fun setSearchState(queryId: Int, stateIsOn: Boolean)

    /**
     * Проверяет, запущена ли фоновая проверка.
     * @param queryId идентификатор сохранённого запроса
     * @return включен ли фоновые проверки
     */
    fun searcherIsOn(queryId: Int): Boolean

    /**
     * Принудительно остановить запущенный поисковик.
     * @param queryId идентификатор сохранённого запроса
     */
    fun searcherHardStop(queryId: Int)
}

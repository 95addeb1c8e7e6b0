package com.galrorix.avitonotify.update

import io.reactivex.Single

/**
 * Источник информации о версиях
 */
interface VersionsRepository {

    /** Возвращает последнюю информацию о версии **/
    fun getLastVersion(): Single<VersionInfo>
}

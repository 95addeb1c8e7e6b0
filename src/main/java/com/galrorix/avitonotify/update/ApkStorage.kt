package com.galrorix.avitonotify.update

import android.content.Context
import io.reactivex.Single
import java.io.File

/** Хранилище apk. **/
interface ApkStorage {

    /**
     * Возвращает apk по информации о версии
     * @param versionInfo информация о версии
     * @return файл apk. Ошибка, если файла нет и не удаётся его загрузить.
     */
    fun getByVersion(ctx: Context, versionInfo: VersionInfo): Single<File>
}

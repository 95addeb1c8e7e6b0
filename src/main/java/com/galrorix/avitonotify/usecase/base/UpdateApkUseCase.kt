/*
 * Checks the server for a newer app build and, if one exists, fetches its APK. It emits the
 * version info paired with the file, or completes empty otherwise. Work runs on the io scheduler,
 * and results arrive on the Android main thread.
 */
package com.galrorix.avitonotify.usecase.base

import android.content.Context
import android.util.Log

import com.galrorix.avitonotify.update.SearcherApkStorage
import com.galrorix.avitonotify.update.SearcherVersionRepository
import com.galrorix.avitonotify.update.VersionInfo
import com.galrorix.avitonotify.util.extension.TAG

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Вариант с [Maybe] для проверки обновлений приложения
 */
class UpdateApkUseCase(private val context: Context) : MaybeUseCase<Pair<VersionInfo, File>, Unit>() {

    /**
     * The params argument is ignored. A value is emitted only when the server's version code
     * exceeds 1014000; for example, 1015000 yields a pair, while 1014000 completes empty.
     */
    override fun buildUseCaseObservable(params: Unit?): Maybe<Pair<VersionInfo, File>> {
        return SearcherVersionRepository().getLastVersion()
            .doOnSuccess { Log.i(TAG, "Текущая версия приложения: 1014000. Последняя версия на сервере: ${it.versionCode}") }
            .flatMapMaybe { lastVersion ->
                // Текущая версия приложения: 1014000
                if (1014000 < lastVersion.versionCode) {
                    Log.d(TAG, "Пора обновляться")
                    // The result of getByVersion is converted to Maybe and paired with
                    // lastVersion, so the subscriber receives both together.
                    SearcherApkStorage().getByVersion(context, lastVersion).toMaybe().map { lastVersion to it }
                        .subscribeOn(Schedulers.io())

                } else {
                    Log.d(TAG, "Обновляться рано")
                    // An empty Maybe ends with onComplete and no value, so subscribers must treat
                    // completion without success as "no update".
                    Maybe.empty()
                }
            }
            // Запрос данных выполняется в потоке ввода-вывода
            .subscribeOn(Schedulers.io())
            // Если после запроса данных хотим сделать что-то в главном потоке
            .observeOn(AndroidSchedulers.mainThread())
    }
}

package com.galrorix.avitonotify.util

import android.content.Context
import android.util.Log
import com.galrorix.avitonotify.util.extension.TAG
import java.io.File

/**
 * Вспомогательные методы работы с apk
 */
object ApkUtils {

    /**
     * Запуск установки приложения
     * @param context контекст
     * @param file файл apk
     */
    fun startInstallApp(context: Context, file: File) {
        Log.d(TAG, "Начало установки обновленной версии: ${file.absolutePath}")
        // application/vnd.android.package-archive is the standard apk MIME type, which lets the
        // package installer handle the file.
        IntentUtils.openFile(context, file, "application/vnd.android.package-archive")
    }
}

package com.galrorix.avitonotify

import android.app.Application

/**
 * Приложение: включает запись журнала в файл и логгирование крашей
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        FileLog.init(this)
        Thread.setDefaultUncaughtExceptionHandler(DeveloperExceptionHandler())
    }
}

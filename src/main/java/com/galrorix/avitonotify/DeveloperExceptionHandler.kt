/*
 * Writes every uncaught throwable and its stack trace to the file log. It then hands the throwable
 * to the default handler that was installed when this one was built.
 */
package com.galrorix.avitonotify

import kotlin.system.exitProcess

/**
 * Логгирования краша приложения
 */
class DeveloperExceptionHandler : Thread.UncaughtExceptionHandler {

    /** Обработчик, установленный в системе до создания этого */
    private val systemHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, t: Throwable) {
        FileLog.e(FileLog.TAG_FATAL, "Работа приложения прекращена", t)
        // If there was no default handler at construction, the process exits with status 2
        // instead.
        systemHandler?.uncaughtException(thread, t) ?: exitProcess(2)
    }
}

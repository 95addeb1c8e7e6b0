/*
 * Appends timestamped log records to per-day files in the app's external cache directory. init
 * must run first to set that directory. Until it does, and whenever external storage is not
 * mounted, each write is skipped and reported to Logcat instead. Every e and d record goes to the
 * day's App file. Records tagged TAG_FATAL, which the crash handler uses, are also copied to the
 * day's Error file.
 */
package com.galrorix.avitonotify

import android.content.Context
import android.os.Environment
import android.util.Log
import com.galrorix.avitonotify.util.extension.TAG
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Логгирование в файл
 */
object FileLog {

    private const val DATE_FORMAT_FILE_NAME = "yyyy-MM-dd"
    private const val DATE_FORMAT_LOG_RECORD = "MM-dd HH:mm:ss"

    private const val FILE_NAME_LOG = "App.%s.log"
    private const val FILE_NAME_TRACE = "Error.%s.log"

    const val TAG_FATAL = "FATAL EXCEPTION"

    private var externalCacheDir: File? = null

    fun init(ctx: Context) {
        externalCacheDir = ctx.externalCacheDir
    }

    /**
     * Запись в файл сообщения levelDebug
     *
     * @param tag тэг лога
     * @param text сообщение
     */
    fun d(tag: String, text: String) {
        appendToFile(appLogFile, tag, text)
    }

    /**
     * Запись в файл сообщения levelError
     *
     * @param tag тэг лога
     * @param text сообщение
     */
    fun e(tag: String, text: String) {
        appendToFile(appLogFile, tag, text)
        // Short-circuit: the error file is written only for TAG_FATAL. Its path is logged only
        // after that write succeeded, so errorLogFile is non-null there.
        if (tag == TAG_FATAL && appendToFile(errorLogFile, tag, text)) {
            Log.d(TAG, "Файл лога с ошибкой записан по пути: ${errorLogFile!!.absolutePath}")
        }
    }

    fun e(tag: String, text: String, t: Throwable) {
        // The stack trace becomes part of the text, so it shares the record's single timestamp and
        // header line.
        e(tag, text + "\n" + Log.getStackTraceString(t))
    }

    /**
     * Запись сообщения в файл
     *
     * @param file файл
     * @param levelmessage уровень сообщения
     * @param message сообщение для записи в файл
     */
    private fun appendToFile(file: File?, levelmessage: String, message: String): Boolean {
        if (file == null) {
            Log.e(TAG, "Файл для записи == null")
            return false
        }
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Log.e(TAG, "Память недоступна для записи")
            return false
        }
        var result = false
        try {
            // Append mode keeps the day's earlier records. use closes the writer even if write
            // throws.
            val fileWriter = FileWriter(file, true)
            fileWriter.use {
                val date = getTimestamp(DATE_FORMAT_LOG_RECORD)
                it.write("\n${date} ${levelmessage}: ${message}")
            }
            result = true
        } catch (ignored: Throwable) {
            Log.e(TAG, "Ошибка записи лога в файл", ignored)
        }
        return result
    }

    /**
     * Файл для записи журнала
     */
    private val appLogFile get() = getFile(String.format(FILE_NAME_LOG, getTimestamp(DATE_FORMAT_FILE_NAME)))
    /**
     * Both getters rebuild the file name on every access, so records written after midnight go
     * into the next day's file.
     */
    private val errorLogFile get() = getFile(String.format(FILE_NAME_TRACE, getTimestamp(DATE_FORMAT_FILE_NAME)))

    private fun getFile(name: String): File? {
        return externalCacheDir?.let { File(it, name) }
    }

    /**
     * Временная метка
     */
    private fun getTimestamp(format: String): String {
        // A fresh formatter is created on each call, using the device's default locale and time
        // zone.
        return SimpleDateFormat(format, Locale.getDefault()).format(System.currentTimeMillis())
    }
}

package com.galrorix.avitonotify

import android.content.Context
import com.galrorix.avitonotify.util.CookieUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Загрузчик страниц
 */
class DownloadManager {

    /**
     * Загружает страницу по ссылке [url] с куками и user agent, сохранёнными встроенным браузером
     * @return текст страницы
     * @throws IOException при ошибке загрузки
     */
    @Throws(IOException::class)
    fun downloadString(ctx: Context?, url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        if (ctx != null) {
            CookieUtils.wrapCookie(ctx, connection)
        }
        try {
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}

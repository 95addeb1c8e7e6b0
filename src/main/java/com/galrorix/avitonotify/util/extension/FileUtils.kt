@file:JvmName("FileUtils")

package com.galrorix.avitonotify.util.extension

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

/**
 * This must match the authority of the declared FileProvider.
 */
private const val FILE_PROVIDER_URI = "com.galrorix.avitonotify.file_provider"

/**
 * Расширение - возвращает Uri для чтения файла.
 *
 * Используется для возможности открытия файла другими приложениями
 */
fun File.getGrantedUri(context: Context): Uri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, passing file uris to other apps throws, so a content uri is issued
            // through the provider.
            FileProvider.getUriForFile(context, FILE_PROVIDER_URI, this)
        } else {
            Uri.fromFile(this)
        }

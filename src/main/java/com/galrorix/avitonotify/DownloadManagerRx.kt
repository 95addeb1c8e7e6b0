/*
 * Downloads a URL's response body into a given file and emits that file. Nothing is fetched until
 * the returned Single is subscribed.
 */
package com.galrorix.avitonotify

import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object DownloadManagerRx {
    fun downloadIntoFile(file: File, url: URL): Single<File> {
        // Any exception thrown while connecting, reading or writing reaches the subscriber as
        // onError.
        return Single.fromCallable {
            val connection = url.openConnection() as HttpURLConnection
            connection.connect()
            val inputStream = connection.getInputStream()
            val fileOutput = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var read = inputStream.read(buffer)
            // A read of -1 marks the end of the stream and stops the loop. With this non-empty
            // buffer, read blocks rather than return 0.
            while (read > 0) {
                fileOutput.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            fileOutput.flush()
            fileOutput.close()
            inputStream.close()
            file
        }
    }
}

/*
 * Supplies the apk for a version by clearing every other file from an apk folder in the external
 * cache directory, then handing a download of the requested version to DownloadManagerRx. The file
 * name is built from the version code, so it both keeps the current file out of the cleanup and
 * names the download target.
 */
package com.galrorix.avitonotify.update

import android.content.Context
import android.util.Log
import com.galrorix.avitonotify.DownloadManagerRx
import com.galrorix.avitonotify.util.extension.TAG
import io.reactivex.Single
import java.io.File
import java.net.URL

class SearcherApkStorage : ApkStorage {

    override fun getByVersion(ctx: Context, versionInfo: VersionInfo): Single<File> {
        /* Удаляем другие версии */
        deleteOtherVersions(ctx, versionInfo)

        Log.d(TAG, "Качаем")
        return downloadApk(ctx, versionInfo)
    }

    private fun deleteOtherVersions(ctx: Context, currentVersion: VersionInfo) {
        // Any failure here is ignored, so cleanup never blocks the download.
        try {
            val apkFolder = getApkFolder(ctx)
            if (!apkFolder.isDirectory) return
            apkFolder.listFiles()
                    ?.filter {it.name != getApkName(currentVersion)}
                    ?.forEach {it.delete()}
        } catch (ignored: Throwable) {}
    }

    private fun downloadApk(ctx: Context, versionInfo: VersionInfo): Single<File> {
        val file = File(getApkFolder(ctx), getApkName(versionInfo))
        val url = URL(versionInfo.apkUrl)
        return DownloadManagerRx.downloadIntoFile(file, url)
    }

    private fun getApkFolder(ctx: Context): File = File("${ctx.externalCacheDir!!.absolutePath}/apk/")
            .apply {
                if (!this.exists()) this.mkdir()
            }

    /**
     * Example: versionCode 12 gives the name Avito v12.apk.
     */
    private fun getApkName(versionInfo: VersionInfo): String = "Avito v${versionInfo.versionCode}.apk"
}

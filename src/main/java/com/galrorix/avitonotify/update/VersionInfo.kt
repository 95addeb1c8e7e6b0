package com.galrorix.avitonotify.update

/**
 * Информация о версии.
 * Использует в качестве параметров поля в коллекции версий.
 */
class VersionInfo(map: Map<String, Any>) {

    val apkUrl: String by map

    val changesInfo: String by map

    val versionName: String by map

    val versionCode: Int by map
}

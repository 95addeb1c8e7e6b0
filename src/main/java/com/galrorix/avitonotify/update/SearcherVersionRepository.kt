/*
 * Reads the versions document of the avito Firestore collection and builds a VersionInfo for the
 * newest release. getLastVersion fetches the document once to read currentVersionCode, then
 * fetches it again and takes the nested map stored under that code as a key. Callback failures and
 * missing or unparsable fields become errors of the returned Single.
 */
package com.galrorix.avitonotify.update

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import io.reactivex.Single

class SearcherVersionRepository : VersionsRepository {

    private val db = FirebaseFirestore.getInstance()

    /** Возвращает документ в коллекции с версиями приложения. **/
    private fun getCollectionDocument(): Single<DocumentSnapshot> {
        return Single.create { emitter ->
            db.collection("avito").document("versions").get()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            emitter.onSuccess(task.result!!)
                        } else {
                            // A failed task without an exception still gets a plain Exception as
                            // its cause.
                            emitter.onError(Exception("Ошибка получения информации о версиях приложения", task.exception
                                    ?: Exception()))
                        }
                    }
        }
    }

    /** Возвращает код последней версии приложения. **/
    private fun getCurrentVersion(): Single<Int> {
        // Parsing goes through toString, so a stored number and a numeric string both work.
        return getCollectionDocument().map { document ->
            document.data?.get("currentVersionCode")?.toString()?.toInt()
                    ?: throw Exception("Не удалось получить последнюю версию приложения")
        }
    }

    /**
     * Возвращает информацию о версии по её коду.
     * @param versionCode код версии
     */
    private fun getVersionInfo(versionCode: Int): Single<VersionInfo> {
        // Example: currentVersionCode 12 selects the field named 12, which must hold a map.
        return getCollectionDocument().map { document ->
            val map = document.data?.get(versionCode.toString()) as? Map<String, Any>
                    ?: throw Exception("Не удалось получить $versionCode версию приложения")

            VersionInfo(map)
        }
    }

    /** Возвращает информацию о последней версии приложения **/
    override fun getLastVersion() = getCurrentVersion().flatMap {getVersionInfo(it)}
}

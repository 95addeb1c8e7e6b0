package com.galrorix.avitonotify.util.rx

import io.reactivex.disposables.Disposable

class DisposablesMap<K> : Disposable {
    private val map = hashMapOf<K, Disposable>()


    // region Public

    /**
     * Добавляет [Disposable] со сопоставлением ключу
     * @param key ключ
     * @param d disposable
     */
    fun add(key: K, d: Disposable) {
        // Adding under an existing key disposes the old disposable it replaces.
        map.put(key, d)?.dispose()
    }

    /**
     * Отписаться от всех подписок
     */
    override fun dispose() {
        // Копия ключей, так как dispose(key) удаляет элементы из map
        map.keys.toList().forEach { dispose(it) }
    }

    /**
     * Отписаться по указанному ключу
     */
    fun dispose(key: K) {
        // Removing the entry first means getAll and isActive no longer see the key.
        map.remove(key)?.dispose()
    }

    /**
     * Возвращает все подписки
     */
    fun getAll(): Map<K, Disposable> = map

    /**
     * @return true - если подписка с указанным ключом активна, false - в любом другом случае
     */
    fun isActive(key: K): Boolean {
        val disposable = map[key]
        return disposable != null && !disposable.isDisposed
    }

    /**
     * @return true - если все подписки отменены, false, если есть хотя бы одна стактивная
     */
    override fun isDisposed(): Boolean {
        // An empty map counts as disposed, so a new map reports true.
        return map.isEmpty() || map.values.all { it.isDisposed }
    }
    // endregion
}

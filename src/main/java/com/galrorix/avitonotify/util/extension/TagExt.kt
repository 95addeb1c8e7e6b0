package com.galrorix.avitonotify.util.extension

/**
 * Тэг для логов: простое имя класса объекта
 */
val Any.TAG: String
    get() = this::class.java.simpleName

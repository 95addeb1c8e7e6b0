package com.galrorix.avitonotify.util.extension

/**
 * Тэг для логов: простое имя класса объекта
 */
fun Any.getTAG(): String = TAG

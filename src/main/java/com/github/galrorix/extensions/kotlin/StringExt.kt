package com.github.galrorix.extensions.kotlin

/** Получение null вместо [String], если он null или пуст */
fun String?.nullIfEmpty() = if (this.isNullOrEmpty()) null else this

/** Получение [default], если исходный [String] пуст, иначе возврат строки без изменений */
fun String.ifEmpty(default: String) = if (this.isEmpty()) default else this

/** Получение [default], если [String] null или пуст, иначе возврат строки без изменений */
fun String?.ifNullOrEmpty(default: String) = if (this.isNullOrEmpty()) default else this

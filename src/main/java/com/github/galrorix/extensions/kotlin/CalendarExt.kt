package com.github.galrorix.extensions.kotlin

import java.util.Calendar

/**
 * Сброс времени: установка всех параметров времени в [Calendar] в ноль
 */
fun Calendar.truncate() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

package com.github.galrorix.extensions.kotlin

import java.util.Calendar
import java.util.Date

/** Текущий год (расширение класса [Date]) */
fun Date.isCurrentYear() = this.isSameYear(Calendar.getInstance().time)

/** Совпадает ли год текущей [Date] с годом [other] */
fun Date.isSameYear(other: Date) = this.toCalendar()[Calendar.YEAR] == other.toCalendar()[Calendar.YEAR]

/** Получение [Calendar] из [Date] */
fun Date.toCalendar() = Calendar.getInstance().apply { time = this@toCalendar }

/**
 * Создание [Date] из заданных параметров.
 *
 * @param year год
 * @param month месяц от 0 (январь) до 11 (декабрь)
 * @param day день
 * @param hour час
 * @param minute минута
 * @param seconds секунды
 * @param millisecond миллисекунды
 *
 * @return дата из заданных параметров
 */
fun dateOf(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, seconds: Int = 0, millisecond: Int = 0): Date {
    val calendar = Calendar.getInstance()
    // Calendar.getInstance() starts at the current moment, so every time field below must be set,
    // or leftover values leak in. The lenient default rolls over: month 12 becomes January of the
    // next year.
    calendar.set(year, month, day)
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, seconds)
    calendar.set(Calendar.MILLISECOND, millisecond)
    return calendar.time
}

package com.galrorix.avitonotify.util;

import com.galrorix.avitonotify.entity.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Набор методов для работы с датами
 */
public class DateUtils {

    private DateUtils() {
        // Только статич. методы
    }

    /** Наименования месяцев */
    public static final String[] MONTHS = new String[]{
            "января", "февраля", "марта", "апреля",
            "мая", "июня", "июля", "августа",
            "сентября", "октября", "ноября", "декабря"};

    /** Возвращает описание периода. Если период равен 24 часам, то описание будет таким. "Круглосуточно" */
    public static String getPeriodText(String timeFrom, String timeTo, boolean isRoundTheClock) {
        return isRoundTheClock
                ? "Круглосуточно"
                : "С " + timeFrom + " до " + timeTo;
    }

    /** конвертирует дату поста в формат, который используется для создания java обьекта календаря */
    public static String getDateCalendar(Calendar calendar, Article article) {
        // Any parse failure is caught and yields an empty string. Examples are a missing comma, a
        // non-numeric day or too few parts.
        String dateCalendarTemp = "";
        try {
            String dateString = article.getDate();
            int day, month, hour, min, year;
            //если пост был опубликован сегодня или вчера то берется дата из java календаря
            if (dateString.contains("Сегодня")) {
                day = (calendar.get(Calendar.DAY_OF_MONTH));
                // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
                month = (calendar.get(Calendar.MONTH) + 1);
            }
            else if(dateString.contains("Вчера")) {
                // This shifts the caller's calendar back one day, and the year below is read after
                // the shift. On 1 January, "Вчера" gives 31.12 of the previous year.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH) + 1;
            }
            //если пост был опубликован до вчера, то дата парсится с поста
            else {
                String datePart = dateString.substring(0, dateString.indexOf(","));
                String parts[] = datePart.split("\\s+");
                day = Integer.valueOf(parts[0]);
                ArrayList<String> months = new ArrayList<String>(Arrays.asList(MONTHS));
                // An unknown month name gives index -1, so month becomes 0 instead of throwing.
                month = months.indexOf(parts[1]) + 1;
            }
            // The hour starts two characters after the comma, and the minutes follow the first
            // colon. "12 марта, 14:05" gives "12.3.<year>-14:5", with no zero padding.
            hour = Integer.valueOf(dateString.substring(dateString.indexOf(",") + 2).split("\\:")[0]);
            min = Integer.valueOf(dateString.substring(dateString.indexOf(",")).split("\\:")[1]);
            // The year always comes from the calendar, even when day and month are parsed from the
            // text.
            year = (calendar.get(Calendar.YEAR));
            dateCalendarTemp = "" + day + "." + month + "." + year + "-" + hour + ":" + min;
        } catch (Exception e) {
            return dateCalendarTemp;
        }
        return dateCalendarTemp;
    }
}

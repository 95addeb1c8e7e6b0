package com.galrorix.avitonotify.entity.util;

import com.galrorix.avitonotify.entity.Query;

import java.util.Calendar;

/**
 * Класс, содержащий методы для работы с объектами {@link Query}
 */
public final class QueryUtils {
    private QueryUtils() {}
    
    /**
     * Both bounds are "HH:mm" strings compared as minutes since midnight, e.g. 22:30 is 1350. Both
     * bounds are excluded. When from equals to, every minute except that one matches.
     */
    private static boolean isTime(Query query, int hours, int minutes){
        if (!query.isAround()) {
            int timeFromHour = Integer.valueOf(query.getTimeFrom().split("\\:")[0]);
            int timeFromMinute = Integer.valueOf(query.getTimeFrom().split("\\:")[1]);
            int timeToHour = Integer.valueOf(query.getTimeTo().split("\\:")[0]);
            int timeToMinute = Integer.valueOf(query.getTimeTo().split("\\:")[1]);

            int curTime = hours * 60 + minutes;

            int timeFrom = timeFromHour * 60 + timeFromMinute;
            int timeTo = timeToHour * 60 + timeToMinute;

            if (timeFrom < timeTo) {
                return curTime > timeFrom && curTime < timeTo;
            } else {
                // интервал переходит через полночь
                return curTime > timeFrom || curTime < timeTo;
            }
        }
        return true;
    }

    /**
     * Узнать, попадает ли время в интервал запроса
     * @param query запрос с нужным интервалом времени
     * @param calendar текущее время
     * @return true, если время попадает в интервал или запрос круглосуточный
     */
    public static boolean isTime(Query query, Calendar calendar) {
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        return isTime(query, hours, minutes);
    }
}

/*
 * Checks QueryUtils.isTime for a search with a time window and no round-the-clock flag, using
 * plain JUnit without Robolectric.
 */
package com.galrorix.avitonotify;

import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.entity.util.QueryUtils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QueryUtilsTest {

    /**
     * Only the hour and minute of today's calendar are set; the other fields keep their current
     * values.
     */
    private static boolean isTime(String from, String to, int hour, int minute) {
        Query query = new Query();
        query.setAround(false);
        query.setTimeFrom(from);
        query.setTimeTo(to);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return QueryUtils.isTime(query, calendar);
    }

    @Test
    public void windowExcludesItsBoundsAndMayCrossMidnight() {
        assertTrue(isTime("09:00", "21:00", 12, 0));
        // Both bounds are outside the window: 09:00 and 21:00 give false for 09:00–21:00.
        assertFalse(isTime("09:00", "21:00", 9, 0));
        assertFalse(isTime("09:00", "21:00", 21, 0));
        assertFalse(isTime("09:00", "21:00", 22, 30));
        // A window from 22:30 to 06:00 crosses midnight: 23:00 and 05:59 are inside it, and noon
        // is outside.
        assertTrue(isTime("22:30", "06:00", 23, 0));
        assertTrue(isTime("22:30", "06:00", 5, 59));
        assertFalse(isTime("22:30", "06:00", 12, 0));
    }
}

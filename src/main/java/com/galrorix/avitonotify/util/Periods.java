package com.galrorix.avitonotify.util;

import com.galrorix.avitonotify.RepeatPeriods;

/**
 * Периоды проверки в мс
 */
public final class Periods {

    private Periods() { /* Утилитный класс */ }

    /** Одна минута */
    public static final long M_1 = RepeatPeriods.PERIOD_1.getValue();

    /** Три минуты */
    public static final long M_3 = RepeatPeriods.PERIOD_2.getValue();
}

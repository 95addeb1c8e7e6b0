package com.galrorix.avitonotify;

/**
 * Периоды повторений для работы сервиса
 */
public enum RepeatPeriods {
    /**
     * Values are in milliseconds, e.g. 3 * 60 * 1000 = 180000. The largest, 12 * 60 * 60 * 1000 =
     * 43200000, still fits an int, so the products do not overflow. Declaration order sets the
     * order of getTitles() and getValues().
     */
    PERIOD_1 ("Каждую минуту", 1 * 60 * 1000),
    PERIOD_2 ("Каждые 3 минуты", 3 * 60 * 1000),
    PERIOD_3 ("Каждые 5 минут", 5 * 60 * 1000),
    PERIOD_4 ("Каждые 10 минут", 10 * 60 * 1000),
    PERIOD_5 ("Каждые 15 минут", 15 * 60 * 1000),
    PERIOD_6 ("Каждые 30 минут", 30 * 60 * 1000),
    PERIOD_7 ("Каждый час", 60 * 60 * 1000),
    PERIOD_8 ("Каждые 2 часа", 2 * 60 * 60 * 1000),
    PERIOD_9 ("Каждые 4 часа", 4 * 60 * 60 * 1000),
    PERIOD_10 ("Каждые 6 часов", 6 * 60 * 60 * 1000),
    PERIOD_11 ("Каждые 12 часов", 12 * 60 * 60 * 1000);

    private String title;
    private long value;

    /**
     * Конструктор
     * @param title   заголовок
     * @param value   значение
     */
    RepeatPeriods(String title, long value) {
        this.title = title;
        this.value = value;
    }

    /**
     * Возвращает список заголовков
     * @return заголовки
     */
    public static String[] getTitles() {
        // Index i here matches index i in getValues(), so a list position chosen by title can be
        // looked up in the values array.
        String[] titles = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            titles[i] = values()[i].title;
        }
        return titles;
    }

    /**
     * Возвращает список значений
     * @return значения
     */
    public static long[] getValues() {
        long[] values = new long[values().length];
        for (int i = 0; i < values().length; i++) {
            values[i] = values()[i].value;
        }
        return values;
    }

    /**
     * Возвращает заголовок по значению
     * @param value   значение
     */
    public static String getTitleByValue(long value) {
        // A value that matches no constant gives an empty title, not null.
        RepeatPeriods period = getByValue(value);
        if (period == null) {
            return "";
        }
        return period.getTitle();
    }

    /**
     * Возвращает значение по заголовку
     * @param title   заголовок
     */
    public static long getValueByTitle(String title) {
        // An unknown or null title gives 0.
        RepeatPeriods period = getByTitle(title);
        if (period == null) return 0;
        return period.getValue();
    }

    /**
     * Возвращает период по заголовку
     * @param title   заголовок
     */
    public static RepeatPeriods getByTitle(String title) {
        for (RepeatPeriods period : values()) {
            // Calling equals on the constant's title means a null argument gives no match instead
            // of throwing.
            if (period.title.equals(title)) {
                return period;
            }
        }
        return null;
    }

    /**
     * Возвращает период по значению
     * @param value   значение
     */
    public static RepeatPeriods getByValue(long value) {
        // Exact millisecond match. Values are distinct, so at most one constant can match.
        for (RepeatPeriods period : values()) {
            if (period.value == value) {
                return period;
            }
        }
        return null;
    }

    /**
     * Возвращает заголовок периода
     */
    public String getTitle() {
        return title;
    }

    /**
     * Возвращает значение периода
     */
    public long getValue() {
        return value;
    }
}

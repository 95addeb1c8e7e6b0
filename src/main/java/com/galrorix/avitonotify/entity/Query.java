/*
 * A saved search as a mutable record. The cursor constructor reads a database row into it, screens
 * and the search service change it through setters, and QueryLab.updateQuery writes it back. A new
 * instance starts switched off, with a three-minute period, around-the-clock searching, a
 * 09:00–21:00 window and "-1" as both last article IDs. Its id stays 0 until the search is stored
 * and read back from the database.
 */
package com.galrorix.avitonotify.entity;

import android.database.Cursor;

import com.galrorix.avitonotify.util.Periods;

/**
 * Сохранённый поисковый запрос
 */
public class Query {

    /** Идентификатор запроса в базе */
    private int id;
    /** Название запроса */
    private String title = "";
    /** ID последнего найденного объявления, "-1" - поиск ещё не выполнялся */
    private String lastId = "-1";
    /** Включён ли поиск */
    private boolean isOn;
    /** Ссылка на страницу поиска */
    public String URI = "";
    /** Период проверки в мс */
    private long period = Periods.M_3;
    /** Круглосуточный ли поиск */
    private boolean isAround = true;
    /** Начало интервала поиска "HH:mm" */
    private String timeFrom = "09:00";
    /** Конец интервала поиска "HH:mm" */
    private String timeTo = "21:00";
    /** Время, когда найдено последнее объявление, в мс */
    private long lastDate;
    /** ID последнего показанного в уведомлении объявления */
    private String lastShowedId = "-1";

    /** Новый запрос */
    public Query() {
    }

    /** Запрос из текущей строки курсора таблицы запросов */
    public Query(Cursor cursor) {
        // The cursor must be positioned on a row and include every column read here; columns are
        // found by name, so their order in the query does not matter.
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        lastId = cursor.getString(cursor.getColumnIndex("last_id"));
        // Flags are stored as integers, and only 1 reads as true; for example, service = 1 means
        // the search is on, while 0 or any other value means off.
        isOn = cursor.getInt(cursor.getColumnIndex("service")) == 1;
        URI = cursor.getString(cursor.getColumnIndex("URI"));
        period = cursor.getLong(cursor.getColumnIndex("period"));
        isAround = cursor.getInt(cursor.getColumnIndex("is_around")) == 1;
        // Times are kept as "HH:mm" text, and QueryEditFragment.pickTime splits them on ':' and
        // parses both parts, so stored values must keep that form.
        timeFrom = cursor.getString(cursor.getColumnIndex("time_from"));
        timeTo = cursor.getString(cursor.getColumnIndex("time_to"));
        // Milliseconds from System.currentTimeMillis, written by the search service when it finds
        // an article.
        lastDate = cursor.getLong(cursor.getColumnIndex("last_date"));
        lastShowedId = cursor.getString(cursor.getColumnIndex("last_showed_id"));
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public boolean isAround() {
        return isAround;
    }

    public void setAround(boolean around) {
        isAround = around;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastShowedId() {
        return lastShowedId;
    }

    public void setLastShowedId(String lastShowedId) {
        this.lastShowedId = lastShowedId;
    }
}

/*
 * Keeps saved search queries in one SQLite table through SQLiteOpenHelper. Callers add, update and
 * delete rows by Query object or by _id, and read rows back as Cursors over all columns. Both
 * insert and update build their values through one shared helper, so they write the same ten
 * columns. When the stored version is older, onUpgrade runs its steps in order: for a version-1
 * database it first stops running searchers and empties the table, then it applies the migrations.
 */
package com.galrorix.avitonotify.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;
import com.galrorix.avitonotify.util.BillingUtils;
import com.galrorix.avitonotify.util.Periods;

/**
 * База слежки за запросами на авито
 */
public class QueryDatabase extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "queries";

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion, and each step there checks oldVersion.
     */
    private static final int VERSION = 4;



    /**
     * Kept for onUpgrade, which needs it to stop searchers and to read the billing level.
     */
    private Context context;

    public QueryDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /** Возвращает объект контента с данными, для добавления в БД */
    private static ContentValues getContentValues(Query query) {
        // The _id column is never put, so insert lets SQLite assign the key and update leaves the
        // row's key unchanged.
        ContentValues cv = new ContentValues();
        cv.put("title", query.getTitle());
        cv.put("last_id", query.getLastId());
        // Booleans are stored as 1 or 0 in INTEGER columns; is_around below follows the same rule.
        cv.put("service", (query.isOn()) ? 1 : 0);
        cv.put("URI", query.getURI());
        cv.put("period", query.getPeriod());
        cv.put("is_around", (query.isAround()) ? 1 : 0);
        cv.put("time_from", query.getTimeFrom());
        cv.put("time_to", query.getTimeTo());
        cv.put("last_date", query.getLastDate());
        cv.put("last_showed_id", query.getLastShowedId());
        return cv;
    }

    /** Добавление запроса в базу */
    public void addQuery(Query query) {
        ContentValues cv = getContentValues(query);
        getWritableDatabase().insert(TABLE_NAME, null, cv);
    }

    /** Обновление запроса в базе */
    public void updateQuery(Query query) {
        ContentValues cv = getContentValues(query);
        // Only the row whose _id equals query.getId() changes; if no row matches, nothing is
        // written and no row is inserted.
        getWritableDatabase().update(TABLE_NAME, cv, "_id = " + query.getId(), null);
    }

    /** Удаление запроса по его ID в базе */
    public void deleteById(int searcherId) {
        getWritableDatabase().delete(TABLE_NAME, "_id = " + searcherId, null);
    }

    /** Получение курсора со всеми запросами из базы */
    public Cursor getAll() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    /** Получение курсора последнего (с наибольшим ID) в базе запроса */
    public Cursor getLast() {
        // Sorting by _id descending with LIMIT 1 returns the newest row, so right after addQuery
        // this is the query just inserted, because autoincrement ids only grow.
        return getWritableDatabase().rawQuery("SELECT * FROM queries ORDER BY _id DESC LIMIT 1", null);
    }

    /** Получение курсора запроса по его searcherId */
    public Cursor getByID(final int searcherId) {
        // The caller must close the returned Cursor; an unknown id gives an empty cursor.
        return getWritableDatabase().rawQuery("SELECT * FROM queries WHERE _id = " + searcherId, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /* создаем таблицу с полями */
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY autoincrement, "
                + "title STRING, "
                + "last_id STRING, "
                + "service INTEGER, "
                + "URI String, "
                + "period INTEGER, "
                + "is_around INTEGER, "
                + "time_from STRING, "
                + "time_to STRING, "
                + "last_date INTEGER, "
                + "last_showed_id STRING)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // v1 -> v2
        if (oldVersion < 2) {
            // корректное отключение всех работающих слежек
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
            // Column 0 is read as _id because _id comes first in the CREATE TABLE column order.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int qId = cursor.getInt(0);
                IntentServiceSearchersStarter starter = new IntentServiceSearchersStarter(context);
                starter.searcherHardStop(qId);
            }
            cursor.close();
            // Rows are deleted only after their searchers are stopped, so a version-1 database
            // moves on with an empty table.
            db.delete(TABLE_NAME, null, null);
        }

        if (oldVersion < 3) {
            // The steps run in sequence, so a version-2 database runs migration 3 and then
            // migration 4, while a version-3 database runs only migration 4.
            new AvitoMigrationTo3().migrate(db, oldVersion, newVersion);
        }

        if (oldVersion < 4) {
            new AvitoMigrationTo4().migrate(db, oldVersion, newVersion);
        }

        // при обновлении с версии ниже 3 и нулевом уровне биллинга период M_1 заменяется на M_3
        if (oldVersion < 3 && BillingUtils.getLevel(context) == 0) {
            // This step runs after both migrations, so it sees the table in its version-4 form.
            ContentValues newContentValues = new ContentValues();
            newContentValues.put("period", Periods.M_3);
            // For example, with oldVersion 2 and billing level 0, every row whose period equals
            // Periods.M_1 is set to Periods.M_3, and rows with other periods are left unchanged.
            db.update(TABLE_NAME, newContentValues, "period = " + Periods.M_1, null);
        }
    }
}

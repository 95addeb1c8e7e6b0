/*
 * Checks how QueryLab upgrades an older database.db. Each test writes the file by hand with the
 * old queries table, one row and a chosen schema version. The first QueryLab.get then opens and
 * upgrades it. The assertions show what survives, how the address is rewritten and how the period
 * changes.
 */
package com.galrorix.avitonotify;

import android.database.sqlite.SQLiteDatabase;

import com.galrorix.avitonotify.entity.Query;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DatabaseUpgradeTest extends AppTestCase {

    /** Пишет database.db прежней версии [version] с поиском по адресу [uri] и периодом [period] */
    private void writeOldDatabase(int version, String uri, long period) {
        // The same file name the app opens, so QueryLab finds this file instead of creating a new
        // one; the parent folder may not exist yet, hence mkdirs.
        File file = context.getDatabasePath("database.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE queries (_id INTEGER PRIMARY KEY autoincrement, title STRING, "
                + "last_id STRING, service INTEGER, URI String, period INTEGER, is_around INTEGER, "
                + "time_from STRING, time_to STRING, last_date INTEGER, last_showed_id STRING)");
        db.execSQL("INSERT INTO queries (title, last_id, service, URI, period, is_around, time_from, time_to, "
                + "last_date, last_showed_id) VALUES ('Велосипеды', '-1', 1, ?, ?, 1, '09:00', '21:00', 0, '-1')",
                new Object[]{uri, period});
        // The version stored here is what SQLiteOpenHelper compares with its own to decide which
        // upgrade steps run.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void versionOneStartsWithNoSearches() {
        // From version 1 the test expects the row not to survive, so the list is empty.
        writeOldDatabase(1, "https://m.avito.ru/moskva?query=bike", 60 * 1000);
        assertEquals(0, QueryLab.get(context).getQueries().size());
    }

    @Test
    public void versionTwoGetsBothAddressMigrationsAndNoOneMinutePeriod() {
        // Worked case for version 2: "?query=bike&s=1" must come out as "?s=104&q=bike", and the
        // one-minute period of 60000 ms must become 180000 ms.
        writeOldDatabase(2, "https://m.avito.ru/moskva?query=bike&s=1", 60 * 1000);
        List<Query> queries = QueryLab.get(context).getQueries();
        assertEquals("https://m.avito.ru/moskva?s=104&q=bike", queries.get(0).getURI());
        assertEquals(3 * 60 * 1000, queries.get(0).getPeriod());
    }

    @Test
    public void versionThreeKeepsItsPeriodAndFilledQ() {
        // In version 3 the period of 60000 ms is kept, and the stale query parameter is dropped
        // because q is already filled.
        writeOldDatabase(3, "https://m.avito.ru/spb?q=car&query=old", 60 * 1000);
        List<Query> queries = QueryLab.get(context).getQueries();
        assertEquals("https://m.avito.ru/spb?q=car", queries.get(0).getURI());
        assertEquals(60 * 1000, queries.get(0).getPeriod());
    }

    @Test
    public void addressWithoutQueryStaysAsItWas() {
        // An address with no query parameter at all must pass the upgrade unchanged.
        writeOldDatabase(3, "https://m.avito.ru/spb?s=104", 60 * 1000);
        assertEquals("https://m.avito.ru/spb?s=104", QueryLab.get(context).getQueries().get(0).getURI());
    }
}

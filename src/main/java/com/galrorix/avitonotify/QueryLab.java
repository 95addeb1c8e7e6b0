package com.galrorix.avitonotify;

import android.content.Context;
import android.database.Cursor;

import com.galrorix.avitonotify.database.QueryDatabase;
import com.galrorix.avitonotify.entity.Query;
import com.galrorix.avitonotify.service.IntentServiceSearchersStarter;

import java.util.ArrayList;

/**
 * Хранилище запросов приложения
 */
public class QueryLab {

    private static QueryLab queryLab;

    private final Context context;
    private final QueryDatabase database;
    /** Запросы, загруженные из базы */
    private ArrayList<Query> queries;

    private QueryLab(Context context) {
        this.context = context;
        database = new QueryDatabase(context);
        queries = load();
    }

    /** Возвращает хранилище запросов приложения */
    public static QueryLab get(Context context) {
        if (queryLab == null) {
            queryLab = new QueryLab(context.getApplicationContext());
        }
        return queryLab;
    }

    /** Читает все запросы из базы */
    private ArrayList<Query> load() {
        ArrayList<Query> list = new ArrayList<>();
        Cursor cursor = database.getAll();
        try {
            while (cursor.moveToNext()) {
                list.add(new Query(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Возвращает загруженные запросы */
    public ArrayList<Query> getQueries() {
        return queries;
    }

    /** Перечитывает запросы из базы и возвращает их */
    public ArrayList<Query> getAndReload() {
        queries = load();
        return queries;
    }

    /** Читает первый запрос курсора (или null, если он пуст) и закрывает курсор */
    private static Query readFirst(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? new Query(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Возвращает запрос по его ID или null, если его нет */
    public Query getQueryByID(int id) {
        return readFirst(database.getByID(id));
    }

    /** Добавляет запрос и возвращает его сохранённым, с ID */
    public Query addQuery(Query query) {
        database.addQuery(query);
        return readFirst(database.getLast());
    }

    /** Обновляет запрос в базе и в загруженных запросах */
    public void updateQuery(Query query) {
        database.updateQuery(query);
        for (int i = 0; i < queries.size(); i++) {
            if (queries.get(i).getId() == query.getId()) {
                queries.set(i, query);
            }
        }
    }

    /** Удаляет запрос по его ID */
    public void deleteQuery(int id) {
        database.deleteById(id);
    }

    /** Пересоздаёт все запросы под новыми ID, останавливая поиски старых ID */
    public void recreateAllQueries() {
        IntentServiceSearchersStarter starter = new IntentServiceSearchersStarter(context);
        for (Query query : load()) {
            starter.searcherHardStop(query.getId());
            database.deleteById(query.getId());
            database.addQuery(query);
        }
    }
}

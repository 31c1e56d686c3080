// Stands for com.squareup.sqlbrite2.BriteDatabase (SQLBrite 2.0.0) under its obfuscated name
// com.squareup.a.b (written b_2 here). The real class is final, so this one holds one and hands on to it.
package com.squareup.a;

import android.content.ContentValues;

import com.squareup.sqlbrite2.BriteDatabase;

public final class b_2 {
    private final BriteDatabase database;

    b_2(BriteDatabase database) {
        this.database = database;
    }

    /** createQuery(table, sql, args) */
    public c_2 a(String table, String sql, String... args) {
        return new c_2(database.createQuery(table, sql, args));
    }

    public long insert(String table, ContentValues values) {
        return database.insert(table, values);
    }

    public int delete(String table, String whereClause, String... whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }
}

// Stands for com.squareup.sqlbrite2.SqlBrite (SQLBrite 2.0.0) under its obfuscated name
// com.squareup.a.e, with its nested Builder (a_2) and Query (c_2). The real class is final, so this one
// holds one and hands on to it, wrapping what it returns.
package com.squareup.a;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Scheduler;

public final class e {
    private final SqlBrite sqlBrite;

    private e(SqlBrite sqlBrite) {
        this.sqlBrite = sqlBrite;
    }

    /** wrapContentProvider */
    public com.squareup.a.a_2 a(ContentResolver resolver, Scheduler scheduler) {
        return new com.squareup.a.a_2(sqlBrite.wrapContentProvider(resolver, scheduler));
    }

    /** wrapDatabaseHelper */
    public com.squareup.a.b_2 a(SQLiteOpenHelper helper, Scheduler scheduler) {
        return new com.squareup.a.b_2(sqlBrite.wrapDatabaseHelper(helper, scheduler));
    }

    /** Stands for SqlBrite.Builder. */
    public static final class a_2 {
        private final SqlBrite.Builder builder = new SqlBrite.Builder();

        public a_2() {
        }

        /** build */
        public e a() {
            return new e(builder.build());
        }
    }

    /** Stands for SqlBrite.Query: a() is run(). */
    public abstract static class c_2 extends SqlBrite.Query {

        /** run */
        public final Cursor a() {
            return run();
        }

        /** Turns a real query into this type (the same object when it already is one). */
        public static c_2 wrap(SqlBrite.Query query) {
            if (query instanceof c_2) {
                return (c_2) query;
            }
            return new c_2() {
                @Override
                public Cursor run() {
                    return query.run();
                }
            };
        }
    }
}

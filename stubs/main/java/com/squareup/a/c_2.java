// Stands for com.squareup.sqlbrite2.QueryObservable (SQLBrite 2.0.0) under its obfuscated name
// com.squareup.a.c (written c_2 here): an a.b.m of e.c_2 (SqlBrite.Query) holding the real
// QueryObservable, whose queries it hands on as e.c_2.
package com.squareup.a;

import android.database.Cursor;

import com.squareup.sqlbrite2.QueryObservable;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

import a.b.m;

public final class c_2 extends m<e.c_2> {
    private final QueryObservable queries;

    c_2(QueryObservable queries) {
        this.queries = queries;
    }

    @Override
    protected void subscribeActual(Observer<? super e.c_2> observer) {
        queries.map(e.c_2::wrap).subscribe(observer);
    }

    /** mapToList */
    public <T> m<List<T>> a(Function<Cursor, T> mapper) {
        return m.wrap(queries.mapToList(mapper));
    }
}

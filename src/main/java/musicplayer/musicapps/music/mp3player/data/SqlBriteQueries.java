package musicplayer.musicapps.music.mp3player.data;

import a.b.e.f;
import a.b.e.g;
import a.b.m;
import a.b.u;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.squareup.a.c_2;
import com.squareup.a.e;

import java.util.Collections;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.QueryParams;

public final class SqlBriteQueries {

    public static com.squareup.a.a_2 createResolver(Context context) {
        com.squareup.a.a_2 musicResolver = new e.a_2().a()
                .a(context.getContentResolver(), a.b.i.a_2.b());
        // Logging is turned off on every resolver this class creates.
        musicResolver.a(false);
        return musicResolver;
    }

    private static m<e.c_2> queryCursor(Context context, QueryParams queryParams) {
        // Each query builds a new resolver wrapper. With notify set to false, the query emits once
        // and does not re-emit when the content URI changes.
        return createResolver(context).a(
                queryParams.uri, queryParams.projection, queryParams.selection,
                queryParams.selectionArgs, queryParams.sortOrder, false)
                .b(a.b.i.a_2.b())
                .a((f<Throwable>) (error) -> {
                    Log.e("SqlBriteUtils",
                            "Query failed.\nError:" + error.toString() + "\nQuery: " + queryParams.toString());
                });
    }

    public static <T> m<List<T>> queryList(Context context, g<Cursor, T> mapper, QueryParams queryParams) {
        return queryCursor(context, queryParams).a(new CursorListOperator<T>(mapper));
    }

    public static <T> u<List<T>> queryListSingle(Context context, g<Cursor, T> mapper, QueryParams queryParams) {
        // If the query completes without emitting, the result is an empty list.
        return queryList(context, mapper, queryParams).d(Collections.<T>emptyList());
    }

    public static <T> m<List<T>> mapToList(c_2 query, g<Cursor, T> mapper) {
        return query.a(new CursorListOperator<T>(mapper));
    }
}

/*
 * Builds reactive ContentResolver queries with SqlBrite and maps their cursors into lists through
 * CursorListOperator. queryCursor produces a stream of Query triggers for one URI and logs any
 * failure before passing it on. queryList lifts the operator onto that stream so each trigger
 * becomes one mapped list, and queryListSingle takes only the first list.
 */
package musicplayer.musicapps.music.mp3player.data;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.squareup.sqlbrite2.BriteContentResolver;
import com.squareup.sqlbrite2.QueryObservable;
import com.squareup.sqlbrite2.SqlBrite;

import java.util.Collections;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.QueryParams;

public final class SqlBriteQueries {

    public static BriteContentResolver createResolver(Context context) {
        // Each call builds a separate wrapper whose notifications are delivered on the io
        // scheduler.
        BriteContentResolver musicResolver = new SqlBrite.Builder().build()
                .wrapContentProvider(context.getContentResolver(), Schedulers.io());
        musicResolver.setLoggingEnabled(false);
        return musicResolver;
    }

    private static Observable<SqlBrite.Query> queryCursor(Context context, QueryParams queryParams) {
        // The false argument keeps changes to descendant URIs from re-running the query; the
        // stream emits once on subscribe and again for each change notification on this URI.
        return createResolver(context).createQuery(
                queryParams.uri, queryParams.projection, queryParams.selection,
                queryParams.selectionArgs, queryParams.sortOrder, false)
                .subscribeOn(Schedulers.io())
                .doOnError((error) -> {
                    Log.e("SqlBriteUtils",
                            "Query failed.\nError:" + error.toString() + "\nQuery: " + queryParams.toString());
                });
    }

    public static <T> Observable<List<T>> queryList(Context context, Function<Cursor, T> mapper, QueryParams queryParams) {
        return queryCursor(context, queryParams).lift(new CursorListOperator<T>(mapper));
    }

    public static <T> Single<List<T>> queryListSingle(Context context, Function<Cursor, T> mapper, QueryParams queryParams) {
        // Completes with an empty list if the query stream ends without emitting.
        return queryList(context, mapper, queryParams).first(Collections.<T>emptyList());
    }

    public static <T> Observable<List<T>> mapToList(QueryObservable query, Function<Cursor, T> mapper) {
        // Applies the same row mapping to an existing QueryObservable, such as one from a
        // BriteDatabase query.
        return query.lift(new CursorListOperator<T>(mapper));
    }
}

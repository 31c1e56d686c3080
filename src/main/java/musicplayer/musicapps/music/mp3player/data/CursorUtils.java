/*
 * Runs ContentResolver queries synchronously on the calling thread and maps the rows into a plain
 * list. createList calls queryCursor, passes every row to the mapper and always closes the cursor.
 * Failures are logged rather than thrown, so the caller gets the rows mapped up to that point, or
 * an empty list when there is no cursor.
 */
package musicplayer.musicapps.music.mp3player.data;

import io.reactivex.functions.Function;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import musicplayer.musicapps.music.mp3player.models.QueryParams;
import musicplayer.musicapps.music.mp3player.utils.ErrorLogger;
import musicplayer.musicapps.music.mp3player.utils.TimingUtils;

public class CursorUtils {
    public static Cursor queryCursor(Context context, QueryParams queryParams) {
        long t1 = System.currentTimeMillis();
        Cursor c = context.getContentResolver().query(queryParams.uri, queryParams.projection, queryParams.selection,
                queryParams.selectionArgs, queryParams.sortOrder);
        TimingUtils.mark();
        return c;
    }

    public static <T> List<T> createList(Context context, Function<Cursor, T> mapper, QueryParams queryParams) {
        List<T> items = new ArrayList<>();
        Cursor c = queryCursor(context, queryParams);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        T item = mapper.apply(c);
                        if (item == null) {
                            // The throw lands in the catch below, so the returned list holds only
                            // the earlier rows; a null on row 3 yields the items from rows 0 to 2.
                            throw new NullPointerException("Mapper returned null for row " + c.getPosition());
                        }
                        items.add(item);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                ErrorLogger.log("SqlUtils", "createSingle threw an error", e);
            } finally {
                c.close();
            }
        }
        return items;
    }

}

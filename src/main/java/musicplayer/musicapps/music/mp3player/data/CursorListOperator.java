package musicplayer.musicapps.music.mp3player.data;

import a.b.c.b_2;
import a.b.e.g;
import a.b.p;
import a.b.s;

import android.database.Cursor;

import com.squareup.a.e;

import java.util.ArrayList;
import java.util.List;

/**
 * This operator turns each query trigger into a fully read list, so a cursor never leaves this
 * class open.
 */
public final class CursorListOperator<T> implements p<List<T>, e.c_2> {
    private final g<Cursor, T> mapper;

    public CursorListOperator(g<Cursor, T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public s<? super e.c_2> a(s<? super List<T>> downstream) {
        MappingSubscriber<T> result = new MappingSubscriber<T>(downstream, mapper);
        return result;
    }

    static final class MappingSubscriber<T> extends a.b.g.a_2 {
        private final s<? super List<T>> downstream;
        private final g<Cursor, T> mapper;

        MappingSubscriber(s<? super List<T>> downstream, g<Cursor, T> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        protected void c() {
            downstream.a(this);
        }

        @Override
        public void a_(Object query) {
            emitCursor(((e.c_2) query));
        }

        public void emitCursor(e.c_2 query) {
            try {
                Cursor cursor = query.a();
                // If the query yields no cursor, or the subscriber has been disposed, nothing is
                // emitted and the trigger is skipped; an opened cursor is closed first.
                if (cursor == null || p_()) {
                    if (cursor != null) cursor.close();
                    return;
                }

                // The list is sized from the cursor's row count, so the ArrayList does not need to
                // grow while rows are read.
                List<T> items = new ArrayList<>(cursor.getCount());
                try {
                    while (cursor.moveToNext()) {
                        items.add(mapper.a(cursor));
                    }
                } finally {
                    // The cursor is closed even if the mapper throws; that error then reaches the
                    // outer catch.
                    cursor.close();
                }
                // Disposal can happen while rows are being read, so it is checked again before
                // emitting.
                if (p_()) return;

                downstream.a_(items);
            } catch (Throwable e) {
                // Fatal errors are rethrown here; any other error goes downstream as onError.
                b_2.b(e);

                a(e);
            }
        }

        @Override
        public void n_() {
            if (p_()) return;

            downstream.n_();
        }

        @Override
        public void a(Throwable e) {
            if (p_()) {
                // Once disposed, the error cannot reach downstream, so it is sent to the global
                // error handler.
                a.b.h.a_2.a(e);
            } else {
                downstream.a(e);
            }
        }
    }
}

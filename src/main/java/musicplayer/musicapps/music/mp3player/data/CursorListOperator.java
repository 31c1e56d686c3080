/*
 * Turns each SqlBrite query trigger into a list of mapped rows inside an RxJava Observable chain.
 * The operator is attached with lift, and apply wraps each downstream observer in a
 * MappingSubscriber. That subscriber receives Query objects from upstream, runs each one, maps
 * every cursor row with the supplied function and emits the resulting list. Disposal is checked
 * both before and after the cursor is read, and an opened cursor is closed before emitCursor
 * returns.
 */
package musicplayer.musicapps.music.mp3player.data;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;

import android.database.Cursor;

import com.squareup.sqlbrite2.SqlBrite;

import java.util.ArrayList;
import java.util.List;

/**
 * One mapper is shared by every subscriber this operator creates and is called once per row; the
 * cursor is closed right after the loop, so a cursor reference kept by the mapper would point at a
 * closed cursor.
 */
public final class CursorListOperator<T> implements ObservableOperator<List<T>, SqlBrite.Query> {
    private final Function<Cursor, T> mapper;

    public CursorListOperator(Function<Cursor, T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public Observer<? super SqlBrite.Query> apply(Observer<? super List<T>> downstream) {
        // Called once per subscription; upstream emits its Query objects into the observer
        // returned here.
        return new MappingSubscriber<T>(downstream, mapper);
    }

    /**
     * Extends the raw DisposableObserver, so onNext receives Object and has to cast it to a Query.
     */
    static final class MappingSubscriber<T> extends DisposableObserver {
        private final Observer<? super List<T>> downstream;
        private final Function<Cursor, T> mapper;

        MappingSubscriber(Observer<? super List<T>> downstream, Function<Cursor, T> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        protected void onStart() {
            // DisposableObserver calls onStart after storing the upstream disposable, so handing
            // this object downstream lets a downstream dispose cancel the upstream query stream.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(Object query) {
            emitCursor((SqlBrite.Query) query);
        }

        public void emitCursor(SqlBrite.Query query) {
            try {
                Cursor cursor = query.run();
                // If the query yields no cursor, or the subscriber has been disposed, nothing is
                // emitted and the trigger is skipped; an opened cursor is closed first.
                if (cursor == null || isDisposed()) {
                    if (cursor != null) cursor.close();
                    return;
                }

                // Pre-sized to the row count so the list does not have to grow while rows are
                // added.
                List<T> items = new ArrayList<>(cursor.getCount());
                try {
                    while (cursor.moveToNext()) {
                        items.add(mapper.apply(cursor));
                    }
                } finally {
                    // Runs even when the mapper throws, so the cursor is closed before the error
                    // reaches onError.
                    cursor.close();
                }
                // A dispose that arrives while rows are being mapped drops this list instead of
                // emitting it.
                if (isDisposed()) return;

                downstream.onNext(items);
            } catch (Throwable e) {
                // VirtualMachineError and other fatal errors are rethrown here; query and mapper
                // failures go to onError instead.
                Exceptions.throwIfFatal(e);

                onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (isDisposed()) return;

            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            if (isDisposed()) {
                // A disposed downstream must not receive events, so the error goes to the global
                // RxJava error handler instead.
                RxJavaPlugins.onError(e);
            } else {
                downstream.onError(e);
            }
        }
    }
}

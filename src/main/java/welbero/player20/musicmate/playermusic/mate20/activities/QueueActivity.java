/*
 * Shows the playback queue as a list of songs. onCreate sets up an empty adapter and starts a
 * load, and onMetaChanged and onQueueChanged each start another. Each load runs getQueueSongs on
 * an io thread, which turns the queue's ids into library songs, then hands the list to the adapter
 * on the main thread. All loads share one CompositeDisposable, which onDestroy disposes.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adapters.QueueAdapter;
import musicplayer.musicapps.music.mp3player.loaders.SongLoader;
import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * The play queue: the songs of the playback queue in order, reloaded when the track or the queue
 * changes.
 */
public class QueueActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private QueueAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        setupToolbar();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; loadQueue fills it once the first background load returns.
        adapter = new QueueAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        loadQueue();
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        loadQueue();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
        loadQueue();
    }

    private void loadQueue() {
        // The background callable captures the application context, not the activity.
        Context context = getApplicationContext();
        disposables.add(Observable.fromCallable(() -> getQueueSongs(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // Replaces the whole list, then redraws every row rather than only the changed
                    // ones.
                    adapter.setItems(songs);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    /**
     * The queue's songs in queue order; ids no longer in the library are left out. Blocks: call it
     * off the main thread.
     */
    public static List<Song> getQueueSongs(Context context) {
        long[] ids = PlaybackController.getQueue();
        List<Song> songs = new ArrayList<>();
        // A null queue yields an empty list rather than null.
        if (ids == null) {
            return songs;
        }
        // Order follows the queue: for ids {5, 9, 12} where 9 has no library song, the result is
        // songs 5 and 12.
        for (long id : ids) {
            Song song = SongLoader.getSongForId(context, id);
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps a load that finishes later from touching the adapter of a
        // destroyed screen.
        disposables.dispose();
        super.onDestroy();
    }
}

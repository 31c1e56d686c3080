package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.PlaylistSelectionListAdapter;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.PlaylistCopy;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;

/**
 * Playlist management: the playlists with their song counts, each with a selection toggle; Delete
 * removes the selected ones, and a long press drags a playlist to another place in the order.
 */
public class PlaylistManageActivity extends BaseActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<PlaylistCopy> playlists = new ArrayList<>();
    private PlaylistSelectionListAdapter adapter;
    private View deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_manage);
        ActionBar actionBar = setupToolbar();
        actionBar.setTitle(R.string.manage_playlists);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(v -> deleteSelected());
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                Collections.swap(playlists, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                List<Playlist> order = new ArrayList<>(playlists);
                disposables.add(Observable.fromCallable(() -> PlaylistProvider.setPlaylistOrder(order))
                        .subscribeOn(Schedulers.io())
                        .subscribe(count -> { }, Throwable::printStackTrace));
            }
        }).attachToRecyclerView(list);
        load();
    }

    private boolean hasSelection() {
        for (PlaylistCopy playlist : playlists) {
            if (playlist.selected) return true;
        }
        return false;
    }

    private void load() {
        disposables.add(PlaylistProvider.getPlaylists()
                .map(list -> {
                    List<PlaylistCopy> copies = new ArrayList<>();
                    for (Playlist playlist : list) {
                        playlist.songCount = playlist.loadSongs().blockingFirst(Collections.<Song>emptyList()).size();
                        copies.add(new PlaylistCopy(playlist));
                    }
                    return copies;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    playlists.clear();
                    playlists.addAll(list);
                    adapter = new PlaylistSelectionListAdapter(this, playlists, count -> deleteButton.setEnabled(hasSelection()));
                    ((RecyclerView) findViewById(R.id.list)).setAdapter(adapter);
                    deleteButton.setEnabled(false);
                }, Throwable::printStackTrace));
    }

    private void deleteSelected() {
        List<Playlist> selected = new ArrayList<>();
        for (PlaylistCopy playlist : playlists) {
            if (playlist.selected) selected.add(playlist);
        }
        disposables.add(Observable.fromCallable(() -> {
            for (Playlist playlist : selected) {
                PlaylistProvider.deletePlaylist(playlist);
            }
            return selected.size();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> load(), Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}

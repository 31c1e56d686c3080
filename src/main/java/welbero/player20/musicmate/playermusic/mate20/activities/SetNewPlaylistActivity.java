/*
 * Lets the user tick songs to add to one playlist. launch passes the playlist as a serializable
 * extra, and onCreate reads it back and fills a multiple-choice list with titles from the first
 * library snapshot. The ok button collects the ticked rows' paths, writes them to the playlist on
 * an io thread, shows a count toast and finishes. songs and the adapter hold the same order, so a
 * list position indexes songs directly.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

/**
 * Picks songs from the library and adds them to the playlist it was launched for.
 */
public class SetNewPlaylistActivity extends BaseActivity {

    /**
     * The intent extra key under which launch stores the playlist and onCreate reads it.
     */
    private static final String EXTRA_PLAYLIST = "playlist";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<Song> songs = new ArrayList<>();
    private Playlist playlist;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * The flag the caller passes (true from a playlist's song list) does not change how songs are
     * picked.
     */
    public static void launch(FragmentActivity activity, Playlist playlist, boolean fromPlaylist) {
        Intent intent = new Intent(activity, SetNewPlaylistActivity.class);
        intent.putExtra(EXTRA_PLAYLIST, playlist);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlist = (Playlist) getIntent().getSerializableExtra(EXTRA_PLAYLIST);
        // Without a playlist there is nothing to add to, so the screen closes before any layout is
        // set.
        if (playlist == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_set_new_playlist);
        ActionBar actionBar = setupToolbar();
        actionBar.setTitle(playlist.name);
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        findViewById(R.id.button_ok).setOnClickListener(v -> addSelectedSongs());

        // take(1) keeps only the first snapshot, so a library change while picking does not
        // reshuffle the rows under the user's ticks.
        disposables.add(DataManager.getInstance().getSongs()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    songs.clear();
                    songs.addAll(list);
                    adapter.clear();
                    // Titles are added in songs order, which keeps row position i matching
                    // songs.get(i).
                    for (Song song : songs) {
                        adapter.add(song.title);
                    }
                }, Throwable::printStackTrace));
    }

    private void addSelectedSongs() {
        List<String> paths = new ArrayList<>();
        // A sparse map of positions whose check state was changed; an unticked row can still
        // appear with a false value, hence the valueAt check.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // keyAt gives the list position, so ticking rows 0 and 2 collects the paths of
                // songs 0 and 2.
                paths.add(songs.get(checked.keyAt(i)).path);
            }
        }
        // With nothing ticked, the screen closes without touching the playlist.
        if (paths.isEmpty()) {
            finish();
            return;
        }
        // The callable captures only the id, not the playlist object.
        long playlistId = playlist.id;
        disposables.add(Single.fromCallable(() -> PlaylistProvider.addSongsToPlaylist(playlistId, paths))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // count is the value addSongsToPlaylist returns; the toast shows it before the
                    // screen closes.
                    MusicUtils.showTracksAddedToast(this, count);
                    finish();
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}

package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

/**
 * Playlist management: the playlists by name; tapping one offers to rename or delete it.
 */
public class PlaylistManageActivity extends BaseActivity {

    private final List<Playlist> playlists = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Disposable playlistsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_manage);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> showActions(playlists.get(position)));

        playlistsSubscription = PlaylistProvider.getPlaylists()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    playlists.clear();
                    playlists.addAll(list);
                    adapter.clear();
                    for (Playlist playlist : playlists) {
                        adapter.add(playlist.name);
                    }
                }, Throwable::printStackTrace);
    }

    private void showActions(Playlist playlist) {
        new AlertDialog.Builder(this)
                .setTitle(playlist.name)
                .setItems(new CharSequence[]{getString(R.string.rename), getString(R.string.delete)}, (dialog, which) -> {
                    if (which == 0) {
                        MusicUtils.showRenamePlaylistDialog(this, playlist);
                    } else {
                        MusicUtils.confirmDeletePlaylist(this, playlist);
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (playlistsSubscription != null) {
            playlistsSubscription.dispose();
        }
        super.onDestroy();
    }
}

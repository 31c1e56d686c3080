/*
 * Filters the library's songs by the typed text. A DataManager subscription keeps allSongs current
 * and reruns the search on each emission, and every edit of the search field reruns it as well.
 * Both paths go through search, which rebuilds results and gives the adapter a copy. Until the
 * first emission arrives, allSongs is empty and every search finds nothing.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.SongsListAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.Song;

/**
 * Song search: lists the library's songs whose title, artist or album contains the typed text;
 * they are listed as the song lists are, and tapping one plays it.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Starts empty and is replaced, not mutated, by each library emission.
     */
    private List<Song> allSongs = Collections.emptyList();
    /**
     * A reused buffer that search clears first on every call.
     */
    private final List<Song> results = new ArrayList<>();
    private SongsListAdapter adapter;
    private EditText searchText;
    private Disposable songsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupToolbar();
        RecyclerView listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SongsListAdapter(this, new ArrayList<>(), null, false, false);
        listView.setAdapter(adapter);

        searchText = (EditText) findViewById(R.id.search_edit);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on every edit, with no delay between keystrokes.
                search(s.toString());
            }
        });

        songsSubscription = DataManager.getInstance().getSongs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    allSongs = songs;
                    // Rerunning the current text keeps the results in step when the library
                    // changes under an open search.
                    search(searchText.getText().toString());
                }, Throwable::printStackTrace);
    }

    private void search(String query) {
        results.clear();
        // Trims and lowercases in the default locale: "  Rain " becomes "rain", which matches a
        // title "Purple Rain". An all-space query ends up empty and lists nothing.
        String q = query.trim().toLowerCase(Locale.getDefault());
        if (!q.isEmpty()) {
            for (Song song : allSongs) {
                if (contains(song.title, q) || contains(song.artistName, q) || contains(song.albumName, q)) {
                    results.add(song);
                }
            }
        }
        // The adapter gets its own copy, so clearing results on the next search does not empty the
        // list it is showing.
        adapter.setSongs(new ArrayList<>(results));
        adapter.notifyDataSetChanged();
    }

    private static boolean contains(String text, String query) {
        // A null title, artist or album never matches.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Override
    protected void onDestroy() {
        if (songsSubscription != null) {
            songsSubscription.dispose();
        }
        super.onDestroy();
    }
}

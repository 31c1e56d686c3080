/*
 * Builds the shared frame of the detail screens. onCreateView inflates the layout and makes its
 * toolbar the activity's action bar, with an up arrow and the subclass's title(); it then calls
 * addContent. Subclasses that list songs call showSongs, which loads the songs on an io thread,
 * passes them to onSongsLoaded and then to the adapter, and repaints the rows on each playback
 * change. Rows of a user-made playlist can be dragged, and the new order is written through
 * PlaylistProvider. onDestroyView clears every subscription.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.SongsListAdapter;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

/**
 * The detail screens' frame: the fragment_directory_detail toolbar with an up button and a title,
 * the content below it, and (through showSongs) a song list under a shuffle-all header.
 */
public abstract class BaseDetailFragment extends BaseToolbarFragment {

    /**
     * Shared with subclasses so their own loads end with the view; clear() keeps it usable for the
     * next onCreateView.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView recyclerView;

    /**
     * Puts the transition flag into the caller's bundle, and the name only when the flag is true,
     * then attaches the bundle and returns the same fragment for newInstance to hand back.
     */
    static <T extends Fragment> T withArguments(T fragment, Bundle bundle, boolean hasTransition, String transitionName) {
        bundle.putBoolean("transition", hasTransition);
        if (hasTransition)
            bundle.putString("transition_name", transitionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected abstract String title();

    protected abstract void addContent(LayoutInflater inflater, View view);

    /** Called on the main thread with each loaded list, before the rows show it. */
    protected void onSongsLoaded(List<Song> songs) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory_detail, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The toolbar must become the support action bar before getSupportActionBar can be titled;
        // the cast assumes an AppCompatActivity host.
        activity.setSupportActionBar((Toolbar) view.findViewById(R.id.tb_toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title());
        }
        // Runs last, so subclasses find the toolbar and its title already set.
        addContent(inflater, view);
        return view;
    }

    /** The songs of source; a playlist (null for none) marks the rows as its own, removable if user-made. */
    protected void showSongs(LayoutInflater inflater, View view, Playlist playlist, Observable<List<Song>> source) {
        // With attachToRoot true, inflate returns the container itself, so the recycler view is
        // looked up inside the container.
        View list = inflater.inflate(R.layout.fragment_artist_music, (ViewGroup) view.findViewById(R.id.container), true);
        recyclerView = (RecyclerView) list.findViewById(R.id.recycler_view_songs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only a playlist whose id maps to NativeList is editable; a null playlist, as on album
        // and artist screens, never is.
        boolean editable = playlist != null && Playlist.PlaylistType.fromId(playlist.id) == Playlist.PlaylistType.NativeList;
        View header = inflater.inflate(R.layout.header_shuffle_songs, null);
        SongsListAdapter songsAdapter = new SongsListAdapter(getActivity(), new ArrayList<>(), header, playlist != null, false, editable);
        songsAdapter.setPlaylist(playlist);
        recyclerView.setAdapter(songsAdapter);
        if (editable) {
            songsAdapter.setDragHelper(reorderByHandle(songsAdapter, playlist));
        }

        disposables.add(source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // Late results after removal are dropped. onSongsLoaded runs before setSongs,
                    // so a subclass sees each list before the rows do.
                    if (!isAdded()) {
                        return;
                    }
                    onSongsLoaded(songs);
                    songsAdapter.setSongs(songs);
                    songsAdapter.notifyDataSetChanged();
                    songsAdapter.refreshHeader();
                }, Throwable::printStackTrace));

        // Any playback change rebinds every row, so the playing-song mark moves without reloading
        // the list.
        disposables.add(PlaybackState.playbackChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> songsAdapter.notifyItemRangeChanged(0, songsAdapter.getItemCount()),
                        Throwable::printStackTrace));
    }

    /** Moves a row dragged by its handle, and stores the playlist's new order when the drag ends. */
    private ItemTouchHelper reorderByHandle(SongsListAdapter songsAdapter, Playlist playlist) {
        // Drags go up or down only; the swipe directions are 0, so onSwiped has nothing to handle.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                // A long press does not start a drag, so a drag begins only when startDrag is
                // called on this helper.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Each onMove shifts one song by one step: the song at fromPosition is removed and
                // reinserted at toPosition, so dragging from 2 to 3 swaps those two rows.
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                Song song = songsAdapter.getSong(fromPosition);
                songsAdapter.removeSong(fromPosition);
                songsAdapter.addSong(toPosition, song);
                songsAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // clearView runs when the drag ends, so the full order is saved once per drag
                // rather than on every move.
                super.clearView(recyclerView, viewHolder);
                List<String> paths = new ArrayList<>();
                for (Song song : songsAdapter.getSongs()) {
                    paths.add(song.path);
                }
                // The write runs on an io thread; its returned count is ignored and a failure is
                // only printed. Because it joins disposables, leaving the screen cancels a save
                // that is still pending.
                disposables.add(Observable.fromCallable(() -> PlaylistProvider.setSongOrder(playlist.id, paths))
                        .subscribeOn(Schedulers.io())
                        .subscribe(count -> { }, Throwable::printStackTrace));
            }
        });
        helper.attachToRecyclerView(recyclerView);
        return helper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.afollestad.appthemeengine.a_2.a(this, ThemeUtils.getAteKey(getActivity()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onOptionsItemSelected receives the toolbar's up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back press.
        if (item.getItemId() == android.R.id.home && getActivity() != null) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Null when the subclass never called showSongs.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }
}

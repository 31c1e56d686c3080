/*
 * Shows one artist's songs in a vertical list and redraws the rows whenever the playback state
 * changes. The artist id goes into the argument bundle in newInstance and is read back in
 * onCreate. onCreateView then runs setupRecyclerView, which creates the adapter before loadSongs
 * asks DataManager for the songs whose artistId matches. The song query and the playback
 * subscription share one CompositeDisposable, which onDestroyView clears so that neither callback
 * touches the discarded views.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.ArtistSongsAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

public class ArtistSongsFragment extends Fragment {
    private RecyclerView recyclerView;
    ArtistSongsAdapter songsAdapter;
    private LinearLayoutManager layoutManager;

    private int firstVisiblePosition;

    /**
     * Stays -1 when the fragment has no arguments, and then the filter in loadSongs keeps only
     * songs whose artistId is -1.
     */
    long artistId = -1;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The id travels as an argument under "artist_id" so that it is restored when the fragment is
     * re-created; onCreate reads it back under the same key.
     */
    public static ArtistSongsFragment newInstance(long artistId) {
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("artist_id", artistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            artistId = getArguments().getLong("artist_id");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_music, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_songs);
        setupRecyclerView();

        // This subscription must follow setupRecyclerView because its callback uses songsAdapter;
        // distinctUntilChanged drops a state equal to the one before it.
        disposables.add(PlaybackState.playbackChanges
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                state -> {
                    // Every row is rebound, because the rows that display the playback state can
                    // be anywhere in the list.
                    songsAdapter.notifyItemRangeChanged(0, songsAdapter.getItemCount());
                },
                throwable -> {
                    throwable.printStackTrace();
                }
        ));

        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the held subscriptions but leaves the composite usable, so a re-created
        // view can add new ones.
        disposables.clear();
        // Detaching the adapter unregisters the RecyclerView from it before the view is thrown
        // away.
        recyclerView.setAdapter(null);
    }


    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Starts with an empty list; loadSongs fills it through updateData.
        songsAdapter = new ArtistSongsAdapter(getActivity(), new ArrayList<>(), artistId);

        recyclerView.setAdapter(songsAdapter);

        loadSongs();
    }

    private void loadSongs() {
        disposables.add(DataManager.getInstance()
                .getSongsFiltered(item -> item.artistId == artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        items -> {
                            // Results can arrive after the fragment is detached, and then the
                            // update is skipped.
                            if (isAdded()) {
                                songsAdapter.updateData(items);
                                // The first visible position is read before notifyDataSetChanged
                                // and restored after it, so the list keeps its place: if row 12
                                // was at the top, the list scrolls back to row 12.
                                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                songsAdapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(firstVisiblePosition);
                            }
                        }, Throwable::printStackTrace
                )
        );
    }
}

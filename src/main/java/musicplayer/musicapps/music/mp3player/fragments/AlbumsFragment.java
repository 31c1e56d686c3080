/*
 * Shows the albums tab as a two-column grid. onCreateView builds the list with an empty adapter,
 * then loads the albums on an io thread. On the main thread it sorts them by title ignoring case,
 * swaps them into the adapter and hides the progress bar. onDestroyView clears the subscription
 * and detaches the adapter.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.AlbumGridAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.SongBase;

/**
 * The library's "Albums" tab: DataManager's albums by title in a two-column grid; a tap opens the album.
 */
public class AlbumsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AlbumGridAdapter adapter;
    /**
     * Holds the album load so onDestroyView can stop it; clear() leaves the container usable when
     * the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new AlbumGridAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        disposables.add(DataManager.getInstance().getAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albums -> {
                    // A result that arrives after the fragment was removed is dropped, so no
                    // detached views are touched.
                    if (!isAdded()) {
                        return;
                    }
                    // Sorted as a copy, so the list DataManager emitted stays as it was; for
                    // example "Beatles", "abba", "ACDC" orders as "abba", "ACDC", "Beatles".
                    List<SongBase> sorted = new ArrayList<>(albums);
                    Collections.sort(sorted, (lhs, rhs) -> lhs.title.compareToIgnoreCase(rhs.title));
                    adapter.setAlbums(sorted);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }, Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        recyclerView.setAdapter(null);
    }
}

/*
 * Shows every library song in a list under the shuffle header. onCreateView creates an empty
 * adapter and subscribes to DataManager's songs on an io thread. For each emission it replaces the
 * adapter's songs on the main thread, refreshes the header and hides the progress bar. A second
 * subscription rebinds all rows when playback changes, and onDestroyView clears both.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.adapters.SongsListAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.WrapLinearLayoutManager;

/**
 * The library's "Songs" tab: every song DataManager gives, under a shuffle-all header with the
 * song count. The list follows the library as it changes, and the playing song is highlighted.
 */
public class SongsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SongsListAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));

        View header = inflater.inflate(R.layout.header_shuffle_songs, null);
        adapter = new SongsListAdapter(getActivity(), new ArrayList<>(), header, false, false);
        recyclerView.setAdapter(adapter);

        // Each emission replaces the whole list and redraws all rows; no diff is computed.
        disposables.add(DataManager.getInstance().getSongs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // Emissions that arrive after the fragment has left its activity are dropped.
                    if (!isAdded()) {
                        return;
                    }
                    adapter.setSongs(songs);
                    adapter.notifyDataSetChanged();
                    // Called after setSongs, so the header's song count reads the new list.
                    adapter.refreshHeader();
                    progressBar.setVisibility(View.GONE);
                }, Throwable::printStackTrace));

        // The callback only asks the adapter to rebind the rows, so the highlight follows the
        // playing song without a reload.
        disposables.add(PlaybackState.playbackChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> adapter.notifyItemRangeChanged(0, adapter.getItemCount()),
                        Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both subscriptions before the adapter is detached, so no late result reaches a
        // view that is going away.
        disposables.clear();
        recyclerView.setAdapter(null);
    }
}

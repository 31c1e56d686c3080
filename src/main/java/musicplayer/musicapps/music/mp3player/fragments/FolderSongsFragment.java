/*
 * Lists the songs inside one folder below a header: tapping the header shuffles the folder, and
 * its options icon opens multi-select for the folder. The FolderItem arrives through the
 * arguments. onCreateView calls setupHeader, which builds the header, creates the SongsListAdapter
 * and starts loadSongs. loadSongs keeps the songs whose path PathMatcher places in the folder,
 * diffs them against the adapter on the computation scheduler and applies the result on the main
 * thread. The playback, loading and shuffle work all share one CompositeDisposable that
 * onDestroyView clears.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adapters.SongsListAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.diff.SongDiffCallback;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.PathMatcher;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

public class FolderSongsFragment extends Fragment {
    /**
     * Restored in onCreate; the song filter and the multi-select action both read it, so it must
     * be set before the view is built.
     */
    FolderItem directory;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    SongsListAdapter songsAdapter;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static FolderSongsFragment newInstance(FolderItem folderItem) {
        FolderSongsFragment fragment = new FolderSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("directory", folderItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            directory = (FolderItem) getArguments().getSerializable("directory");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_music, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_songs);
        setupHeader(view);
        // Subscribed after setupHeader, which is where songsAdapter is created; every distinct
        // playback state rebinds all rows.
        disposables.add(PlaybackState.playbackChanges
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        state -> {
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
        // Clearing also drops any pending shuffle started from the header.
        disposables.clear();
        recyclerView.setAdapter(null);
    }

    private void setupHeader(View view) {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Inflated without a parent, so the header gets its layout params only when addView puts
        // it in header_layout.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_shuffle_songs, null);
        ImageView shuffleImage = (ImageView) header.findViewById(R.id.shuffle_image);
        // The shuffle icon is tinted only under a custom theme; otherwise it keeps the drawable's
        // own colors.
        if (ThemeHelper.isCustomTheme(getActivity())) {
            shuffleImage.setColorFilter(ThemeHelper.getTintColor(getActivity()), PorterDuff.Mode.SRC_ATOP);
        }

        ImageView optionsView = (ImageView) header.findViewById(R.id.manage_songs);
        optionsView.setVisibility(View.VISIBLE);
        optionsView.setOnClickListener(v -> {
            // Clicks can arrive after detach, when getActivity() no longer has an activity to
            // return.
            if (!isAdded()) {
                return;
            }
            Navigator.openMultiSelect(getActivity(), directory);
        });

        // Tapping the header shuffles all songs of the folder
        header.setOnClickListener(v -> {
            if (!isAdded()) {
                return;
            }
            // The song ids are read from the adapter at tap time, so the shuffle covers whatever
            // list is currently shown; the returned disposable joins the shared composite.
            disposables.add(BackgroundRunner.runInBackground(() -> PlaybackController.playAll(getActivity(), songsAdapter.songIds, -1, -1L,
                    MusicUtils.PlaySource.NA, true)));
        });
        TextView titleView = (TextView) header.findViewById(R.id.tv_title);
        titleView.setTextColor(ThemeHelper.getPrimaryDarkColor(getActivity()));

        LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        headerLayout.addView(header);

        // Starts empty; the first result of loadSongs fills it through setSongs and the diff.
        songsAdapter = new SongsListAdapter(getActivity(), new ArrayList<>(), null, false, false, false);

        recyclerView.setAdapter(songsAdapter);
        loadSongs();
    }

    private void loadSongs() {
        disposables.add(DataManager.getInstance()
                .getSongsFiltered(song -> {
                    // Runs once for each song the DataManager query tests; directory.path must be
                    // non-null here.
                    return PathMatcher.isInFolder(song.path, directory.path);
                })
                .map(songs -> {
                    // The diff is computed on the computation thread against the list the adapter
                    // holds when it runs.
                    final DiffUtil.DiffResult diffResult = DiffUtil
                            .calculateDiff(new SongDiffCallback(songs, songsAdapter.getSongs()));
                    return Pair.create(songs, diffResult);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A late result after detach is dropped, so the adapter is not touched without
                    // a view.
                    if (isAdded() && result != null) {
                        // The new list is installed and onSongsUpdated is called before the diff
                        // is dispatched, so the notified rows bind against the new songs.
                        songsAdapter.setSongs(result.first);
                        songsAdapter.onSongsUpdated();
                        result.second.dispatchUpdatesTo(songsAdapter);
                    }
                }, Throwable::printStackTrace));
    }
}

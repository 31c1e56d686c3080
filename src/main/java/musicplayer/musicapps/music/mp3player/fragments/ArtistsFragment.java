/*
 * Lists all artists in the order and direction stored in BackupSettings, and refreshes the first
 * row on home-banner ad events while tab 3 is current. loadArtists subscribes to
 * DataManager.getArtists. Each emitted list is sorted, split into index sections and diffed
 * against the adapter's current artists on the computation scheduler. The main thread then
 * installs the list, recomputes the index mode and dispatches the diff. The ad subscription and
 * the artist query share one CompositeDisposable that onDestroyView clears.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.ads.AdPlacement;
import musicplayer.musicapps.music.mp3player.adapters.ArtistAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.diff.ArtistDiffCallback;
import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.WrapLinearLayoutManager;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexScrollerHelper;

public class ArtistsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    private ProgressBar progressBar;
    private AsyncTask task = null;
    private BackupSettings preferences;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The fast-scroll index is enabled only for ascending order by "artist_key"; "artist_key"
     * descending, or any other sort key, turns it off.
     */
    private void updateSectionMode() {
        if (preferences.getArtistSortOrder().equals("artist_key")
                && !preferences.isArtistSortDescending()) {
            adapter.setIndexEnabled(true);
        } else {
            adapter.setIndexEnabled(false);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads preferences through updateSectionMode and loadArtists, so it has to
        // be set here first.
        preferences = BackupSettings.getInstance(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        com.afollestad.appthemeengine.c.b_2.a(progressBar, e.e(getActivity(), ThemeUtils.getAteKey(getActivity())), false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ArtistAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Run once on the empty adapter so that the index mode matches the stored setting before
        // any data arrives; loadArtists runs it again after each load.
        updateSectionMode();
        loadArtists();

        disposables.add(PlaybackState.adEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adPlacement -> {
                    // Only the first row is refreshed, and only for the home banner placement
                    // while tab 3 is current; an empty list is skipped because position 0 would
                    // not exist.
                    if (adPlacement == AdPlacement.HOME_BANNER && PlaybackState.currentTab == 3) {
                        if (adapter.getItemCount() <= 0) {
                            return;
                        }
                        adapter.notifyItemChanged(0);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                }));
        return v;
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
        disposables.clear();

        // The task is cancelled through MusicUtils and the reference dropped, so a re-created view
        // starts without it.
        MusicUtils.cancelTask(task);
        task = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported with an empty name each time the fragment starts.
        Analytics.trackScreen(getActivity(), "");
    }

    private void loadArtists() {
        // flatMapSingle turns every list that getArtists emits into one sorted list and diff pair,
        // so a later data change redraws the list again.
        disposables.add(DataManager.getInstance()
                .getArtists()
                .flatMapSingle(
                        artists -> {
                            // By name unless the chosen order is MediaStore's album or song count (an
                            // artist's year holds its album count), in the chosen direction.
                            Comparator<AlbumItem> order = (m1, m2) -> m1.name.compareTo(m2.name);
                            // The default comparator uses String.compareTo and is case-sensitive:
                            // "Zed" sorts before "abba" because uppercase letters come first.
                            if (MediaStore.Audio.Artists.NUMBER_OF_ALBUMS.equals(preferences.getArtistSortOrder())) order = (m1, m2) -> Integer.compare(m1.year, m2.year);
                            if (MediaStore.Audio.Artists.NUMBER_OF_TRACKS.equals(preferences.getArtistSortOrder())) order = (m1, m2) -> Integer.compare(m1.trackCount, m2.trackCount);
                            // Collections.sort is stable, and reversing the comparator keeps ties
                            // equal, so tied artists keep their input order in both directions;
                            // album counts 2, 5, 1 become 1, 2, 5 ascending and 5, 2, 1
                            // descending.
                            Collections.sort(artists, preferences.isArtistSortDescending() ? Collections.reverseOrder(order) : order);
                            // Sections are built after sorting because they follow the final order
                            // of the list.
                            IndexScrollerHelper.setupSections(artists);
                            // The diff is computed off the main thread against the list the
                            // adapter holds at that moment.
                            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ArtistDiffCallback(artists, adapter.getArtists()));
                            return Single.fromCallable(() -> Pair.create(artists, diffResult));
                        }
                )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> {
                            if (isAdded()) {
                                // The adapter must hold the new list before the diff's
                                // notifications arrive, or the rebound rows would read stale data.
                                adapter.setArtists(pair.first);
                                updateSectionMode();
                                pair.second.dispatchUpdatesTo(adapter);
                                // The progress bar is hidden only after a successful load; on an
                                // error the stack trace is printed and the bar stays visible.
                                progressBar.setVisibility(View.GONE);
                            }
                        },
                        Throwable::printStackTrace
                ));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment contributes no options menu.
        setHasOptionsMenu(false);
    }
}

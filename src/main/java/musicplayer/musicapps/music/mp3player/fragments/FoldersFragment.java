/*
 * Lists music folders from DataManager.getDirectories, with or without its own toolbar, and
 * refreshes the first row on home-banner ad events while tab 1 is current. onCreateView reads the
 * arguments, sets up or hides the toolbar, starts loading and registers the fragment as a
 * MusicStateListener with the host BaseActivity. onDestroyView clears the subscriptions and
 * unregisters the listener, so the host has to be a BaseActivity for the whole view lifetime.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.e;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.BaseActivity;

import musicplayer.musicapps.music.mp3player.ads.AdPlacement;
import musicplayer.musicapps.music.mp3player.adapters.FoldersAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.listeners.MusicStateListener;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.WrapLinearLayoutManager;

public class FoldersFragment extends BaseFragment implements MusicStateListener {

    private RecyclerView recyclerView;
    private FoldersAdapter adapter;
    private ProgressBar progressBar;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Defaults to showing the toolbar; only withHiddenToolbar sets it through the arguments.
     */
    private boolean hideToolbar = false;

    public FoldersFragment() {
    }

    /**
     * Returns the same instance for chaining, as in new FoldersFragment().withHiddenToolbar(); the
     * new bundle replaces any arguments set earlier.
     */
    public FoldersFragment withHiddenToolbar() {
        Bundle args = new Bundle(1);
        args.putBoolean("hideToolBar", true);
        setArguments(args);
        return this;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The current value is the fallback, so a bundle without the key leaves the toolbar
            // shown.
            hideToolbar = arguments.getBoolean("hideToolBar", hideToolbar);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);

        // Arguments are read on every view creation, before the toolbar decision below.
        readArguments();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        if (!hideToolbar) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            // The support action bar is read after setSupportActionBar has installed the toolbar,
            // and it is used without a null check.
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.folders);
        } else {
            // The toolbar stays in the layout but is hidden and takes up no space.
            toolbar.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        com.afollestad.appthemeengine.c.b_2.a(progressBar, e.e(getActivity(), ThemeUtils.getAteKey(getActivity())), false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // Starts with an empty list; loadFolders supplies the data through updateData.
        adapter = new FoldersAdapter(getActivity(), Collections.emptyList());
        recyclerView.setAdapter(adapter);
        loadFolders();
        ((BaseActivity) getActivity()).addMusicStateListener(this);

        disposables.add(PlaybackState.adEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adPlacement -> {
                    // Only the first row is refreshed, and only for the home banner while tab 1 is
                    // current; an empty adapter is skipped because position 0 would not exist.
                    if (adPlacement == AdPlacement.HOME_BANNER && PlaybackState.currentTab == 1) {
                        if (adapter.getItemCount() <= 0) {
                            return;
                        }
                        adapter.notifyItemChanged(0);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                }));

        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // clear() leaves the composite usable for the next view, unlike dispose().
        disposables.clear();
        recyclerView.setAdapter(null);
        ((BaseActivity) getActivity()).removeMusicStateListener(this);
    }

    /**
     * This callback and the three below it are empty, so registering as a listener has no effect
     * on this fragment's views.
     */
    @Override
    public void onMetaChanged() {

    }

    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen is reported, with an empty name, each time the fragment is marked visible to
        // the user.
        if (getUserVisibleHint()) {
            Analytics.trackScreen(getActivity(), "");
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dark_theme", false);
        if (adapter != null) {
            // Rebinds every row once the view hierarchy has been created.
            adapter.notifyDataSetChanged();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadFolders() {
        Log.e("Directory", "Load directory");
        // The query runs on the io scheduler and its results arrive on the main thread; the
        // progress bar is hidden on both success and error, so a failure does not leave it
        // spinning.
        disposables.add(DataManager.getInstance().getDirectories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        folders -> {
                            adapter.updateData(folders);
                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);

                        },
                        throwable -> {
                            throwable.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                ));
    }
}

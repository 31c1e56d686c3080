/*
 * Shows the folders not on the ignored list as a checklist, so the user can choose which ones the
 * scan covers. After the view binds, the ignored list loads on an IO thread and fills the adapter
 * on the main thread. Then the paths to uncheck come from PlaybackState.selectedPaths, or from the
 * stored excludes when that is null. Each row toggle, and the select-all row, keeps the shared
 * allSelected flag and its icon in step with the adapter. Confirming writes the unchecked paths
 * back to PlaybackState, hands both lists to the host activity, and finishes it with the checked
 * paths as its result.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import ezy.ui.view.RoundButton;

import java.util.List;
import java.util.concurrent.TimeUnit;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.ScanActivity;

import musicplayer.musicapps.music.mp3player.adapters.ScanFoldersAdapter;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class ScanFoldersFragment extends Fragment {

    @BindView(R.id.folder_recycler_view)
    RecyclerView folderRecyclerView;

    @BindView(R.id.button_ok)
    RoundButton okButton;

    @BindView(R.id.iv_selection)
    ImageView selectAllImageView;

    @BindView(R.id.song_title)
    TextView selectAllTitle;

    @BindView(net.steamcrafted.materialiconlib.R.id.select_all)
    View selectAllView;

    @BindView(R.id.waiting_progress)
    ProgressBar waitingProgress;

    private Unbinder unbinder;
    private Activity activity;
    private ScanFoldersAdapter adapter;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True when every adapter row is checked; updateSelectAllIcon reads it and the select-all
     * click inverts it.
     */
    private boolean allSelected;

    /**
     * Loads both check icons here because setupViews passes them to the adapter, so they must
     * exist before the view is created; the unchecked icon is tinted from the primary color.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();

        if (ThemeHelper.isCustomTheme(context)) {
            checkedIcon = ContextCompat.getDrawable(context, R.drawable.ssupport_checked_custom_theme);
        } else {
            checkedIcon = ContextCompat.getDrawable(context, R.drawable.ssupport_checked);
        }
        uncheckedIcon = ContextCompat.getDrawable(context, R.drawable.ssupport_unchecked);
        uncheckedIcon.setColorFilter(e.y(context, ThemeUtils.getPrimaryColor(context)), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scan_folder_selection, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Runs after ButterKnife.bind because setupViews uses the bound fields.
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View view) {
        com.afollestad.appthemeengine.c.b_2.a(waitingProgress, e.e(activity, ThemeUtils.getPrimaryColor(activity)), false);

        view.findViewById(R.id.song_type_layout).setVisibility(View.GONE);

        int currentAccentColor = e.i(activity, ThemeUtils.getPrimaryColor(activity));

        selectAllTitle.setTextColor(currentAccentColor);

        // Kept invisible until showFolders has applied the initial selection, so select-all cannot
        // be tapped while the list is still loading.
        selectAllView.setVisibility(View.INVISIBLE);

        // throttleFirst keeps only the first tap in any one-second window, so a double tap does
        // not call setResult and finish twice.
        disposables.add(RxView.clicks(okButton).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(click -> {
                    returnSelectedFolders();
                }, throwable -> {
                    throwable.printStackTrace();
                }));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        folderRecyclerView.setLayoutManager(layoutManager);
        // Row callback: it recomputes allSelected by comparing the checked count with the row
        // count, e.g. 4 of 5 checked gives false and 5 of 5 gives true.
        adapter = new ScanFoldersAdapter(checkedIcon, uncheckedIcon, () -> {
            if (adapter.getSelectedPaths().size() == adapter.getItemCount()) {
                allSelected = true;
            } else {
                allSelected = false;
            }
            updateSelectAllIcon();
        });
        folderRecyclerView.setAdapter(adapter);

        if (ThemeHelper.isCustomTheme(activity)) {
            okButton.getBackground().setColorFilter(
                    new PorterDuffColorFilter(ThemeHelper.getTintColor(activity),
                            PorterDuff.Mode.SRC_ATOP));
        }

        loadFolders();
    }

    private void updateSelectAllIcon() {
        if (allSelected) {
            selectAllImageView.setImageDrawable(checkedIcon);
        } else {
            selectAllImageView.setImageDrawable(uncheckedIcon);
        }
    }

    /**
     * Two-stage load: the ignored list fills the adapter first, and only after that can
     * deselectPaths act on those rows.
     */
    private void loadFolders() {
        Log.e("ScanFoldersFragment", "Load folders");
        disposables.add(DataManager.getInstance().getIgnored()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    adapter.setItems(ignored);

                    // A non-null PlaybackState.selectedPaths holds the paths left unchecked at the
                    // last confirm in returnSelectedFolders, so it takes precedence over the
                    // stored excludes.
                    if (PlaybackState.selectedPaths != null) {
                        showFolders(PlaybackState.selectedPaths);
                    } else {
                        disposables.add(DataManager.getInstance().getExcludes()
                                .map(excluded -> {
                                    // The index from mapIndexed is not used; each exclude item is
                                    // reduced to its path string.
                                    return Stream.of(excluded).mapIndexed((index, inclExclItem) -> inclExclItem.path).toList();
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(excludedPaths -> {
                                    showFolders(excludedPaths);
                                }, throwable -> {
                                    throwable.printStackTrace();
                                }));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                }));

    }

    /**
     * The list passed in names the paths to leave unchecked, not the checked ones.
     */
    private void showFolders(List<String> selected) {
        adapter.deselectPaths(selected);

        // With an empty adapter both counts are 0, so allSelected becomes true and the checked
        // icon is shown.
        if (adapter.getSelectedPaths().size() == adapter.getItemCount()) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        updateSelectAllIcon();

        // The listener is attached only here, once loading has finished, and it flips every row to
        // match the new flag.
        selectAllView.setOnClickListener(v -> {
            allSelected = !allSelected;
            adapter.selectAll(allSelected);
            updateSelectAllIcon();
        });
        selectAllView.setVisibility(View.VISIBLE);
        waitingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing ends any pending load, so its callbacks cannot touch adapter or views after
        // unbind clears them.
        disposables.dispose();
        unbinder.unbind();
    }

    /**
     * The isAdded guard skips a throttled click that arrives after the fragment has left its
     * activity.
     */
    public void returnSelectedFolders() {
        if (!isAdded()) return;

        // put back unselected paths in container
        PlaybackState.selectedPaths = adapter.getUnselectedPaths();
        // Only a ScanActivity host gets saveExcludedFolders; any other host still receives the
        // result intent below.
        if (activity instanceof ScanActivity) {
            ((ScanActivity) activity).saveExcludedFolders(adapter.getSelectedPaths(), PlaybackState.selectedPaths);
        }

        Intent resultIntent = new Intent();
        // The checked paths go back under the "ScanFolders" extra with RESULT_OK.
        resultIntent.putStringArrayListExtra("ScanFolders", adapter.getSelectedPaths());
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}

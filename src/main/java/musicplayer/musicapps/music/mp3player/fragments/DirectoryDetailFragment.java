/*
 * Hosts one folder's song list under a toolbar titled with the folder's name. newInstance packs
 * the FolderItem into the arguments, and onCreate restores it. onCreateView installs the toolbar
 * as the support action bar and puts a FolderSongsFragment for the same folder into R.id.container
 * through the child fragment manager. onDestroyView removes that child again, and
 * onActivityCreated enables the options menu so that the base class's menu handling runs.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class DirectoryDetailFragment extends BaseToolbarFragment {
    FolderItem directory;
    Toolbar toolbar;
    CompositeDisposable disposables = new CompositeDisposable();

    public static DirectoryDetailFragment newInstance(FolderItem folderItem, boolean hasTransition,
                                                      String transitionName) {
        DirectoryDetailFragment fragment = new DirectoryDetailFragment();
        Bundle bundle = new Bundle();
        // FolderItem is passed as a Serializable, so it is copied into the bundle instead of being
        // shared by reference across re-creation.
        bundle.putSerializable("directory", folderItem);
        bundle.putBoolean("transition", hasTransition);
        // The transition name is stored only when hasTransition is true.
        if (hasTransition)
            bundle.putString("transition_name", transitionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // setupActionBar reads directory.name, so the fragment has to be created with
            // arguments, as newInstance does.
            directory = (FolderItem) getArguments().getSerializable("directory");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory_detail, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.tb_toolbar);
        // The toolbar must be found before this call, because setupActionBar installs it as the
        // activity's action bar.
        setupActionBar();
        FolderSongsFragment fragment = FolderSongsFragment.newInstance(directory);

            // replace() clears whatever already sits in the container, so a re-created view still
            // holds exactly one song list.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.afollestad.appthemeengine.a_2.a(this, ThemeUtils.getAteKey(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(getActivity(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            disposables.clear();
        }

        // The child list is removed with commitAllowingStateLoss, because onDestroyView can run
        // after the state is saved, when a plain commit() throws IllegalStateException.
        FragmentManager manager = getChildFragmentManager();
        final Fragment songsFragment = manager.findFragmentById(R.id.container);
        if (songsFragment != null) {

            manager.beginTransaction().
                    remove(songsFragment).
                    commitAllowingStateLoss();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enabling the menu makes BaseToolbarFragment.onCreateOptionsMenu run, which strips the
        // ads action.
        setHasOptionsMenu(true);
    }

    private void setupActionBar() {
        // The host has to be an AppCompatActivity; the cast throws ClassCastException otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(directory.name);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}

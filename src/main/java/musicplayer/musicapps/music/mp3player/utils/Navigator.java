/*
 * Central place for moving between screens: some methods swap fragments inside
 * R.id.fragment_container of an AppCompatActivity, and others start activities with explicit
 * intents. The four detail methods share one flow: choose a shared-element transition or plain
 * custom animations, hide the fragment currently in the container, put the new one in, push the
 * transaction on the back stack and commit, printing and swallowing any exception.
 * navigateToArtist, navigateToAlbum and createNowPlayingIntent route back to MainActivity through
 * action strings and extras that it must recognize.
 */
package musicplayer.musicapps.music.mp3player.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Pair;
import android.view.View;

import java.io.Serializable;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.EqualizerActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.NowPlayingActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.PlaylistManageActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.QueueActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.ScanActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SearchActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SettingsActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SongTagEditorActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.SongsMultipleSelectActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.ThemeColorChooserActivity;

import musicplayer.musicapps.music.mp3player.fragments.AlbumDetailFragment;
import musicplayer.musicapps.music.mp3player.fragments.ArtistDetailFragment;
import musicplayer.musicapps.music.mp3player.fragments.DirectoryDetailFragment;
import musicplayer.musicapps.music.mp3player.fragments.LibraryFragment;
import musicplayer.musicapps.music.mp3player.fragments.PlaylistDetailFragment;
import musicplayer.musicapps.music.mp3player.fragments.SongsMainFragment;
import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;

public class Navigator {
    /**
     * transitionTag goes to AlbumDetailFragment.newInstance unchanged. The context must be an
     * AppCompatActivity, or the cast throws ClassCastException outside the try.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showAlbumDetail(final Activity context, long transitionTag, final Pair<View, String> p) {
        AnalyticsTracker.logEvent("专辑详情界面");

        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment;
        // A shared-element transition needs all three conditions: API 21 or later, a view and name
        // pair from the caller, and the user setting turned on. If any one is missing, the method
        // falls back to plain animations.
        if (MusicUtils.isLollipopOrLater()
                && p != null
                && BackupSettings.getInstance(context).isSharedTransitionEnabled()) {
            final Transition changeTransform = TransitionInflater.from(context).inflateTransition(R.transition.image_transform);
            // p.first is the view on the current screen and p.second is its transition name. The
            // same name goes to the new fragment together with the true flag.
            fragmentTransaction.addSharedElement(p.first, p.second);
            fragment = AlbumDetailFragment.newInstance(transitionTag, true, p.second);
            fragment.setSharedElementEnterTransition(changeTransform);
        } else {
            // The enter and exit pair is reused for popEnter and popExit, so going back plays the
            // same animations as opening.
            fragmentTransaction.setCustomAnimations(R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit,
                    R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit);
            fragment = AlbumDetailFragment.newInstance(transitionTag, false, null);
        }

        android.support.v4.app.Fragment currentFragment= ((AppCompatActivity) context)
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The try covers only the transaction steps. commit throws IllegalStateException once the
        // activity has saved its state, and that exception is printed and dropped, so the screen
        // simply doesn't open.
        try {
            if(currentFragment != null){
                // Hiding rather than removing keeps the current fragment and its views alive.
                // Popping the back stack reverses both the hide and the add, so that fragment
                // shows again.
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.add(R.id.fragment_container, fragment, AlbumDetailFragment.class.getSimpleName());
            // Naming the back-stack entry after the fragment class lets callers pop back to this
            // entry by name.
            fragmentTransaction.addToBackStack(AlbumDetailFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the same flow as showAlbumDetail, built from an AlbumItem, and its back-stack entry
     * is again named after the fragment class.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showArtistDetail(final Activity context, AlbumItem artist, final Pair<View, String> p) {
        AnalyticsTracker.logEvent("艺术家详情界面");

        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment;
        if (MusicUtils.isLollipopOrLater()
                && p != null
                && BackupSettings.getInstance(context).isSharedTransitionEnabled()) {
            final Transition changeTransform = TransitionInflater.from(context).inflateTransition(R.transition.image_transform);
            fragmentTransaction.addSharedElement(p.first, p.second);
            fragment = ArtistDetailFragment.newInstance(artist,
                    true, p.second);
            fragment.setSharedElementEnterTransition(changeTransform);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit,
                    R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit);
            fragment = ArtistDetailFragment.newInstance(artist,
                    false, null);
        }
        android.support.v4.app.Fragment currentFragment= ((AppCompatActivity) context)
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        try {
            if(currentFragment != null){
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.add(R.id.fragment_container, fragment, ArtistDetailFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(ArtistDetailFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This is the same flow for a folder, except the back-stack entry gets no name, so it can't be
     * found by name when popping.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showFolderDetail(final Activity context, FolderItem folder, final Pair<View, String> p) {
        AnalyticsTracker.logEvent("文件夹详情界面");

        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment;
        if (MusicUtils.isLollipopOrLater()
                && p != null
                && BackupSettings.getInstance(context).isSharedTransitionEnabled()) {
            final Transition changeTransform = TransitionInflater.from(context).inflateTransition(R.transition.image_transform);
            fragmentTransaction.addSharedElement(p.first, p.second);
            fragment = DirectoryDetailFragment.newInstance(folder, true, p.second);
            fragment.setSharedElementEnterTransition(changeTransform);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit,
                    R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit);
            fragment = DirectoryDetailFragment.newInstance(folder, false, null);
        }
        android.support.v4.app.Fragment currentFragment= ((AppCompatActivity) context)
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        try {
            if(currentFragment != null){
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.add(R.id.fragment_container, fragment, DirectoryDetailFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow, but the fragment is added through replace instead of add, and the final name is null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showPlaylistDetail(final Activity context, Playlist playlist, final Pair<View, String> p) {
        AnalyticsTracker.logEvent("播放列表详情界面");

        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment;
        if (MusicUtils.isLollipopOrLater()
                && p != null
                && BackupSettings.getInstance(context).isSharedTransitionEnabled()) {
            final Transition changeTransform = TransitionInflater.from(context).inflateTransition(R.transition.image_transform);
            fragmentTransaction.addSharedElement(p.first, p.second);
            fragment = PlaylistDetailFragment.newInstance(playlist,
                    true, p.second);
            fragment.setSharedElementEnterTransition(changeTransform);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit,
                    R.anim.ssupport_fragment_enter, R.anim.ssupport_fragment_exit);
            fragment = PlaylistDetailFragment.newInstance(playlist,
                    false, null);
        }
        android.support.v4.app.Fragment currentFragment= ((AppCompatActivity) context)
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        try {
            if(currentFragment != null){
                fragmentTransaction.hide(currentFragment);
            }
            // Album, artist and folder call add with container, fragment and tag; this one and the
            // two whole-screen methods call replace. Keep that difference when merging these methods.
            fragmentTransaction.replace(R.id.fragment_container, fragment, PlaylistDetailFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request goes to MainActivity instead of opening a fragment here, and MainActivity must
     * read the "navigate_artist" action and the "Extra_Artist" extra. CLEAR_TOP with SINGLE_TOP
     * finishes any activities above an existing MainActivity in the task and hands the intent to
     * that instance through onNewIntent rather than creating a new one.
     */
    public static void navigateToArtist(Context context, AlbumItem artist) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("navigate_artist");
        Bundle bundle = new Bundle();
        bundle.putSerializable("Extra_Artist", artist);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * This works like navigateToArtist, but only the album id travels, as a long under "album_id".
     */
    public static void navigateToAlbum(Context context, long id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("navigate_album");
        intent.putExtra("album_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openNowPlaying(final Activity context, boolean animate) {
        final Intent intent = new Intent(context, NowPlayingActivity.class);
        // With animations turned off in settings, the intent asks the system for no transition.
        if (!BackupSettings.getInstance(context).isActivityAnimationEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        context.startActivity(intent);
        // overridePendingTransition applies to the transition just requested, so it must follow
        // startActivity, and it runs whatever the setting is.
        context.overridePendingTransition(R.anim.ssupport_activity_enter,
                R.anim.ssupport_activity_exit);
    }

    /**
     * The intent is built but not started, and launching it is left to the caller. It carries the
     * "navigate_nowplaying" action and the same CLEAR_TOP and SINGLE_TOP flags as navigateToAlbum.
     */
    public static Intent createNowPlayingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("navigate_nowplaying");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent createQueueIntent(final Context context) {
        return new Intent(context, QueueActivity.class);
    }

    /**
     * openSettings, openThemeChooser, openSearch and openEqualizer share one pattern: an explicit
     * intent, the no-animation flag when the setting is off, and an action string for the target
     * activity. Unlike openNowPlaying, they set no custom transition.
     */
    public static void openSettings(final Activity context) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        // setFlags replaces the whole flag set, which on a fresh intent leaves just this one flag.
        if (!BackupSettings.getInstance(context).isActivityAnimationEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        intent.setAction("navigate_settings");
        context.startActivity(intent);
    }

    public static void openThemeChooser(final Activity context) {
        final Intent intent = new Intent(context, ThemeColorChooserActivity.class);
        if (!BackupSettings.getInstance(context).isActivityAnimationEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        intent.setAction("navigate_themes");
        context.startActivity(intent);
    }

    public static void openSearch(final Activity context) {
        final Intent intent = new Intent(context, SearchActivity.class);
        if (!BackupSettings.getInstance(context).isActivityAnimationEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        intent.setAction("navigate_search");
        context.startActivity(intent);
    }

    public static void openEqualizer(final Activity context) {
        final Intent intent = new Intent(context, EqualizerActivity.class);
        if (!BackupSettings.getInstance(context).isActivityAnimationEnabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        intent.setAction("navigate_equalizer");
        context.startActivity(intent);
    }

    /**
     * Maps a stored theme name to an index: "timber1" to "timber6" give 1 to 6, "timber7" wraps to
     * 0, and any other name falls back to 2, the same as "timber2". A null name throws
     * NullPointerException, because a switch on a String calls hashCode.
     */
    public static int themeNameToIndex(String theme) {
        int themeIndex;
        switch (theme) {
            case "timber1":
                themeIndex = 1;
                break;
            case "timber2":
                themeIndex = 2;
                break;
            case "timber3":
                themeIndex = 3;
                break;
            case "timber4":
                themeIndex = 4;
                break;
            case "timber5":
                themeIndex = 5;
                break;
            case "timber6":
                themeIndex = 6;
                break;
            case "timber7":
                themeIndex = 0;
                break;
            default:
                themeIndex = 2;
                break;
        }
        return themeIndex;
    }

    /**
     * This shows the library screen without analytics or a transition. replace removes every
     * fragment currently added to the container, and popping this entry, which is named after
     * LibraryFragment, puts them back.
     */
    public static void showLibraryFragment(final Activity context) {
        FragmentManager supportFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // A new LibraryFragment and a new back-stack entry are created on every call, so repeated
        // calls stack several entries.
        LibraryFragment fragment = new LibraryFragment();

        android.support.v4.app.Fragment currentFragment= supportFragmentManager
                .findFragmentById(R.id.fragment_container);
        try {
            if(currentFragment != null){
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent comes from SongTagEditorActivity.createIntent, which decides how the song is put
     * into it.
     */
    public static void openSongTagEditor(Context context, Song song) {
        AnalyticsTracker.logEvent("歌曲Tag编辑界面");
        context.startActivity(SongTagEditorActivity.createIntent(context, song));
    }

    /**
     * Unlike the settings-style launches, this ignores the animation setting and sets no action.
     */
    public static void openScanner(Activity context) {
        AnalyticsTracker.logEvent("Scan Music界面");
        context.startActivity(new Intent(context, ScanActivity.class));
    }

    /**
     * source is stored under "Arg_source", so every object it reaches must also be Serializable.
     */
    public static void openMultiSelect(Activity context, Serializable source) {
        Intent intent = new Intent(context, SongsMultipleSelectActivity.class);
        intent.putExtra("Arg_source", source);
        context.startActivity(intent);
    }

    /**
     * This follows the same transaction pattern as showLibraryFragment, using SongsMainFragment
     * and logging an analytics event first.
     */
    public static void showAllSongs(Activity context) {
        AnalyticsTracker.logEvent("All Songs界面");
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        SongsMainFragment fragment = new SongsMainFragment();
        android.support.v4.app.Fragment currentFragment= ((AppCompatActivity) context)
                .getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        try {
            if(currentFragment != null){
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.replace(R.id.fragment_container, fragment, SongsMainFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(SongsMainFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The FragmentActivity is only needed to start PlaylistManageActivity with a plain intent.
     */
    public static void openPlaylistManager(FragmentActivity context) {
        context.startActivity(new Intent(context, PlaylistManageActivity.class));
    }
}

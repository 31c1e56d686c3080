/*
 * Static helpers for the music screens, holding state in two places. The first is a set of cached
 * theme colours that loadThemeColors fills; mapThemeColor, isLightThemeActive and the placeholder
 * lookups compare against these, so they read zeros until it has run. The second is a weak context
 * that setContext stores, used only to log errors from sequentialExecutor. The MediaStore actions
 * (ringtone, delete, share, genre lookup, rename) run their queries on an io scheduler through
 * RxJava. They then switch to the main thread to show a toast or update a view. The rest is
 * formatting and path helpers.
 */
package musicplayer.musicapps.music.mp3player.utils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.utils.ShareProvider;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.data.CursorUtils;
import musicplayer.musicapps.music.mp3player.fragments.MessageToast;
import musicplayer.musicapps.music.mp3player.models.ArtistItem;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.QueryParams;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.provider.AlbumCacheStore;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.provider.SongCacheStore;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;

/**
 * A collection of helpers directly related to music or audio functions.
 */
public class MusicUtils {

    /**
     * Read by mapThemeColor as the replacement for the small ids 1 to 4 and for whiteColor; stays
     * 0 until loadThemeColors runs.
     */
    public static int defaultColor;

    /**
     * Each of these is filled from a colour resource by loadThemeColors; isLightThemeActive
     * compares against tintColorLight.
     */
    public static int whiteColor;
    public static int yellowColor;
    public static int yellowAltColor;
    public static int tabBackgroundWhite;
    public static int tabBackgroundBitmap;
    public static int tintColorLight;
    public static int tintColorDark;
    /**
     * Set by loadThemePrimaryColor; isLightThemeActive falls back to this cached value when it is
     * given a null context.
     */
    public static int themeColor;
    /**
     * Each of these SDK checks is true on the named release and every later one.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * The album id becomes the last path segment of the album-art content URI, so id 42 ends the
     * URI in "/42".
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Playback origins with stable integer ids; fromId maps an id back and rejects unknown values
     * instead of defaulting.
     */
    public enum PlaySource {
        NA(0),
        Artist(1),
        Album(2),
        Playlist(3),
        Genre(4);

        public final int id;
        PlaySource(int id) {
            this.id = id;
        }

        /**
         * Linear scan over the five constants, e.g. 2 gives Album, while 7 throws
         * IllegalArgumentException.
         */
        public static PlaySource fromId(int id) {
            for (PlaySource source : PlaySource.values()) {
                if (source.id == id) {
                    return source;
                }
            }
            throw new IllegalArgumentException("Unrecognized id: " + id);
        }
    }

    /**
     * The built-in lists use fixed negative ids. fromId sends every id it does not recognise to
     * NativeList, so a normal positive playlist id such as 15 yields NativeList, while -2 yields
     * RecentlyPlayed.
     */
    public enum SourceType {
        LastAdded(-1, R.string.playlist_last_added),
        RecentlyPlayed(-2, R.string.playlist_recently_played),
        TopTracks(-3, R.string.playlist_top_tracks),
        NativeList(-999, R.string.playlist);

        SourceType(long id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }
        public long id;
        public int titleResId;

        public static SourceType fromId(long id) {
            for (SourceType type : SourceType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return NativeList;
        }
    }
    /**
     * Weak so that holding it does not keep a context alive; null until setContext is called, and
     * a cleared reference simply skips error logging.
     */
    private static WeakReference<Context> contextRef;

    /**
     * The two values fill the placeholders of the combine_two_strings resource in order.
     */
    public static final String combineStrings(Context context, String first, String second) {
        return String.format(context.getResources().getString(R.string.combine_two_strings), first, second);
    }

    /**
     * The number is passed twice: once to choose the plural form and once as the format argument,
     * e.g. 3 picks the "other" form and prints 3.
     */
    public static final String getQuantityString(Context context, int numberRes, int number) {
        return context.getResources().getQuantityString(numberRes, number, number);
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For example, 3725 gives hours 1,
     * leaving 125, which gives minutes 2 and seconds 5, and the long format is used. For 125,
     * hours is 0, so the short format is used. Hours is still passed as the first argument to the
     * short format.
     */
    public static final String formatDuration(Context context, long secs) {
        long hours, minutes, seconds = secs;
        hours = seconds / 3600;
        seconds = seconds - (hours * 3600);
        minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(context.getResources().getString(hours == 0 ? R.string.durationformatshort : R.string.durationformatlong), hours, minutes, seconds);
    }

    /**
     * Uses the 0.299/0.587/0.114 luma weights. Pure yellow (255,255,0) has luma 0.886, darkness
     * 0.114, and gets BLACK text. Pure blue (0,0,255) has darkness 0.886 and gets WHITE. Exactly
     * 0.5 counts as dark.
     */
    public static int getContrastColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5 ? Color.WHITE : Color.BLACK;
    }

    /**
     * Passes isFromMain as false, so none of the analytics events are logged.
     */
    public static void setRingtone(FragmentActivity activity, Song song) {
        setRingtone(activity, song, false);
    }

    /**
     * On API 23 and later, without write-settings permission, this only shows a dialog leading to
     * the permission screen and returns; the caller must invoke it again once permission is
     * granted. Otherwise a background task runs two steps. It first flags the MediaStore row as
     * ringtone and alarm. It then confirms the row exists and sets it as the default ringtone. A
     * success or failure toast follows on the main thread.
     */
    public static void setRingtone(final FragmentActivity activity, Song song, boolean isFromMain) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {

                if (isFromMain) {
                    Analytics.logEvent(activity, "手机铃声设置/权限申请", "显示提示框");
                }
                new MaterialDialog.Builder(activity)
                        .title(R.string.dialog_title_set_ringtone)
                        .content(R.string.dialog_message_set_ringtone)
                        .positiveText(R.string.button_ok)
                        .onPositive((dialog, which) -> {
                            // Analytics events in this method are logged only when the call comes
                            // from the main screen flag.
                            if (isFromMain) {
                                Analytics.logEvent(activity, "手机铃声设置", "权限申请/去设置");
                            }
                            // The package-specific write-settings screen is tried first. If
                            // starting it throws, the general settings screen is tried. A second
                            // failure is printed and ignored.
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                        })
                        .negativeText(R.string.dialog_cancel)
                        .onNegative((dialog, which) -> {
                            if (isFromMain) {
                                Analytics.logEvent(activity, "手机铃声设置", "权限申请/拒绝");
                            }
                        })
                        .show();


                // Nothing is changed on this path; the ringtone is set only by a later call made
                // after permission exists.
                return;
            }
        }

        // Runs on the io scheduler; emits true only when the default ringtone URI was actually
        // set.
        Observable.fromCallable(() -> {
            final ContentResolver resolver = activity.getContentResolver();
            final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
            boolean ok = false;
            try {
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
                values.put(MediaStore.Audio.Media.IS_ALARM, "1");
                if (uri != null) {
                    resolver.update(uri, values, null, null);
                }
            } catch (UnsupportedOperationException ex) {
                // A provider that refuses the update makes the whole task report failure without
                // querying or touching the ringtone setting.
                Log.e("MPUtils", "couldn't set ringtone flag for song " + song.id);
                return false;
            }

            String[] cols = new String[]{
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE
            };
            // Re-queries the song by id. Only when exactly one row comes back is the default
            // ringtone set, so a deleted song (zero rows) leaves the result false.
            Cursor cursor = CursorUtils.queryCursor(activity, new QueryParams.Builder()
                    .setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                    .setProjection(cols)
                    .setSelection(MediaStore.Audio.Media._ID + "=" + song.id)
                    .build());
            if (cursor != null) {
                try {
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();

                        if (uri != null) {
                            try {
                                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
                                ok = true;
                            } catch (Throwable t) {
                                // Any Throwable here, such as a permission error, turns into a
                                // false result and a failure toast rather than reaching the error
                                // consumer.
                                t.printStackTrace();
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return ok;

        }).map(result -> {
            if (isFromMain) {
                Analytics.logEvent(activity, "手机铃声设置", "设置结果/" + (result ? "成功":"失败"));
            }
            // This mapping still runs on the io thread; only the toast below runs on the main
            // thread.
            return activity.getString(result ? R.string.ringtone_set : R.string.ringtone_set_failed);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        },
                        e -> {
                            // Reached only for exceptions outside the inner catches, such as one
                            // from the query; it is logged and no toast is shown.
                            ErrorLogger.logError("Util", "Error setting ringtone", e);
                        });
    }

    public static void clearSongCache(Context context) {
        SongCacheStore.getInstance().clear(context);
    }

    /**
     * Clears the album cache store.
     */
    public static void clearPlaylistCache(Context context) {
        AlbumCacheStore.getInstance().clear(context);
    }

    public static void saveLastUpdateTime(Context context) {
        // Stores the current time in whole seconds, not milliseconds.
        BackupSettings.get(context).setLastUpdateTime(System.currentTimeMillis()/1000);
    }

    /**
     * The name only appears in the confirmation text; deletion starts on the positive button. Any
     * exception while building or showing the dialog is printed and swallowed.
     */
    public static void confirmDeleteSongs(Context context, String name, final long[] ids) {
        try {
            new MaterialDialog.Builder(context)
                    .title(R.string.delete_song)
                    .content(context.getString(R.string.delete_song_message, name))
                    .positiveText(R.string.delete)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive((dialog, which) -> deleteSongsInBackground(context, ids))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Only drops each id from the playback queue; the files and MediaStore rows are left
     * untouched.
     */
    public static void removeSongs(Context context, long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            PlaybackController.removeFromQueue(ids[i]);
        }
    }

    /**
     * Runs in order on the io scheduler: 1. stop playback if the playing song is among the ids; 2.
     * read the matching rows; 3. strip their paths from playlists; 4. drop them from the queue and
     * both caches; 5. delete the MediaStore rows; 6. delete the files; 7. refresh the controller.
     * The success toast counts ids.length, the number requested, not the number of rows found.
     */
    public static void deleteSongsInBackground(final Context context, final long[] ids) {
        Single.fromCallable(() -> {
            Cursor cursor;

            String[] projection = new String[]{
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID
            };
            // Builds an IN clause from the ids, e.g. {3, 8} becomes "_id IN (3,8)"; the same
            // string is reused for the query and the delete.
            StringBuilder selection = new StringBuilder();
            selection.append(MediaStore.Audio.Media._ID + " IN (");
            long currentId = PlaybackState.currentSongId;
            boolean containsCurrentPlaying = false;
            for (int i = 0; i < ids.length; i++) {
                selection.append(ids[i]);
                if (i < ids.length - 1) {
                    selection.append(",");
                }
                if (currentId == ids[i]) {
                    containsCurrentPlaying = true;
                }
            }
            // A current song that is paused is not stopped; only a playing one is.
            if (containsCurrentPlaying && PlaybackState.isPlaying) {
                PlaybackController.stop();
            }
            selection.append(")");

            // 游标获取路径，删除列表项目，删除数据库项目，删除文件
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection.toString(), null, null);
            if (cursor != null) {
                try {
                    // On an empty cursor isAfterLast is true straight away, so every loop below is
                    // skipped.
                    cursor.moveToFirst();

                    List<String> pathsToDeleteFromList = new ArrayList<>();
                    while (!cursor.isAfterLast()) {
                        String path = cursor.getString(1);
                        pathsToDeleteFromList.add(path);
                        cursor.moveToNext();
                    }
                    // Playlists are cleaned by file path, which is why the paths are collected
                    // before any rows are deleted.
                    PlaylistProvider.removeSongsByPath(context, pathsToDeleteFromList);

                    // The cursor is rewound before each pass because each loop leaves it after the
                    // last row.
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        long id = cursor.getLong(0);
                        PlaybackController.removeFromQueue(id);
                        SongCacheStore.getInstance().removeSong(context, id);
                        AlbumCacheStore.getInstance().removeSong(context, id);
                        cursor.moveToNext();
                    }

                    // Uses the same selection, so exactly the requested ids are removed from
                    // MediaStore.
                    context.getContentResolver()
                            .delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    selection.toString(), null);

                    // A file that cannot be deleted returns false at once, which skips the
                    // remaining files; the refresh still runs, as the rows are gone.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String path = cursor.getString(1);
                        // Rows without a stored path have no file to delete and are passed over.
                        if (TextUtils.isEmpty(path)) {
                            cursor.moveToNext();
                            continue;
                        }
                        File f = new File(path);
                        // A SecurityException does not count as failure: that file is skipped and
                        // the loop continues, so the result can still be true.
                        try {
                            if (!f.delete()) {
                                Log.e("MusicUtils", "Failed to delete file " + path);
                                PlaybackController.refresh();
                                return false;
                            }
                            cursor.moveToNext();
                        } catch (SecurityException ex) {
                            //no write permission
                            cursor.moveToNext();
                        }
                    }

                } finally {
                    cursor.close();
                }
            }


            // Also reached when the query returns null, which reports success although nothing was
            // removed.
            PlaybackController.refresh();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
            //observer side

            MessageToast.makeText(
                    context, result ? getQuantityString(context, R.plurals.NNNtracksdeleted, ids.length) : context.getString(R.string.delete_failed), Toast.LENGTH_SHORT
            ).show();

        }, e-> {
            //error
            e.printStackTrace();

            // Any exception thrown in the callable ends up here and shows the generic failure
            // toast.
            MessageToast.makeText(
                    context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT
            ).show();

        });
    }

    /**
     * Looks up the song's file path and opens a share chooser for it. If no row matches, getString
     * throws inside the try; the error is printed and nothing is shared.
     */
    public static void shareSong(Context context, long songId) {
        Cursor cursor = null;

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID
        };
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Audio.Media._ID + " IN (" + songId + ")");


        cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection.toString(), null, null);
        if (cursor == null) {
            return;
        }
        cursor.moveToFirst();
        try {
            File musicFile;
            musicFile = new File(cursor.getString(1));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // From API 24 file URIs cannot be shared with other apps, so a content URI from
            // ShareProvider is used with a read grant; older releases share the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = ShareProvider.getShareUri(context, musicFile);
                shareIntent.setDataAndType(uri, "audio/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(musicFile));
            }
            context.startActivity(Intent.createChooser(
                    shareIntent, context.getString(R.string.share)
            ));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * Must run before mapThemeColor, isLightThemeActive or the placeholder lookups, since they
     * compare against these fields. It ends by loading themeColor.
     */
    public static void loadThemeColors(Context context) {
        defaultColor = ContextCompat.getColor(context, R.color.default_theme_color);

        whiteColor = ContextCompat.getColor(context, R.color.special_theme_white);
        yellowColor = ContextCompat.getColor(context, R.color.special_theme_yellow);
        yellowAltColor = ContextCompat.getColor(context, R.color.special_theme_yellow2);
        tabBackgroundWhite = ContextCompat.getColor(context, R.color.special_theme_tab_bg_white);
        tabBackgroundBitmap = ContextCompat.getColor(context, R.color.special_theme_tab_bg_bmp);
        tintColorLight = ContextCompat.getColor(context, R.color.theme_tint_color_light);
        tintColorDark = ContextCompat.getColor(context, R.color.theme_tint_color_dark);
        loadThemePrimaryColor(context);
    }

    /**
     * Can be called alone to refresh themeColor for the current theme name without reloading the
     * resource colours.
     */
    public static void loadThemePrimaryColor(Context context) {
        themeColor = com.afollestad.appthemeengine.e.y(context, ThemeUtils.getThemeName(context));
    }

    /**
     * Ids 1 to 4 map to defaultColor and 5 maps to a fixed colour. Any other value equal to
     * whiteColor also maps to defaultColor, and everything else passes through unchanged. For
     * example, a colour that differs from whiteColor is returned as is. Before loadThemeColors
     * runs, whiteColor and defaultColor are both 0.
     */
    public static int mapThemeColor(int colorPrimary) {
        switch (colorPrimary) {
            case 0x1:
            case 0x2:
            case 0x3:
            case 0x4:
                return defaultColor;
            case 0x5:
                return Color.parseColor("#40E085");
            default:
                if (colorPrimary == whiteColor) {
                    return defaultColor;
                }
        }

        return colorPrimary;
    }

    /** The name SongTagEditorActivity calls mapThemeColor by. */
    public static int toTintColor(int colorPrimary) {
        return mapThemeColor(colorPrimary);
    }

    /**
     * Passes the theme engine's value for the current theme name through mapThemeColor.
     */
    public static int getThemeColor(Context context) {
        return mapThemeColor(com.afollestad.appthemeengine.e.c(context, ThemeUtils.getThemeName(context)));
    }

    /**
     * A null activity passes a null theme name and, through isLightThemeActive, falls back to the
     * cached themeColor.
     */
    public static int getPlaceholderArt(Activity activity, boolean hasActionBarTitle) {

        if (activity != null) {
            return getPlaceholderArt(activity, ThemeUtils.getThemeName(activity), hasActionBarTitle);
        }
        return getPlaceholderArt(activity, null, hasActionBarTitle);
    }

    public static int getPlaceholderArt(Context context, String themeName, boolean hasActionBarTitle) {
        return getPlaceholderArt(context, themeName, hasActionBarTitle, false);
    }

    /**
     * With a context, the theme engine's value for themeName is compared to tintColorLight;
     * without one, the cached themeColor is. Only exact equality counts as light, so any other
     * colour is treated as dark.
     */
    public static boolean isLightThemeActive(Context context, String themeName) {
        int theme = themeColor;
        if (context != null) {
            theme = com.afollestad.appthemeengine.e.y(context, themeName);
        }
        return theme == tintColorLight;
    }
    /**
     * Returns the light placeholder when isLightThemeActive is true, and the dark one otherwise.
     */
    public static int getPlaceholderArt(Context context, String themeName, boolean hasActionBarTitle, boolean hidePrimaryTitle) {
        if (isLightThemeActive(context, themeName)) {
            if (hidePrimaryTitle) {
                return R.drawable.art_placeholder_light;
            }
            return hasActionBarTitle ? R.drawable.art_placeholder_light : R.drawable.art_placeholder_light;
        }
        if (hidePrimaryTitle) {

            return R.drawable.art_placeholder_dark;
        }
        return hasActionBarTitle ? R.drawable.art_placeholder_dark : R.drawable.art_placeholder_dark;
    }

    /**
     * Decides from ThemeHelper instead of the cached colours, so it does not depend on
     * loadThemeColors.
     */
    public static int getThemePlaceholderArt(Context context) {
        return ThemeHelper.isLightTheme(context) ? R.drawable.art_placeholder_light : R.drawable.art_placeholder_dark;
    }

    public static int getLightAlertDialogStyle(Context context) {
        // A light theme gets the fixed-size dialog style, and any other theme gets the alert
        // style.
        return ThemeHelper.isLightTheme(context) ? R.style.Base_Theme_AppCompat_Light_Dialog_FixedSize : R.style.Base_Theme_AppCompat_Light_Dialog_Alert;
    }

    public static void showTracksAddedToast(final Context context, final int numTracks) {
        // numTracks both chooses the plural form and fills its number.
        MessageToast.makeText(context,
                context.getResources().getQuantityString(R.plurals.NNNtrackstoplaylist, numTracks, numTracks),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Fits a w:h box inside the available area, first by full width and then by full height if
     * that overflows. For example, 1080x600 with 16:9 gives height 1080*9/16=607, which is over
     * 600, so the height becomes 600 and the width 600*16/9=1066. Integer division truncates, and
     * a w or h of 0 throws ArithmeticException.
     */
    public static void resizeViewKeepAspect(View view, int availableWidth, int availableHeight, int w, int h) {

        int candidateLayoutWidth = availableWidth;
        int candidateLayoutHeight = availableWidth * h / w;

        if (candidateLayoutHeight > availableHeight) {
            candidateLayoutHeight = availableHeight;
            candidateLayoutWidth = availableHeight * w / h;
        }

        // The view must already have layout params; the existing object is changed and set back so
        // a new layout is requested.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = candidateLayoutWidth;
        params.height = candidateLayoutHeight;
        view.setLayoutParams(params);
    }

    /** The name ThemeColorChooserActivity calls resizeViewKeepAspect by. */
    public static void resizeToFit(View view, int availableWidth, int availableHeight, int w, int h) {
        resizeViewKeepAspect(view, availableWidth, availableHeight, w, h);
    }

    /**
     * Null and finished tasks are ignored. cancel(false) does not interrupt a running
     * doInBackground; it only marks the task cancelled.
     */
    public static void cancelTask(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(false);
        }
    }

    /**
     * Used only by sequentialExecutor to log task failures; the weak reference leaves the context
     * free to be collected.
     */
    public static void setContext(Context context) {
        contextRef =  new WeakReference<>(context);
    }

    /**
     * Runs submitted tasks one at a time in submission order, each on
     * AsyncTask.THREAD_POOL_EXECUTOR.
     */
    public static final Executor sequentialExecutor = new SerialExecutor();

    private static class SerialExecutor implements Executor {
        /**
         * Waiting wrapped tasks; guarded by the instance lock through the two synchronized
         * methods.
         */
        final ArrayDeque<Runnable> taskQueue =
                new ArrayDeque<>();
        /**
         * Non-null from the moment a task is handed to the pool until the queue is found empty;
         * null means idle.
         */
        Runnable activeTask;

        @Override
        public synchronized void execute(final Runnable r) {
            // The wrapper catches any Throwable so one failing task cannot break the chain; the
            // finally block hands the next task to the pool.
            taskQueue.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } catch (Throwable ex) {
                        if (contextRef != null && contextRef.get() != null) {
                            Analytics.logError(contextRef.get(), "MY_EXECUTOR", ex, false);
                        }
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when idle; otherwise the running wrapper's finally block picks
            // up the new task.
            if (activeTask == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Polling an empty queue sets activeTask to null, which lets the next execute call
            // restart the chain.
            if ((activeTask = taskQueue.poll()) != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(activeTask);
            }
        }
    }

    /**
     * Cuts at the last "/", e.g. "/a/b/c.mp3" gives "/a/b", or "/a/b/" when addSlash is true. A
     * path without "/" and a null path both give null.
     */
    public static String getParentPath(String path, boolean addSlash) {
        if (path != null) {
            final int parentEnd = path.lastIndexOf("/");
            if (parentEnd < 0) {
                return null;
            }
            return path.substring(0, parentEnd + (addSlash ? 1 : 0));
        }
        return null;
    }

    public static void runGcThrottled() {
        // lastGcTime is written after System.gc finishes, so calls within one second of the last
        // finished run are skipped. Calls made while a run is still going are not blocked. Since
        // it starts at 0, the first call always starts a thread.
        if (System.currentTimeMillis() >= GcThread.lastGcTime + 1000) {
            new GcThread().start();
        }
    }

    /** The name ThemeColorChooserActivity calls runGcThrottled by. */
    public static void cleanUp() {
        runGcThrottled();
    }

    static class GcThread extends Thread {
        /**
         * Time in milliseconds at which the last collection finished; read by runGcThrottled.
         */
        static long lastGcTime;

        public void run() {
            System.gc();
            lastGcTime = System.currentTimeMillis();
        }

    }

    /**
     * The deletion runs through BackgroundRunner off the dialog callback, and no result is
     * reported back.
     */
    public static void confirmDeletePlaylist(Activity activity, final Playlist pl) {
        try {
            new MaterialDialog.Builder(activity)
                    .title(R.string.delete_playlist_title)
                    .content(activity.getString(R.string.delete_playlist_message, pl.name))
                    .positiveText(R.string.delete)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive(
                            (dialog, which) -> {
                                BackgroundRunner.execute(() -> {
                                    PlaylistProvider.deletePlaylist(pl);
                                });

                            })
                    .onNegative(
                            (dialog, which) -> dialog.dismiss())
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Context context) {
        // The fallback is 24dp on API 23+ and 25dp earlier, converted to pixels. It is replaced by
        // the platform's status_bar_height dimension whenever that id resolves, which is a
        // non-zero id.
        int statusBarHeight = com.zjsoft.funnyad.effects.DisplayUtils.dpToPx(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24f : 25f);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // Returns "" when the process list is null or empty or no entry has this pid.
        if (processes != null && !processes.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }

        return processName;
    }

    /**
     * Example: keys a=1 and b="x" give "[a->1, b->x, ]" with the trailing separator kept, in
     * keySet order. An empty bundle gives "[]" and null gives "null".
     */
    public static String bundleToString(Bundle extras) {
        if (extras == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();

        sb.append("[");

        for (String key : extras.keySet()) {

            sb.append(key)
                    .append("->")
                    .append(extras.get(key))
                    .append(", ");
        }

        sb.append("]");

        return sb.toString();
    }

    public static int getVersionCode(Context context) {
        // Any failure, including a missing package, leaves the result at 0.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Any failure leaves the result as the empty string.
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getFileName(String url) {
        return getFileNameOrDefault(url, "");
    }

    public static String getFileNameOrDefault(String url, String defaultName) {
        if (url == null) {
            return defaultName;
        }
        // The name starts after the last "/" or ":". A "?" that follows later cuts off the query.
        // For example, "dir/song.mp3?x=1" gives "song.mp3", and "dir/?x" keeps "?x" because the
        // "?" sits right after the separator.
        int separator = Math.max(url.lastIndexOf('/'), url.lastIndexOf(':'));
        String filename = null;
        if (separator >= 0) {
            int question = url.lastIndexOf('?');
            if (question > separator + 1) {
                filename = url.substring(separator + 1, question);
            } else {
                filename = url.substring(separator + 1);
            }
        }

        // An input with no separator, or one that ends in "/", such as "a/b/", leaves the name
        // null or empty and yields defaultName.
        if(TextUtils.isEmpty(filename)) {
            filename = defaultName;
        }

        return filename;
    }

    public static void showRenamePlaylistDialog(final Context context, final Playlist playList) {

        // The input starts with the current name. A trimmed empty entry is ignored. Otherwise
        // every playlist name is loaded on io and compared case-insensitively, and a clash shows a
        // toast instead of renaming. The playlist's own name is in that list, so renaming "Rock"
        // to "rock" is rejected.
        new MaterialDialog.Builder(context)
                .title(R.string.rename)
                .positiveText(R.string.rename)
                .negativeText(R.string.dialog_cancel)
                .onNegative((dialog, which) -> {
                    Analytics.logEvent(context, "Rename", "Playlist/Cancel");
                    dialog.dismiss();
                })
                .input(context.getString(R.string.playlist_edit_hint), playList.name, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newName = input.toString().trim();
                        if (TextUtils.isEmpty(newName)) {
                            return;
                        }

                        PlaylistProvider.getInstance().queryPlaylists(
                                Collections.emptyList()).map(playlists -> {
                                    List<String> existNames = new ArrayList<>();
                                    for (Playlist pl : playlists) {
                                        existNames.add(pl.name.toLowerCase());
                                    }
                                    return existNames;
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(existNames -> {
                                    if (existNames.contains(newName.toLowerCase())) {
                                        MessageToast.makeText(
                                                context, context.getString(R.string.playlist_already_exist, newName), Toast.LENGTH_LONG).show();
                                        return;
                                    } else {
                                        renamePlaylist(context,newName, playList);
                                    }

                                }, e -> {
                                    e.printStackTrace();
                                    Toast.makeText(context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                                });


                    }
                }).build().show();
    }

    /**
     * The database rename runs on io; a result greater than 0 is reported as success, and anything
     * else or an exception as failure.
     */
    private static void renamePlaylist(Context context, String newName, Playlist playList) {
        Analytics.logEvent(context, "Rename", "Playlist/Save");
        Single.fromCallable(() -> PlaylistProvider.renamePlaylistInDb(playList, newName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Analytics.logEvent(context, "Rename", "Playlist结果/" + (result > 0 ? "Success":"Failed"));
                    Toast.makeText(context, result > 0 ? R.string.rename_success: R.string.rename_failed, Toast.LENGTH_SHORT).show();
                }, e -> {
                    e.printStackTrace();
                    Analytics.logEvent(context, "Rename", "Playlist结果/Failed");
                    Toast.makeText(context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Each row in the layout is a container whose key and value text views are filled here.
     * Duration is divided by 1000 because formatDuration takes seconds. The dialog is built but
     * not shown, so the caller must show it.
     */
    public static MaterialDialog createSongInfoDialog(final Context c, final Song song) {
        LayoutInflater factory = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = factory.inflate(R.layout.dialog_song_info, null);

        View view = v.findViewById(R.id.title);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.song_title);
        ((TextView) view.findViewById(R.id.value)).setText(song.title);

        view = v.findViewById(R.id.album);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.album_title);
        ((TextView) view.findViewById(R.id.value)).setText(song.albumName);

        view = v.findViewById(R.id.artist);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.artist_title);
        ((TextView) view.findViewById(R.id.value)).setText(song.artistName);

        view = v.findViewById(R.id.genre);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.genre_title);
        final TextView genreView = (TextView) view.findViewById(R.id.value);

        // The genre text is filled in later, once the query returns. On error it keeps its
        // inflated text and the error is only logged.
        queryGenre(c, song).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(genre -> {
                    genreView.setText(genre.name);

                }, e -> {
                    ErrorLogger.logError("MPUtils", "Error getting genre", e);
                }
        );

        view = v.findViewById(R.id.duration);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.sort_order_entry_duration);
        ((TextView) view.findViewById(R.id.value))
                .setText(formatDuration(c, song.duration / 1000));

        view = v.findViewById(R.id.file_size);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.song_info_file_size);
        ((TextView) view.findViewById(R.id.value)).setText(formatFileSize(song));

        view = v.findViewById(R.id.path);
        ((TextView) view.findViewById(R.id.key)).setText(R.string.song_info_path);
        ((TextView) view.findViewById(R.id.value))
                .setText(TextUtils.isEmpty(song.path) ? "" : song.path);

        return new MaterialDialog.Builder(c)
                .title(c.getString(R.string.details))
                .customView(v, false)
                .positiveText(R.string.edit)
                .onPositive((dialog, which) -> {
                    Navigator.openSongTagEditor(c, song);
                })
                .negativeText(R.string.dialog_cancel)
                .build();

    }

    /**
     * Reads only the first genre row linked to the song, whose id is cast to int. With no row, the
     * id stays -1 and the name stays "". A null genre name also keeps "".
     */
    private static Single<ArtistItem> queryGenre(Context context, Song song) {
        return Single.fromCallable(() -> {
            int id = -1;
            String name = "";
            ContentResolver resolver = context.getContentResolver();
            String[] projection = {MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID};
            Uri genresUri = MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) song.id);
            Cursor cursor = resolver.query(genresUri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    String genreName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
                    int genreId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Genres._ID));
                    if (genreName != null) name = genreName;
                    id = genreId;
                }
                cursor.close();
            }

            return new ArtistItem(id, name, -1, 0);
        });
    }

    /**
     * An empty path gives "". Otherwise the file length in bytes is formatted, and File.length
     * reports 0 for a file that does not exist.
     */
    private static String formatFileSize(Song song) {
        if (TextUtils.isEmpty(song.path)) {
            return "";
        }
        File file = new File(song.path);
        return PathMatcher.formatSize(file.length());
    }
}

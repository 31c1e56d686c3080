package musicplayer.musicapps.music.mp3player.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import musicplayer.musicapps.music.mp3player.fragments.MessageToast;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import welbero.player20.musicmate.playermusic.mate20.R;

/**
 * Asks for a playlist name, creates the playlist and adds the given song paths to it. A name
 * already in use, letter case aside, is refused with a message; PlaylistProvider tells the
 * playlist lists of the change.
 */
public class CreatePlaylistDialog extends DialogFragment {

    private static final String ARG_SONG_PATHS = "song_paths";

    public static CreatePlaylistDialog newInstance() {
        return newInstance(new ArrayList<String>());
    }

    public static CreatePlaylistDialog newInstance(ArrayList<String> songPaths) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle args = new Bundle();
        // Null becomes an empty list, so dialogs built here always carry the argument.
        args.putStringArrayList(ARG_SONG_PATHS, songPaths != null ? songPaths : new ArrayList<String>());
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint(R.string.playlist_edit_hint);
        input.setSingleLine(true);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.create_new_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or spaces-only name closes the dialog without creating anything.
                    if (!TextUtils.isEmpty(name)) {
                        // The application context is used because the result arrives after the
                        // dialog, and possibly the activity, are gone.
                        create(activity.getApplicationContext(), name, getSongPaths());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private ArrayList<String> getSongPaths() {
        Bundle args = getArguments();
        ArrayList<String> paths = args != null ? args.getStringArrayList(ARG_SONG_PATHS) : null;
        return paths != null ? paths : new ArrayList<String>();
    }

    /**
     * Runs the database work off the main thread and reports on it. The result is the new
     * playlist's id and the number of songs added, or an empty array when the name is taken.
     */
    private static void create(final Context context, final String name, final ArrayList<String> paths) {
        // The subscription is not kept, so the work runs to the end even if the dialog is
        // dismissed.
        Single.fromCallable(() -> {
            // Refused like a rename: a name that differs from a playlist's only in letter case is taken.
            for (Playlist playlist : PlaylistProvider.getInstance().queryPlaylists(Collections.emptyList()).blockingGet()) {
                if (playlist.name.toLowerCase().equals(name.toLowerCase())) {
                    return new long[0];
                }
            }
            long id = PlaylistProvider.createPlaylist(name);
            // -1 means the insert failed. Throwing sends it to the error handler, which only logs
            // it.
            if (id == -1L) {
                throw new IllegalStateException("playlist not created: " + name);
            }
            // With no paths the insert is skipped, the count is 0 and no toast shows.
            int added = paths.isEmpty() ? 0 : PlaylistProvider.addSongsToPlaylist(id, paths);
            // The result is {id, songs added}; for example {42, 3} shows the toast for three
            // tracks.
            return new long[]{id, added};
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.length == 0) {
                        MessageToast.makeText(context, context.getString(R.string.playlist_already_exist, name),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (result[1] > 0) {
                        MusicUtils.showTracksAddedToast(context, (int) result[1]);
                    }
                }, e -> android.util.Log.e("CreatePlaylistDialog", "create failed", e));
    }
}

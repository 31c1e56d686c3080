/*
 * Renames an album or artist across the media library. The public factories reduce both cases to a
 * tag column, an id column, an id and the current name, and store them in the fragment arguments.
 * onCreateDialog reads them back to build a text box prefilled with the name, and OK hands the
 * trimmed new name to rename. rename runs one ContentResolver update over the external audio rows
 * with that id on the io scheduler, then shows a toast on the main thread if the update fails or
 * changes no row.
 */
package musicplayer.musicapps.music.mp3player.tagger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import musicplayer.musicapps.music.mp3player.fragments.MessageToast;
import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.models.SongBase;
import welbero.player20.musicmate.playermusic.mate20.R;

/**
 * Renames an album or an artist: asks for the new name and writes it into the album (or artist)
 * tag of every song of that album (or artist) in the media library.
 */
public class TaggerDialog extends DialogFragment {

    /**
     * Argument keys; the dialog keeps no fields, so everything it needs after recreation is read
     * from these arguments.
     */
    private static final String ARG_COLUMN = "column";
    private static final String ARG_ID_COLUMN = "id_column";
    private static final String ARG_ID = "id";
    private static final String ARG_NAME = "name";

    /** album: SongBase.id is the album id, title the album name. */
    public static TaggerDialog newInstance(SongBase album) {
        // Songs are matched on ALBUM_ID, so every song row of that album gets the new ALBUM value.
        return newInstance(MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID,
                album.id, album.title);
    }

    /** artist: AlbumItem is the artist model, its id the artist id. */
    public static TaggerDialog newInstance(AlbumItem artist) {
        // Same shape for artists: ARTIST is written on the rows whose ARTIST_ID equals the model
        // id.
        return newInstance(MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ARTIST_ID,
                artist.id, artist.name);
    }

    /**
     * Values go into the arguments Bundle because the fragment manager restores it when it
     * recreates the dialog, while constructor parameters would be lost.
     */
    private static TaggerDialog newInstance(String column, String idColumn, long id, String name) {
        TaggerDialog dialog = new TaggerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_COLUMN, column);
        args.putString(ARG_ID_COLUMN, idColumn);
        args.putLong(ARG_ID, id);
        args.putString(ARG_NAME, name);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "TaggerDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Bundle args = getArguments();
        final String oldName = args.getString(ARG_NAME);
        final EditText input = new EditText(activity);
        // CAP_WORDS capitalises each word as it is typed, as suits names.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setSingleLine(true);
        input.setText(oldName);
        // Selecting the old name on focus lets the user type over it at once.
        input.setSelectAllOnFocus(true);
        return new AlertDialog.Builder(activity)
                .setTitle(oldName)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimmed first, so input of only spaces counts as empty, and "  Abbey Road "
                    // equals an old name "Abbey Road"; neither case starts an update.
                    String newName = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(newName) && !newName.equals(oldName)) {
                        // Application context, because the update finishes after the dialog, and
                        // possibly its activity, is gone.
                        rename(activity.getApplicationContext(), args.getString(ARG_COLUMN),
                                args.getString(ARG_ID_COLUMN), args.getLong(ARG_ID), newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private static void rename(final Context context, final String column, final String idColumn,
                               final long id, final String newName) {
        // fromCallable runs the update only once subscribe is called, on the io thread chosen
        // below.
        Single.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put(column, newName);
            // Returns the number of rows changed; an id that matches no song gives 0.
            return context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values, idColumn + "=?", new String[]{String.valueOf(id)});
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // Zero changed rows gets the same toast as a thrown error, and observeOn has
                    // already moved both cases to the main thread.
                    if (count < 1) {
                        MessageToast.makeText(context, context.getString(R.string.tag_edit_error), Toast.LENGTH_SHORT).show();
                    }
                }, e -> MessageToast.makeText(context, context.getString(R.string.tag_edit_error), Toast.LENGTH_SHORT).show());
    }
}

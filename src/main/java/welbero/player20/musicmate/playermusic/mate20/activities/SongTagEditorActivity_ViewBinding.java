/*
 * Binds SongTagEditorActivity's views. The constructor looks up each view in source by id, casts
 * it into the matching field of the target, and sets a debounced click on the album art that calls
 * chooseAlbumArtwork. unbind reverses this by nulling every field and removing the click listener.
 * It may be called once; a second call throws.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

/**
 * Links the tag editor's fields to its views and wires a tap on the cover to chooseAlbumArtwork.
 */
public class SongTagEditorActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the null check there detects a second call.
     */
    private SongTagEditorActivity target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View albumArtView;

    public SongTagEditorActivity_ViewBinding(SongTagEditorActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // One lookup serves both the albumArt field and the click binding; the description names
        // both for the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.album_art, "field 'albumArt' and method 'chooseAlbumArtwork'");
        target.albumArt = Utils.castView(view, R.id.album_art, "field 'albumArt'", ImageView.class);
        albumArtView = view;
        // The debouncing listener ignores a click that arrives right after another, so a quick
        // double tap calls chooseAlbumArtwork once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseAlbumArtwork();
            }
        });
        target.albumArtBackground = Utils.findRequiredViewAsType(source, R.id.album_art_background, "field 'albumArtBackground'", ImageView.class);
        target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title_edit_text, "field 'titleEditText'", EditText.class);
        target.albumEditText = Utils.findRequiredViewAsType(source, R.id.album_edit_text, "field 'albumEditText'", EditText.class);
        target.artistEditText = Utils.findRequiredViewAsType(source, R.id.artist_edit_text, "field 'artistEditText'", EditText.class);
        target.genreEditText = Utils.findRequiredViewAsType(source, R.id.genre_edit_text, "field 'genreEditText'", EditText.class);
        // The four label views go into one list in the order title, album, artist, genre.
        target.titleViews = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.title_text_title, "field 'titleViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.album_text_title, "field 'titleViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.artist_text_title, "field 'titleViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.genre_text_title, "field 'titleViews'", TextView.class));
    }

    @Override
    public void unbind() {
        SongTagEditorActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeat call fails at the check above.
        this.target = null;

        target.toolbar = null;
        target.albumArt = null;
        target.albumArtBackground = null;
        target.titleEditText = null;
        target.albumEditText = null;
        target.artistEditText = null;
        target.genreEditText = null;
        target.titleViews = null;

        // Removing the listener stops a late tap from calling into the released activity.
        albumArtView.setOnClickListener(null);
        albumArtView = null;
    }
}

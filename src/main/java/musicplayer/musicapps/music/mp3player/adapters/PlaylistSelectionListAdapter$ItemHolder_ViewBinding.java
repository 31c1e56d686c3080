/*
 * Links the five view fields of a PlaylistSelectionListAdapter row holder to the views of its row,
 * and releases them on unbind. Each field is filled by a required, typed lookup in the source
 * view, so the row layout must hold every id. unbind clears the stored holder first, which makes a
 * second call fail.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class PlaylistSelectionListAdapter$ItemHolder_ViewBinding implements Unbinder {
    private PlaylistSelectionListAdapter.ItemHolder target;

    public PlaylistSelectionListAdapter$ItemHolder_ViewBinding(PlaylistSelectionListAdapter.ItemHolder target,
            View source) {
        this.target = target;

        target.playlistTitleTextView = Utils.findRequiredViewAsType(source, R.id.playlist_title, "field 'playlistTitleTextView'", TextView.class);
        target.songCountTextView = Utils.findRequiredViewAsType(source, R.id.song_count, "field 'songCountTextView'", TextView.class);
        target.playlistIconImageView = Utils.findRequiredViewAsType(source, R.id.playlist_icon, "field 'playlistIconImageView'", ImageView.class);
        target.selection = Utils.findRequiredViewAsType(source, R.id.iv_selection, "field 'selection'", ImageView.class);
        target.reorder = Utils.findRequiredViewAsType(source, R.id.reorder, "field 'reorder'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlaylistSelectionListAdapter.ItemHolder target = this.target;
        // A second call finds target already null from the first call and throws rather than
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playlistTitleTextView = null;
        target.songCountTextView = null;
        target.playlistIconImageView = null;
        target.selection = null;
        target.reorder = null;
    }
}

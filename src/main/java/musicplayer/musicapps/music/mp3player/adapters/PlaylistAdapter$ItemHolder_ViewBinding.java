/*
 * Connects a PlaylistAdapter row holder's five view fields to the views inside its inflated row,
 * and clears them again. The constructor looks each view up by id in the row and casts it to the
 * field's type. unbind drops the holder reference before nulling the fields, so each binding can
 * be released only once.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class PlaylistAdapter$ItemHolder_ViewBinding implements Unbinder {
    private PlaylistAdapter.ItemHolder target;

    public PlaylistAdapter$ItemHolder_ViewBinding(PlaylistAdapter.ItemHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type makes this lookup throw, and the quoted field
        // name goes into the error message.
        target.title = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'title'", TextView.class);
        target.artist = Utils.findRequiredViewAsType(source, R.id.album_artist, "field 'artist'", TextView.class);
        target.albumArt = Utils.findRequiredViewAsType(source, R.id.album_art, "field 'albumArt'", ImageView.class);
        target.popupMenu = Utils.findRequiredViewAsType(source, R.id.popup_menu, "field 'popupMenu'", ImageView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlaylistAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.artist = null;
        target.albumArt = null;
        target.popupMenu = null;
        target.headerLayout = null;
    }
}

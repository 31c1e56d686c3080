/*
 * Fills the seven view fields of a song-selection row by resource id from the inflated item view,
 * and nulls them again on unbind. Six fields are looked up with their expected widget type.
 * songLayout is taken as a plain View.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class SongSelectionListAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SongSelectionListAdapter.ItemHolder target;

  public SongSelectionListAdapter$ItemHolder_ViewBinding(SongSelectionListAdapter.ItemHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'artist'", TextView.class);
    target.albumArt = Utils.findRequiredViewAsType(source, R.id.albumArt, "field 'albumArt'", ImageView.class);
    target.bitRate = Utils.findRequiredViewAsType(source, R.id.iv_bitrate, "field 'bitRate'", ImageView.class);
    target.selection = Utils.findRequiredViewAsType(source, R.id.iv_selection, "field 'selection'", ImageView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    // The holder only sets a click listener on songLayout, so it is kept as a plain View with no
    // cast.
    target.songLayout = Utils.findRequiredView(source, R.id.song_layout, "field 'songLayout'");
  }

  @Override
  public void unbind() {
    SongSelectionListAdapter.ItemHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before nulling the fields leaves the binding with no reference to the
    // holder.
    this.target = null;

    target.title = null;
    target.artist = null;
    target.albumArt = null;
    target.bitRate = null;
    target.selection = null;
    target.headerLayout = null;
    target.songLayout = null;
  }
}

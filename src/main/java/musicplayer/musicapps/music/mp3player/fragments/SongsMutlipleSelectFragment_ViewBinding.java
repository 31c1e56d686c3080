/*
 * Connects the fragment's bound fields to views in the inflated layout and sends clicks on the two
 * bottom actions to onAddToPlaylistClicked and onDeleteClicked. The constructor looks each view up
 * by id, and ButterKnife's findRequired calls throw with the field's description if a view is
 * absent or has the wrong type. unbind reverses everything once: it nulls the fragment's fields
 * and removes the two click listeners.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.support.v7.preference.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SongsMutlipleSelectFragment_ViewBinding implements Unbinder {
  private SongsMutlipleSelectFragment target;

  /**
   * Kept so unbind can remove the listener after the fragment's own field has been nulled.
   */
  private View addToPlaylistClickView;

  private View deleteClickView;

  public SongsMutlipleSelectFragment_ViewBinding(final SongsMutlipleSelectFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils
        .findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredView(source,
        welbero.player20.musicmate.playermusic.mate20.R.id.bottom_layout,
        "field 'bottomLayout'");
    target.addToPlaylistImageView = Utils
        .findRequiredViewAsType(source, welbero.player20.musicmate.playermusic.mate20.R.id.add_to_playlist_icon,
            "field 'addToPlaylistImageView'", ImageView.class);
    target.deleteImageView = Utils
        .findRequiredViewAsType(source, welbero.player20.musicmate.playermusic.mate20.R.id.delete_icon,
            "field 'deleteImageView'", ImageView.class);
    target.addToPlaylistTitleTextView = Utils
        .findRequiredViewAsType(source, welbero.player20.musicmate.playermusic.mate20.R.id.add_to_playlist_title,
            "field 'addToPlaylistTitleTextView'", TextView.class);
    target.deleteTitleTextView = Utils
        .findRequiredViewAsType(source, welbero.player20.musicmate.playermusic.mate20.R.id.delete_title,
            "field 'deleteTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source,
        welbero.player20.musicmate.playermusic.mate20.R.id.add_to_playlist_layout,
        "field 'addToPlaylistView' and method 'onAddToPlaylistClicked'");
    target.addToPlaylistView = view;
    addToPlaylistClickView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddToPlaylistClicked();
      }
    });
    view = Utils.findRequiredView(source,
        welbero.player20.musicmate.playermusic.mate20.R.id.delete_layout,
        "field 'deleteView' and method 'onDeleteClicked'");
    target.deleteView = view;
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    target.separateLine = Utils.findRequiredView(source,
        welbero.player20.musicmate.playermusic.mate20.R.id.seporator_line,
        "field 'separateLine'");
  }

  @Override
  public void unbind() {
    SongsMutlipleSelectFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call; each onCreateView binds
    // afresh.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.bottomLayout = null;
    target.addToPlaylistImageView = null;
    target.deleteImageView = null;
    target.addToPlaylistTitleTextView = null;
    target.deleteTitleTextView = null;
    target.addToPlaylistView = null;
    target.deleteView = null;
    target.separateLine = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // classes.
    addToPlaylistClickView.setOnClickListener(null);
    addToPlaylistClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}

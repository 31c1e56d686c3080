/*
 * Assigns the blurred-art image and the horizontal queue list of a NowPlaying3Fragment layout to
 * the fragment's fields, after the base class has bound its own views, and clears them again on
 * unbind.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class NowPlaying3Fragment_ViewBinding extends BaseNowplayingFragment_ViewBinding {
  private NowPlaying3Fragment target;

  public NowPlaying3Fragment_ViewBinding(NowPlaying3Fragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.mBlurredArt = Utils.findRequiredViewAsType(source, R.id.album_art_blurred, "field 'mBlurredArt'", ImageView.class);
    target.horizontalRecyclerview = Utils.findRequiredViewAsType(source, R.id.queue_recyclerview_horizontal, "field 'horizontalRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NowPlaying3Fragment target = this.target;
    // target is nulled below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurredArt = null;
    target.horizontalRecyclerview = null;

    super.unbind();
  }
}

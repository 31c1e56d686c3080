/*
 * Assigns the blurred-art image view of a NowPlaying4Fragment layout after the base bindings. On
 * unbind it nulls that field before the base class clears its own fields.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class NowPlaying4Fragment_ViewBinding extends BaseNowplayingFragment_ViewBinding {
  private NowPlaying4Fragment target;

  public NowPlaying4Fragment_ViewBinding(NowPlaying4Fragment target, View source) {
    super(target, source);

    this.target = target;

    target.mBlurredArt = Utils.findRequiredViewAsType(source, R.id.album_art_blurred, "field 'mBlurredArt'", ImageView.class);
  }

  @Override
  public void unbind() {
    NowPlaying4Fragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurredArt = null;

    super.unbind();
  }
}

/*
 * ButterKnife's binding for BaseNowplayingFragment: the constructor looks up every view field in
 * the inflated layout by id, and unbind() nulls them again, which the fragment's null checks rely
 * on after onDestroyView.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class BaseNowplayingFragment_ViewBinding implements Unbinder {
  private BaseNowplayingFragment target;

  /**
   * Every lookup is required: a layout missing one of these ids, or holding a view of another type
   * there, fails here when the view is created, so each variant's layout must contain all eleven.
   */
  public BaseNowplayingFragment_ViewBinding(BaseNowplayingFragment target, View source) {
    this.target = target;

    target.songTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'songTitle'", TextView.class);
    target.songArtist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'songArtist'", TextView.class);
    target.albumArt = Utils.findRequiredViewAsType(source, R.id.album_art, "field 'albumArt'", ImageView.class);
    target.playPauseButton = Utils.findRequiredViewAsType(source, R.id.image_playpause, "field 'playPauseButton'", ImageView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.image_next, "field 'nextButton'", ImageView.class);
    target.previousButton = Utils.findRequiredViewAsType(source, R.id.image_prev, "field 'previousButton'", ImageView.class);
    target.songProgress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'songProgress'", SeekBar.class);
    target.elapsedTime = Utils.findRequiredViewAsType(source, R.id.song_elapsed_time, "field 'elapsedTime'", TextView.class);
    target.songDuration = Utils.findRequiredViewAsType(source, R.id.song_duration, "field 'songDuration'", TextView.class);
    target.shuffleButton = Utils.findRequiredViewAsType(source, R.id.image_shuffle, "field 'shuffleButton'", ImageView.class);
    target.repeatButton = Utils.findRequiredViewAsType(source, R.id.image_repeat, "field 'repeatButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseNowplayingFragment target = this.target;
    // A second unbind fails instead of passing silently; the fragment nulls its unbinder after the
    // first call so it does not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's checks on songTitle, songProgress and albumArt detect
    // an unbound view.
    target.songTitle = null;
    target.songArtist = null;
    target.albumArt = null;
    target.playPauseButton = null;
    target.nextButton = null;
    target.previousButton = null;
    target.songProgress = null;
    target.elapsedTime = null;
    target.songDuration = null;
    target.shuffleButton = null;
    target.repeatButton = null;
  }
}

/*
 * Callbacks for play, pause, next and previous actions.
 */
package musicplayer.musicapps.music.mp3player.listeners;

public interface PlaybackListener {
  void onPlay();
  void onPause();
  void onNext();
  void onPrevious();
}

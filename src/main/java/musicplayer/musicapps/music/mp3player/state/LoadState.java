/*
 * Marks whether an item was just clicked or has finished loading.
 */
package musicplayer.musicapps.music.mp3player.state;

public enum LoadState {
  LOADED, // 加载完成
  CLICKED; // 刚被点击
}

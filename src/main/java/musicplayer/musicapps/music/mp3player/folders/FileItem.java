/*
 * Holds one row of the folder browser: a file or folder's name and path, its child counts, flags
 * for media, emptiness and sub-items, and a duration with its read state.
 */
package musicplayer.musicapps.music.mp3player.folders;

import musicplayer.musicapps.music.mp3player.data.FileDurationReader;

public class FileItem {
  public String name;
  /**
   * Both counts start at -1; FolderAdapter adds no count text for -1.
   */
  public int subfolderCount = -1;
  public int mediaCount = -1;
  public boolean isEmpty;
  public boolean hasSubItems;
  public String path;
  public boolean isMediaFolder;
  public FileDurationReader.ReadState loadState;
  public long duration;

  public FileItem copy() {
    final FileItem item = new FileItem();
    item.path = this.path;
    item.name = this.name;
    item.hasSubItems = this.hasSubItems;
    item.isEmpty = this.isEmpty;
    item.subfolderCount = this.subfolderCount;
    item.mediaCount = this.mediaCount;
    item.isMediaFolder = this.isMediaFolder;
    item.loadState = this.loadState;
    item.duration = this.duration;
    return item;
  }
}

/*
 * Feeds a RecyclerView with the rows of a folder browser. Each row is bound from a FileItem: a
 * plain file shows an icon, plus an overflow button if it is media, while a folder shows a line of
 * sub-folder and media counts. Tapping a row passes its FileItem to the hosting MainActivity.
 * Tapping the overflow button looks up the Song by the file's path and opens a bottom-sheet menu
 * whose choices drive playback, playlists, sharing, tags, ringtone and deletion. Theme colors are
 * read once in the constructor and applied as each holder is created.
 */
package musicplayer.musicapps.music.mp3player.folders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;

import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.MainActivity;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.bottomsheet.BottomSheetMenu;
import musicplayer.musicapps.music.mp3player.loaders.SongFinder;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.BackupManager;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

/**
 * 首页，文件浏览器下，子文件夹列表适配器
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.DirectoryHolder> implements View.OnClickListener {

  private FragmentActivity activity;
  private List<FileItem> directories;

  /**
   * Theme name from the activity, passed to MusicUtils when choosing placeholder art for media
   * files.
   */
  private String themeKey;

  /**
   * Resolved once in the constructor from the application context's theme key, and applied in each
   * holder's constructor rather than on every bind.
   */
  private int textColor;
  private int subTextColor;
  private int iconColor;

  public FolderAdapter(final FragmentActivity context) {
    this.activity = context;
    themeKey = ThemeUtils.getThemeName(context);


    final String key = ThemeUtils.getThemeName(AppContextHolder.getInstance().getAppContext());

    textColor = e.i(AppContextHolder.getInstance().getAppContext(), key);
    subTextColor = e.k(AppContextHolder.getInstance().getAppContext(), key);
    iconColor = e.y(AppContextHolder.getInstance().getAppContext(), key);

  }

  /**
   * Keeps the list by reference; binding, row clicks and menu actions all index into it by adapter
   * position.
   */
  public void setDirectories(List<FileItem> directories) {
    this.directories = directories;
  }

  @Override
  public DirectoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
    return new DirectoryHolder(v);
  }

  @Override
  public void onBindViewHolder(DirectoryHolder holder, int pos) {
    final FileItem folder = directories.get(pos);

    holder.nameView.setText(folder.name);

    // 文件项
    if (!folder.hasSubItems) {
      holder.countView.setVisibility(View.GONE);
      holder.iconView.setImageResource(folder.isMediaFolder ? MusicUtils.getPlaceholderArt(activity, themeKey, false): R.drawable.ic_unknow);
      if (folder.isMediaFolder) {
        holder.menuButton.setVisibility(View.VISIBLE);
      } else {
        holder.menuButton.setVisibility(View.GONE);
      }
    }
    // 子项目录
    else {
      holder.menuButton.setVisibility(View.GONE);
      holder.countView.setVisibility(View.VISIBLE);

      holder.iconView.setImageResource(R.drawable.ssupport_folder_icon);

      // Clears text left over from a recycled row before the count line is rebuilt.
      holder.countView.setText("");
      if (folder.isEmpty) {
        holder.countView.setText(R.string.directory_empty);
      }
      else {
        // With subfolderCount 2 and mediaCount 1, this joins count_sub_folders(2) and
        // count_media_file(1) with a comma, using the singular resource when a count is exactly 1.
        StringBuilder text = new StringBuilder();
        if (folder.subfolderCount > 0) {
          text.append(activity.getString(folder.subfolderCount ==  1 ? R.string.count_sub_folder : R.string.count_sub_folders,  folder.subfolderCount));
        }
        if (folder.mediaCount > 0) {
          if (text.length() > 0) {
            text.append(", ");
          }
          text.append(activity.getString(folder.mediaCount == 1 ? R.string.count_media_file : R.string.count_media_files, folder.mediaCount));
        }
        // A zero media count is shown only when both counts added nothing and mediaCount is
        // exactly 0. If the counts are still -1, the line stays blank.
        if (text.length() == 0 && folder.mediaCount == 0) {
          text.append(activity.getString(R.string.count_media_file, 0));
        }
        holder.countView.setText(text);
      }
    }

    // The item rides on the view tag so the one shared click listener can tell which row was
    // tapped.
    holder.itemView.setTag(folder);
    holder.itemView.setOnClickListener(this);

  }

  @Override
  public int getItemCount() {
    // Shows no rows until setDirectories supplies a list.
    return directories != null ? directories.size() : 0;
  }

  @Override
  public void onClick(View view) {
      // The cast assumes the host activity is a MainActivity, which then opens the tapped item.
      if (view.getTag() instanceof FileItem) {
        FileItem folder = (FileItem) view.getTag();
        ((MainActivity) activity).openFolder(folder);
      }
  }


  /**
   * Non-static, so it reads the adapter's colors, list and activity directly.
   */
  public class DirectoryHolder extends RecyclerView.ViewHolder {

    final TextView nameView;
    final TextView countView;
    final ImageView iconView;
    final ImageView menuButton;

    /**
     * Non-null while this holder's bottom sheet is showing; onDismiss clears it.
     */
    private BottomSheetMenu popupHelper;

    DirectoryHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.directory_name);
      countView = (TextView) itemView.findViewById(R.id.directory_song_count);
      iconView = (ImageView) itemView.findViewById(R.id.directoryImage);
      menuButton = (ImageView) itemView.findViewById(R.id.popup_menu);
      menuButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

      nameView.setTextColor(textColor);
      countView.setTextColor(subTextColor);

      setupPopupMenu();
    }


    private void setupPopupMenu() {
      // The sheet opens only if the holder is still bound, no sheet is already open, the row is a
      // media file and a Song is found for its path.
      menuButton.setOnClickListener(view -> {
          if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
          }
          // A second tap while the sheet is open does nothing.
          if (popupHelper != null) return;
          final int adapterPosition = getAdapterPosition();
          final Context context = menuButton.getContext();
          final FileItem folderItem = directories.get(adapterPosition);
          if (!folderItem.isMediaFolder) {
            return;
          }
          Song song = SongFinder.findSong(context, folderItem.path);
          if (song == null) {
            return;
          }

          // After the menu is inflated, share, tag editing, ringtone, delete and info are forced
          // visible.
          popupHelper = new BottomSheetMenu.Builder(context, new BottomSheetMenu.MenuCallback() {
            @Override
            public void onCreateMenu(MenuInflater inflater, Menu menu) {
              inflater.inflate(R.menu.popup_song, menu);

              menu.findItem(R.id.popup_song_share).setVisible(true);
              menu.findItem(R.id.edit_tags).setVisible(true);
              menu.findItem(R.id.set_as_ringtone).setVisible(true);
              menu.findItem(R.id.popup_song_delete).setVisible(true);
              menu.findItem(R.id.song_info).setVisible(true);
            }

            @Override
            public void onItemSelected(MenuItem item) {
              handleMenuItem(item);
            }

            @Override
            public void onDismiss() {
              popupHelper = null;
            }
          }).setTitle(song.title).show();
      });
    }

    /**
     * Looks the song up again from the current position instead of reusing the one found when the
     * sheet opened. It stops silently if the row is unbound, not media, or has no matching Song.
     */
    private void handleMenuItem(MenuItem menuItem) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
          return;
        }
        final int adapterPosition = getAdapterPosition();
        final Context context = activity;
        final FileItem folderItem = directories.get(adapterPosition);
        if (!folderItem.isMediaFolder) {
          return;
        }
        Song song = SongFinder.findSong(context, folderItem.path);
        if (song == null) {
          return;
        }
        switch (menuItem.getItemId()) {

          case R.id.popup_song_addto_queue:
            // Each action logs an event under one shared category with an English label, then
            // calls the matching helper; song_info logs nothing.
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Add to queue");

            final long[] enqueue = {song.id};
            // Both enqueue and play-next pass -1 as the source id and PlaySource.NA.
            PlaybackController.enqueue(context, enqueue, -1L, MusicUtils.PlaySource.NA);
            break;

          case R.id.popup_song_play_next:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "PlayNext");

            final long[] playNext = {song.id};
            PlaybackController.playNext(context, playNext, -1L, MusicUtils.PlaySource.NA);
            break;

          case R.id.popup_song_play:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Play");

            // Play goes through BackgroundRunner and starts the one-id list at position 0.
            BackgroundRunner.runInBackground(() -> {
              final long[] idList = {song.id};
              PlaybackController.play(context, idList, 0, -1, MusicUtils.PlaySource.NA, false);
            });
            break;

          case R.id.popup_song_addto_playlist:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Add to playlist");

            // Adding to a playlist works by file path, not by song id.
            List<String> paths = Collections.singletonList(song.path);
            BackupManager.addToPlaylist(activity, paths);
            break;

          case R.id.popup_song_delete:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Delete from device");
            long[] ids = {song.id};
            MusicUtils.confirmDeleteSongs(context, song.title, ids);
            break;

          case R.id.popup_song_share:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Share");
            MusicUtils.shareSong(context, song.id);
            break;

          case R.id.set_as_ringtone:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Set as ringtone");
            MusicUtils.setRingtone(activity, song);
            break;

          case R.id.edit_tags:
            Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Edit tags");
            Navigator.openSongTagEditor(context, song);
            break;

          case R.id.song_info:
            MusicUtils.createSongInfoDialog(context, song).show();
            break;
        }
      }

  }
}

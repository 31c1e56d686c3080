/*
 * Shows the user's playlists as RecyclerView rows, each with a name, a song count and art, and
 * lets a row open the playlist or act on it from a bottom-sheet menu. Theme colors, the
 * placeholder art and the favourite title are read once in the constructor and reused on every
 * bind. One header view supplied by the caller moves to whichever holder is bound at position 0.
 * Menu actions load the playlist's songs on the io scheduler, then pass ids or paths to playback
 * or backup helpers on the main thread.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zjsoft.funnyad.effects.b_2;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfig3;
import musicplayer.musicapps.music.mp3player.bottomsheet.BottomSheetMenu;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.BackupManager;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.PlaylistArtVersions;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.ViewHelper;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemHolder> {

    private FragmentActivity activity;
    /**
     * Live list backing the rows. setItems refills this same object and getItems hands it out, so
     * outside holders see every change.
     */
    private List<Playlist> items;
    /**
     * There is only one instance, so it can sit inside at most one row at a time.
     */
    private View headerView;

    private final int viewType;
    private boolean lightTheme;
    private boolean customTheme;
    /**
     * Name that marks the favourites playlist. A row with this name gets the localized favourite
     * label and a built-in icon instead of its own art.
     */
    private String favouriteTitle;
    private Drawable placeholderIcon;
    private int popupMenuColor, titleColor, artistColor;
    int[] colorPalette = new int[]{R.color.pink_transparent,R.color.green_transparent,R.color.blue_transparent,R.color.red_transparent,
            R.color.purple_transparent};
    private int randomColor;
    private int albumArtSize;
    private boolean darkTheme;
    private String themeName;

    public PlaylistAdapter(FragmentActivity activity, List<Playlist> playlistList, View headerView) {
        this.items = playlistList;
        this.activity = activity;
        this.headerView = headerView;
        this.darkTheme = BackupSettings.getInstance(activity).isDarkTheme();
        Random random=new Random();
        int index=random.nextInt(colorPalette.length);
        randomColor = colorPalette[index];
        themeName = ThemeUtils.getThemeName(activity);
        placeholderIcon = ContextCompat.getDrawable(activity, MusicUtils.getPlaceholderArt(activity,themeName,false,false));
        popupMenuColor = e.y(activity, themeName);
        titleColor = e.i(activity, themeName);
        artistColor = e.k(activity, themeName);
        albumArtSize = b_2.a(activity, 50.0F);
        viewType = AdConfig3.getViewType(activity);
        // These flags choose which favourite icon is drawn in onBindViewHolder.
        lightTheme = ThemeHelper.isLightTheme(activity);
        customTheme = ThemeHelper.isCustomTheme(activity);
        favouriteTitle = activity.getString(R.string.my_favourite_title);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        Playlist item = items.get(position);
        // Matching is by name alone, so any playlist with exactly this name is drawn as the
        // favourites list.
        if (favouriteTitle.equals(item.name)) {
            holder.title.setText(activity.getString(R.string.my_favourite));
            holder.albumArt.setImageDrawable(ContextCompat.getDrawable(activity,
                    lightTheme ? (customTheme ? R.drawable.ssupport_favourite_icon_a :
                            R.drawable.ssupport_favourite_icon_b)
                            : R.drawable.ssupport_favourite_icon_c
            ));
        } else {
            holder.title.setText(item.name);
            // Glide loads with the application context, so the request is not bound to this
            // activity's lifecycle. The signature comes from PlaylistArtVersions keyed by playlist
            // id, so bumping an id's version changes the cache key and forces a fresh load. For
            // example, id 7 at version 3 is cached under "3", while ids with no entry share one
            // constant key. The result is cropped to an albumArtSize square.
            Glide.with(activity.getApplicationContext())
                    .load(item.icon)
                    .asBitmap()
                    .signature(new StringSignature(PlaylistArtVersions.versions.containsKey(Long.valueOf(item.id))
                            ? String.valueOf(PlaylistArtVersions.versions.get(Long.valueOf(item.id))) : ""))
                    .placeholder(placeholderIcon)
                    .error(placeholderIcon)
                    .centerCrop()
                    .override(albumArtSize, albumArtSize)
                    .into(holder.albumArt);

        }
        // The song count goes in the artist slot, worded through the Nsongs plural resource.
        String songCountText = MusicUtils.getQuantityString(activity, R.plurals.Nsongs, item.songCount);
        holder.artist.setText(songCountText);

        holder.title.setTextColor(titleColor);
        holder.artist.setTextColor(artistColor);

        if (MusicUtils.isLollipopOrLater()) {
            // Embedding the position keeps each row's name unique; for example, row 3 gets
            // "transition_playlist_art3". onClick builds the same string, so the detail screen can
            // animate from this image.
            holder.albumArt.setTransitionName("transition_playlist_art" + position);
        }

        // The header view is shown inside the first row only
        if (position == 0) {
            // A view can have only one parent, so the header is detached from whichever row held
            // it before being added here. Adding it while it is still attached would throw.
            ViewHelper.removeFromParent(headerView);
            holder.headerLayout.addView(headerView);
        } else {
            // A recycled holder that once showed position 0 would still carry the header, so it is
            // emptied when reused for any other row.
            if (holder.headerLayout.getChildCount() > 0) {
                holder.headerLayout.removeAllViews();
            }
        }
    }

    /**
     * Resolves to the ids of the playlist's songs. They come from the first list loadSongs emits,
     * or an empty array if it emits none. Work runs on the io scheduler, and callers choose where
     * to observe the result.
     */
    public Single<long[]> loadSongIds(final Playlist playlist) {
        return playlist.loadSongs()
                .first(Collections.<Song>emptyList())
                .map(songs -> Stream.of(songs)
                        .mapToLong(song -> song.id).toArray())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Replaces the contents in place rather than the reference, so the list object shared with the
     * caller keeps matching. Nothing is notified here, so rows redraw only when the caller
     * triggers it.
     */
    public void setItems(List<Playlist> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public List<Playlist> getItems() {
        return items;
    }

    /**
     * Row holder that owns the click handling and the bottom-sheet menu for one playlist row. As
     * an inner class it reads the adapter's list and cached colors directly.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.album_title)
        protected TextView title;
        @BindView(R.id.album_artist)
        protected TextView artist;
        @BindView(R.id.album_art)
        protected ImageView albumArt;
        @BindView(R.id.popup_menu)
        protected ImageView popupMenu;
        @BindView(R.id.header_layout)
        protected LinearLayout headerLayout;

        /**
         * Non-null while this row's bottom sheet is open; the sheet's onDismiss sets it back to
         * null.
         */
        private BottomSheetMenu popupWindow;


        public ItemHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewBinding. They must be set
            // before the color filter and listener below touch them.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);

            popupMenu.setColorFilter(popupMenuColor, PorterDuff.Mode.SRC_ATOP);
            setupPopupMenu();
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION means the holder is being removed or its position is not yet known, so
            // the list must not be indexed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            int position = getAdapterPosition();
            Playlist playlist = items.get(position);
            // Passes the art view as a shared element under the transition name set in
            // onBindViewHolder.
            Navigator.showPlaylistDetail(activity, playlist,
                    new Pair<View, String>(albumArt, "transition_playlist_art" + getAdapterPosition()));
        }

        private void setupPopupMenu() {
            popupMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // A second tap while the sheet is open does nothing.
                    if (popupWindow != null) return;

                    Analytics.logEvent(activity, "Playlist更多", "点击");

                    // The position is fixed here at tap time and reused by onCreateMenu when it
                    // builds the sheet.
                    final int position = getAdapterPosition();
                    Playlist playlist = items.get(position);

                    popupWindow = new BottomSheetMenu.Builder(activity, new BottomSheetMenu.MenuCallback() {
                        @Override
                        public void onCreateMenu(MenuInflater menuInflater, Menu menu) {
                            menuInflater.inflate(R.menu.popup_song, menu);

                            // Delete and rename appear only for playlists whose id maps to the
                            // NativeList source type, and never for the first row.
                            if (MusicUtils.SourceType.fromId(items.get(position).id) == MusicUtils.SourceType.NativeList
                                    && position != 0) {
                                menu.findItem(R.id.popup_delete).setVisible(true);
                                menu.findItem(R.id.popup_rename).setVisible(true);
                            }
                        }

                        @Override
                        public void onItemSelected(MenuItem menuItem) {
                            // handleMenuAction looks the position up again, so the action applies
                            // to whatever playlist this holder shows when the item is chosen.
                            handleMenuAction(menuItem);
                        }

                        @Override
                        public void onDismiss() {
                            popupWindow = null;
                        }
                    }).setTitle(playlist.name)
                            .show();
                }
            });
        }

        /**
         * Runs the chosen menu entry for the playlist at the holder's current position; ids that
         * match no case do nothing. In each case that loads songs, a loading error is printed and
         * nothing else happens.
         */
        private void handleMenuAction(MenuItem menuItem) {

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            final Playlist playlist = items.get(position);
            switch (menuItem.getItemId()) {
                case R.id.popup_delete:
                    Analytics.logEvent(activity, "Playlist更多", "Delete");
                    MusicUtils.confirmDeletePlaylist(activity, playlist);
                    break;

                case R.id.popup_rename:
                    Analytics.logEvent(activity, "Playlist更多", "Rename");
                    MusicUtils.showRenamePlaylistDialog(activity, playlist);
                    break;

                case R.id.popup_song_play:
                    Analytics.logEvent(activity, "Playlist更多", "Play");
                    // Song ids arrive on the main thread, then playback starts from index 0 inside
                    // BackgroundRunner.
                    loadSongIds(playlist).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songIds -> {
                                BackgroundRunner.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlaybackController.play(activity, songIds, 0, -1L, MusicUtils.PlaySource.NA, false);
                                    }
                                });
                            }, throwable -> throwable.printStackTrace());
                    break;

                case R.id.popup_song_play_next:
                    Analytics.logEvent(activity, "Playlist更多", "PlayNext");
                    // Same id loading as Play, but the ids go to playNext directly on the main
                    // thread.
                    loadSongIds(playlist).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songIds -> {
                                PlaybackController.playNext(activity, songIds, -1L, MusicUtils.PlaySource.NA);
                            }, throwable -> throwable.printStackTrace());
                    break;

                case R.id.popup_song_addto_queue:
                    Analytics.logEvent(activity, "Playlist更多", "Add to queue");
                    loadSongIds(playlist).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songIds -> {
                                PlaybackController.addToQueue(activity, songIds, -1L, MusicUtils.PlaySource.NA);
                            }, throwable -> throwable.printStackTrace());
                    break;

                case R.id.popup_song_addto_playlist:
                    Analytics.logEvent(activity, "Playlist更多", "Add to playlist");
                    // Unlike the other cases, this collects each song's path rather than its id
                    // and hands that list to BackupManager.addToPlaylist. A playlist that emits no
                    // songs gives an empty list.
                    playlist.loadSongs()
                            .first(Collections.<Song>emptyList())
                            .map(songs -> Stream.of(songs)
                                    .map(song -> song.path).toList())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(pathList -> {
                                BackupManager.addToPlaylist(activity, pathList);
                            }, throwable -> throwable.printStackTrace());
                    break;
            }
        }
    }
}

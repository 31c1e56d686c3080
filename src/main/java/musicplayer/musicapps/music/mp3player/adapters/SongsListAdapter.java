/*
 * Feeds a RecyclerView with song rows that show title, artist, cover art and a quality badge, plus
 * a highlight and a visualizer for the current song. The song list and the songIds array are kept
 * side by side, and every change to the list rebuilds the array, because row taps and header taps
 * pass songIds and a row position to PlaybackController.playAll. Binding also moves an optional
 * header view into row 0 and fills ad slots at a fixed row interval. Each row holder opens a
 * bottom-sheet menu whose actions look the song up again by its current adapter position. In
 * playlists, a reorder handle starts drags through an ItemTouchHelper supplied with setDragHelper.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.SetNewPlaylistActivity;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.ads.AdManager;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfig;
import musicplayer.musicapps.music.mp3player.bottomsheet.BottomSheetMenu;
import musicplayer.musicapps.music.mp3player.bottomsheet.PlaylistSheet;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.widgets.MusicVisualizer;
import musicplayer.musicapps.music.mp3player.widgets.SectionIndexer;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexedItem;

public class SongsListAdapter extends BaseIndexedAdapter implements SectionIndexer {

    private List<Song> songs;
    /**
     * Song ids in the same order as songs. Row taps index it by adapter position and playback
     * receives it whole, so it has to be rebuilt whenever songs changes.
     */
    public long[] songIds;
    private View headerView;
    private HeaderHolder headerHolder;
    private FragmentActivity activity;
    /**
     * Chooses the playlist row layout, which carries the reorder handle. Together with canRemove,
     * it also enables the remove-from-playlist and add-songs actions.
     */
    private boolean isPlaylist;
    private boolean canRemove = false;
    /**
     * Read by the remove-from-playlist action and the header's add-songs button. It is set through
     * setPlaylist, not the constructor.
     */
    private Playlist playlist;
    private boolean analyticsEnabled;

    private String themeKey;
    private Drawable placeholderArt;
    private int titleColor, artistColor, iconTint, highlightColor;
    private int selectedPosition = -1;
    private PopupMenu activePopup = null;
    /**
     * Rows whose position is a multiple of this value may hold an ad. It is read once from
     * AdConfig at construction.
     */
    private final int adInterval;
    /** Starts a row's drag when its reorder handle is touched; null where rows can't be moved. */
    private ItemTouchHelper dragHelper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSongHolder((SongsListAdapter.SongItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongHolder(parent, viewType);
    }

    public SongsListAdapter(FragmentActivity activity, List<Song> songs, View headerView,
                            boolean isPlaylist, boolean analyticsEnabled, boolean canRemove) {
        this.songs = songs;
        this.headerView = headerView;
        this.activity = activity;
        this.isPlaylist = isPlaylist;
        this.analyticsEnabled = analyticsEnabled;
        // Built before anything reads songIds; songs must be non-null here because buildSongIds
        // reads its size.
        this.songIds = buildSongIds();
        themeKey = ThemeUtils.getThemeKey(activity);
        this.canRemove = canRemove;
        // The placeholder art and theme colours are resolved once here and cached in fields, so
        // they are not re-read when rows bind.
        placeholderArt = ContextCompat.getDrawable(activity, MusicUtils.getPlaceholderArt(
                this.activity, themeKey, false));
        titleColor = e.i(this.activity, themeKey);
        highlightColor = MusicUtils.getThemeColor(this.activity);
        artistColor = e.k(this.activity, themeKey);
        iconTint = e.y(this.activity, themeKey);
        adInterval = AdConfig.getListAdInterval(activity);
        // Runs last because HeaderHolder reads the colours and flags assigned above.
        setupHeader();
    }

    public SongsListAdapter(FragmentActivity activity, List<Song> songs, View headerView,
                            boolean isPlaylist, boolean analyticsEnabled) {
        this(activity, songs, headerView, isPlaylist, analyticsEnabled, false);
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setDragHelper(ItemTouchHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    private void setupHeader() {
        if (headerView == null) return;
        headerHolder = new HeaderHolder(headerView);
    }

    public void refreshHeader() {
        if (headerHolder != null) headerHolder.updateCount();
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public SongItemHolder createSongHolder(ViewGroup parent, int viewType) {
        // The same holder binds both layouts, so every view it requires must exist in each; only
        // the reorder handle and ad slot may be missing.
        int layout = isPlaylist ? R.layout.item_song_playlist : R.layout.item_song;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new SongItemHolder(view);
    }

    /**
     * Fills the row from the song at the same position, then adjusts its ad slot and header.
     * Holders are recycled between positions, so both must also be reset on rows that should not
     * show them.
     */
    public void bindSongHolder(SongItemHolder holder, int position) {
        holder.bind(songs.get(position));
        // an ad slot every adInterval rows, only while ads are enabled
        if (position % adInterval == 0 && PlaybackState.adFreeState == 0) {
            if (AdManager.getInstance().isAdLoaded()) {
                holder.showAd();
            }
        } else {
            holder.hideAd();
        }
        // the header view is moved into the first row
        if (position == 0 && headerView != null) {
            // A view can have only one parent, so the header is detached from whichever row held
            // it before; otherwise addView would throw.
            ViewGroup parent = (ViewGroup) headerView.getParent();
            if (parent != null) {
                parent.removeView(headerView);
            }
            holder.headerLayout.addView(headerView);
        } else {
            // A recycled holder that was once row 0 may still contain the header, so it drops it
            // here.
            if (holder.headerLayout.getChildCount() > 0) {
                holder.headerLayout.removeAllViews();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return songs != null ? songs.size() : 0;
    }

    /**
     * Copies each song's id in list order, so the result matches songs in length; for example,
     * songs with ids 7, 3 and 9 give {7, 3, 9}.
     */
    public long[] buildSongIds() {

        long[] ids = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            ids[i] = songs.get(i).id;
        }

        return ids;
    }

    @Override
    public String getSectionName(int position) {
        // Section label for fast scrolling is the title's first character with its case kept, and
        // any digit is grouped under "#". For example, "7 Years" gives "#" and "abba" gives "a".
        if (songs == null || songs.size() == 0) return "";
        Character letter = songs.get(position).title.charAt(0);
        if (Character.isDigit(letter)) return "#";
        return Character.toString(letter);
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
        songIds = buildSongIds();
    }

    @Override
    protected List<? extends IndexedItem> getSectionItems() {
        return songs;
    }

    @Override
    protected void updateSongIds() {
        songIds = buildSongIds();
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    /**
     * Inserts the song and rebuilds the ids; no RecyclerView notify call is made here, and the
     * same holds for removeSong.
     */
    public void addSong(int position, Song song) {
        songs.add(position, song);
        songIds = buildSongIds();
    }

    public void removeSong(int position) {
        songs.remove(position);
        songIds = buildSongIds();
    }

    public void dismissPopup() {
        if (activePopup != null) activePopup.dismiss();
    }

    /**
     * Row holder that reads the adapter's colours, flags and lists directly as an inner class.
     */
    public class SongItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.song_title)
        protected TextView title;
        @BindView(R.id.song_artist)
        protected TextView artist;
        @BindView(R.id.albumArt)
        protected ImageView albumArt;
        @BindView(R.id.popup_menu)
        protected ImageView popupMenu;
        @BindView(R.id.iv_bitrate)
        protected ImageView bitRate;
        @BindView(R.id.visualizer)
        protected MusicVisualizer visualizer;
        @BindView(R.id.ad_layout)
        protected LinearLayout adWrapper;
        @BindView(R.id.header_layout)
        protected LinearLayout headerLayout;
        @BindView(R.id.reorder)
        protected ImageView reorder;

        public SongItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            artist.setTextColor(artistColor);
            popupMenu.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);

            // In a playlist without remove rights, the handle is hidden and a blank spacer takes
            // its place. Its touch listener is still attached, but a GONE view receives no
            // touches.
            if (isPlaylist && reorder != null) {
                reorder.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
                if (!canRemove) {
                    reorder.setVisibility(View.GONE);
                    view.findViewById(R.id.blank).setVisibility(View.VISIBLE);
                }
                // A drag starts on the first finger-down rather than a long press. Returning false
                // leaves the event to other handlers, and without a drag helper the touch does
                // nothing.
                reorder.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragHelper != null) {
                        dragHelper.startDrag(this);
                    }
                    return false;
                });
            }

            setupPopupMenu(popupMenu);

            view.setOnClickListener(this);
        }

        public void bind(Song song) {

            title.setText(song.title);
            artist.setText(song.artistName);

            // the stored value is used as the image signature so changed art is reloaded
            long cacheKey = 0;
            if (PlaybackState.artworkUpdateTimes.containsKey(song.albumId)) {
                cacheKey = PlaybackState.artworkUpdateTimes.get(song.albumId);
            }
            Glide.with(activity)
                    .load(MusicUtils.getAlbumArtUri(song.albumId))
                    .signature(new StringSignature("" + cacheKey))
                    .placeholder(placeholderArt)
                    .error(placeholderArt)
                    .centerCrop()
                    .dontAnimate()
                    .into(albumArt);
            // Only the current song's row gets the highlight colour, and its visualizer shows only
            // while playback runs. Every other row resets both, because holders are reused.
            if (PlaybackState.currentSongId == song.id) {
                title.setTextColor(highlightColor);
                if (PlaybackState.isPlaying) {
                    visualizer.setColor(highlightColor);
                    visualizer.setVisibility(View.VISIBLE);
                } else {
                    visualizer.setVisibility(View.GONE);
                }
            } else {
                title.setTextColor(titleColor);
                visualizer.setVisibility(View.GONE);
            }
            song.applyQualityBadge(bitRate);
        }

        @Override
        public void onClick(View v) {
            // Taps that arrive while the row is being removed, or before it is laid out, have no
            // position and are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final int position = getAdapterPosition();
            // Tapping the song that is already playing opens the now-playing screen. Any other
            // case, including the current song while paused, plays the whole list from this row
            // off the main thread.
            if (PlaybackState.currentSongId == songIds[position] && PlaybackState.isPlaying) {
                Navigator.openNowPlaying(activity, false);
            } else {
                BackgroundRunner.run(() -> PlaybackController.playAll(activity, songIds,
                        position, -1, MusicUtils.PlaySource.NA, false));
            }
        }

        /**
         * Set while this row's bottom sheet is open and cleared in onDismiss, so repeated taps
         * cannot stack a second sheet.
         */
        private BottomSheetMenu songPopupMenu;

        private void setupPopupMenu(View popup) {
            popup.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (songPopupMenu != null) return;
                final int adapterPosition = getAdapterPosition();
                Song song = songs.get(adapterPosition);

                songPopupMenu = new BottomSheetMenu.Builder(activity, new BottomSheetMenu.MenuCallback() {
                    @Override
                    public void onCreateMenu(MenuInflater inflater, Menu menu) {
                        inflater.inflate(R.menu.popup_song, menu);
                        // Remove-from-playlist appears only for editable playlists. The other
                        // listed items are made visible whatever the menu resource sets.
                        if (isPlaylist && canRemove) {
                            menu.findItem(R.id.popup_song_remove_playlist).setVisible(true);
                        }
                        menu.findItem(R.id.popup_song_share).setVisible(true);
                        menu.findItem(R.id.edit_tags).setVisible(true);
                        menu.findItem(R.id.set_as_ringtone).setVisible(true);
                        menu.findItem(R.id.popup_song_delete).setVisible(true);
                        menu.findItem(R.id.song_info).setVisible(true);
                    }

                    @Override
                    public void onItemSelected(MenuItem item) {
                        handlePopupItem(item);
                    }

                    @Override
                    public void onDismiss() {
                        songPopupMenu = null;
                    }
                }).setTitle(song.title).show();
            });
        }

        /**
         * Reads the position again at selection time, because the list may have changed while the
         * sheet was open; an out-of-range position discards the choice.
         */
        private void handlePopupItem(MenuItem item) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition >= songs.size()) return;

            // Every action except remove-from-playlist and song info logs an analytics event when
            // enabled. Each acts on this row's song alone, except play, which hands over the whole
            // songIds list starting at this row.
            switch (item.getItemId()) {
                case R.id.popup_song_play_next:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "PlayNext");
                    // A one-element array, so only this song is sent to the queue rather than the
                    // whole list.
                    long[] playNextIds = new long[1];
                    playNextIds[0] = songs.get(adapterPosition).id;
                    PlaybackController.playNext(
                            activity, playNextIds, -1, MusicUtils.PlaySource.NA);
                    return;
                case R.id.popup_song_delete:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Delete from device");
                    long[] deleteIds = new long[1];
                    deleteIds[0] = songs.get(adapterPosition).id;
                    MusicUtils.confirmDeleteSongs(activity, songs.get(adapterPosition).title, deleteIds);
                    return;
                case R.id.popup_song_play:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Play");
                    BackgroundRunner.run(() -> PlaybackController.playAll(activity, songIds, adapterPosition, -1,
                            MusicUtils.PlaySource.NA, false));
                    return;
                case R.id.popup_song_addto_queue:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Add to queue");
                    long[] queueIds = new long[1];
                    queueIds[0] = songs.get(adapterPosition).id;
                    PlaybackController.addToQueue(
                            activity, queueIds, -1, MusicUtils.PlaySource.NA);
                    return;
                case R.id.popup_song_addto_playlist:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Add to playlist");
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(songs.get(adapterPosition).path);
                    new PlaylistSheet.PlaylistSheetBuilder(activity)
                            .setTitle(activity.getString(R.string.add_to_playlist))
                            .setSongPaths(paths)
                            .showSheet();
                    return;
                case R.id.popup_song_remove_playlist:
                    // Runs off the main thread and reads songs and playlist only when it runs, so
                    // playlist must have been set through setPlaylist. This adapter's own list is
                    // not changed by the call.
                    BackgroundRunner.run(() ->
                            PlaylistProvider.removeFromPlaylist(
                                    songs.get(adapterPosition).path, playlist.id));
                    return;
                case R.id.edit_tags:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Edit tags");
                    Navigator.openSongTagEditor(activity, songs.get(adapterPosition));
                    return;
                case R.id.popup_song_share:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Share");
                    MusicUtils.shareSong(activity, songs.get(adapterPosition).id);
                    return;
                case R.id.set_as_ringtone:
                    if (analyticsEnabled)
                        Analytics.logEvent(activity, "歌曲更多", "Set as ringtone");
                    MusicUtils.setRingtone(activity, songs.get(adapterPosition));
                    return;
                case R.id.song_info:
                    MusicUtils.createSongInfoDialog(activity, songs.get(adapterPosition)).show();
                    return;

            }

        }

        public void showAd() {
            // adWrapper is null in row layouts without an ad slot, so showing and hiding then do
            // nothing.
            if (adWrapper != null) {
                AdManager.getInstance().showAd(activity, adWrapper);
            }
        }

        public void hideAd() {
            if (adWrapper != null) {
                adWrapper.removeAllViews();
            }
        }

    }

    /**
     * Holds the header's count and title views and handles its taps. It is created once per
     * adapter, only when a header view is given.
     */
    public class HeaderHolder implements View.OnClickListener {
        protected TextView countView;
        protected TextView titleView;
        protected ImageView addButton;

        public HeaderHolder(View view) {
            countView = (TextView) view.findViewById(R.id.tv_count);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            countView.setTextColor(artistColor);
            titleView.setTextColor(titleColor);
            // The add-songs button is looked up only for editable playlists, so addButton stays
            // null everywhere else.
            if (isPlaylist && canRemove) {
                addButton = (ImageView) view.findViewById(R.id.iv_add_songs);
                addButton.setVisibility(View.VISIBLE);
                addButton.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
                addButton.setOnClickListener(this);
            }

            ImageView manageButton = (ImageView) view.findViewById(R.id.manage_songs);
            if (manageButton != null)
                manageButton.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);

            // Both the add button and the whole header route to onClick, which tells them apart by
            // view id.
            view.setOnClickListener(this);
        }

        public void updateCount() {
            // Shows the current number of songs; the count changes only when refreshHeader calls
            // this.
            countView.setText("" + getItemCount());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add_songs:
                    SetNewPlaylistActivity.launch(activity, playlist, true);
                    break;
                default:
                    // Any header tap other than add-songs plays all of songIds. It passes -1 as
                    // the position and true as the final flag, where a row tap passes its own
                    // position and false.
                    BackgroundRunner.run(() -> PlaybackController.playAll(activity, songIds,
                            -1, -1, MusicUtils.PlaySource.NA, true));
            }
        }
    }

}

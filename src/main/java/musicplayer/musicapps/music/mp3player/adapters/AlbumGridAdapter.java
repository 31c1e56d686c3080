/*
 * Shows albums as a grid of cards, each with a title, a second text line, cover art and an
 * overflow button, and places an ad in the card at adapter position 2. Theme colors, placeholder
 * art and the cover width are read once in the constructor and reused by every holder the adapter
 * creates. Tapping a card opens the album detail screen with a shared-element transition whose
 * name is built from the position in both bindAlbumHolder and onClick. The overflow button opens a
 * bottom sheet whose actions load the album's songs off the main thread through loadAlbumSongs or
 * loadAlbumPaths, then hand the result to playback or playlist code on the main thread.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.ads.AdManager;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfig3;
import musicplayer.musicapps.music.mp3player.bottomsheet.BottomSheetMenu;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.models.SongBase;
import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.tagger.TaggerDialog;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.BackupManager;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.widgets.SectionIndexer;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexedItem;

public class AlbumGridAdapter extends BaseIndexedAdapter implements SectionIndexer {
    private Activity activity;
    private List<SongBase> albums;
    private final int gridSpacing;
    /**
     * Computed once in the constructor and applied as the width of each cover's wrapping layout in
     * AlbumHolder, so every card gets the same width.
     */
    private int itemWidth;
    private String themeName;

    private int titleColor;
    private int artistColor;
    private int popupColor;


    /**
     * Shown by Glide when a cover fails to load; the drawable is picked from the current theme.
     */
    private Drawable placeholder;

    /**
     * Every theme-dependent value is read only here, so a theme change takes effect only in a new
     * adapter instance.
     */
    public AlbumGridAdapter(Activity activity, List<SongBase> albums) {
        this.albums = albums;
        this.activity = activity;
        this.themeName = ThemeUtils.getThemeName(activity);
        this.placeholder = ContextCompat.getDrawable(this.activity, MusicUtils.getThemePlaceholderArt(this.activity));
        this.titleColor = e.i(this.activity, themeName);
        this.artistColor = e.k(this.activity, themeName);
        this.popupColor = e.y(this.activity, themeName);
        this.gridSpacing = AdConfig3.getGridSpacing(activity);
        this.itemWidth = (com.zjsoft.funnyad.effects.b_2.a(activity) - com.zjsoft.funnyad.effects.b_2.a(activity, 15.0F)) / 2;
    }

    public List<SongBase> getAlbums() {
        return albums;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AlbumHolder instances,
        // whatever the view type.
        bindAlbumHolder((AlbumHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent, viewType);
    }

    public AlbumHolder createAlbumHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_grid, parent, false);
        return new AlbumHolder(view);
    }

    /**
     * Fills a recycled holder for the album at this position; because holders are reused, each
     * branch below must reset state left by a previous album, including the ad slot.
     */
    public void bindAlbumHolder(AlbumHolder holder, int position) {
        SongBase album = albums.get(position);
        holder.titleView.setText(album.title);
        holder.artistView.setText(album.path);
        // Uses the time the album's cover last changed when one exists; otherwise an empty string
        // is passed on.
        String artSignature = "" + (PlaybackState.artworkUpdateTimes.containsKey(album.id) ? PlaybackState.artworkUpdateTimes.get(album.id) : "");
        // The signature is part of Glide's cache key, so when the stored update time for this
        // album changes, the old cached cover is skipped and the art is fetched again.
        Glide.with(activity).load(MusicUtils.getAlbumArtUri(album.id)).error(placeholder).signature(new StringSignature(artSignature)).centerCrop().dontAnimate().into(holder.coverView);
        // Only position 2 hosts an ad; if none is loaded yet, the slot is hidden so the card shows
        // no empty area.
        if (position == 2) {
            if (AdManager.getInstance().isAdLoaded()) {
                AdManager.getInstance().showAd(activity, holder.adLayout);
            } else {
                if (holder.adLayout.isShown()) {
                    holder.adLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // A recycled holder that earlier sat at position 2 still holds the ad view, so its
            // children are removed before it shows another album.
            if (holder.adLayout.getChildCount() > 0) {
                holder.adLayout.removeAllViews();
            }
        }

        if (MusicUtils.isLollipopOrLater()) {
            // The name must match the one built in onClick so the shared-element transition finds
            // this cover; the position keeps names unique per card, e.g. the card at 3 uses
            // transition_album_art3.
            holder.coverView.setTransitionName("transition_album_art" + position);
        }
    }

    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the grid to redraw.
     */
    public void setAlbums(List<SongBase> albums) {
        this.albums = albums;
    }

    @Override
    public String getSectionName(int position) {
        // Returns an empty string for a null or empty list; otherwise the first character of the
        // title, so each title needs at least one character or charAt throws.
        if (albums == null || albums.size() == 0) return "";
        return Character.toString(albums.get(position).title.charAt(0));
    }

    @Override
    protected List<? extends IndexedItem> getSectionItems() {
        // Gives the base class the same list the grid shows, so section lookups and adapter
        // positions line up.
        return albums;
    }

    /**
     * Holds one card's views and wires its click and overflow handlers once, at creation;
     * per-album data only arrives in bindAlbumHolder.
     */
    public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleView;
        protected TextView artistView;
        protected ImageView coverView;
        protected View footer;

        private final ImageView popupButton;
        private BottomSheetMenu popupMenu;
        private LinearLayout adLayout;

        public AlbumHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.album_title);
            artistView = (TextView) itemView.findViewById(R.id.album_artist);
            coverView = (ImageView) itemView.findViewById(R.id.album_art);
            // Sizes the cover's parent, not the ImageView, to itemWidth; this runs once per
            // holder, not on every bind.
            ViewGroup imageWrapper = (ViewGroup) coverView.getParent();
            ViewGroup.LayoutParams params = imageWrapper.getLayoutParams();
            params.width = itemWidth;
            imageWrapper.setLayoutParams(params);
            adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
            footer = itemView.findViewById(R.id.footer);
            itemView.setOnClickListener(this);

            titleView.setTextColor(titleColor);
            artistView.setTextColor(artistColor);

            popupButton = (ImageView) itemView.findViewById(R.id.popup_menu);
            popupButton.setColorFilter(popupColor, PorterDuff.Mode.SRC_ATOP);
            setupPopupMenu();
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or the
            // adapter is updating, so the tap is ignored then.
            if (position < 0) return;
            Navigator.showAlbumDetail(activity, albums.get(position).id, new Pair<View, String>(coverView, "transition_album_art" + position));
        }

        private void setupPopupMenu() {
            popupButton.setOnClickListener(v -> {
                // A non-null popupMenu means a sheet from this card is already open, so repeat
                // taps do nothing until onDismiss clears it.
                if (getAdapterPosition() == RecyclerView.NO_POSITION || popupMenu != null) {
                    return;
                }

                int position = getAdapterPosition();
                SongBase album = albums.get(position);

                Analytics.logEvent(activity, "Album更多", "点击");
                popupMenu = new BottomSheetMenu.Builder(activity, new BottomSheetMenu.MenuCallback() {
                    @Override
                    public void onCreateMenu(MenuInflater menuInflater, Menu menu) {
                        menuInflater.inflate(R.menu.popup_song, menu);
                        menu.findItem(R.id.popup_edit_tag).setVisible(true);
                    }

                    @Override
                    public void onItemSelected(MenuItem item) {
                        handlePopupMenuItem(item);
                    }

                    @Override
                    public void onDismiss() {
                        // Clearing the field here is what lets the overflow button open a sheet
                        // again.
                        popupMenu = null;
                    }
                }).setTitle(album.title).show();
            });
        }

        /**
         * The position is read again at selection time because the list may have changed while the
         * sheet was open; the action applies to whatever album sits there now.
         */
        private void handlePopupMenuItem(MenuItem item) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            int position = getAdapterPosition();
            SongBase album = albums.get(position);

            switch (item.getItemId()) {
                case R.id.popup_edit_tag:
                    Analytics.logEvent(activity, "Album更多", "Rename");
                    TaggerDialog.newInstance(album).show(((FragmentActivity) activity).getSupportFragmentManager());
                    break;
                case R.id.popup_song_play:
                    Analytics.logEvent(activity, "Album更多", "Play");
                    // Song ids are loaded on an io thread and observed on the main thread, then
                    // playback starts from index 0 on the background runner; load errors are only
                    // printed.
                    loadAlbumSongs(album.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(albumSongs -> {
                                BackgroundRunner.runInBackground(() -> PlaybackController.play(activity, albumSongs, 0, -1L, MusicUtils.PlaySource.NA, false));
                            }, e -> {
                                e.printStackTrace();
                            });
                    break;
                case R.id.popup_song_play_next:
                    Analytics.logEvent(activity, "Album更多", "PlayNext");
                    loadAlbumSongs(album.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(albumSongs -> {
                                Log.e("AlbumAdapter", "Play next");
                                PlaybackController.playNext(activity, albumSongs, -1L, MusicUtils.PlaySource.NA);
                            }, e -> {
                                e.printStackTrace();
                            });
                    break;
                case R.id.popup_song_addto_queue:
                    Analytics.logEvent(activity, "Album更多", "Add to queue");
                    loadAlbumSongs(album.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(albumSongs -> PlaybackController.enqueue(activity, albumSongs, -1L, MusicUtils.PlaySource.NA),
                                    e -> {
                                        e.printStackTrace();
                                    });
                    break;
                case R.id.popup_song_addto_playlist:
                    Analytics.logEvent(activity, "Album更多", "Add to playlist");
                    loadAlbumPaths(album.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(albumSongPaths -> BackupManager.addPathsToPlaylist((FragmentActivity) activity, albumSongPaths),
                                    e -> {
                                        e.printStackTrace();
                                    });
                    break;
            }
        }
    }

    /**
     * Collects the ids of every song whose albumId matches, from the first list the data source
     * emits; if it completes without emitting, the result is an empty array. subscribeOn(io) keeps
     * the filtering off the caller's thread.
     */
    private Single<long[]> loadAlbumSongs(long albumId) {
        return DataManager.getInstance()
                .getSongsFiltered(song -> song.albumId == albumId)
                .map(songs -> Stream.of(songs)
                        .mapToLong(song -> song.id)
                        .toArray())
                .first(new long[0])
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same query as loadAlbumSongs but yields file paths; an empty list is returned when nothing
     * is emitted.
     */
    private Single<List<String>> loadAlbumPaths(long albumId) {
        return DataManager.getInstance()
                .getSongsFiltered(song -> song.albumId == albumId)
                .map(songs -> Stream.of(songs)
                        .map(song -> song.path)
                        .toList())
                .first(Collections.emptyList())
                .subscribeOn(Schedulers.io());
    }
}

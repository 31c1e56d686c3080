/*
 * Shows artists in a RecyclerView, one row per AlbumItem, and gives the fast-scroll index a
 * section letter for each row. Binding fills in the name and the count line and shows placeholder
 * art. It then asks LastfmClient for artwork and loads it with Glide, but only if the row still
 * shows the same artist. Tapping a row opens the artist detail screen with a shared-element
 * transition. The popup button opens a BottomSheetMenu whose actions fetch the artist's song ids
 * or paths from DataManager on an io thread and pass them to playback or playlist code on the main
 * thread.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.app.Activity;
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

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.ads.AdManager;
import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfig3;
import musicplayer.musicapps.music.mp3player.bottomsheet.BottomSheetMenu;
import musicplayer.musicapps.music.mp3player.data.DataManager;
import musicplayer.musicapps.music.mp3player.lastfmapi.LastfmClient;
import musicplayer.musicapps.music.mp3player.lastfmapi.callbacks.ArtistCallback;
import musicplayer.musicapps.music.mp3player.lastfmapi.models.ArtistQuery;
import musicplayer.musicapps.music.mp3player.lastfmapi.models.LastfmArtist;
import musicplayer.musicapps.music.mp3player.models.AlbumItem;
import musicplayer.musicapps.music.mp3player.tagger.TaggerDialog;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.BackupManager;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.widgets.SectionIndexer;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexedItem;

public class ArtistAdapter extends BaseIndexedAdapter implements SectionIndexer {
    /**
     * May be null: getItemCount treats null as empty, and getSectionItems returns it unchanged to
     * the base class.
     */
    private List<AlbumItem> artists;
    private Activity activity;
    private String themeName;
    private Drawable defaultArt;
    /**
     * Read once from AdConfig3. Under the third theme, every row whose position is a multiple of
     * it is an ad slot; with 5, rows 0, 5 and 10 qualify.
     */
    private final int adInterval;
    private int titleColor;
    private int subtitleColor;
    private int iconColor;

    public ArtistAdapter(Activity activity, List<AlbumItem> artists) {
        this.artists = artists;
        this.activity = activity;

        // Theme values are resolved once here, not on each bind, and each ArtistViewHolder applies
        // them in its constructor.
        themeName = ThemeUtils.getThemeName(activity);
        // Shown before and during each artwork load, and used by Glide as both placeholder and
        // error image.
        defaultArt = ContextCompat.getDrawable(this.activity, MusicUtils.getThemePlaceholderArt(this.activity));

        titleColor = e.i(activity, themeName);
        subtitleColor = e.k(activity, themeName);
        iconColor =  e.y(activity, themeName);
        adInterval = AdConfig3.getAdInterval(activity);
    }

    public List<AlbumItem> getArtists() {
        return artists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArtistViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ArtistViewHolder.
        bindViewHolder((ArtistViewHolder) holder, position);
    }

    /**
     * viewType is ignored, so every row inflates item_artist.
     */
    public ArtistViewHolder createArtistViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_artist, parent, false);
        return new ArtistViewHolder(view);
    }

    public void bindViewHolder(final ArtistViewHolder holder, int position) {
        AlbumItem artist = artists.get(position);
        holder.nameView.setText(artist.name);
        // Both labels are pluralised by their own counts and joined into one line by
        // combineStrings.
        String albumLabel = MusicUtils.getQuantityString(activity, R.plurals.Nalbums, artist.year);
        String songLabel = MusicUtils.getQuantityString(activity, R.plurals.Nsongs, artist.trackCount);
        holder.countView.setText(MusicUtils.combineStrings(activity, albumLabel, songLabel));

        // Reset first so that a recycled row does not keep the previous artist's image while the
        // lookup runs.
        holder.artView.setImageDrawable(defaultArt);
        ArtistCallback cb = new ArtistCallback() {
            @Override
            public void onArtistLoaded(LastfmArtist lastfmArtist) {
                // The row may show another artist by the time the answer comes.
                if (!artist.name.equals(holder.nameView.getText().toString())) return;
                if (lastfmArtist != null && lastfmArtist.mArtwork != null) {
                    // Uses the second entry of the artwork list.
                    String imgURL = lastfmArtist.mArtwork.get(1).mUrl;
                    // Loading through the application context ties the request to the
                    // application's lifecycle rather than the activity's.
                    Glide.with(activity.getApplicationContext())
                            .load(imgURL)
                            .placeholder(defaultArt)
                            .error(defaultArt)
                            .centerCrop()
                            .dontAnimate()
                            .into(holder.artView);
                }
            }

            // Nothing happens on failure, so the row keeps the placeholder.
            @Override
            public void onFailure() {

            }
        };
        // An artist named "<unknown>" gets no lookup and keeps the placeholder.
        if (!"<unknown>".equals(artist.name)) {
            LastfmClient.getInstance(activity.getApplicationContext()).getArtistInfo(new ArtistQuery(artist.name), cb);
        }

        // Example with adInterval 4 under theme 3: rows 0, 4 and 8 call showAd when AdManager has
        // an ad. Under any other theme, or on rows such as 1 to 3, hideAd clears any ad view left
        // over from an earlier bind.
        if (position % adInterval == 0 && PlaybackState.currentTheme == 3) {
            if (AdManager.getInstance().hasAd()) {
                holder.showAd();
            }

        } else {
            holder.hideAd();
        }

        if (MusicUtils.isLollipopOrLater()) {
            // The name includes the position and must match the Pair that onClick builds, or the
            // shared-element transition finds no view.
            holder.artView.setTransitionName("transition_artist_art" + position);
        }
    }

    @Override
    public int getItemCount() {
        return artists != null ? artists.size() : 0;
    }


    @Override
    public String getSectionName(int position) {
        if (artists == null || artists.size() == 0) {
            return "";
        }
        // The section is the name's first character, so "Adele" gives "A".
        return Character.toString(artists.get(position).name.charAt(0));
    }

    /**
     * Only replaces the reference; nothing here asks the RecyclerView to redraw.
     */
    public void setArtists(List<AlbumItem> artists) {
        this.artists = artists;
    }

    @Override
    protected List<? extends IndexedItem> getSectionItems() {
        return artists;
    }

    /**
     * Filters the library by artistId and maps each song to its id. first() takes the first
     * emitted list, or an empty array if the source completes without emitting. subscribeOn moves
     * the query to the io scheduler.
     */
    public Single<long[]> getSongIds(long artistID) {
        return DataManager.getInstance().getSongsFiltered(s -> s.artistId == artistID)
                .map(songs -> Stream.of(songs).mapToLong(song -> song.id).toArray())
                .first(new long[0])
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same filter as getSongIds, but emits file paths in library order, or an empty list if nothing is
     * emitted.
     */
    public Single<List<String>> getSongPaths(long artistID) {
        return DataManager.getInstance().getSongsFiltered(s -> s.artistId == artistID)
                .map(songs -> Stream.of(songs).map(s -> s.path).toList())
                .first(Collections.emptyList())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Holds the row views and handles row taps and the popup menu. The artist is looked up by
     * adapter position at click time, so a recycled holder always acts on its current row.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView nameView;
        protected TextView countView;
        protected ImageView artView;
        protected View footer;

        private final ImageView popupButton;
        private BottomSheetMenu popupMenu;

        private LinearLayout adLayout;

        public ArtistViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.artist_name);
            this.countView = view.findViewById(R.id.album_song_count);
            this.artView = view.findViewById(R.id.artistImage);
            this.footer = view.findViewById(R.id.footer);
            // The ad shows only with the third theme.
            adLayout = itemView.findViewById(R.id.ad_layout);//只在第三套主题适配显示ad

            nameView.setTextColor(titleColor);
            countView.setTextColor(subtitleColor);

            popupButton = itemView.findViewById(R.id.popup_menu);
            popupButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            // Registered once per holder, which works because the listener reads the position only
            // when tapped.
            setupPopupMenu();

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is no longer bound, for example while an item is being removed.
            // The size check guards against the list being swapped since binding.
            int currentPosition = getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= artists.size()) {
                return;
            }

            Navigator.showArtistDetail(activity, artists.get(currentPosition),
                    new Pair<View, String>(artView, "transition_artist_art" + currentPosition));
        }

        private void setupPopupMenu() {
            popupButton.setOnClickListener(v -> {
                // A non-null popupMenu means this holder's sheet is already open; this blocks a
                // second sheet from a quick double tap until onDismiss clears it.
                if (getAdapterPosition() == RecyclerView.NO_POSITION || popupMenu != null) {
                    return;
                }

                int currentPosition = getAdapterPosition();

                Analytics.logEvent(activity, "Artist更多", "点击");
                final AlbumItem artist = artists.get(currentPosition);
                BottomSheetMenu.MenuCallback callback = new BottomSheetMenu.MenuCallback() {
                    @Override
                    public void onCreateMenu(MenuInflater inflater, Menu menu) {
                        inflater.inflate(R.menu.popup_song, menu);
                        // Forces the edit-tag entry visible in the shared popup_song menu;
                        // BottomSheetMenu builds rows only for visible items.
                        menu.findItem(R.id.popup_edit_tag).setVisible(true);
                    }

                    @Override
                    public void onItemSelected(MenuItem item) {
                        ArtistViewHolder.this.onMenuItemSelected(item);
                    }

                    @Override
                    public void onDismiss() {
                        popupMenu = null;
                    }
                };
                // Builder.show sets the title, populates the sheet and shows it. The result is
                // kept so the guard above works.
                popupMenu = new BottomSheetMenu.Builder(activity, callback).setTitle(artist.name).show();
            });
        }
        private void onMenuItemSelected(MenuItem item) {
            // The position is read again because the list may have changed while the sheet was
            // open.
            int currentPosition = getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }

            final AlbumItem artist = artists.get(currentPosition);
            switch (item.getItemId()) {
                case R.id.popup_edit_tag:
                    Analytics.logEvent(activity, "Artist更多", "Rename");
                    // Requires the activity to be a FragmentActivity, or the cast throws.
                    TaggerDialog.newInstance(artist).show(((FragmentActivity) activity).getSupportFragmentManager());
                    break;

                case R.id.popup_song_play:
                    Analytics.logEvent(activity, "Artist更多", "Play");
                    // The ids arrive on the main thread. playAll is then handed to
                    // BackgroundRunner and starts at index 0; errors are only printed.
                    getSongIds(artist.id).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songIds -> BackgroundRunner.execute(() ->
                                            PlaybackController.playAll(activity, songIds, 0, -1L, MusicUtils.PlaySource.NA, false)),
                                    error -> error.printStackTrace());
                    break;

                case R.id.popup_song_play_next:
                    Analytics.logEvent(activity, "Artist更多", "PlayNext");
                    getSongIds(artist.id).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songIds -> PlaybackController.playNext(activity, songIds, -1L, MusicUtils.PlaySource.NA),
                                    error -> error.printStackTrace());
                    break;

                case R.id.popup_song_addto_queue:
                    Analytics.logEvent(activity, "Artist更多", "Add to queue");
                    getSongIds(artist.id).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songIds -> PlaybackController.addToQueue(activity, songIds, -1L, MusicUtils.PlaySource.NA),
                                    error -> error.printStackTrace());
                    break;

                case R.id.popup_song_addto_playlist:
                    Analytics.logEvent(activity, "Artist更多", "Add to playlist");
                    // Playlists take file paths rather than ids, so this uses getSongPaths.
                    getSongPaths(artist.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(songPaths -> BackupManager.addToPlaylist((FragmentActivity) activity, songPaths),
                                    error -> error.printStackTrace());
                    break;
            }
        }

        public void showAd() {
            AdManager.getInstance().showAd(activity,adLayout);
        }

        public void hideAd() {
            // Only clears when something is there, so rows that never showed an ad skip the call.
            if (adLayout.getChildCount() > 0) {
                adLayout.removeAllViews();
            }
        }
    }
}

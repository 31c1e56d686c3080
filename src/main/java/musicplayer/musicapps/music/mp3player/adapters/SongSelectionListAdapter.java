/*
 * Lists songs for multi-selection, each row with title, artist, album art, quality badge and a
 * check icon. A single shared header view holds a select-all control and is placed inside the
 * first row. Each SongItem's own selected flag is the source of truth: taps and select-all change
 * the flags. syncSelection then reconciles selectedIds with those flags, recomputes allSelected,
 * updates the select-all icon and reports the old and new counts to the listener. The adapter also
 * supplies section names and items for an index scroller.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.annimon.stream.function.IndexedFunction;
import com.bumptech.glide.Glide;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.SongItem;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.ViewHelper;
import musicplayer.musicapps.music.mp3player.widgets.SectionIndexer;
import musicplayer.musicapps.music.mp3player.widgets.indexScroller.IndexedItem;

public class SongSelectionListAdapter extends BaseIndexedAdapter<SongSelectionListAdapter.ItemHolder> implements SectionIndexer {

    private View headerView;
    private List<SongItem> songs;
    private FragmentActivity activity;
    private String themeKey;
    /**
     * Ids of selected songs, kept in line with the SongItem flags by syncSelection. getSelectedIds
     * returns this list directly.
     */
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    /**
     * Becomes true after a sync only when the list is non-empty and every song's id is in
     * selectedIds. A header tap flips it and copies it onto every song.
     */
    private boolean allSelected = false;
    private OnSongSelectionListener selectionListener;
    private Drawable placeholderIcon;
    private int titleColor;
    private int artistColor;
    /**
     * When false, row 0 does not host the header view.
     */
    private boolean showHeaders = true;

    public SongSelectionListAdapter(FragmentActivity activity, List<SongItem> songs, View headerView,
                                    OnSongSelectionListener listener) {
        this.songs = songs;
        this.activity = activity;
        themeKey = ThemeUtils.getThemeKey(activity);
        this.selectionListener = listener;
        this.uncheckedIcon = ThemeHelper.getSmallIconDrawable(activity);
        this.checkedIcon = ThemeHelper.getLargeIconDrawable(activity);
        placeholderIcon = android.support.v4.content.ContextCompat.getDrawable(this.activity,
                MusicUtils.getPlaceholderArt(this.activity, themeKey, false));
        titleColor = e.i(activity, themeKey);
        artistColor = e.k(activity, themeKey);
        this.headerView = headerView;
        // initViews needs headerView and the colours set above, so it runs after them.
        // syncSelection then builds selectedIds from the songs' incoming flags and reports the
        // first count.
        initViews();
        syncSelection();
    }

    @Override
    public String getSectionName(int position) {
        // A null or empty list gives an empty section name.
        if (songs == null || songs.size() == 0) {
            return "";
        }
        // Takes the title's first character, so the title must be non-empty. For example, "7
        // Rings" gives "#" and "Abba" gives "A".
        Character firstLetter = songs.get(position).title.charAt(0);
        if (Character.isDigit(firstLetter))
            return "#";
        return Character.toString(firstLetter);
    }

    private void initViews() {
        // Flips allSelected and copies it onto every song flag. syncSelection then rebuilds the
        // ids, and notifyDataSetChanged redraws all check icons. For example, 2 of 5 selected
        // means allSelected is false, so a tap selects all 5. With all 5 selected, a tap clears
        // them all.
        headerView.findViewById(R.id.select_all_layout).setOnClickListener(v -> {
            allSelected = !allSelected;
            for (SongItem song : songs) {
                song.selected = allSelected;
            }
            syncSelection();
            notifyDataSetChanged();
        });
        ((TextView) headerView.findViewById(R.id.song_title))
                .setTextColor(titleColor);
        // The group title may be absent from the header, so it is coloured only when found.
        TextView groupTitle = (TextView) headerView.findViewById(R.id.song_type_title);
        if (groupTitle != null) {
            groupTitle.setTextColor(titleColor);
        }
    }

    public List<SongItem> getSongs() {
        return songs;
    }

    /**
     * Syncs the selection but does not notify, so the rows redraw only after a separate notify
     * call.
     */
    public void setSongs(List<SongItem> songs) {
        this.songs = songs;
        syncSelection();
    }

    public boolean isShowHeaders() {
        return showHeaders;
    }

    /**
     * No notify is issued here, so the change shows at the next bind of row 0.
     */
    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_selection, parent, false);
        return new ItemHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final SongItem song = songs.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artistName);

        // Loading through the application context ties the request to the app rather than to the
        // activity. The placeholder shows while the image loads and when it fails.
        Glide.with(activity.getApplicationContext())
                .load(MusicUtils.getAlbumArtUri(song.albumId))
                .placeholder(placeholderIcon)
                .error(placeholderIcon)
                .centerCrop()
                .dontAnimate()
                .into(holder.albumArt);

        // Sets the quality badge on the bitrate view from the song's own data.
        song.applyQualityBadge(holder.bitRate);

        if (song.selected) {
            holder.selection.setImageDrawable(checkedIcon);
        } else {
            holder.selection.setImageDrawable(uncheckedIcon);
        }

        // The one header view moves into whichever holder binds position 0. A holder reused for
        // another position drops it, so the header appears in only one row.
        if (position == 0 && showHeaders) {
            addHeader(holder.headerLayout);
        } else if (holder.headerLayout.getChildCount() > 0) {
            holder.headerLayout.removeAllViews();
        }
    }

    private void updateSelectAllIcon() {
        if (allSelected) {
            ((ImageView) headerView.findViewById(R.id.iv_selection)).setImageDrawable(checkedIcon);
        } else {
            ((ImageView) headerView.findViewById(R.id.iv_selection)).setImageDrawable(uncheckedIcon);
        }
    }

    /**
     * Detaches headerView from any earlier parent first, since a view with a parent cannot be added
     * again.
     */
    public void addHeader(LinearLayout headerLayout) {
        ViewHelper.removeFromParent(headerView);
        // Clears anything else in the target layout, so the header is its only child.
        if (headerLayout.getChildCount() > 0) {
            headerLayout.removeAllViews();
        }
        headerLayout.addView(headerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return songs != null
                ? songs.size()
                : 0;
    }

    @Override
    protected List<? extends IndexedItem> getSectionItems() {
        // The songs themselves serve as the index scroller's items.
        return songs;
    }

    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    // Brings selectedIds in line with the songs' selection flags, then reports old and new counts.
    private void syncSelection() {
        // Runs and delivers on the main thread, where the list and the taps read selectedIds and
        // allSelected, so no sync overlaps another or a read.
        Single.fromCallable(() -> {
            int oldCount = selectedIds.size();
            // With no songs, select-all is switched off and selectedIds is left as it is.
            if (songs.isEmpty()) {
                allSelected = false;
            } else {
                // Ids flagged as selected but not yet in selectedIds. The noneMatch check keeps an
                // id from being added twice, and mapIndexed ignores the index.
                List<Long> added = Stream.of(songs)
                        .filter(song -> song.selected && Stream.of(selectedIds).noneMatch(id -> id.equals(song.id)))
                        .mapIndexed(new IndexedFunction<SongItem, Long>() {
                            @Override
                            public Long apply(int index, SongItem song) {
                                return song.id;
                            }
                        })
                        .toList();
                // Ids still in selectedIds whose song is now unflagged. Ids of songs no longer in
                // the list are not checked here, so they stay in selectedIds after setSongs.
                List<Long> removed = Stream.of(songs)
                        .filter(song -> !song.selected && Stream.of(selectedIds).anyMatch(id -> id.equals(song.id)))
                        .mapIndexed(new IndexedFunction<SongItem, Long>() {
                            @Override
                            public Long apply(int index, SongItem song) {
                                return song.id;
                            }
                        })
                        .toList();

                selectedIds.addAll(added);
                selectedIds.removeAll(removed);

                // True only if every song's id is present. For example, songs A, B and C with ids
                // of A and B selected gives false, because C is missing.
                allSelected = !Stream.of(songs)
                        .anyMatch(s -> Stream.of(selectedIds).noneMatch(id -> id == s.id));
            }

            // Sizes before and after the sync. For example, a select-all on five songs with 2
            // already selected yields 2 and 5.
            return Pair.create(oldCount, selectedIds.size());
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    updateSelectAllIcon();
                    if (selectionListener != null) {
                        selectionListener.onCountChanged(pair.first, pair.second);
                    }
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Receives the selection size before and after each sync, including the first sync run by the
     * constructor.
     */
    public interface OnSongSelectionListener {
        void onCountChanged(int oldCount, int newCount);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.song_title)
        protected TextView title;
        @BindView(R.id.song_artist)
        protected TextView artist;
        @BindView(R.id.albumArt)
        protected ImageView albumArt;
        @BindView(R.id.iv_bitrate)
        protected ImageView bitRate;
        @BindView(R.id.iv_selection)
        protected ImageView selection;
        @BindView(R.id.header_layout)
        protected LinearLayout headerLayout;

        @BindView(R.id.song_layout)
        protected View songLayout;

        public ItemHolder(View itemView, int viewType) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            title.setTextColor(titleColor);
            // The artist colour is applied only for view type 0. Other types keep the colour from
            // the layout.
            if (viewType == 0) {
                artist.setTextColor(artistColor);
            }
            songLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder has no current adapter position, so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            int adapterPosition = getAdapterPosition();
            // Ignores a position past the current list, which can occur when songs is replaced
            // without a refresh.
            if (adapterPosition >= songs.size()) {
                return;
            }
            SongItem song = songs.get(adapterPosition);
            // Only this row's icon is updated directly. syncSelection then fixes selectedIds,
            // allSelected and the header icon.
            song.selected = !song.selected;
            if (song.selected) {
                selection.setImageDrawable(checkedIcon);
            } else {
                selection.setImageDrawable(uncheckedIcon);
            }
            syncSelection();
        }
    }
}

/*
 * Lists playlist copies with a check icon and lets the user toggle each one, reporting the running
 * number of selections to a listener. Icons and colors are resolved once in the constructor.
 * onBindViewHolder draws each row from its PlaylistCopy, including the selected flag. A row tap
 * flips that flag, swaps the icon in place and calls the listener with the updated count.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import welbero.player20.musicmate.playermusic.mate20.R;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.e;
import com.bumptech.glide.Glide;

import java.util.List;

import musicplayer.musicapps.music.mp3player.models.PlaylistCopy;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class PlaylistSelectionListAdapter extends RecyclerView.Adapter<PlaylistSelectionListAdapter.ItemHolder> {

    private FragmentActivity activity;
    private List<PlaylistCopy> playlists;

    private Drawable placeholderIcon, selectedIcon, unselectedIcon;

    private OnSelectionChangedListener listener;
    /**
     * Running total kept by onClick, which moves it up or down by one per tap, starting from 0.
     */
    private int selectedCount = 0;
    private int titleColor, countColor, reorderColor;
    private String themeName;

    public PlaylistSelectionListAdapter(FragmentActivity activity, List<PlaylistCopy> playlists,
                                        OnSelectionChangedListener listener) {
        this.playlists = playlists;
        this.activity = activity;
        this.themeName = ThemeUtils.getThemeName(activity);
        this.listener = listener;

        // Only the unchecked icon gets the theme color filter. The checked icon keeps its own
        // colors, with a separate drawable for custom themes.
        unselectedIcon = ContextCompat.getDrawable(this.activity, R.drawable.ssupport_unchecked);
        unselectedIcon.setColorFilter(e.y(this.activity, themeName), PorterDuff.Mode.SRC_ATOP);

        if (ThemeHelper.isCustomTheme(activity))
            selectedIcon = ContextCompat.getDrawable(this.activity, R.drawable.ssupport_checked_custom_theme);
        else
            selectedIcon = ContextCompat.getDrawable(this.activity, R.drawable.ssupport_checked);

        placeholderIcon = ContextCompat.getDrawable(this.activity,
                MusicUtils.getPlaceholderArt(this.activity, themeName, false));

        titleColor = e.i(this.activity, themeName);
        countColor = e.k(this.activity, themeName);
        reorderColor = e.y(this.activity, themeName);
    }

    public List<PlaylistCopy> getItems() {
        return playlists;
    }

    /**
     * Swaps the list reference without notifying, so the caller must refresh the view for new rows
     * to appear.
     */
    public void setItems(List<PlaylistCopy> playlists) {
        this.playlists = playlists;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist_selection, parent, false);
        return new ItemHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        PlaylistCopy playlistCopy = playlists.get(position);
        // A playlist stored under the favourites title is shown with the localized favourite
        // label.
        if (activity.getString(R.string.my_favourite_title).equals(playlistCopy.name))
            holder.playlistTitleTextView.setText(R.string.my_favourite);
        else
            holder.playlistTitleTextView.setText(playlistCopy.name);

        holder.songCountTextView.setText(MusicUtils.getQuantityString(activity,
                R.plurals.Nsongs, playlistCopy.songCount));

        // dontAnimate skips Glide's crossfade from the placeholder to the loaded image.
        Glide.with(activity.getApplicationContext())
                .load(playlistCopy.icon)
                .placeholder(placeholderIcon)
                .error(placeholderIcon)
                .centerCrop()
                .dontAnimate()
                .into(holder.playlistIconImageView);

        // The icon is set from the stored flag on every bind, so a recycled holder never keeps
        // another row's check state.
        if (playlistCopy.selected)
            holder.selection.setImageDrawable(selectedIcon);
        else
            holder.selection.setImageDrawable(unselectedIcon);

    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.playlist_title)
        protected TextView playlistTitleTextView;

        @BindView(R.id.song_count)
        protected TextView songCountTextView;

        @BindView(R.id.playlist_icon)
        protected ImageView playlistIconImageView;

        @BindView(R.id.iv_selection)
        protected ImageView selection;

        @BindView(R.id.reorder)
        protected ImageView reorder;

        public ItemHolder(View itemView, int viewType) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Text colors and the reorder tint are the same for all rows, so they are applied once
            // per holder rather than on every bind.
            playlistTitleTextView.setTextColor(titleColor);
            songCountTextView.setTextColor(countColor);
            reorder.setColorFilter(reorderColor, PorterDuff.Mode.SRC_ATOP);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            final int position = getAdapterPosition();

            PlaylistCopy playlistCopy = playlists.get(position);
            // Flips the flag on the model so later binds redraw the same state, then updates this
            // row's icon directly without a rebind. For example, with two rows selected, tapping
            // an unselected row selects it and the listener receives 3.
            playlistCopy.selected = !playlistCopy.selected;
            if (playlistCopy.selected) {
                selectedCount++;
                selection.setImageDrawable(selectedIcon);
            } else {
                selection.setImageDrawable(unselectedIcon);
                selectedCount--;
            }
            listener.onSelectionCountChanged(selectedCount);
        }
    }

    /**
     * Receives the total number of selected playlists after each tap.
     */
    public interface OnSelectionChangedListener {
        void onSelectionCountChanged(int count);
    }

}

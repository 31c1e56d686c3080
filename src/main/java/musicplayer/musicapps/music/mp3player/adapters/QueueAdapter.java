/*
 * Shows the play queue as rows of album art, title and artist, and a tap passes the row's index to
 * PlaybackController.setQueuePosition to play that entry. The same adapter serves a vertical list
 * and a horizontal strip. onCreateViewHolder checks the RecyclerView's layout manager and, for the
 * strip, fixes each row's width and switches to the now-playing text colours. Because the tap
 * sends a bare index, items must stay in the service's queue order, and the caller notifies after
 * setItems.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

/**
 * The play queue as rows with cover, title and artist; a tap plays that entry of the queue.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueHolder> {

    private final Activity activity;
    private List<Song> items;
    private final int titleColor;
    private final int subtitleColor;

    public QueueAdapter(Activity activity, List<Song> items) {
        this.activity = activity;
        this.items = items;
        titleColor = ThemeHelper.getPrimaryDarkColor(activity);
        subtitleColor = ThemeHelper.getAccentColor(activity);
    }

    public List<Song> getItems() {
        return items;
    }

    /**
     * Takes the new list in place of the old one; the caller notifies.
     */
    public void setItems(List<Song> items) {
        this.items = items;
    }

    @Override
    public QueueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue, parent, false);
        QueueHolder holder = new QueueHolder(view);
        // On the dark now-playing strip the entries stand side by side, in the screen's own text colours.
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            view.getLayoutParams().width = parent.getResources().getDimensionPixelSize(R.dimen.queue_strip_item_width);
            // These override the theme colours that the holder's constructor has just applied, so
            // they must come after it.
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.nowplaying_text));
            holder.detailsView.setTextColor(ContextCompat.getColor(activity, R.color.nowplaying_text_secondary));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(QueueHolder holder, int position) {
        Song song = items.get(position);
        holder.titleView.setText(song.title);
        holder.detailsView.setText(song.artistName);
        // Glide ties the request to the activity's lifecycle and shows the default art when the
        // cover cannot be loaded.
        Glide.with(activity).load(MusicUtils.getAlbumArtUri(song.albumId))
                .error(R.drawable.ic_music_default_big).into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before items are set.
        return items != null ? items.size() : 0;
    }

    public class QueueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView detailsView;
        final ImageView coverView;

        QueueHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.song_title);
            detailsView = (TextView) itemView.findViewById(R.id.song_artist);
            coverView = (ImageView) itemView.findViewById(R.id.albumArt);
            titleView.setTextColor(titleColor);
            detailsView.setTextColor(subtitleColor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps on a row being removed, or past the end after an unnotified setItems, are
            // dropped. The index only takes effect when the playback service is running.
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
                return;
            }
            PlaybackController.setQueuePosition(position);
        }
    }
}

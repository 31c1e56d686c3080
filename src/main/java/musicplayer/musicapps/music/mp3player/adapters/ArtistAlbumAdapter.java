/*
 * Lists an artist's albums as cards with a title, a song count and cover art, and opens the album
 * detail screen on tap. Theme colors and the placeholder are read once in the constructor and
 * applied to each holder, and the cover's transition name set while binding must match the one
 * passed to Navigator in onClick.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.bumptech.glide.Glide;

import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.SongBase;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class ArtistAlbumAdapter extends RecyclerView.Adapter<ArtistAlbumAdapter.ArtistAlbumHolder> {
    private List<SongBase> albums;
    private Activity activity;
    private String themeName;
    private int titleColor;
    private int detailColor;
    /**
     * Used both while a cover is loading and when it fails to load.
     */
    Drawable placeholder;

    public ArtistAlbumAdapter(Activity activity, List<SongBase> albums) {
        this.albums = albums;
        this.activity = activity;
        this.themeName = ThemeUtils.getThemeName(activity);
        this.placeholder = ContextCompat.getDrawable(this.activity, MusicUtils.getPlaceholderArt(this.activity, themeName, false));
        this.titleColor = e.i(this.activity, themeName);
        this.detailColor = e.k(this.activity, themeName);
    }

    @Override
    public void onBindViewHolder(ArtistAlbumHolder holder, int position) {
        bindArtistAlbum(holder, position);
    }

    @Override
    public ArtistAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArtistAlbumHolder(parent, viewType);
    }

    public ArtistAlbumHolder createArtistAlbumHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_album, parent, false);
        return new ArtistAlbumHolder(view);
    }

    public void bindArtistAlbum(ArtistAlbumHolder holder, int position) {
        SongBase album = albums.get(position);
        holder.titleView.setText(album.title);
        // The count for the Nsongs plural comes from the album's position field, and the plural
        // form is chosen from it, e.g. one song versus five songs.
        String songNum = MusicUtils.getQuantityString(activity, R.plurals.Nsongs, album.position);
        holder.detailsView.setText(songNum);
        // Loading with the application context ties the request to the app rather than to this
        // activity's lifecycle, so it is not paused or cleared along with the activity.
        Glide.with(activity.getApplicationContext()).load(MusicUtils.getAlbumArtUri(album.id)).placeholder(placeholder).error(placeholder)
                .dontAnimate().into(holder.coverView);
        if (MusicUtils.isLollipopOrLater()) {
            // The position makes the name unique per card and must equal the name built in
            // onClick.
            holder.coverView.setTransitionName("transition_album_art" + position);
        }
    }


    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    /**
     * Replaces the list only; the caller must notify the adapter to refresh.
     */
    public void setAlbums(List<SongBase> albums) {
        this.albums = albums;
    }

    public class ArtistAlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected CardView cardView;
        protected TextView titleView;
        protected TextView detailsView;
        protected ImageView coverView;

        public ArtistAlbumHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.root_view);
            titleView = (TextView) itemView.findViewById(R.id.album_title);
            detailsView = (TextView) itemView.findViewById(R.id.album_details);
            coverView = (ImageView) itemView.findViewById(R.id.album_art);

            titleView.setTextColor(titleColor);
            detailsView.setTextColor(detailColor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps during removal or an adapter update have no position and are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The same position picks the album id and rebuilds the transition name, e.g.
            // transition_album_art0 for the first card.
            Navigator.showAlbumDetail(activity, albums.get(getAdapterPosition()).id, new Pair<View, String>(coverView, "transition_album_art" +  getAdapterPosition()));
        }
    }
}

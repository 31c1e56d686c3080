/*
 * Lists the library's music folders, each row giving the folder's name and its song count, and a
 * tap on a row opens that folder's songs through Navigator. Row colours come from the theme once,
 * when the adapter is built, and each holder applies them as it is created. updateData swaps the
 * list, and the caller must then notify the adapter so that the rows and click positions match the
 * new list.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.Navigator;

/**
 * The music folders of the library, each with its song count; a tap opens the folder's songs.
 */
public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderHolder> {

    private final Activity activity;
    private List<FolderItem> folders;
    private final int titleColor;
    private final int subtitleColor;

    public FoldersAdapter(Activity activity, List<FolderItem> folders) {
        this.activity = activity;
        this.folders = folders;
        // These colours are read only here, so rows keep them until a new adapter is built.
        titleColor = ThemeHelper.getPrimaryDarkColor(activity);
        subtitleColor = ThemeHelper.getAccentColor(activity);
    }

    /**
     * Takes the new list in place of the old one (which may be immutable); the caller notifies.
     */
    public void updateData(List<FolderItem> folders) {
        this.folders = folders;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        FolderItem folder = folders.get(position);
        holder.nameView.setText(folder.name);
        // Negative counts are clamped to 0 before the plural is chosen, so a count of -1 shows as
        // 0 songs.
        holder.countView.setText(MusicUtils.getQuantityString(activity, R.plurals.Nsongs, Math.max(folder.songCount, 0)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before a list is set.
        return folders != null ? folders.size() : 0;
    }

    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final TextView countView;

        FolderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.directory_name);
            countView = (TextView) itemView.findViewById(R.id.directory_song_count);
            ImageView menuButton = (ImageView) itemView.findViewById(R.id.popup_menu);
            // Folders have no row menu, so the layout's menu button is hidden when present, and a
            // layout without one is left alone.
            if (menuButton != null) {
                menuButton.setVisibility(View.GONE);
            }
            nameView.setTextColor(titleColor);
            countView.setTextColor(subtitleColor);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or laid out. It can also
            // run past the end when updateData swapped in a shorter list that has not been
            // notified yet. Either way the tap is dropped.
            if (position == RecyclerView.NO_POSITION || position >= folders.size()) {
                return;
            }
            Navigator.showFolderDetail(activity, folders.get(position), null);
        }
    }
}

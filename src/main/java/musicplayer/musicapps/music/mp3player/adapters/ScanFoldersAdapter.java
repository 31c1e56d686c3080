/*
 * Shows folders in a RecyclerView, each row with name, path, song count and a check icon, and
 * tracks which folder paths are checked. setItems replaces the list and starts with every new
 * folder checked. A tap on a row flips its path in selectedPaths, swaps the row's click handler
 * and notifies the listener. selectAll and deselectPaths edit selectedPaths in bulk and rebind
 * every row, while getSelectedPaths and getUnselectedPaths report the split. Text colours are read
 * once from the theme at construction and applied as each holder is created.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.annimon.stream.function.IndexedFunction;

import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.models.FolderItem;
import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class ScanFoldersAdapter extends RecyclerView.Adapter<ScanFoldersAdapter.FolderSelectionViewHolder> {

    /**
     * Rows in display order. selectedPaths holds the paths of checked rows, matched by string
     * equality, so rows sharing a path are checked and unchecked together.
     */
    private final List<FolderItem> folderItems = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private OnFolderSelectionListener listener;
    private final int primaryTextColor;
    private final int secondaryTextColor;

    private int songsCountColor;
    private boolean tintSongsCount;

    public ScanFoldersAdapter(Drawable checkedIcon, Drawable uncheckedIcon,
                              OnFolderSelectionListener listener) {
        this.listener = listener;
        this.checkedIcon = checkedIcon;
        this.uncheckedIcon = uncheckedIcon;
        // Colours come from the app-wide context once, so they stay fixed for this adapter's life
        // and do not follow later theme changes.
        Context context = AppContextHolder.getInstance().getContext();
        String theme = ThemeUtils.getThemeKey(context);
        this.primaryTextColor = e.i(context, theme);
        this.secondaryTextColor = e.k(context, theme);
        this.songsCountColor = ThemeHelper.getTintColor(context);
        // When the theme is not custom, the songs count keeps the colour from its layout.
        this.tintSongsCount = ThemeHelper.isCustomTheme(context);
    }

    @Override

    public FolderSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder_selection, parent, false);
        return new FolderSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderSelectionViewHolder holder, int position) {
        holder.bind(folderItems.get(position));
    }

    @Override
    public int getItemCount() {
        return folderItems.size();
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change what rows show at their
     * next bind.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Keeps each item's path that is absent from selectedPaths, in list order. contains is a
     * linear scan, so the cost grows with items times selected paths.
     */
    public List<String> getUnselectedPaths() {
        List<String> unselectedPaths = new ArrayList<>();
        for (FolderItem item : folderItems) {
            if (selectedPaths.contains(item.path)) {
                continue;
            }
            unselectedPaths.add(item.path);
        }
        return unselectedPaths;
    }

    /**
     * Clearing first means false leaves nothing checked and true never duplicates a path. For
     * example, with 3 folders, true leaves 3 paths in selectedPaths.
     */
    public void selectAll(boolean select) {
        selectedPaths.clear();
        if (select) {
            for (FolderItem item : folderItems) {
                selectedPaths.add(item.path);
            }
        }
        // Rebinding every row redraws the check icons and reinstalls click handlers that match the
        // new state.
        notifyItemRangeChanged(0, folderItems.size());
    }

    public void setItems(List<FolderItem> items) {
        // The previous selection is dropped together with the old items.
        if (!folderItems.isEmpty()) {
            folderItems.clear();
            selectedPaths.clear();
        }
        folderItems.addAll(items);

        // mapIndexed ignores the index, so this collects each item's path, and every new folder
        // starts checked.
        selectedPaths.addAll(Stream.of(items)
                .mapIndexed(new IndexedFunction<FolderItem, String>() {
                    @Override
                    public String apply(int index, FolderItem item) {
                        return item.path;
                    }
                })
                .toList());

        notifyDataSetChanged();
        
    }

    /**
     * removeAll drops every copy of each given path. Paths that are not selected are ignored.
     */
    public void deselectPaths(List<String> paths) {
        selectedPaths.removeAll(paths);

        notifyItemRangeChanged(0, folderItems.size());
    }

    /**
     * Non-static, so it reads the adapter's colours, icons, selectedPaths and listener directly.
     */
    class FolderSelectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_selection)
        ImageView checkImageView;
        @BindView(R.id.folder_name)
        TextView folderNameTextView;
        @BindView(R.id.folder_path)
        TextView folderPathTextView;

        @BindView(R.id.songs_count)
        TextView songsCount;

        public FolderSelectionViewHolder(View itemView) {
            super(itemView);
            // bind fills the view fields, so it must run before the colour calls below use them.
            ButterKnife.bind(this, itemView);

            folderNameTextView.setTextColor(primaryTextColor);
            folderPathTextView.setTextColor(secondaryTextColor);
            if (tintSongsCount)
                songsCount.setTextColor(songsCountColor);

        }

        public void bind(FolderItem item) {
            folderNameTextView.setText(item.name);
            folderPathTextView.setText(item.path);
            // Appending an empty string turns the count into text, because setText with a bare int
            // is read as a string resource id.
            songsCount.setText(item.songCount+"");
            updateCheckState(item);
        }

        /**
         * Sets the icon from the current membership and installs a click handler for the opposite
         * action. Each tap calls back here, which swaps the handler for the toggled state. The
         * lambda captures item, and bind runs again whenever the holder is reused for another row.
         */
        private void updateCheckState(FolderItem item) {
            if (selectedPaths.contains(item.path)) {
                checkImageView.setImageDrawable(checkedIcon);
                itemView.setOnClickListener(v -> {
                    selectedPaths.remove(item.path);
                    updateCheckState(item);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                });
            } else {
                checkImageView.setImageDrawable(uncheckedIcon);
                itemView.setOnClickListener(v -> {
                    selectedPaths.add(item.path);
                    updateCheckState(item);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                });
            }
        }
    }

    /**
     * Fired only after a single-row tap, not after selectAll, setItems or deselectPaths.
     */
    public interface OnFolderSelectionListener {
        void onSelectionChanged();
    }
}

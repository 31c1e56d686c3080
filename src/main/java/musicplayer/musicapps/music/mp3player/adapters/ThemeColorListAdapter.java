/*
 * Shows a list of theme swatches and applies a theme when the user taps a swatch that is not the
 * current one. Each entry of colors is either a small marker value that picks a fixed preview
 * image or a color that tints a round swatch, with tinted copies cached in a static map shared by
 * all instances. Selection is tracked as both selectedColor and selectedPosition: binding
 * re-derives the position from the color, and onClick updates both, schedules redraws, applies the
 * theme and calls the listener.
 */
package musicplayer.musicapps.music.mp3player.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class ThemeColorListAdapter extends RecyclerView.Adapter<ThemeColorListAdapter.ItemHolder> {
    private Context context;
    private int[] colors;
    private int[] premiumLevels;
    private OnThemeColorClickListener listener;
    /**
     * Static, so tinted swatches are shared across adapter instances and outlive any one of them;
     * entries are keyed by color alone.
     */
    private static SparseArrayCompat<Drawable> colorCache;
    private int selectedColor;
    private int selectedPosition = -1;
    private String themeName;


    /**
     * selectedPosition must be a valid index into colors, or reading selectedColor throws
     * ArrayIndexOutOfBoundsException.
     */
    public ThemeColorListAdapter(Context context, int[] colors, int[] premiumLevels, OnThemeColorClickListener listener, int selectedPosition) {
        this.context = context;
        this.themeName = ThemeUtils.getThemeName(context);
        this.colors = colors;
        this.premiumLevels = premiumLevels;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        selectedColor = this.colors[this.selectedPosition];
    }

    // Returns a copy of the drawable tinted with the given color, cached per color.
    private static Drawable tintedDrawable(int color, Drawable d, Resources res) {
        // Created lazily on first use with room for 20 entries; it grows when more colors are
        // cached.
        if (colorCache == null) {
            colorCache = new SparseArrayCompat<>(20);
        }
        Drawable result = colorCache.get(color);
        // d is used only on a cache miss: mutate and newDrawable give an instance separate from
        // the resource's shared state, so the color filter does not reach other users of that
        // drawable. A later call with the same color returns the cached drawable even if d
        // differs.
        if (result == null) {
            result = d.mutate().getConstantState().newDrawable(res);
            result.setColorFilter(color, PorterDuff.Mode.SRC);
            colorCache.put(color, result);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout_ attributes from the XML, so the
        // row gets default layout params when RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_color, null);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return new ItemHolder(view);
    }

    public void bindItemHolder(ItemHolder holder, int position) {
        int color = colors[position];
        Resources resources = context.getResources();
        Drawable drawable = null;
        // Values 1 to 5 select fixed preview images; any other value is treated as a color that
        // tints the round swatch.
        switch (color) {
            case 1:
                drawable = ResourcesCompat.getDrawable(resources, R.drawable.theme_bg_0_preview, null);
                break;
            case 2:
                drawable = ResourcesCompat.getDrawable(resources, R.drawable.theme_bg_1_preview, null);
                break;
            case 3:
                drawable = ResourcesCompat.getDrawable(resources, R.drawable.theme_bg_2_preview, null);
                break;
            case 4:
                drawable = ResourcesCompat.getDrawable(resources, R.drawable.theme_bg_3_preview, null);
                break;
            case 5:
                drawable = ResourcesCompat.getDrawable(resources, R.drawable.theme_bg_4_preview, null);
                break;
            default:
                drawable = ResourcesCompat.getDrawable(resources, R.drawable.round_theme_color, null);
                drawable = tintedDrawable(color, drawable, resources);
                break;
        }
        holder.theme_color.setImageDrawable(drawable);

        // Binding the selected color also records its position, which onClick later uses to redraw
        // the previous selection.
        if (color == selectedColor) {
            selectedPosition = position;
            holder.theme_selector.setVisibility(View.VISIBLE);
        }
        else {
            holder.theme_selector.setVisibility(View.GONE);
        }

        // Only the entry whose value is 4 shows the premium badge.
        if (color == 4) {
            holder.premiumTag.setVisibility(View.VISIBLE);
        }
        else {
            holder.premiumTag.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // colors must be non-null; its length is the number of swatches.
        return colors.length;
    }

    public interface OnThemeColorClickListener {
        void onColorSelected(int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_color) protected ImageView theme_color;
        @BindView(R.id.iv_selector) protected ImageView theme_selector;
        @BindView(R.id.premium_icon) protected ImageView premiumTag;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            int position = getAdapterPosition();
            if (selectedPosition >= 0) {
                // notifyItemChanged only schedules a rebind, which runs after selectedColor is
                // updated below, so the old swatch loses its selector mark. Tapping the swatch
                // that is already selected just rebinds it and changes nothing else.
                notifyItemChanged(selectedPosition);
            }
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyItemChanged(position);
                selectedColor = colors[selectedPosition];
                // applyTheme receives the tapped position, not the color value stored at it.
                ThemeHelper.applyTheme(context, position);
                if (listener != null) {
                    listener.onColorSelected(position);
                }
            }
        }
    }
}

/*
 * Base class for screens that tint a collapsing toolbar's scrim and the status bar with one color,
 * which can be taken from a bitmap's palette. extractPalette generates the palette asynchronously
 * and passes the chosen swatch color to applyColor. applyColor stores the color in scrimColor and
 * calls the onColorChanged hook. Only while an activity is attached does it also apply the color
 * to collapsingToolbar (when a subclass has set one) and to the status bar.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.view.Menu;
import android.view.MenuInflater;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.StatusBarUtils;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public abstract class BaseToolbarFragment extends Fragment {

    protected Context context;
    /**
     * Stays white until applyColor is called.
     */
    protected int scrimColor = Color.WHITE;
    protected CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the ads action from the inflated menu, so subclasses that enable options menus
        // never show it.
        menu.removeItem(R.id.action_ads);
    }

    protected void applyColor(int color) {
        scrimColor = color;
        // The hook runs before the activity check, so subclasses receive every color even while
        // detached.
        onColorChanged(color);
        if (getActivity() != null) {
            if (collapsingToolbar != null) {
                collapsingToolbar.setContentScrimColor(color);
            }
            StatusBarUtils.applyThemeColors(getActivity(), ThemeUtils.getAteKey(getActivity()), color);
        }
    }

    /**
     * Empty by default; subclasses override it to recolor their own views.
     */
    protected void onColorChanged(int color) {
    }

    protected void extractPalette(Bitmap bitmap) {
        try {
            new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {

                @Override
                public void onGenerated(Palette palette) {
                    // Fall back to the second swatch when the first one is missing
                    Palette.Swatch dominantSwatch = palette.getDominantSwatch();
                    if (dominantSwatch != null) {
                        applyColor(dominantSwatch.getRgb());
                    } else {
                        // When neither swatch exists, no color is applied and scrimColor keeps its
                        // previous value.
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                        if (vibrantSwatch != null) {
                            applyColor(vibrantSwatch.getRgb());
                        }
                    }

                }
            });
        } catch (Exception e){
            // A failure while building or starting the palette request is only printed, and the
            // colors stay as they were.
            e.printStackTrace();
        }
    }
}

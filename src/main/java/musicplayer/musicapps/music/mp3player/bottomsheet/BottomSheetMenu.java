/*
 * Shows a menu as a themed bottom sheet dialog. The caller's MenuCallback fills a Menu, and each
 * visible item becomes a row with an icon and a title. Builder creates the dialog, sets the title
 * and populates the views before showing it; the show listener then sizes the scroll area and peek
 * height. Tapping a row reports the item and then dismisses the sheet. Every dismissal calls the
 * callback's onDismiss, whatever caused it.
 */
package musicplayer.musicapps.music.mp3player.bottomsheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.zjsoft.funnyad.effects.DensityUtils;

import java.lang.reflect.Constructor;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class BottomSheetMenu extends BottomSheetDialog {
    private final MenuCallback callback;

    private String title;
    private int titleColor;
    private int dividerColor;
    private int itemTextColor;
    private int iconSize;
    private String themeKey;
    private int themeStyle;
    private boolean lightTheme;

    /**
     * Private so that only Builder creates instances. The colors, icon size and theme flags read
     * here are used later by populate and createItemView.
     */
    @SuppressLint("InflateParams")
    private BottomSheetMenu(Context context, MenuCallback callback) {
        super(context);

        this.callback = callback;

        themeKey = ThemeUtils.getThemeName(context);
        itemTextColor = e.i(context, themeKey);
        titleColor = e.k(context, themeKey);
        dividerColor = e.y(context, themeKey);

        iconSize = DensityUtils.dpToPx(context, 24f);
        themeStyle = e.c(context, themeKey);
        lightTheme = ThemeHelper.isLightTheme(context);

        // Adjust bottom sheet max height and peek height
        setOnShowListener(dialog -> {
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(com.afollestad.appthemeengine.R.id.design_bottom_sheet);
            if (bottomSheet == null) return;

            // Clears the frame's own background, so the card color set in populate is what shows.
            bottomSheet.setBackground(null);
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bottomSheet.setLayoutParams(lp);

            final LinearLayout sheetLayout = bottomSheet.findViewById(R.id.menu_container);
            final ScrollView scrollView = (ScrollView) sheetLayout.getParent();
            // Measuring with UNSPECIFIED gives the full height of the items, not a height limited
            // by the screen.
            sheetLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int height = sheetLayout.getMeasuredHeight();
            int maxHeight = DensityUtils.dpToPx(context, 300f);
            LinearLayout.LayoutParams sParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            // Caps the scroll area at 300dp. If dpToPx gives 600px for that, 420px of content
            // keeps 420px and 800px of content is cut to 600px and scrolls.
            sParams.height = height < maxHeight ? height : maxHeight;
            scrollView.setLayoutParams(sParams);

            // The peek adds 60dp to the scroll height, so with 420px of content the peek is 420px
            // plus that 60dp.
            int peekHeight = sParams.height + DensityUtils.dpToPx(context, 60);

            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(peekHeight);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // when the user starts dragging, snap back to collapsed
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
        });

        // Fires on every dismissal, including those that follow a tapped item; ArtistAdapter
        // relies on this to clear its popupMenu guard.
        setOnDismissListener(dialogInterface -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }

    private void populate() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        Menu menu = createMenu(context);
        // If reflection failed, no content view is ever set and the sheet shows empty.
        if (menu == null) return;

        MenuInflater menuInflater = new MenuInflater(context);
        // The callback must fill the menu before the loop below turns its items into rows.
        callback.onCreateMenu(menuInflater, menu);

        View view = View.inflate(context, R.layout.bottom_sheet_menu, null);
        setContentView(view);

        CardView cardView = view.findViewById(R.id.menu_card);
        int bgColor = Color.WHITE;
        // themeStyle values 1 to 5 pick a themed background; any other value keeps white.
        switch (themeStyle) {
            case 1:
                bgColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg1);
                break;
            case 2:
                bgColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg2);
                break;
            case 3:
                bgColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg3);
                break;
            case 4:
                bgColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg4);
                break;
            case 5:
                bgColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg5);
                break;
        }
        cardView.setCardBackgroundColor(bgColor);

        TextView titleView = view.findViewById(R.id.sheet_title);
        if (title != null) {
            titleView.setText(title);
        }
        titleView.setTextColor(titleColor);
        View divider = view.findViewById(R.id.divider);
        // Styles 1 to 5 get the dark divider; 0 and any other value get the light one.
        switch (themeStyle) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bottom_sheet_divider_dark));
                break;
            case 0:
            default:
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bottom_sheet_divider_light));
                break;
        }

        LinearLayout menuLayout = view.findViewById(R.id.menu_container);
        for (int i = 0; i < menu.size(); i++) {
            // Hidden items get no row, so a callback hides an entry by making it invisible.
            if (menu.getItem(i).isVisible()) {
                menuLayout.addView(createItemView(inflater, menuLayout, menu.getItem(i)));
            }
        }
    }

    private View createItemView(LayoutInflater inflater, ViewGroup parent, final MenuItem item) {
        View itemView = inflater.inflate(R.layout.bottom_sheet_item, parent, false);

        ImageView icon = itemView.findViewById(R.id.menu_item_icon);
        TextView title = itemView.findViewById(R.id.menu_item_title);
        title.setText(item.getTitle());
        title.setTextColor(itemTextColor);

        Drawable itemIcon = item.getIcon();
        if (itemIcon != null) {
            itemIcon.setBounds(0, 0, iconSize, iconSize);
            icon.setImageDrawable(itemIcon);
            // This matrix maps each color channel c to 255 minus c and keeps alpha. A black icon
            // (0,0,0) becomes white (255,255,255).
            if (lightTheme) {
                final ColorMatrix matrixA = new ColorMatrix();
                matrixA.set(new float[]{-1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                ColorFilter filter = new ColorMatrixColorFilter(matrixA);
                icon.setColorFilter(filter);
            } else if (themeStyle != -1) {
                icon.setColorFilter(new PorterDuffColorFilter(themeStyle, PorterDuff.Mode.SRC_IN));
            }
        }

        // onItemSelected runs before dismiss(), so the callback sees the selection before it sees
        // onDismiss.
        itemView.setOnClickListener(view -> {
            callback.onItemSelected(item);
            dismiss();
        });
        return itemView;
    }

    @SuppressLint("PrivateApi")
    private Menu createMenu(Context context) {
        Menu menu = null;
        try {
            Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            menu = (Menu) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menu;
    }

    public static class Builder {
        private final Context context;
        private final MenuCallback callback;
        private String title;

        public Builder(Context context, MenuCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * The title is assigned before populate because populate reads it into the header.
         */
        private BottomSheetMenu build() {
            BottomSheetMenu menu = new BottomSheetMenu(context, callback);
            menu.title = title;
            menu.populate();
            return menu;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Builds and populates the sheet, then shows it, and returns it so the caller can track
         * whether it is open.
         */
        public BottomSheetMenu show() {
            BottomSheetMenu menu = build();
            menu.show();
            return menu;
        }
    }

    /**
     * onCreateMenu is called once per build, onItemSelected on each tapped row, and onDismiss on
     * each dismissal.
     */
    public interface MenuCallback {
        void onCreateMenu(MenuInflater menuInflater, Menu menu);
        void onItemSelected(MenuItem item);
        void onDismiss();
    }
}

/*
 * Shows a bottom-sheet menu for restoring playlists from the manual and the automatic backup
 * recorded in BackupSettings. Each row shows the backup date and its playlist and song counts. The
 * builder sets the title, runs buildMenu to fill the layout synchronously, then shows the dialog,
 * whose show listener sizes the sheet and pins it at its peek height. A row appears only when its
 * backup time is non-zero. Tapping a row calls the matching RestoreListener method and dismisses
 * the sheet, which then fires onDismiss.
 */
package musicplayer.musicapps.music.mp3player.bottomsheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zjsoft.funnyad.effects.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import welbero.player20.musicmate.playermusic.mate20.R;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class RestoreSheet extends BottomSheetDialog {
    private int titleColor, subtitleColor, iconSize, themeStyle, accentColor;
    private String themeName;
    private String title;
    private boolean darkTheme;
    /**
     * May be null. Every call is guarded, so with no listener the rows just close the sheet.
     */
    private RestoreListener listener;

    /**
     * Public, but only build() runs buildMenu. A sheet created directly here gets its theme values
     * and listeners, but this class gives it no menu.
     */
    public RestoreSheet(Context context, RestoreListener listener) {
        super(context);
        this.listener = listener;

        themeName = ThemeUtils.getThemeName(context);
        titleColor = com.afollestad.appthemeengine.e.i(context, themeName);
        subtitleColor = com.afollestad.appthemeengine.e.k(context, themeName);
        accentColor = com.afollestad.appthemeengine.e.y(context, themeName);
        iconSize = DisplayUtils.dpToPx(context, 24);
        themeStyle = com.afollestad.appthemeengine.e.c(context, themeName);
        darkTheme = ThemeHelper.isDarkTheme(context);

        // Strip the default background and keep the sheet from being dragged open
        setOnShowListener(dialog -> {
            //noinspection ConstantConditions
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(com.afollestad.appthemeengine.R.id.design_bottom_sheet);
            // If the design bottom-sheet frame is missing, the default background, gravity and
            // drag behaviour remain.
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);

                // Anchor the sheet to the top centre
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                bottomSheet.setLayoutParams(layoutParams);

                // Calculate the actual height
                LinearLayout menuContainer = (LinearLayout) bottomSheet.findViewById(R.id.menu_container);
                ScrollView scrollView = (ScrollView) menuContainer.getParent();
                //noinspection SuspiciousNameCombination
                menuContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int height = menuContainer.getMeasuredHeight();
                int maxHeight = DisplayUtils.dpToPx(context, 300);
                LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                scrollViewLayoutParams.height = height < maxHeight ? height : maxHeight;
                scrollView.setLayoutParams(scrollViewLayoutParams);
                int sheetHeight = scrollViewLayoutParams.height + DisplayUtils.dpToPx(context, 60);

                // Set the height
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setPeekHeight(sheetHeight);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Snapping back to COLLAPSED on every drag keeps the sheet fixed at its
                        // peek height.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        });

        // Runs on every dismissal, including the one each row triggers after its click callback. A
        // listener therefore gets onDismiss after onManualRestoreClick or onAutoRestoreClick, and
        // alone when the sheet is closed without a choice.
        setOnDismissListener(dialog -> {
            if (listener != null) listener.onDismiss();
        });
    }

    /**
     * Rows are added synchronously, manual before auto. The show listener therefore measures the
     * final content, and no later height update is needed.
     */
    private void buildMenu() {
        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View view = View.inflate(context, R.layout.bottom_sheet_menu, null);
        setContentView(view);

        CardView cardView = (CardView) view.findViewById(R.id.menu_card);
        int cardBackgroundColor;
        // Styles 1 to 5 each get their own card colour and, further down, the dark divider; any
        // other value gets a white card and the light divider.
        switch (themeStyle) {
            case 1:
                cardBackgroundColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg1);
                break;
            case 2:
                cardBackgroundColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg2);
                break;
            case 3:
                cardBackgroundColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg3);
                break;
            case 4:
                cardBackgroundColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg4);
                break;
            case 5:
                cardBackgroundColor = ContextCompat.getColor(context, R.color.bottom_sheet_theme_bg5);
                break;
            default:
                cardBackgroundColor = Color.WHITE;
                break;
        }
        cardView.setCardBackgroundColor(cardBackgroundColor);

        TextView sheetTitleText = (TextView) view.findViewById(R.id.sheet_title);
        if (this.title != null) sheetTitleText.setText(title);
        sheetTitleText.setTextColor(subtitleColor);

        View divider = view.findViewById(R.id.divider);
        switch (themeStyle) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bottom_sheet_divider_dark));
                break;
            default:
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bottom_sheet_divider_light));
                break;
        }
        final LinearLayout menuContainer = (LinearLayout) view.findViewById(R.id.menu_container);

        addManualBackupItem(context, inflater, menuContainer);
        addAutoBackupItem(context, inflater, menuContainer);
    }

    /**
     * A stored manual backup time of 0 means no manual backup, and then no row is added.
     */
    private void addManualBackupItem(Context context, LayoutInflater inflater, LinearLayout menuContainer) {
        BackupSettings backupSettings = BackupSettings.getInstance(context);
        long manualBackupTime = backupSettings.getManualBackupTime();
        if (manualBackupTime == 0) return;
        View manualBackupItem = inflater.inflate(R.layout.menu_playlist_restore_item, menuContainer, false);

        TextView titleView = (TextView) manualBackupItem.findViewById(R.id.item_title);
        titleView.setText(R.string.manual_backups);
        titleView.setTextColor(titleColor);

        TextView dateView = (TextView) manualBackupItem.findViewById(R.id.item_date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(manualBackupTime);
        // Uses the locale of the current resource configuration, so the abbreviated month name
        // follows the app's language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", context.getResources().getConfiguration().locale);
        dateView.setText(sdf.format(calendar.getTime()));
        dateView.setTextColor(subtitleColor);

        TextView detailView = (TextView) manualBackupItem.findViewById(R.id.item_detail);
        int songCount = backupSettings.getManualBackupSongCount();
        // Joins the pluralised playlist count and song count with ", ".
        String details = MusicUtils.getQuantityString(context, R.plurals.NPlaylist, backupSettings.getManualBackupPlaylistCount()) +
                ", " + MusicUtils.getQuantityString(context, R.plurals.Nsongs, songCount);
        detailView.setText(details);
        detailView.setTextColor(subtitleColor);

        // The listener is called before dismiss(), so the restore choice reaches the caller before
        // onDismiss.
        manualBackupItem.setOnClickListener(v -> {
            if (listener != null) listener.onManualRestoreClick();
            dismiss();
        });

        menuContainer.addView(manualBackupItem);
    }

    /**
     * Mirrors the manual row but reads the auto-backup time and counts and calls
     * onAutoRestoreClick; a zero time skips the row.
     */
    private void addAutoBackupItem(Context context, LayoutInflater inflater, LinearLayout menuContainer) {
        BackupSettings backupSettings = BackupSettings.getInstance(context);
        long autoBackupTime = backupSettings.getAutoBackupTime();
        if (autoBackupTime == 0) return;
        View autoBackupItem = inflater.inflate(R.layout.menu_playlist_restore_item, menuContainer, false);

        TextView titleView = (TextView) autoBackupItem.findViewById(R.id.item_title);
        titleView.setText(R.string.auto_backups);
        titleView.setTextColor(titleColor);

        TextView dateView = (TextView) autoBackupItem.findViewById(R.id.item_date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(autoBackupTime);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", context.getResources().getConfiguration().locale);
        dateView.setText(sdf.format(calendar.getTime()));
        dateView.setTextColor(subtitleColor);

        TextView detailView = (TextView) autoBackupItem.findViewById(R.id.item_detail);
        int songCount = backupSettings.getAutoBackupSongCount();
        String details = MusicUtils.getQuantityString(context, R.plurals.NPlaylist, backupSettings.getAutoBackupPlaylistCount()) +
                ", " + MusicUtils.getQuantityString(context, R.plurals.Nsongs, songCount);
        detailView.setText(details);
        detailView.setTextColor(subtitleColor);

        autoBackupItem.setOnClickListener(v -> {
            if (listener != null) listener.onAutoRestoreClick();
            dismiss();
        });

        menuContainer.addView(autoBackupItem);
    }

    // BUILDER
    public static class RestoreSheetBuilder {
        private final Context context;
        private final RestoreListener listener;
        private String title;

        public RestoreSheetBuilder(Context context, RestoreListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * title is set before buildMenu, which reads it once to fill sheet_title.
         */
        private RestoreSheet build() {
            RestoreSheet sheet = new RestoreSheet(context, listener);
            sheet.title = title;
            sheet.buildMenu();
            return sheet;
        }

        public RestoreSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The public entry point: builds, shows and returns the sheet.
         */
        public RestoreSheet showSheet() {
            RestoreSheet sheet = build();
            sheet.show();
            return sheet;
        }
    }

    /**
     * The click methods are called only from rows that exist, that is, backups with a non-zero
     * time. onDismiss is called on every dismissal.
     */
    public interface RestoreListener {
        void onManualRestoreClick();
        void onAutoRestoreClick();
        void onDismiss();
    }
}

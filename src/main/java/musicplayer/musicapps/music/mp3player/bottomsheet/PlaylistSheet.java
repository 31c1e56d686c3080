/*
 * Shows a bottom-sheet menu that adds a given list of song paths to a playlist. Its first row
 * creates a new playlist, and one row per existing playlist follows once a background load
 * finishes. The builder copies the title and paths into the sheet, runs buildMenu to inflate the
 * layout and start the load, then shows the dialog. The show listener sizes and pins the sheet;
 * when the load completes, rows are appended and the peek height is measured again. Tapping a row
 * writes the songs on an IO thread or opens the create-playlist dialog, then dismisses.
 */
package musicplayer.musicapps.music.mp3player.bottomsheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zjsoft.funnyad.effects.DisplayUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;
import musicplayer.musicapps.music.mp3player.dialogs.CreatePlaylistDialog;
import musicplayer.musicapps.music.mp3player.models.Playlist;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.provider.PlaylistProvider;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaylistArtVersions;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;

public class PlaylistSheet extends BottomSheetDialog {
    private int titleColor, subtitleColor, iconSize, themeStyle, accentColor;
    private String themeName;
    private String title;
    /**
     * Set by the builder after the constructor returns, so neither the constructor nor the show
     * listener may read it; the row click handlers read it when tapped.
     */
    private List<String> songPaths;
    /**
     * Holds the playlist-loading subscription. Clearing it on dismiss disposes a load still in
     * flight, so no rows are added to a closed sheet.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean darkTheme;
    private FragmentActivity activity;

    /**
     * Private, so sheets come only from PlaylistSheetBuilder. The show listener registered here
     * fires after buildMenu has set the content view, which it needs in order to find
     * menu_container.
     */
    @SuppressLint("InflateParams")
    private PlaylistSheet(final FragmentActivity activity) {
        super(activity);
        this.activity = activity;

        themeName = ThemeUtils.getThemeName(activity);
        titleColor = com.afollestad.appthemeengine.e.i(activity, themeName);
        subtitleColor = com.afollestad.appthemeengine.e.k(activity, themeName);
        accentColor = com.afollestad.appthemeengine.e.y(activity, themeName);
        iconSize = DisplayUtils.dpToPx(activity, 24);
        themeStyle = com.afollestad.appthemeengine.e.c(activity, themeName);
        darkTheme = ThemeHelper.isDarkTheme(activity);

        // Strip the default background and keep the sheet from being dragged open
        setOnShowListener(dialog -> {
            //noinspection ConstantConditions
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(com.afollestad.appthemeengine.R.id.design_bottom_sheet);
            // If the design bottom-sheet frame is not found, the default background, gravity and
            // drag behaviour stay as they are.
            if (bottomSheet != null) {
                bottomSheet.setBackground(null);

                // Anchor the sheet to the top centre
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                bottomSheet.setLayoutParams(layoutParams);

                // Calculate the actual height
                int sheetHeight = computeSheetHeight(activity, bottomSheet);

                // Set the height
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // This peek height is the sheet's only resting height, because the callback below
                // snaps every drag back to collapsed.
                behavior.setPeekHeight(sheetHeight);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Forcing COLLAPSED the moment a drag starts keeps the sheet at its peek
                        // height whenever the user tries to drag it.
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

        setOnDismissListener(dialog -> disposables.clear());
    }

    /**
     * Sets the menu's ScrollView to the content's natural height, capped at 300dp, and returns
     * that value plus a fixed 60dp as the peek height. Content measuring 180dp gives a 180dp
     * scroll view and a 240dp peek; content measuring 500dp is clamped to 300dp and scrolls, with
     * a 360dp peek. The casts require menu_container's parent to be a ScrollView whose own parent
     * is a LinearLayout.
     */
    private int computeSheetHeight(Context context, FrameLayout bottomSheet) {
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
        return scrollViewLayoutParams.height + DisplayUtils.dpToPx(context, 60);
    }

    /**
     * Must run after title and songPaths are set and before show(), as build() ensures. It adds
     * the new-playlist row synchronously and only starts the playlist load.
     */
    private void buildMenu() {
        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View view = View.inflate(context, R.layout.bottom_sheet_menu, null);
        setContentView(view);

        CardView cardView = (CardView) view.findViewById(R.id.menu_card);
        int cardBackgroundColor;
        // themeStyle values 1 to 5 get their own card colour; any other value falls back to white.
        // The divider switch below pairs the same five values with the dark divider.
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
        if (this.title != null) {
            sheetTitleText.setText(title);
        }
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

        // Add the "New playlist" item
        menuContainer.addView(createNewPlaylistItem(inflater, menuContainer));

        disposables.add(PlaylistProvider.getPlaylists()
                .map(playlists -> {
                    for (Playlist playlist : playlists) {
                        // Loads each playlist's songs synchronously on the IO thread. A stream
                        // that completes without emitting yields the empty default list, giving a
                        // count of 0.
                        List<Song> songs = playlist.loadSongs().blockingFirst(Collections.emptyList());
                        playlist.songCount = songs.size();
                        if (songs.isEmpty()) {
                            // Empty playlists get the literal "Unknown" as their icon string;
                            // others use the album-art URI of their first song.
                            playlist.icon = "Unknown";
                        } else {
                            playlist.icon = MusicUtils.getAlbumArtUri(songs.get(0).albumId).toString();
                        }
                    }
                    return playlists;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlists -> {
                    // Rows are appended after the new-playlist row, in the order the provider
                    // returns the playlists.
                    if (getContext() == null) return;

                    for (int i = 0; i < playlists.size(); i++) {
                        menuContainer.addView(createPlaylistItem(inflater,
                                menuContainer, playlists.get(i)));
                    }

                    // Re calculate the height
                    updateSheetHeight();
                }, e -> {
                    // A failed load only prints the stack trace; the sheet keeps just the
                    // new-playlist row.
                    e.printStackTrace();
                }));
    }

    /**
     * The show listener may have measured the menu before the playlists arrived, so the peek
     * height is computed again from the now-filled container.
     */
    private void updateSheetHeight() {
        FrameLayout bottomSheet = (FrameLayout) findViewById(com.afollestad.appthemeengine.R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(computeSheetHeight(getContext(), bottomSheet));
    }

    /**
     * A playlist whose name equals my_favourite_title is shown as my_favourite, with a bundled
     * icon chosen by the dark and custom theme flags. Any other playlist loads its icon through
     * Glide as an iconSize square, using the theme placeholder while loading and on error. The
     * subtitle uses the songCount set during loading.
     */
    private View createPlaylistItem(LayoutInflater inflater, ViewGroup parent, Playlist playlist) {
        View v = inflater.inflate(R.layout.bottom_sheet_playlist_item, parent, false);

        ImageView iconView = (ImageView) v.findViewById(R.id.menu_item_icon);
        TextView titleView = (TextView) v.findViewById(R.id.menu_item_title);
        TextView subtitleView = (TextView) v.findViewById(R.id.menu_item_subtitle);

        titleView.setTextColor(titleColor);
        subtitleView.setTextColor(subtitleColor);

        titleView.setText(playlist.name);
        if (playlist.name.equals(activity.getString(R.string.my_favourite_title))) {
            titleView.setText(R.string.my_favourite);
            boolean colorEnable = ThemeHelper.isCustomTheme(getContext());
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    darkTheme ? (colorEnable ? R.drawable.ssupport_favourite_icon_a : R.drawable.ssupport_favourite_icon_b) : R.drawable.ssupport_favourite_icon_c));
        } else {
            Drawable placeholder = ContextCompat.getDrawable(activity,
                    darkTheme ? R.drawable.ssupport_playlist_placeholder_dark : R.drawable.ssupport_playlist_placeholder_light);
            Glide.with(activity.getApplicationContext())
                    .load(playlist.icon)
                    .asBitmap()
                    .signature(new StringSignature(PlaylistArtVersions.versions.containsKey(playlist.id) ? String.valueOf(PlaylistArtVersions.versions.get(playlist.id)) : ""))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .centerCrop()
                    .override(iconSize, iconSize)
                    .into(iconView);
        }

        subtitleView.setText(MusicUtils.getQuantityString(getContext(), R.plurals.Nsongs, playlist.songCount));

        // The add runs on an IO thread; the main thread then shows a toast with the count returned
        // by addSongsToPlaylist and dismisses the sheet. This subscription is not in disposables,
        // so clearing them does not cancel it.
        v.setOnClickListener(view ->
                Single.fromCallable(() -> PlaylistProvider.addSongsToPlaylist(playlist.id, songPaths))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(addedCount -> {
                            MusicUtils.showTracksAddedToast(activity, addedCount);
                            dismiss();
                        }, e -> e.printStackTrace()));
        return v;
    }

    private View createNewPlaylistItem(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.bottom_sheet_playlist_item, parent, false);

        ImageView iconView = (ImageView) v.findViewById(R.id.menu_item_icon);
        TextView titleView = (TextView) v.findViewById(R.id.menu_item_title);
        TextView subtitleView = (TextView) v.findViewById(R.id.menu_item_subtitle);
        subtitleView.setVisibility(View.GONE);

        titleView.setText(getContext().getString(R.string.create_new_playlist));
        titleView.setTextColor(titleColor);
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), darkTheme
                ? R.drawable.ssupport_new_playlist_dark
                : R.drawable.ssupport_new_playlist_light));

        v.setOnClickListener(view -> {
            // CreatePlaylistDialog.newInstance takes an ArrayList. Other List types are copied,
            // while an ArrayList is passed as is and shared with the caller.
            if (!(songPaths instanceof ArrayList)) {
                CreatePlaylistDialog.newInstance(new ArrayList<>(songPaths))
                        .show(activity.getSupportFragmentManager(), "CREATE_PLAYLIST");
            } else {
                CreatePlaylistDialog.newInstance((ArrayList<String>) songPaths)
                        .show(activity.getSupportFragmentManager(), "CREATE_PLAYLIST");
            }

            dismiss();
        });
        return v;
    }

    // BUILDER
    public static class PlaylistSheetBuilder {
        private final FragmentActivity activity;
        private String title;
        private List<String> songPaths;

        public PlaylistSheetBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * title and songPaths are copied in before buildMenu, because buildMenu reads title
         * immediately and the click handlers later read songPaths from this sheet.
         */
        private PlaylistSheet build() {
            PlaylistSheet sheet = new PlaylistSheet(activity);
            sheet.title = title;
            sheet.songPaths = songPaths;
            sheet.buildMenu();
            return sheet;
        }

        public PlaylistSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PlaylistSheetBuilder setSongPaths(List<String> songPaths) {
            this.songPaths = songPaths;
            return this;
        }

        /**
         * The only public way to get a sheet: it builds, shows and returns the visible dialog.
         */
        public PlaylistSheet showSheet() {
            PlaylistSheet sheet = build();
            sheet.show();
            return sheet;
        }
    }
}

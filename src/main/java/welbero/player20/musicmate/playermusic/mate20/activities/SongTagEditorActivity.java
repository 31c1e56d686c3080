/*
 * Lets the user edit the title, album, artist and genre of one song passed in the launching
 * intent, and replace its album cover by picking an image and cropping it. onCreate reads the
 * song, restores pending-change flags, binds and themes the views, then loads the cover art, fills
 * the text fields and queries the genre asynchronously. Text watchers and crop results report
 * through one shared listener that marks the screen as changed and reveals the save menu item;
 * that item's visibility then decides whether back asks for confirmation and whether writeTags
 * writes anything. Saving runs in this order: clear Glide's disk cache if a cover was cropped,
 * update MediaStore tags on a background thread, refresh now-playing state for the current song,
 * then insert the new album-art row before finishing. All Rx subscriptions share one
 * CompositeDisposable that is disposed in onDestroy.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.ATEActivity;
import com.afollestad.appthemeengine.e;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.R;
import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.loaders.SongLoader;
import musicplayer.musicapps.music.mp3player.models.ArtistItem;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.models.ThemeHelper;
import musicplayer.musicapps.music.mp3player.storage.StoragePaths;
import musicplayer.musicapps.music.mp3player.threading.BackgroundRunner;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.LocaleWrapper;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;

/**
 * Single-song tag editor. The song arrives as a Serializable extra under the key "song", which
 * createIntent builds and onCreate reads back.
 */
public class SongTagEditorActivity extends ATEActivity implements com.afollestad.appthemeengine.a.a_2 {

    private static final String TAG = "SongTagEditorActivity";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.album_art) ImageView albumArt;
    @BindView(R.id.album_art_background) ImageView albumArtBackground;
    @BindView(R.id.title_edit_text) EditText titleEditText;
    @BindView(R.id.album_edit_text) EditText albumEditText;
    @BindView(R.id.artist_edit_text) EditText artistEditText;
    @BindView(R.id.genre_edit_text) EditText genreEditText;

    /**
     * Order matters: the genre label is last, and the genre code hides it with
     * titleViews.get(size-1) when there is no genre to edit.
     */
    @BindViews({R.id.title_text_title, R.id.album_text_title,
            R.id.artist_text_title, R.id.genre_text_title}) List<TextView> titleViews;

    List<String> paths = new ArrayList<>();
    private Song song;

    private Unbinder unbinder;

    /**
     * Original tag values captured in populateFields and setGenre. writeTags compares the trimmed
     * field text against these, and a null original means that field is never treated as edited.
     */
    private String title;
    private String album;
    private String artist;
    /**
     * Stays null until the genre query succeeds, so a save made before then, or after a failed
     * query, never writes the genre.
     */
    private String genre;
    /**
     * Result of queryGenre; its id selects the genre row updated on save. After a failed query it
     * holds id -1 and an empty name.
     */
    private ArtistItem genreInfo;

    private Context context;

    /**
     * UCrop writes the cropped image to this file uri, and the preview and loadAlbumArt load from
     * it. It is kept across recreation through the saved state.
     */
    private Uri captureUri;

    /**
     * Absolute path of the crop target file, set by createArtworkFile when the crop starts. While
     * it is non-null, saveTag clears Glide's disk cache and finishEditing inserts an album-art
     * row.
     */
    private String coverPath;

    /**
     * True after recreation, so setGenre does not overwrite the genre text restored into the view
     * with the queried value.
     */
    private boolean restoredFromState;

    /**
     * coverChanged and tagChanged survive recreation so onCreateOptionsMenu can show the save item
     * again for changes made before it.
     */
    private boolean coverChanged;

    private boolean tagChanged;

    private boolean resumed;

    private CompositeDisposable disposables = new CompositeDisposable();

    private MenuItem saveMenuItem;

    /**
     * Only a true value has an effect, so once the save item is visible nothing here hides it
     * again, even if the text is typed back to its original. If the menu is not created yet, the
     * change is dropped and tagChanged stays unset.
     */
    private OnTagChangeListener changeListener = changed -> {
        if (saveMenuItem != null  && changed) {
            tagChanged = true;
            saveMenuItem.setVisible(true);
        }
    };

    /**
     * Created lazily by showProgress and reused for later saves.
     */
    private ProgressDialog progressDialog;

    /**
     * The "song" key must match the one onCreate reads, or the editor finishes immediately.
     */
    public static Intent createIntent(Context context, Song song) {
        Intent intent = new Intent(context, SongTagEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("song", song);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Chooses the light or dark app style from the dark_theme preference, which defaults to false
     * and so gives the light style.
     */
    @Override
    public int b() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false) ?
                R.style.AppThemeDark : R.style.AppThemeLight;
    }


    /**
     * Wraps the base context with the language stored in BackupSettings, so every string this
     * activity resolves uses that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase, BackupSettings.getInstance(newBase).getLanguage()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each guard below calls finish and returns before setContentView, so no views are bound
        // and later setup never runs for a bad launch.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        Object songExtra = bundle.getSerializable("song");
        if (songExtra == null|| !(songExtra instanceof Song)) {
            finish();
            return;
        }
        // Restores the values written by onSaveInstanceState, before the views are built, so the
        // menu and art loading can see them.
        if (savedInstanceState != null) {
            restoredFromState = true;
            coverChanged = savedInstanceState.getBoolean("CoverChanged", false);
            tagChanged = savedInstanceState.getBoolean("TagChanged", false);
            captureUri = savedInstanceState.getParcelable("CaptureUri");
            coverPath = savedInstanceState.getString("CoverPath");
        }
        this.song = (Song) songExtra;
        paths.add(song.path);
        if (paths.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.song_tag_editor);
        if (ThemeHelper.isDarkTheme(this)) {
            a(this);
        }

        // Binding and assigning context must come before the next three calls, because they use
        // the bound views and Glide.with(context).
        unbinder = ButterKnife.bind(this);
        context = this;
        applyThemeColors();
        setupToolbar();
        loadAlbumArt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the four values that onCreate restores when savedInstanceState is present.
        super.onSaveInstanceState(outState);
        outState.putParcelable("CaptureUri", captureUri);
        outState.putString("CoverPath", coverPath);
        outState.putBoolean("CoverChanged", coverChanged);
        outState.putBoolean("TagChanged", tagChanged);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending queries and saves, so their callbacks cannot reach the views
        // that are unbound next.
        disposables.dispose();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public String a() {
        return ThemeUtils.getAteKey(this);
    }

    /**
     * Loads the cover twice: once into the background view with two transformations, and once into
     * the foreground view with the default drawable as placeholder and error. The source is the
     * cropped file when a crop happened before recreation, and otherwise the album-art uri for
     * song.albumId. The text fields are then filled synchronously, without waiting for either
     * image to load.
     */
    private void loadAlbumArt() {
        // The time of the last cover change serves as the image cache signature
        long coverTimestamp = 0;
        // Albums with no recorded change keep 0, so they share the signature "0" and reuse any
        // cached image.
        if (PlaybackState.artworkUpdateTimes.containsKey(song.albumId)) {
            coverTimestamp = PlaybackState.artworkUpdateTimes.get(song.albumId);
        }
        Glide.with(context)
                .load(coverChanged && captureUri != null ? captureUri : MusicUtils.getAlbumArtUri(song.albumId))
                .signature(new StringSignature(""+coverTimestamp))
                .listener(new RequestListener<Uri, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure the background gets the default drawable with the same
                        // transformations. Returning true tells Glide this listener has handled
                        // the error.
                        Glide.with(context)
                                .load(R.drawable.ic_music_default_big)
                                .transform(new BitmapTransformation[]{
                                        new com.zjs.glidetransform.b_2(context, 25),
                                        new com.zjs.glidetransform.a_2(context, 0x44000000)
                                })
                                .into(albumArtBackground);
                        return true;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded image into the target as
                        // usual.
                        return false;
                    }
                })
                .transform(new BitmapTransformation[]{
                        new com.zjs.glidetransform.b_2(context, 25),
                        new com.zjs.glidetransform.a_2(context, 0x44000000)
                })
                .into(albumArtBackground);
        Glide.with(context)
                .load(coverChanged && captureUri != null ? captureUri : MusicUtils.getAlbumArtUri(song.albumId))
                .signature(new StringSignature(""+coverTimestamp))
                .placeholder(R.drawable.ic_music_default_big)
                .error(R.drawable.ic_music_default_big)
                .into(albumArt);
        // With no path, the fields stay empty and no watchers are attached, so only a cover change
        // can reveal the save item.
        if (TextUtils.isEmpty(song.path)) {
            return;
        }
        populateFields();
    }

    /**
     * Each field's text is set before its watcher is added, because TagTextWatcher records the
     * current text as the original when it is built. Adding it first would make the initial
     * setText count as an edit. The selection puts the cursor after the existing text.
     */
    private void populateFields() {
        title = song.title;
        album = song.albumName;
        artist = song.artistName;
        titleEditText.setText(title);
        titleEditText.setSelection(titleEditText.getText().length());
        titleEditText.addTextChangedListener(new TagTextWatcher(titleEditText, changeListener));

        albumEditText.setText(album);
        albumEditText.setSelection(albumEditText.getText().length());
        albumEditText.addTextChangedListener(new TagTextWatcher(albumEditText, changeListener));

        artistEditText.setText(artist);
        artistEditText.setSelection(artistEditText.getText().length());
        artistEditText.addTextChangedListener(new TagTextWatcher(artistEditText, changeListener));

        // Queries the genre on a new thread and handles the result on the main thread. An empty
        // name hides the genre field and its label but still passes "" to setGenre, so genre
        // becomes "" rather than null.
        Disposable disposable = queryGenre().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(genreInfo -> {
                    if (TextUtils.isEmpty(genreInfo.name)) {
                        genreEditText.setVisibility(View.GONE);
                        titleViews.get(titleViews.size()-1).setVisibility(View.GONE);
                    }
                    this.genreInfo = genreInfo;
                    setGenre(genreInfo.name);
                }, throwable -> {
                    // This assigns the genreInfo field, since the parameter here is named
                    // throwable. genre stays null, so the hidden genre field is never written on
                    // save.
                    genreInfo = new ArtistItem(-1, "", -1, 0);
                    genreEditText.setVisibility(View.GONE);
                    titleViews.get(titleViews.size()-1).setVisibility(View.GONE);
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * When the activity was restored, the text already in the view is kept, and the watcher added
     * afterwards treats that text as the original.
     */
    private void setGenre(String genreName) {
        genre = genreName;
        if (!restoredFromState) {
            genreEditText.setText(genre);
        }
        genreEditText.setSelection(genreEditText.getText().length());
        genreEditText.addTextChangedListener(new TagTextWatcher(genreEditText, changeListener));
    }

    /**
     * Reads the first genre row linked to the song's audio id. It returns the name and an id from
     * the second projected column, and falls back to -1 and "" when the cursor is null or empty.
     * The work runs only when subscribed, on the scheduler populateFields chooses.
     */
    private Single<ArtistItem> queryGenre() {
        return Single.fromCallable(() ->{
            ContentResolver contentResolver = getContentResolver();
            String[] cols = new String[] {
                    "name",
                    ""
            };
            // getContentUriForAudioId takes an int, so song.id is narrowed here.
            Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) song.id);
            Cursor cur = contentResolver.query(uri, cols, null, null, null);
            String name = "";
            int idVal = -1;
            if (cur != null) {
                if (cur.getCount() > 0) {
                    if (cur.moveToNext()) {
                        String genreName = cur.getString(cur.getColumnIndex("name"));
                        idVal = cur.getInt(cur.getColumnIndex(""));
                        if (genreName != null) {
                            name = genreName;
                        }
                    }
                }
                // The cursor is closed only in this non-null branch, and only after the values are
                // read out.
                cur.close();
            }
            return new ArtistItem(idVal, name, -1, 0);
        });
    }

    /**
     * Light theme: the labels and edit texts get colours from the theme-engine lookups, plus an
     * accent tint applied through the engine. Dark theme: each edit text's underline is filtered
     * with textColor while unfocused and focusColor while focused. focusColor is the fixed
     * dark-theme accent resource unless a custom theme supplies its own accent.
     */
    private void applyThemeColors() {
        if (!ThemeHelper.isDarkTheme(this)) {
            int textColor = e.k(this, a());
            int tintColor = e.i(this, a());

            ButterKnife.Action<TextView> action = (view, index) -> view.setTextColor(textColor);
            ButterKnife.apply(titleViews, action);
            List<EditText> editTextList = new ArrayList<>();
            editTextList.add(titleEditText);
            editTextList.add(albumEditText);
            editTextList.add(artistEditText);
            editTextList.add(genreEditText);
            int accentColor = MusicUtils.toTintColor(e.c(this, a()));
            ButterKnife.apply(editTextList, (view, index) -> {
                com.afollestad.appthemeengine.c.b_2.a(view, accentColor, false);
                view.setTextColor(tintColor);
            });
        } else {
            int textColor = e.k(this, a());
            int tintColor = e.i(this, a());

            boolean isCustomTheme = ThemeHelper.isCustomTheme(this);
            int accentColor = ThemeHelper.getAccentColor(this);
            int focusColor = !isCustomTheme ? getResources().getColor(R.color.colorAccentDarkTheme) : accentColor;
            List<EditText> editTextList = new ArrayList<>();
            editTextList.add(titleEditText);
            editTextList.add(albumEditText);
            editTextList.add(artistEditText);
            editTextList.add(genreEditText);
            // Keeps the underline colour in step with focus changes after the initial colour set
            // in the loop below.
            View.OnFocusChangeListener focusChangeListener = (v , hasFocus) -> {
                v.getBackground().setColorFilter(!hasFocus ? textColor : focusColor, PorterDuff.Mode.SRC_IN);
            };
            ButterKnife.apply(editTextList, (view, index) -> {
                view.setTextColor(tintColor);
                view.getBackground().setColorFilter(!view.hasFocus() ? textColor : focusColor,
                        PorterDuff.Mode.SRC_IN);
                view.setOnFocusChangeListener(focusChangeListener);
            });
        }
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Non-null here, because setSupportActionBar has just installed the toolbar as the action
        // bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.edit_tags));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.song_edit_menu, menu);
        // saveMenuItem only exists from here on. Before this, changeListener and onBackPressed
        // cannot use it.
        saveMenuItem = menu.findItem(R.id.menu_save);
        if (saveMenuItem != null) {
            if (ThemeHelper.isCustomTheme(this)) {
                saveMenuItem.getIcon().setColorFilter(ThemeHelper.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);
            }
            // Shows the save item again after recreation when changes were pending before it.
            if (tagChanged || coverChanged) {
                saveMenuItem.setVisible(true);
            }
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Routes the up button through onBackPressed, so unsaved changes get the same
                // discard prompt.
                onBackPressed();
                break;
            case R.id.menu_save:
                Analytics.logEvent(context, "", "");
                saveTag();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A blank or whitespace-only title stops the save with a toast. With a pending cover, the
     * album's update time is recorded first, which changes the Glide signature loadAlbumArt uses
     * next time. The disk cache is then cleared on the io scheduler, as Glide requires this off
     * the main thread, before writeTags runs on the main thread. If clearing fails, the error is
     * only printed and nothing is written.
     */
    private void saveTag() {
        if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            Toast.makeText(this, R.string.title_is_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (coverPath == null) {
            writeTags();
        } else {
            PlaybackState.artworkUpdateTimes.put(song.albumId, System.currentTimeMillis());
            Disposable disposable = Completable.fromAction(() -> {
                        Glide.get(SongTagEditorActivity.this).clearDiskCache();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> writeTags(),
                            e -> {
                                e.printStackTrace();
                            });
            disposables.add(disposable);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible save item stands for unsaved changes, so leaving first asks for confirmation.
        if (saveMenuItem.isVisible()) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Positive finishes without saving; negative just dismisses the dialog. If building or showing
     * the dialog throws, the exception is printed and the back press has no effect.
     */
    private void confirmDiscard() {
        try {
            new MaterialDialog.Builder(context)
                    .title(R.string.discard)
                    .content(R.string.tag_edit_discard_change)
                    .positiveText(R.string.button_ok)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive((dialog, which) -> {
                        finish();
                    }).onNegative((dialog, which) -> {
                        Analytics.logEvent(context, "", "");
                        dialog.dismiss();
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then builds the updates on a new thread. An edit counts only when
     * the original is non-null and differs from the trimmed new text. For example, title "Song A"
     * with field text "Song A " trims to an equal value, so nothing is edited. With no edits it
     * still reports success, so a cover-only change still reaches finishEditing.
     */
    private void writeTags() {
        showProgress();
        Disposable disposable = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    if (saveMenuItem.isVisible()) {
                        String newTitle = titleEditText.getText().toString().trim();
                        String newAlbum = albumEditText.getText().toString().trim();
                        String newArtist = artistEditText.getText().toString().trim();
                        String newGenre = genreEditText.getText().toString().trim();
                        boolean titleEdit = title != null && newTitle != null && !title.equals(newTitle);
                        boolean albumEdit = album != null && newAlbum != null && !album.equals(newAlbum);
                        boolean artistEdit = artist != null && newArtist != null && !artist.equals(newArtist);
                        boolean genreEdit = genre != null && newGenre != null && !genre.equals(newGenre);

                        if (!titleEdit && !albumEdit && !artistEdit && !genreEdit) {
                            emitter.onSuccess(true);
                            return;
                        }

                        ContentResolver contentResolver = getContentResolver();
                        // Title, album and artist go into one media-table update keyed by song.id.
                        // The in-memory song is changed before the update's result is known.
                        if (titleEdit || albumEdit || artistEdit) {
                            ContentValues contentValues = new ContentValues();
                            if (artistEdit) {
                                Analytics.logEvent(context, "", "");
                                contentValues.put("artist", newArtist);
                                song.artistName = newArtist;
                            }
                            if (albumEdit) {
                                Analytics.logEvent(context, "", "");
                                contentValues.put("album", newAlbum);
                                song.albumName = newAlbum;
                            }
                            if (titleEdit) {
                                Analytics.logEvent(context, "", "");
                                contentValues.put("title", newTitle);
                                song.title = newTitle;
                            }
                            // Fewer than one updated row reports false: the progress dialog is
                            // hidden, an error toast is shown and the editor stays open.
                            if (contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    contentValues,
                                    "",
                                    new String[]{"" + song.id}) < 1) {
                                emitter.onSuccess(false);
                                return;
                            }
                        }

                        if (genreEdit) {
                            Analytics.logEvent(context, "", "");
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("name", newGenre);
                            // A failed genre update is only logged and does not change the overall
                            // result.
                            if (contentResolver.update(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, contentValues, "",
                                    new String[]{"" + genreInfo.id}) < 1) {
                                Log.e(TAG, "Update genre failed");
                            }
                        }
                        emitter.onSuccess(true);

                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Results that arrive after the activity has started finishing are ignored.
                    if (!isFinishing()) {
                        if (result) {
                            // Only the currently playing song needs its now-playing state
                            // refreshed.
                            if (song.id == PlaybackState.currentSongId) {
                                updateNowPlaying();
                            }
                            finishEditing();
                        } else {
                            hideProgress();
                            Toast.makeText(context, R.string.tag_edit_error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, e -> {
                    if (!isFinishing()) {
                        hideProgress();
                        Toast.makeText(context, R.string.tag_edit_error,
                                Toast.LENGTH_LONG).show();
                        // Unlike a false result, an exception closes the editor after the toast.
                        finish();
                    }
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * Reloads the current track through BackgroundRunner and publishes the already-edited song to
     * currentSongSubject, so subscribers receive the new tags. The disposable is tracked so
     * onDestroy can cancel the reload.
     */
    private void updateNowPlaying() {
        disposables.add(BackgroundRunner.run
                (() -> {
                    PlaybackController.reloadCurrentTrack();
                }));
        PlaybackState.currentSong = song;
        PlaybackState.currentSongSubject.onNext(PlaybackState.currentSong);
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.saving_tags));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot leave the dialog while the save runs.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Without a pending cover, the save is complete. Otherwise the album-art row is written, and
     * only on success is Glide's memory cache cleared (on the main thread, where this is observed)
     * and the editor closed. On failure the editor stays open with the tags already saved.
     */
    private void finishEditing() {
        if (coverPath == null) {
            hideProgress();
            Toast.makeText(context, R.string.tag_edit_success, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }
        disposables.add(saveCoverToMediaStore().subscribe(success -> {
            hideProgress();
            if (success) {
                Glide.get(SongTagEditorActivity.this).clearMemory();
                Analytics.logEvent(context, "", "");
                Toast.makeText(context, R.string.tag_edit_success, Toast.LENGTH_LONG)
                        .show();
                finish();
            } else {
                Toast.makeText(SongTagEditorActivity.this, R.string.change_cover_failed,
                        Toast.LENGTH_LONG).show();
                Analytics.logEvent(context, "", "");
            }
        }, e -> {
            hideProgress();
            Toast.makeText(SongTagEditorActivity.this, R.string.change_cover_failed,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
            Analytics.logEvent(context, "", "");
        }));
    }

    @OnClick(R.id.album_art)
    public void chooseAlbumArtwork() {
        pickImage();
    }

    /**
     * Tries ACTION_PICK first and falls back to a GET_CONTENT chooser when nothing handles it or
     * starting it throws. Both use request code 902, which onActivityResult matches.
     */
    private void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            if (pickIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pickIntent, 902);
            } else {
                openContentChooser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openContentChooser();
        }
    }

    private void openContentChooser() {
        try {
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("image/*");
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(getContentIntent, null), 902);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK with data is handled: a picked image starts the crop, and a finished crop
     * marks the cover as changed and previews it. A UCrop error shows its message, or a generic
     * failure toast when it has none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            switch (requestCode) {
                case 902:
                    Uri uri = data.getData();
                    // A pick without a uri is dropped without any message.
                    if (uri == null) {
                        return;
                    }
                    startCrop(uri);
                    break;
                case UCrop.REQUEST_CROP:
                    if (captureUri != null) {
                        // Passing true also sets tagChanged once the menu exists, because the
                        // listener sets that flag for any true value.
                        changeListener.onChanged(true);
                        coverChanged = true;
                        showPreview(captureUri);
                    } else {
                        // Only reached when captureUri is null, in which case UCrop's output uri
                        // is taken instead.
                        captureUri = UCrop.getOutput(data);
                        changeListener.onChanged(true);
                        coverChanged = true;
                        showPreview(captureUri);
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                Log.e(TAG, "handleCropError: ", cropError);
                Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.change_cover_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reuses captureUri for repeated crops, so each new crop overwrites the same file. The output
     * is square, at most 640 by 640, and JPEG.
     */
    private void startCrop(Uri uri) {
        if (captureUri == null) {
            captureUri = createArtworkFile();
        }

        UCrop crop = UCrop.of(uri, captureUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(640, 640);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(true);
        options.setShowCropFrame(true);
        crop
                .withOptions(options)
                .start(this);
    }

    /**
     * Creates the crop target under the artwork cache directory, in a folder named by the hash of
     * title_artist. For example, title "A" and artist "B" give "A_B".hashCode() = 65*961 + 95*31 +
     * 66 = 65476. Files already in that folder are deleted, and a new empty file named with the
     * current milliseconds is made. coverPath is set as a side effect, even if createNewFile
     * failed and only printed its error.
     */
    private Uri createArtworkFile() {
        String folderName = title + "_" + artist;
        File folder = new File(StoragePaths.getArtworkCacheDir(this) + folderName.hashCode() +"/");
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            if (folder.isDirectory()) {
                String[] children = folder.list();
                for (String child : children) {
                    new File(folder, child).delete();
                }
            }
        }
        File coverFile = new File(folder, System.currentTimeMillis()+".artwork");
        if (!coverFile.exists()) {
            try {
                coverFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        coverPath = coverFile.getAbsolutePath();
        return Uri.fromFile(coverFile);
    }

    /**
     * Skips Glide's memory and disk caches because the same uri holds a different image after each
     * crop. Cached entries could show an earlier crop.
     */
    private void showPreview(Uri uri) {
        Glide
                .with(context)
                .load(uri)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(albumArt);

        Glide
                .with(context)
                .load(uri)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new BitmapTransformation[]{
                    new com.zjs.glidetransform.b_2(context, 25),
                    new com.zjs.glidetransform.a_2(context, 0x44000000)
                })
                .into(albumArtBackground);
    }

    /**
     * Reads the album id from a fresh query of the song, deletes any album-art row for it, and
     * inserts a row whose _data is coverPath. The result is true when the insert returns a uri.
     * The delete count is only logged. The work runs on a new thread and the result is delivered
     * on the main thread.
     */
    private Observable<Boolean> saveCoverToMediaStore() {
        return Observable.fromCallable(() -> {
            Song newSong = SongLoader.getSongForId(this, song.id);
            ContentValues values = new ContentValues();
            ContentResolver resolver = getContentResolver();
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            int count = resolver.delete(ContentUris.withAppendedId(sArtworkUri, newSong.albumId),
                    null, null);
            Log.d(TAG, "No of album arts deleted is " + count);
            values.put("album_id", newSong.albumId);
            values.put("_data", coverPath);
            Uri uri = resolver.insert(sArtworkUri, values);

            if (uri != null) {
                return true;
            }
            return false;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Reports whether the trimmed text is non-empty and differs from the text present at creation. */
    private static class TagTextWatcher implements TextWatcher {

        /**
         * Shared activity listener that receives every verdict from this watcher.
         */
        private OnTagChangeListener changeListener;

        private String originalText;

        public TagTextWatcher(EditText editText, OnTagChangeListener changeListener) {
            originalText = editText.getText().toString();
            Log.e(TAG, "Origin text:" + originalText);
            this.changeListener = changeListener;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String newText = editable.toString().trim();
            Log.e(TAG, "New text:" + newText);
            // Clearing a field gives false, which the activity listener ignores, so an empty field
            // never reveals the save item.
            boolean textChanged = !TextUtils.isEmpty(newText) && !newText.equals(originalText);
            changeListener.onChanged(textChanged);
        }
    }

    /**
     * Receives true when a tag field or the cover has changed. A false value is reported but left
     * unhandled by the activity.
     */
    interface OnTagChangeListener {
        void onChanged(boolean changed);
    }
}

/*
 * Drives the shared now-playing screen from the player's state. onCreateView inflates the
 * variant's layout and binds its views; the variant then calls initViews(), which wires the
 * buttons and seek bar to PlaybackController and subscribes to playback changes (redrawing
 * everything through onRefresh) and position updates (moving only the bar and elapsed time). Cover
 * art loads through Glide once per album and is cached so a background view registered later still
 * receives it. onDestroyView disposes both subscription sets and resets the cached art so a
 * recreated view starts fresh.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import welbero.player20.musicmate.playermusic.mate20.MusicService;
import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.QueueActivity;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.models.Song;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;
import musicplayer.musicapps.music.mp3player.utils.PlaybackState;
import musicplayer.musicapps.music.mp3player.utils.PlayerStore;

/**
 * The controls every now-playing layout shares: title, artist, cover, play/pause, next, previous,
 * shuffle, repeat and the position bar (fed by PlayerStore's position stream, dragged to seek). A variant inflates getLayoutId(), calls initViews() and may hand a view to
 * setBlurredArtView() to get the cover through blurArtwork(). onRefresh() runs on each playback
 * state change.
 */
public abstract class BaseNowplayingFragment extends Fragment {

    TextView songTitle;
    TextView songArtist;
    ImageView albumArt;
    ImageView playPauseButton;
    ImageView nextButton;
    ImageView previousButton;
    SeekBar songProgress;
    TextView elapsedTime;
    TextView songDuration;
    ImageView shuffleButton;
    ImageView repeatButton;

    /**
     * Open to variants for their own streams; cleared together with the base's streams when the
     * view goes away.
     */
    protected CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Holds only the two streams started in initViews; cleared in onDestroyView so no update
     * reaches unbound views.
     */
    private final CompositeDisposable playbackUpdates = new CompositeDisposable();
    private Unbinder unbinder;
    private ImageView blurredArtView;
    /**
     * Last loaded cover, kept so setBlurredArtView can blur it when the background view arrives
     * after the load finished.
     */
    private Bitmap artwork;
    /**
     * Album whose cover is loaded or loading; Long.MIN_VALUE matches no album, so the first song
     * always triggers a load, and the reset in onDestroyView forces a reload for a new view.
     */
    private long artworkAlbumId = Long.MIN_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Binding must happen before initViews, which reads the bound views; the unbinder is kept
        // to null them again in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    abstract int getLayoutId();

    /**
     * Must be called after onCreateView has bound the views, and once per view, since each call
     * adds two more subscriptions.
     */
    void initViews() {
        playPauseButton.setOnClickListener(v -> PlaybackController.togglePause());
        nextButton.setOnClickListener(v -> PlaybackController.next());
        previousButton.setOnClickListener(v -> PlaybackController.previous());
        shuffleButton.setOnClickListener(v -> PlaybackController.toggleShuffle());
        repeatButton.setOnClickListener(v -> PlaybackController.cycleRepeat());
        songProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from showPosition also fires this listener; the fromUser check keeps
                // those programmatic moves from seeking back into the player.
                if (fromUser) {
                    PlaybackController.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updateSongInfo();

        // Both streams may emit off the main thread; observeOn moves the view work onto it, and an
        // error is only printed, which ends that subscription.
        playbackUpdates.add(PlaybackState.playbackChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> onRefresh(), Throwable::printStackTrace));
        playbackUpdates.add(PlayerStore.getInstance().getUpdateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPosition, Throwable::printStackTrace));
    }

    /**
     * If the cover already loaded, it is blurred into the new view right away; otherwise
     * loadArtwork does it when the load ends.
     */
    void setBlurredArtView(ImageView view) {
        blurredArtView = view;
        if (artwork != null) {
            blurArtwork(artwork);
        }
    }

    /**
     * Shows the cover in the background view; variants override this to blur it first.
     */
    public void blurArtwork(Bitmap bitmap) {
        if (blurredArtView != null) {
            blurredArtView.setImageBitmap(bitmap);
        }
    }

    /**
     * Called when the playback state changes: the track info and the play/pause icon follow it.
     */
    public void onRefresh() {
        updateSongInfo();
    }

    /**
     * Variants that show the queue reload it here.
     */
    public void loadQueue() {
    }

    /**
     * The songs of the play queue, read once in the background and delivered on the main thread.
     */
    Single<List<Song>> queueUpdates() {
        // The application context is taken here on the calling thread, so the background callable
        // does not need the fragment's activity.
        Context context = getActivity().getApplicationContext();
        return Single.fromCallable(() -> QueueActivity.getQueueSongs(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Called each time the page is shown again; variants with an ad card decide on it here.
     */
    protected void checkAdVisibility() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAdVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
        playbackUpdates.clear();
        blurredArtView = null;
        artwork = null;
        artworkAlbumId = Long.MIN_VALUE;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void updateSongInfo() {
        // Views are null before binding and after unbind; a refresh at those times is skipped.
        if (songTitle == null) {
            return;
        }
        Song song = PlaybackState.currentSong;
        if (song != null) {
            songTitle.setText(song.title);
            songArtist.setText(song.artistName);
            // Bar maximum and positions are both in milliseconds, so the value the bar sends to
            // seek is milliseconds too; the duration text gets whole seconds, e.g. 215000 ms
            // becomes 215.
            songProgress.setMax(song.duration);
            songDuration.setText(MusicUtils.formatDuration(getActivity(), song.duration / 1000));
            // Songs of the same album keep the loaded cover; only an album change starts a new
            // Glide request.
            if (song.albumId != artworkAlbumId) {
                artworkAlbumId = song.albumId;
                loadArtwork(song.albumId);
            }
        }
        playPauseButton.setImageResource(PlaybackController.isPlaying()
                ? R.drawable.icon_pause_big_vector : R.drawable.icon_play_big_vector);
        shuffleButton.setAlpha(PlaybackController.isShuffle() ? 1f : 0.4f);
        int repeat = PlaybackController.getRepeatMode();
        // Any repeat mode other than none shows at full opacity; none is dimmed to 0.4, the same
        // as shuffle off.
        repeatButton.setAlpha(repeat == MusicService.REPEAT_NONE ? 0.4f : 1f);
        showPosition(PlaybackController.getCurrentPosition());
    }

    private void showPosition(long position) {
        if (songProgress != null) {
            // Narrowed to int for the bar; the elapsed text gets whole seconds by integer
            // division, e.g. 65999 ms shows as 65.
            songProgress.setProgress((int) position);
            elapsedTime.setText(MusicUtils.formatDuration(getActivity(), position / 1000));
        }
    }

    private void loadArtwork(long albumId) {
        // Glide.with(this) ties the request to the fragment's lifecycle; the error drawable set
        // here is the one onLoadFailed receives.
        Glide.with(this)
                .load(MusicUtils.getAlbumArtUri(albumId))
                .asBitmap()
                .error(R.drawable.ic_music_default_big)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The load may finish after the view was unbound; the result is then
                        // dropped and not cached.
                        if (albumArt == null) {
                            return;
                        }
                        albumArt.setImageBitmap(resource);
                        artwork = resource;
                        if (blurredArtView != null) {
                            blurArtwork(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (albumArt != null) {
                            albumArt.setImageDrawable(errorDrawable);
                        }
                    }
                });
    }
}

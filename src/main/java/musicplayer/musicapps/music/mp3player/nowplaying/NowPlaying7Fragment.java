/*
 * Shows the now-playing screen, in which one square slot alternates between the album art and an
 * ad card. showAd crossfades from the album to the ad when AdManager2 supplies one and starts a
 * timer that swaps back. hideAd reverses the swap, and it can leave the close button as a dismiss
 * control for a few seconds. The close button is rebound between two handlers: hide mode closes
 * the ad and records the close time, while dismiss mode moves to the next ad. Close-button timers
 * live in disposables, which are cleared on every show or hide; clicks, ad events, sizing and the
 * auto-hide timer live in subscriptions.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.zallelin.NB;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import welbero.player20.musicmate.playermusic.mate20.R;
import welbero.player20.musicmate.playermusic.mate20.activities.EqualizerActivity;
import welbero.player20.musicmate.playermusic.mate20.activities.QueueActivity;

import musicplayer.musicapps.music.mp3player.ads.AdManager2;
import musicplayer.musicapps.music.mp3player.adconfig.AdConfig3;
import musicplayer.musicapps.music.mp3player.utils.Analytics;
import musicplayer.musicapps.music.mp3player.utils.BackupSettings;
import musicplayer.musicapps.music.mp3player.utils.BlurHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class NowPlaying7Fragment extends BaseNowplayingFragment {
    @BindView(R.id.ad_wrap)
    ViewGroup mAdLayout;
    @BindView(R.id.ad_close)
    ImageView closeButton;
    @BindView(R.id.album_art_blurred)
    ImageView mBlurredArt;
    @BindView(R.id.play_queue)
    ImageView mPlayQueueButton;
    @BindView(R.id.equalizer)
    ImageView mEqualizerButton;
    @BindView(R.id.album_art_wrap)
    ViewGroup mAlbumLayout;

    /**
     * This holds only the timers that reveal or remove the close button. showAd and hideAd clear
     * it, so a timer left from the previous state cannot change the button after the state has
     * flipped.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    Disposable albumSizeSub;
    Disposable closeButtonSub;
    private AsyncTask blurTask = null;
    private Disposable hideAdSub;
    /**
     * This is true from a successful showAd until the next hideAd, and it stops showAd from
     * showing a second ad over the first.
     */
    private boolean adVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        NB.loadAndShowLoading("las_nowplaying_activity",getActivity());

        initViews();
        setBlurredArtView(mBlurredArt);

        // The first click passes, and further clicks within 500 ms are dropped, so a double tap
        // opens one activity.
        subscriptions.add(RxView.clicks(mPlayQueueButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // A click that arrives after the fragment has detached is ignored, so
                    // getActivity() below is never null here.
                    if (!this.isAdded()) {
                        return;
                    }
                    Analytics.logEvent(getActivity(),"","");
                    getActivity().startActivity(new Intent(getActivity(), QueueActivity.class));
                }, e -> e.printStackTrace()));

        subscriptions.add(RxView.clicks(mEqualizerButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (!this.isAdded()) {
                        return;
                    }
                    Analytics.logEvent(getActivity(),"","");
                    getActivity().startActivity(new Intent(getActivity(), EqualizerActivity.class));
                }, e -> e.printStackTrace()));

        // LOADED tries to show the ad, CLICKED swaps back to the album art without the dismiss
        // control, and any other state is ignored.
        subscriptions.add(AdManager2.getInstance().adEvents
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        case LOADED:
                            showAd();
                            break;
                        case CLICKED:
                            hideAd(false);
                            break;
                    }
                }, e -> e.printStackTrace()));

        // Sizing runs once: after layout passes have paused for 30 ms, both slots become a square
        // of 80% of the parent's smaller side. For a 1080 by 1500 parent that is min(864, 1200) =
        // 864 px. Both parents must be RelativeLayouts for these casts.
        albumSizeSub = RxView.globalLayouts(mAlbumLayout)
                .debounce(30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    RelativeLayout parent = (RelativeLayout) mAlbumLayout.getParent();
                    int size = Math.min((int) (parent.getMeasuredWidth() * 0.8f), (int) (parent.getMeasuredHeight() * 0.8f));

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlbumLayout.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    mAlbumLayout.setLayoutParams(layoutParams);

                    layoutParams = (RelativeLayout.LayoutParams) mAdLayout.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    mAdLayout.setLayoutParams(layoutParams);

                    // Self-disposing stops the resize from setting off another debounced round.
                    // The field is already assigned by then, because debounce delivers its value
                    // after subscribe has returned.
                    albumSizeSub.dispose();
                }, e -> e.printStackTrace());
        subscriptions.add(albumSizeSub);
        return v;
    }

    /**
     * In hide mode a click swaps the ad out and, after the crossfade, reports the close to
     * AdManager2 and stores the current time as the last close time. The previous close-button
     * subscription is removed from subscriptions before closeButtonSub is replaced.
     */
    private void bindCloseHide() {
        if (closeButtonSub != null) {
            subscriptions.remove(closeButtonSub);
        }
        closeButtonSub = RxView.clicks(closeButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (!this.isAdded()) {
                        return;
                    }
                    hideAd(false);
                    // 600 ms is the two 300 ms halves of crossfadeViews, which run one after the
                    // other.
                    subscriptions.add(Completable.timer(600L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .andThen(Completable.fromAction(() -> AdManager2.getInstance().onAdClosed(getActivity())))
                            .subscribe(() -> {
                            }, e -> e.printStackTrace()));
                    BackupSettings.getInstance(getActivity()).setLastAdCloseTime(System.currentTimeMillis());
                }, e -> e.printStackTrace());
        subscriptions.add(closeButtonSub);
    }

    /**
     * In dismiss mode a click advances AdManager2 to its next ad and tries to show it at once.
     * showAd still applies all of its guards.
     */
    private void bindCloseDismiss() {
        if (closeButtonSub != null) {
            subscriptions.remove(closeButtonSub);
        }
        closeButtonSub = RxView.clicks(closeButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (!this.isAdded()) {
                        return;
                    }
                    AdManager2.getInstance().nextAd();
                    showAd();
                }, e -> e.printStackTrace());
        subscriptions.add(closeButtonSub);
    }


    @Override
    protected void checkAdVisibility() {
        super.checkAdVisibility();

        long delay = 2000;
        if (!mAlbumLayout.isShown() && AdManager2.getInstance().hasAd() && mAdLayout.isShown()) {
            delay += 350;

            hideAd(true);
        }

        subscriptions.add(Completable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(() -> {
                    if (!AdManager2.getInstance().hasAd()) {
                        return;
                    }
                    AdManager2.getInstance().nextAd();
                    showAd();
                }))
                .subscribe(() -> {

                }, e -> e.printStackTrace()));
    }


    /**
     * Hides the ad. hideCloseButton true leaves the close button as a dismiss control, and false
     * removes it at once.
     */
    private void hideAd(boolean hideCloseButton) {
        Log.d("NowPlaying7Fragment", "Hide ad");

        if (!isAdded()) {
            return;
        }
        // The flag is cleared first so that a later showAd is not blocked.
        adVisible = false;
        // Cancels the pending auto-hide so it cannot hide the ad a second time after this hide.
        if (hideAdSub != null && !hideAdSub.isDisposed()) {
            Log.d("NowPlaying7Fragment", "Cancel hide timer");
            hideAdSub.dispose();
            hideAdSub = null;
        }
        AdManager2.getInstance().onAdHidden();
        crossfadeViews(mAdLayout, mAlbumLayout, 300);
        disposables.clear();
        if (hideCloseButton) {
            closeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ssupport_ad_close_dismiss));
            bindCloseDismiss();

            // The dismiss control stays for 5600 ms and is then removed, unless a later showAd or
            // hideAd clears this timer first.
            disposables.add(Completable.timer(5000 + 600, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> closeButton.setVisibility(View.GONE), e -> e.printStackTrace()));
        } else {
            closeButton.setVisibility(View.GONE);
        }
        Log.d("NowPlaying7Fragment", "ad is hide");
    }

    /**
     * Nothing happens if the fragment is detached, an ad is already visible, the ad config is
     * disabled, or there is no ad or no display time left. Only a true result from
     * AdManager2.showAd changes the state.
     */
    private void showAd() {
        if (!isAdded()) {
            return;
        }
        if (adVisible) {
            return;
        }
        Log.d("NowPlaying7Fragment", "Show ad");
        if (!AdConfig3.getConfig(getActivity()).isEnable()) {
            return;
        }
        AdManager2 adManager = AdManager2.getInstance();
        long displayTime = adManager.getDisplayTime();
        if (!adManager.hasAd() || displayTime <= 0) {
            Log.d("NowPlaying7Fragment", "don't have ad or show time is reached max");
            return;
        }

        if (adManager.showAd(getActivity(), mAdLayout)) {
            adVisible = true;
            crossfadeViews(mAlbumLayout, mAdLayout, 300);
            disposables.clear();
            // The close button appears after 600 ms, once the ad has finished scaling in, and it
            // is bound to hide mode.
            disposables.add(Completable.timer(600L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        closeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ssupport_ad_close_hide));
                        bindCloseHide();

                        closeButton.setVisibility(View.VISIBLE);
                    }, e -> e.printStackTrace()));

            long hideAdDelay = displayTime + 600;
            Log.d("NowPlaying7Fragment", "Playing card is showed, hide after " + hideAdDelay + "");

            // This timer waits displayTime plus 1200 ms in total, for example 6200 ms when
            // displayTime is 5000, and then hides the ad with the dismiss control. It sits in
            // subscriptions, so clearing disposables leaves it running, and hideAd disposes it
            // directly.
            hideAdSub = Completable.timer(hideAdDelay + 600, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .andThen(Completable.fromAction(() -> {
                        // Nulled before hideAd runs, so hideAd does not dispose the timer that is
                        // running this action.
                        hideAdSub = null;
                        hideAd(true);
                    }))
                    .subscribe(() -> {

                    }, e -> e.printStackTrace());
            subscriptions.add(hideAdSub);
        }
    }

    /**
     * The two halves run in sequence, not at the same time. fadeOut squeezes horizontally to zero
     * over duration. Then, at its end, fadeOut turns invisible and fadeIn grows from zero width
     * with an overshoot (tension 2) over duration, so the whole swap takes twice duration.
     * rotationY is reset to 0 on both views.
     */
    public void crossfadeViews(final View fadeOut, final View fadeIn, long duration) {
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(fadeOut, "scaleX", 1f, 0f);
        final ObjectAnimator inAnimator = ObjectAnimator.ofFloat(fadeIn, "scaleX", 0f, 1f);
        inAnimator.setInterpolator(new OvershootInterpolator(2));

        outAnimator.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut.setVisibility(View.INVISIBLE);
                inAnimator.setDuration(duration).start();
                fadeIn.setVisibility(View.VISIBLE);
                fadeOut.setRotationY(0);
                fadeIn.setRotationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

        });

        outAnimator.setDuration(duration).start();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity's content frame must hold a ViewGroup as its first child, whose background
        // is removed on each start.
        ViewGroup topView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        ViewGroup contentView = (ViewGroup) topView.getChildAt(0);
        contentView.setBackground(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes any pending close-button timer and cancels a pending blur before the views go
        // away.
        disposables.dispose();
        MusicUtils.cancelTask(blurTask);
        blurTask = null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void blurArtwork(Bitmap albumArt) {
        MusicUtils.cancelTask(blurTask);
        blurTask = new BlurTask().executeOnExecutor(MusicUtils.sequentialExecutor, albumArt);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_playing7;
    }

    private class BlurTask extends AsyncTask<Bitmap, Void, Drawable> {
        @Override
        protected void onPreExecute() {
            // Nothing
        }

        @Override
        protected Drawable doInBackground(Bitmap... loadedBitmap) {
            return blurBitmap(loadedBitmap);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            showBlurred(result);
        }

        protected Drawable blurBitmap(Bitmap... loadedBitmap) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return null;
            }
            Drawable drawable = null;
            // Radius 25 and sampling 2 go to BlurHelper.blur together with a lighter color value
            // than the other now-playing fragments use. A thrown exception yields null.
            int radius = 25;
            int sampling = 2;
            int color = 0x44000000;

            try {
                drawable = BlurHelper.blur(loadedBitmap[0], activity, sampling,
                        radius, color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }

        protected void showBlurred(Drawable result) {
            if (getActivity() != null && result != null) {
                mBlurredArt.setImageDrawable(result);
            }
            // The field is cleared only if no newer task has replaced this one.
            if (blurTask == this) {
                blurTask = null;
            }
        }
    }
}

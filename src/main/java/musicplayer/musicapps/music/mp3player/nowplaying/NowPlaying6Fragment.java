/*
 * Shows the now-playing screen with a blurred album-art background and a horizontal list of the
 * play queue. initQueueList gives the list an empty QueueAdapter. loadQueue then feeds the adapter
 * from queueUpdates(): it diffs each non-empty list against the adapter's current items, applies
 * the diff and scrolls near the current track. onRefresh runs loadQueue again. Blurring uses a
 * single tracked BlurTask: each new bitmap cancels the previous task, and onDestroyView cancels
 * the pending one.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.PlaybackController;
import musicplayer.musicapps.music.mp3player.adapters.QueueAdapter;
import musicplayer.musicapps.music.mp3player.diff.SongDiffCallback;
import musicplayer.musicapps.music.mp3player.utils.BlurHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class NowPlaying6Fragment extends BaseNowplayingFragment {

    @BindView(R.id.queue_recyclerview_horizontal)
    RecyclerView horizontalRecyclerview;
    @BindView(R.id.album_art_blurred)
    ImageView mBlurredArt;

    private AsyncTask blurTask;
    QueueAdapter queueAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        initViews();
        // initQueueList must run after the views are bound and before any queue emission, because
        // loadQueue's diff reads queueAdapter's items.
        initQueueList();
        setBlurredArtView(mBlurredArt);

        return v;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadQueue();
    }

    @Override
    public void onStart() {
        super.onStart();

        // This expects the activity's content frame to hold a ViewGroup as its first child. That
        // child's background is removed on every start.
        ViewGroup topView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        ViewGroup contentView = (ViewGroup) topView.getChildAt(0);
        contentView.setBackground(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicUtils.cancelTask(blurTask);
        blurTask = null;
    }


    @Override
    public void blurArtwork(Bitmap albumArt) {
        MusicUtils.cancelTask(blurTask);
        blurTask = new BlurTask().executeOnExecutor(MusicUtils.sequentialExecutor, albumArt);
    }

    private void initQueueList() {
        horizontalRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        queueAdapter = new QueueAdapter(getActivity(), new ArrayList<>());
        horizontalRecyclerview.setAdapter(queueAdapter);
        // This is the first load. Later reloads come from onRefresh.
        loadQueue();
    }

    @Override
    public void loadQueue() {
        // Empty lists are dropped, so an emptied queue leaves the previous items on screen. The
        // diff is computed between the new list and the items the adapter currently holds.
        subscriptions.add(queueUpdates()
                .filter(list -> list.size() > 0)
                .map(list -> Pair.create(list, DiffUtil.calculateDiff(new SongDiffCallback(list, queueAdapter.getItems()))))
                .subscribe(pair -> {
                    // The items are replaced before the diff is dispatched, so rows rebound by the
                    // diff read the new list.
                    queueAdapter.setItems(pair.first);
                    pair.second.dispatchUpdatesTo(queueAdapter);
                    scrollToCurrentTrack();
                }, e -> e.printStackTrace()));

    }


    private void scrollToCurrentTrack() {
        // The queue position is read on the computation scheduler, and positions 0 to 3 cause no
        // scroll. For index 10 the list scrolls to position 7, which brings the items just before
        // the current track into view.
        subscriptions.add(Single.fromCallable(() -> PlaybackController.getQueuePosition())
                .filter(index -> index > 3)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    // The binding may have been cleared by the time the position arrives on the
                    // main thread.
                    if (horizontalRecyclerview != null) {
                        horizontalRecyclerview.scrollToPosition(index - 3);
                    }
                }, e -> e.printStackTrace()));
    }


    @Override
    int getLayoutId() {
        return R.layout.fragment_playing6;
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
            // Radius 25 and sampling 2 go straight to BlurHelper.blur. A thrown exception yields
            // null, and null is never applied to the view.
            int radius = 25;
            int sampling = 2;
            int color = 0x77000000;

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
            // The field is cleared only if this is still the newest task, so a replacement task's
            // reference is kept.
            if (blurTask == this) {
                blurTask = null;
            }
        }
    }
}

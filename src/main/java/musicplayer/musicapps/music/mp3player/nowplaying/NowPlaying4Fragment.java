/*
 * Shows the now-playing screen with a blurred copy of the album art in mBlurredArt. blurArtwork
 * starts a BlurTask that blurs the given bitmap in doInBackground and applies the result in
 * onPostExecute. blurTask holds only the newest task: a new bitmap cancels the previous task, and
 * destroying the view cancels the pending one.
 */
package musicplayer.musicapps.music.mp3player.nowplaying;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.utils.BlurHelper;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class NowPlaying4Fragment extends BaseNowplayingFragment {

    @BindView(R.id.album_art_blurred)
    ImageView mBlurredArt;

    private AsyncTask blurTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        initViews();

        // Runs after super.onCreateView has bound the views, so mBlurredArt is already set here.
        setBlurredArtView(mBlurredArt);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a late blur result from reaching a view that is being torn down.
        MusicUtils.cancelTask(blurTask);
        blurTask = null;
    }

    @Override
    public void blurArtwork(Bitmap albumArt) {
        // Cancelling first means at most one task is referenced, and a run of artwork changes ends
        // with the last bitmap's task.
        MusicUtils.cancelTask(blurTask);
        blurTask = new BlurTask().executeOnExecutor(MusicUtils.sequentialExecutor, albumArt);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_playing4;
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
            // If the fragment has detached by the time the task runs, no blur is made and null
            // reaches showBlurred, which then leaves the image unchanged.
            if (activity == null) {
                return null;
            }
            Drawable drawable = null;
            // Radius 30 and sampling 2 go straight to BlurHelper.blur. Any exception thrown there
            // yields null instead of ending the task.
            int radius = 30;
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
            // The field is cleared only if no newer task has replaced this one, so a newer task
            // stays reachable for cancelling.
            if (blurTask == this) {
                blurTask = null;
            }
        }
    }
}

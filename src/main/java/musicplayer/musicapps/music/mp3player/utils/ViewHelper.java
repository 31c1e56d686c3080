package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RemoteViews;

public class ViewHelper {

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Sets a drawable resource (vector drawables included, minSdk 21) on an ImageView of the
     * remote views.
     */
    public static void setIconResource(Context context, RemoteViews remoteViews, int viewId, int drawableRes) {
        remoteViews.setImageViewResource(viewId, drawableRes);
    }
}

package musicplayer.musicapps.music.mp3player.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * A Toast whose show() does not crash the caller: a failure to show (for example a window token
 * that is already gone) is logged and dropped.
 */
public class MessageToast {

    private final Toast toast;

    private MessageToast(Toast toast) {
        this.toast = toast;
    }

    @SuppressLint("ShowToast")
    public static MessageToast makeText(Context context, CharSequence text, int duration) {
        return new MessageToast(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public void show() {
        try {
            toast.show();
        } catch (RuntimeException e) {
            Log.w("MessageToast", "toast not shown", e);
        }
    }
}

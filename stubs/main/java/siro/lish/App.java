// Stand-in for the unserved siro ad SDK's App: there is no ad server here, so start answers at once
// that it finished with no group config.
package siro.lish;

import android.app.Activity;

public final class App {
    /** The result code given when no config could be fetched. */
    private static final int RESULT_NO_CONFIG = -1;

    private App() {
    }

    public static void start(Activity activity, int requestCode, RequestListener listener) {
        if (listener != null) {
            listener.onFinish(RESULT_NO_CONFIG, null);
        }
    }
}

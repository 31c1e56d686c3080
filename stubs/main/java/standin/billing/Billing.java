// Stand-in for the store's billing service (no billing library is served or called by the first commit): the
// subscription behind the premium theme. It answers every purchase as unpaid; only a test's own call to
// setPaid may make it answer paid. No key, no verification.
package standin.billing;

import android.os.Handler;
import android.os.Looper;

public final class Billing {
    private static volatile boolean paid;

    private Billing() {
    }

    public interface Callback {
        void onResult(boolean paid);
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Starts the subscription purchase; the answer comes on the main thread. */
    public static void subscribe(Callback callback) {
        boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer));
    }
}

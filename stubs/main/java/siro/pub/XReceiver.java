// Stand-in for the unserved siro ad SDK's receiver: without the ad SDK there is nothing to register.
package siro.pub;

import android.app.Activity;

public final class XReceiver {
    private XReceiver() {
    }

    public static void start(Activity activity) {
    }
}

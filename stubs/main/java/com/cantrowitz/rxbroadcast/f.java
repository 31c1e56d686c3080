// Stands for com.cantrowitz.rxbroadcast.RxBroadcast (rxbroadcast 2.0.0) under its obfuscated name
// com.cantrowitz.rxbroadcast.f. b listens for local broadcasts (LocalBroadcastManager), so senders of
// these intents send them through LocalBroadcastManager.
package com.cantrowitz.rxbroadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import a.b.m;

public final class f {
    private f() {
    }

    /** fromLocalBroadcast */
    public static m<Intent> b(Context context, IntentFilter filter) {
        return m.wrap(RxBroadcast.fromLocalBroadcast(context, filter));
    }
}

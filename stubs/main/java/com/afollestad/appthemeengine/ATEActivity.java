// Stand-in for app-theme-engine's ATEActivity (not served), members under their obfuscated names: sets the
// customizer's theme, applies the config, and recreates itself on resume when the config changed since.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {
    /** Time this activity last applied the config. */
    protected long a_5 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof com.afollestad.appthemeengine.a.a_2) {
            setTheme(((com.afollestad.appthemeengine.a.a_2) this).b());
        }
        super.onCreate(savedInstanceState);
        a_5 = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        a_2.apply(this, a());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (a_2.changedSince(this, a(), a_5)) {
            recreate();
        }
    }

    /** getATEKey. */
    public String a() {
        return null;
    }

    /** Applies the config to the given activity. */
    public void a(Activity activity) {
        a_2.apply(activity, a());
    }
}

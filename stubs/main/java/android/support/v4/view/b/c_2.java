// Stands for android.support.v4.view.animation.LinearOutSlowInInterpolator (interpolator 28.0.0) under its
// obfuscated name.
package android.support.v4.view.b;

import android.support.v4.view.animation.LinearOutSlowInInterpolator;

public class c_2 extends LinearOutSlowInInterpolator {
}

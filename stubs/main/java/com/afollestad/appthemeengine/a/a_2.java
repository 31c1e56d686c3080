// Stand-in for app-theme-engine's ATEActivityThemeCustomizer (not served), under its obfuscated name: an
// activity implementing it gives the style resource that ATEActivity sets before creating its views.
package com.afollestad.appthemeengine.a;

public interface a_2 {
    /** getActivityTheme. */
    int b();
}

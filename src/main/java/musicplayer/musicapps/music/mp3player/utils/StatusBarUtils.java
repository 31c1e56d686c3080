/*
 * Applies a theme's colors to an activity's system bars: the status and navigation bar colors, the
 * task color shown in recents, the light-status-bar flag and a DrawerLayout's status-bar
 * background. applyThemeColors reads per-theme switches from e inside one try, so a failure part
 * way leaves the earlier steps applied and is only printed.
 */
package musicplayer.musicapps.music.mp3player.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.afollestad.appthemeengine.c.c_2;
import com.afollestad.appthemeengine.e;

public class StatusBarUtils {
    public static void applyThemeColors(Activity activity, String themeName, int primaryColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Window w = activity.getWindow();
                if (e.m(activity, themeName))
                    w.setStatusBarColor(darkenColor(primaryColor));
                else
                    w.setStatusBarColor(Color.BLACK);

                if (e.o(activity, themeName))
                    w.setNavigationBarColor(primaryColor);
                else
                    w.setNavigationBarColor(Color.BLACK);

                setTaskDescriptionColor(activity, themeName, primaryColor);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isLightToolbar;
                // The switch makes a three-way choice from e.p: 1 forces light, 2 lets c_2.b
                // decide from the primary color, and anything else gives dark.
                switch (e.p(activity, themeName)) {
                    case 1:
                        isLightToolbar = true;
                        break;
                    case 2:
                        isLightToolbar = c_2.b(primaryColor);
                        break;
                    default:
                        isLightToolbar = false;
                        break;
                }

                final View view = activity.getWindow().getDecorView();
                // OR and AND-NOT change only the light-status-bar bit, which gives dark icons, and
                // leave the other system UI flags as they were.
                int flags = view.getSystemUiVisibility();
                if (isLightToolbar) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                view.setSystemUiVisibility(flags);
            }

            // This overwrites the status bar color set at the start. When e.m is true, the window
            // bar becomes transparent and the color is left to the drawer background set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color;
                if (e.m(activity, themeName))
                    color = Color.TRANSPARENT;
                else
                    color = Color.BLACK;
                activity.getWindow().setStatusBarColor(color);
            }

            if (e.m(activity, themeName)) {
                ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
                // The content view's first child is expected to be a DrawerLayout. Any other view
                // throws ClassCastException, which the outer catch prints.
                DrawerLayout drawer = (DrawerLayout) contentView.getChildAt(0);
                drawer.setStatusBarBackgroundColor(darkenColor(primaryColor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTaskDescriptionColor(Activity activity, String themeName, int primaryColor) {
        try {
            // The title must be a String and the app icon a BitmapDrawable. Otherwise the cast
            // throws, the exception is ignored, and no task description is set.
            activity.setTaskDescription(new ActivityManager.TaskDescription(
                    (String) activity.getTitle(),
                    ((BitmapDrawable) activity.getApplicationInfo().loadIcon(activity.getPackageManager())).getBitmap(),
                    primaryColor));
        } catch (Exception ignored) {
        }
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only brightness drops, by 10%: a fully bright red with value 1.0 becomes 0.9, about 229
        // instead of 255 in its red channel. The one-argument HSVToColor returns an opaque color,
        // so any alpha is lost.
        hsv[2] *= 0.9f; // value component
        return Color.HSVToColor(hsv);
    }

    public static void tintFabBackground(FloatingActionButton fab, int accentColor) {
        // An empty state set matches every state, so the FAB shows the accent color in all states.
        fab.setBackgroundTintList(new ColorStateList(
                new int[][]{new int[0]},
                new int[]{accentColor}
        ));
    }
}

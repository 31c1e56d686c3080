// Stands for android.support.v4.content.ContextCompat (support-compat 28.0.0) under its obfuscated name.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    private a_2() {
    }

    /** getDrawable. */
    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** getColor. */
    public static int c(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}

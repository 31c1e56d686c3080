// Stands for android.support.design.widget.BottomSheetDialog (design 28.0.0) under its obfuscated name.
package android.support.design.widget;

import android.content.Context;

public class c_2 extends BottomSheetDialog {
    public c_2(Context context) {
        super(context);
    }
}

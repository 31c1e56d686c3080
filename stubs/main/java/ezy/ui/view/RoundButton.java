// Stand-in for the unserved ezy.ui.view.RoundButton (JitPack only): a TextView that, when the layout gives
// it no background, gets a pill-shaped one in the theme's accent colour.
package ezy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundButton extends TextView {
    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (getBackground() == null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            GradientDrawable background = new GradientDrawable();
            background.setColor(a.getColor(0, Color.GRAY));
            a.recycle();
            background.setCornerRadius(1000f);
            setBackground(background);
        }
    }
}

/*
 * Connects ThemeColorChooserActivity's annotated fields to the views in its layout, and routes
 * clicks on the subscribe button to onClickSubscribe. The constructor fills every field by view
 * id. unbind, called through the activity's onDestroy, nulls those fields and detaches the click
 * listener.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class ThemeColorChooserActivity_ViewBinding implements Unbinder {
    private ThemeColorChooserActivity target;

    /**
     * Kept separately because unbind nulls target.subscribeButton but still needs this view to
     * remove its listener.
     */
    private View subscribeView;

    public ThemeColorChooserActivity_ViewBinding(ThemeColorChooserActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_color_list, "field 'recyclerView'", RecyclerView.class);
        target.mPreviewHeader = Utils.findRequiredViewAsType(source, R.id.iv_preview_header, "field 'mPreviewHeader'", ImageView.class);
        target.mPreviewContent = Utils.findRequiredViewAsType(source, R.id.iv_preview_content, "field 'mPreviewContent'", ImageView.class);
        target.mCombineImageArea = Utils.findRequiredViewAsType(source, R.id.ll_combine_img, "field 'mCombineImageArea'", LinearLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_area, "field 'mBottomLayout'", LinearLayout.class);
        target.premiumIcon = Utils.findRequiredViewAsType(source, R.id.premium_icon, "field 'premiumIcon'", ImageView.class);
        View view;
        // The message names both the field and the method, so a missing button id is reported
        // against both of its uses.
        view = Utils.findRequiredView(source, R.id.button_subscribe, "field 'subscribeButton' and method 'onClickSubscribe'");
        target.subscribeButton = view;
        subscribeView = view;
        // The debouncing listener ignores a click that follows another too closely, so a fast
        // double tap opens SubscriptionActivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSubscribe();
            }
        });
    }

    @Override
    public void unbind() {
        ThemeColorChooserActivity target = this.target;
        // target is nulled on the first call, so a second unbind fails here instead of clearing
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.recyclerView = null;
        target.mPreviewHeader = null;
        target.mPreviewContent = null;
        target.mCombineImageArea = null;
        target.mBottomLayout = null;
        target.premiumIcon = null;
        target.subscribeButton = null;

        // Dropping the listener lets the view stop referring back to the activity through this
        // anonymous class.
        subscribeView.setOnClickListener(null);
        subscribeView = null;
    }
}

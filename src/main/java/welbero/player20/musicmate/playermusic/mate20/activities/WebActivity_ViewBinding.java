/*
 * Binds the web_view view from WebActivity's layout into its webView field, and clears that field
 * in unbind. A second call to unbind throws IllegalStateException because target has already been
 * nulled.
 */
package welbero.player20.musicmate.playermusic.mate20.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import welbero.player20.musicmate.playermusic.mate20.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webView = null;
    }
}

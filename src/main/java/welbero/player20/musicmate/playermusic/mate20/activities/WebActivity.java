package welbero.player20.musicmate.playermusic.mate20.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import welbero.player20.musicmate.playermusic.mate20.R;

/**
 * Shows the web page named by the starting intent's data URI; the up button closes it.
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        unbinder = ButterKnife.bind(this);
        setupToolbar();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getDataString();
        // Without a data URI, nothing is loaded.
        if (url != null) {
            // A page shipped as a local file: file access is off by default from API 30.
            webView.getSettings().setAllowFileAccess(url.startsWith("file:"));
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}

/*
 * Creates a WebView in code as the whole screen and loads the URL string passed under the extra
 * key URL.
 */
package com.galvonex.beacon.notify.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser: shows the page of the URL extra in a WebView, following its links in place.
 */
public class WebViewActivity extends Activity {

    public static final String URL = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links in this view rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}

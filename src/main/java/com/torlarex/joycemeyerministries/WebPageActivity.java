/*
 * Base screen for a single web page. Each subclass fixes a title and a string resource holding the
 * address, and creation builds a full-screen WebView that loads that address.
 */
package com.torlarex.joycemeyerministries;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// A screen that shows one of the ministry's pages.
public abstract class WebPageActivity extends AppCompatActivity {
    private final String title;
    private final int urlId;

    /**
     * The address is kept as a resource id and resolved in onCreate, where a context exists to
     * read it.
     */
    protected WebPageActivity(String title, int urlId) {
        this.title = title;
        this.urlId = urlId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(urlId));
    }
}

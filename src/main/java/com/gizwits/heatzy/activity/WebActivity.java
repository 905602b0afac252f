/*
 * Shows a web page whose address comes from the intent's "url" extra, with a close icon and a
 * progress bar linked to the page view. JavaScript is on, the page is fitted to the view's width,
 * and scroll bars are hidden. Link navigations inside the page are cancelled, and the web view is
 * destroyed when the activity finishes.
 */
package com.gizwits.heatzy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.widget.ProgressWebView;

public class WebActivity extends BaseActivity {
    public static final String URL = "url";
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prog_tuto_web);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
        ProgressBar pb = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setProgressbar(pb);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true reports the navigation as handled; since nothing else is done,
                // tapped links do not load.
                return true;
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void finish() {
        // Destroying after super.finish frees the web view's resources as soon as the page is
        // closed, for example from the close icon.
        super.finish();
        if (webView != null) {
            webView.destroy();
        }
    }
}

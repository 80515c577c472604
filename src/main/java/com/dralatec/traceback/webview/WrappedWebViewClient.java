package com.dralatec.traceback.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that passes its calls on to the client it wraps (the app's own, or another tracker's).
 */
public class WrappedWebViewClient extends WebViewClient {
    private final WebViewClient wrapped;
    private final String tag;

    public WrappedWebViewClient(WebViewClient wrapped, String tag) {
        this.wrapped = wrapped;
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final WebViewClient getWrappedWebViewClient() {
        return wrapped;
    }

    /**
     * True when another tracker's wrapper comes next: it handles the navigation itself.
     */
    public final boolean isPassThrough() {
        return wrapped instanceof WrappedWebViewClient;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (wrapped != null) {
            wrapped.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (wrapped != null) {
            wrapped.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return wrapped != null && wrapped.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return wrapped != null && wrapped.shouldOverrideUrlLoading(view, request);
    }
}

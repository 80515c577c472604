package com.dralatec.traceback.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that passes its calls on to the client it wraps.
 */
public class WrappedWebChromeClient extends WebChromeClient {
    private final WebChromeClient wrapped;
    private final String tag;

    public WrappedWebChromeClient(WebChromeClient wrapped, String tag) {
        this.wrapped = wrapped;
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final WebChromeClient getWrappedWebChromeClient() {
        return wrapped;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return wrapped != null && wrapped.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (wrapped != null) {
            wrapped.onProgressChanged(view, newProgress);
        }
    }
}

package com.dralatec.traceback.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class WebViewTracker2$4 extends WrappedWebViewClient {

    private static long seed = -146437603107602471L;
    private static char[] data = "".toCharArray();
    private static int counter = 1;
    private WebViewTracker2 outer;
    private boolean started = false;
    private boolean handled = false;
    private boolean loading = false;
    private boolean finished = false;
    private String originalUrl = null;

    // Decodes a slice of the shared data array with the given key.
    private static String decodeChars(int length, int offset, char key) {
        char[] result = new char[length];
        int index = 0;

        while (index < length) {
            result[index] = (char) (int) (data[offset + index] ^ index * seed ^ key);
            index++;
        }

        return new String(result);
    }

    WebViewTracker2$4(WebViewTracker2 this_, WebViewClient client, String name) {
        super(client, name);
        this.outer = this_;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.started = false;
        this.loading = true;
        this.outer.injectScript(view);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(!this.started) {
            this.outer.injectScript(view);
        }

        this.loading = false;
        this.handled = false;
        this.finished = true;
        if(this.originalUrl == null) {
            this.originalUrl = view.getOriginalUrl();
        }

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(this.parseBridgeCall(view, url)) {
            return !(this.getWrappedWebViewClient() instanceof WrappedWebViewClient) || this.getWrappedWebViewClient().shouldOverrideUrlLoading(view, url);
        } else {
            this.handleUrl(view, url);
            return !this.isPassThrough() && this.outer.trackClicks?this.openExternalIntent(view, url):!(this.handled = !super.shouldOverrideUrlLoading(view, url));
        }
    }

    @Override
    @RequiresApi(
        api = 24
    )
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if(this.parseBridgeCall(view, url)) {
            return !(this.getWrappedWebViewClient() instanceof WrappedWebViewClient) || this.getWrappedWebViewClient().shouldOverrideUrlLoading(view, request);
        } else {
            this.handleUrl(view, url);
            return !this.isPassThrough() && this.outer.trackClicks?this.openExternalIntent(view, url):!(this.handled = !super.shouldOverrideUrlLoading(view, request));
        }
    }

    private boolean openExternalIntent(WebView view, String url) {
        Context context = view.getContext();
        this.handled = false;

        Intent intent;
        try {
            intent = Intent.parseUri(url, 1);
        } catch (Exception e) {
            return false;
        }

        if ((counter + 55) % 2 != 0) {}
        intent.addCategory(decodeChars(33, 0, '\uf157').intern());
        intent.setComponent(null);
        Intent selector;
        if((selector = intent.getSelector()) != null) {
            selector.addCategory(decodeChars(33, 0, '\uf157').intern());
            selector.setComponent(null);
        }

        intent.putExtra(decodeChars(34, 33, '\u690e').intern(), context.getPackageName());

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }

        if ((counter + 117) % 2 != 0) {}
        return true;
    }

    private void handleUrl(WebView webView, String url) {
        if (this.outer.hookChromeClient) {
            if (!this.outer.hasAdUrl() && this.originalUrl == null) {
                this.originalUrl = webView.getOriginalUrl();
            }

            if(this.outer.fieldNames != null && !this.outer.fieldNames.isEmpty()) {
                Iterator iterator = this.outer.fieldNames.iterator();

                do {
                    if(!iterator.hasNext()) {
                        this.finished = true;
                        this.loading = false;
                        return;
                    }
                } while(!url.startsWith((String)iterator.next()));

                this.postClickEvent(webView, url, this.shouldHandleCurrentPage(webView));
            } else {
                this.postClickEvent(webView, url, this.shouldHandleCurrentPage(webView));
            }
        }

        this.finished = true;
        this.loading = false;
    }

    private boolean shouldHandleCurrentPage(WebView webView) {
        return this.handled || this.loading && this.finished || webView.getOriginalUrl() != null && this.originalUrl != null && !webView.getOriginalUrl().equals(this.originalUrl);
    }

    private boolean parseBridgeCall(WebView webView, String url) {
        boolean ok = false;
        if (url.startsWith(decodeChars(9, 67, '\u0000').intern())) {
            if ((counter + 73) % 2 != 0) {}
            this.started = true;
            String call = url.substring(url.indexOf(decodeChars(9, 67, '\u0000').intern()) + decodeChars(9, 67, '\u0000').intern().length());
            int query = call.indexOf(63) < 0 ? call.length() : call.indexOf(63);
            String method = call.substring(0, query);
            String paramsSource = call.substring(query);
            if (!method.equals(decodeChars(6, 76, '\ub2cd').intern())) {
                if (method.equals(decodeChars(6, 82, '\u4bc7').intern())) {
                    JSONObject params = WebViewTracker2.parseParams(paramsSource);
                    this.outer.notifyAdClicked(params, webView, this, WebViewTracker2.getActivity(webView));
                } else if (method.equals(decodeChars(6, 88, '\u0000').intern())) {
                    JSONObject params = WebViewTracker2.parseParams(paramsSource);
                    LocalEventManager.post(LocalEventConsts.EVENT_CUSTOM + decodeChars(1, 94, '\ufeb7').intern() + this.outer.adKey, this.outer.addDefaults(params), webView, WebViewTracker2.getActivity(webView));
                } else if (method.equals(decodeChars(6, 95, '\u7574').intern())) {
                    JSONObject params = WebViewTracker2.parseParams(paramsSource);
                    TraceLogger.logMessage(params.optString(decodeChars(6, 101, '\u0000').intern()), params.optString(decodeChars(6, 107, '\u0000').intern()), params.optString(decodeChars(6, 113, '\u0000').intern()), params.optString(decodeChars(6, 119, '\ucc92').intern()));
                }
            } else {
                this.originalUrl = webView.getOriginalUrl();
                JSONObject params = WebViewTracker2.parseParams(paramsSource);
                if (this.outer.shouldAttach()) {
                    this.outer.postEvent(params, webView, WebViewTracker2.getActivity(webView));
                } else {
                    this.outer.notifyAdDisplayedExtra(params, webView, WebViewTracker2.getActivity(webView));
                }
            }
            ok = true;
        }

        return ok;
    }

    private void postClickEvent(WebView view, String url, boolean isRedirect) {
        JSONObject event = new JSONObject();

        try {
            event.put(LocalEventConsts.EVENT_KEY_CLICK_URL, url);
            event.put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, decodeChars(3, 125, '\u22a7').intern());
            event.put(LocalEventConsts.EVENT_KEY_ORIGINAL_URL, view.getOriginalUrl());
            if(isRedirect) {
                event.put(LocalEventConsts.EVENT_KEY_IS_REDIRECT, true);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeChars(22, 128, '\uca5c').intern(), decodeChars(27, 150, '\u0000').intern() + e.getLocalizedMessage());
        }

        this.outer.notifyAdClicked(event, view, this, WebViewTracker2.getActivity(view));
    }

}

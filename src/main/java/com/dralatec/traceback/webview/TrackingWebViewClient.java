package com.dralatec.traceback.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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

final class TrackingWebViewClient extends WrappedWebViewClient {

    private static long seed = -146437603107602471L;
    private static char[] data = "\uf136\u0ee0\u0e81\u0eae\u0e5c\u0e03\u0e25\u0f96\u0ff6\u0f98\u0f59\u0f61\u0f15\u0f26\u0ca7\u0c83\u0ca6\u0c4a\u0c70\u0c2b\u0dcc\u0de8\u0d88\u0d06\u0d4d\u0d34\u0d12\u0ae3\u0ab8\u0a83\u0a7b\u0a5c\u0a32\u696d\u96b8\u96d1\u96ab\u960b\u965d\u967c\u9793\u97a9\u97c6\u9710\u9773\u9740\u9779\u94bf\u94ce\u94ed\u9402\u943e\u943b\u959b\u95b3\u95d8\u951d\u953f\u955c\u9565\u9299\u92db\u92f4\u920e\u9216\u9247\u9393t\uffbb\uffd1\uffea\uff08\uff51\uff2c\ufec0\ufee7\ub2bb\u4d7d\u4d1a\u4d31\u4dcc\u4d94\u4bb3\ub47f\ub405\ub43c\ub4c6\ub49ec\uffac\uffc1\uffff\uff0b\uff50\ufee8\u7518\u8ac2\u8aa1\u8a92\u8a63\u8a2el\uffb6\uffd5\uffdf\uff05\uff5al\uffb6\uffd5\uffc6\uff17\uff5ad\uffbc\uffc6\uffea\uff0d\uff51\uccf8\u3338\u3354\u3378\u3395\u33c4\u22d2\udd0c\udd79\uca08\u35f7\u358f\u35b4\u355d\u3503\u352b\u34d0\u34ff\u34aa\u3443\u346d\u3426\u3430\u37e7\u379c\u3798\u3747\u377f\u3724\u36c3\u36a3E\uffab\uffc0\uffe4\uff16\uff1d\uff7f\ufe81\ufee8\ufec2\ufe16\ufe3a\ufe4f\ufe6e\ufdfe\ufdd2\ufde6\ufd0c\ufd2c\ufd6f\ufcd4\ufc87\ufcf5\ufc30\ufc16\ufc0b\ufc2a".toCharArray();
    private static int counter = 1;
    private WebViewTracker2 tracker;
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
            result[index] = (char) (data[offset + index] ^ index * seed ^ key);
            index++;
        }

        return new String(result);
    }

    TrackingWebViewClient(WebViewTracker2 tracker, WebViewClient client, String name) {
        super(client, name);
        this.tracker = tracker;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.started = false;
        this.loading = true;
        this.tracker.injectScript(view);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(!this.started) {
            this.tracker.injectScript(view);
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
            return !this.isPassThrough() && this.tracker.trackClicks?this.openExternalIntent(view, url):!(this.handled = !super.shouldOverrideUrlLoading(view, url));
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if(this.parseBridgeCall(view, url)) {
            return !(this.getWrappedWebViewClient() instanceof WrappedWebViewClient) || this.getWrappedWebViewClient().shouldOverrideUrlLoading(view, request);
        } else {
            this.handleUrl(view, url);
            return !this.isPassThrough() && this.tracker.trackClicks?this.openExternalIntent(view, url):!(this.handled = !super.shouldOverrideUrlLoading(view, request));
        }
    }

    private boolean openExternalIntent(WebView view, String url) {
        Context context = view.getContext();
        this.handled = false;

        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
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
        if (this.tracker.hookChromeClient) {
            if (!this.tracker.hasScript() && this.originalUrl == null) {
                this.originalUrl = webView.getOriginalUrl();
            }

            if(this.tracker.clickUrls != null && !this.tracker.clickUrls.isEmpty()) {
                Iterator<String> iterator = this.tracker.clickUrls.iterator();

                do {
                    if(!iterator.hasNext()) {
                        this.finished = true;
                        this.loading = false;
                        return;
                    }
                } while(!url.startsWith(iterator.next()));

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
            int query = call.indexOf('?') < 0 ? call.length() : call.indexOf('?');
            String method = call.substring(0, query);
            String paramsSource = call.substring(query);
            if (!method.equals(decodeChars(6, 76, '\ub2cd').intern())) {
                if (method.equals(decodeChars(6, 82, '\u4bc7').intern())) {
                    JSONObject params = WebViewTracker2.parseParams(paramsSource);
                    this.tracker.notifyAdClicked(params, webView, this, WebViewTracker2.getActivity(webView));
                } else if (method.equals(decodeChars(6, 88, '\u0000').intern())) {
                    JSONObject params = WebViewTracker2.parseParams(paramsSource);
                    LocalEventManager.post(LocalEventConsts.EVENT_CUSTOM + decodeChars(1, 94, '\ufeb7').intern() + this.tracker.adKey, this.tracker.addDefaults(params), webView, WebViewTracker2.getActivity(webView));
                } else if (method.equals(decodeChars(6, 95, '\u7574').intern())) {
                    JSONObject params = WebViewTracker2.parseParams(paramsSource);
                    TraceLogger.logMessage(params.optString(decodeChars(6, 101, '\u0000').intern()), params.optString(decodeChars(6, 107, '\u0000').intern()), params.optString(decodeChars(6, 113, '\u0000').intern()), params.optString(decodeChars(6, 119, '\ucc92').intern()));
                }
            } else {
                this.originalUrl = webView.getOriginalUrl();
                JSONObject params = WebViewTracker2.parseParams(paramsSource);
                if (this.tracker.shouldAttach()) {
                    this.tracker.postEvent(params, webView, WebViewTracker2.getActivity(webView));
                } else {
                    this.tracker.notifyAdDisplayedExtra(params, webView, WebViewTracker2.getActivity(webView));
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

        this.tracker.notifyAdClicked(event, view, this, WebViewTracker2.getActivity(view));
    }

}

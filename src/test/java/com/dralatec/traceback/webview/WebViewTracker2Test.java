package com.dralatec.traceback.webview;

import static com.dralatec.traceback.webview.ServerSupport.AppWebView;
import static com.dralatec.traceback.webview.TrackingSupport.Posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dralatec.traceback.LocalEventConsts;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTracker2Test {
    private Activity activity;
    private AppWebView webView;
    private final int[] appCalls = new int[2];
    private final WebResourceResponse mraid = new WebResourceResponse("text/javascript", "UTF-8", null);
    private final WebChromeClient appChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return message.equals("handled by the app");
        }
    };
    private final WebViewClient appClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            appCalls[0]++;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            appCalls[1]++;
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return url.endsWith("/mraid.js") ? mraid : null;
        }
    };

    @Before
    public void setUp() {
        CoreManager.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AppWebView(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(webView);
        activity.setContentView(content);
        webView.setWebViewClient(appClient);
        webView.setWebChromeClient(appChromeClient);
    }

    @Test
    public void hookWrapsInjectsAndTurnsBridgeCallsIntoEvents() throws Exception {
        List<Posted> displayed = TrackingSupport.capture(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "_wvKey");
        List<Posted> clicked = TrackingSupport.capture(LocalEventConsts.EVENT_INTG_AD_CLICKED + "_wvKey");
        new WebViewTracker2("wvKey").init("window.integrationScript=1;", false, true, null, null, true, false, webView, false);

        WrappedWebViewClient wrapper = (WrappedWebViewClient) webView.client;
        assertSame(appClient, wrapper.getWrappedWebViewClient());
        wrapper.onPageFinished(webView, "https://ad.example.com/");
        assertEquals(1, appCalls[0]);
        assertTrue(TrackingSupport.loadedScript(webView).contains("window.integrationScript=1;"));

        JSONObject page = new JSONObject().put("creative", "c1");
        assertTrue(wrapper.shouldOverrideUrlLoading(webView, ServerSupport.bridge("display", page)));
        JSONObject click = new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, "https://shop.example.com/?a=1&b=2");
        assertTrue(wrapper.shouldOverrideUrlLoading(webView, ServerSupport.bridge("click", click)));
        assertEquals(0, appCalls[1]);

        assertEquals(1, displayed.size());
        assertEquals("c1", displayed.get(0).json.getString("creative"));
        assertSame(webView, displayed.get(0).params[0]);
        assertSame(activity, displayed.get(0).params[1]);
        assertEquals(1, clicked.size());
        assertEquals("https://shop.example.com/?a=1&b=2", clicked.get(0).json.getString(LocalEventConsts.EVENT_KEY_CLICK_URL));
        assertSame(webView, clicked.get(0).params[0]);
        assertSame(wrapper, clicked.get(0).params[1]);
        assertSame(activity, clicked.get(0).params[2]);

        // An ordinary navigation still reaches the app's client
        assertTrue(!wrapper.shouldOverrideUrlLoading(webView, "https://ad.example.com/next"));
        assertEquals(1, appCalls[1]);

        // The ad's other callbacks reach the app's clients through both wrappers, with their answers
        assertSame(mraid, wrapper.shouldInterceptRequest(webView, "https://ad.example.com/mraid.js"));
        WrappedWebChromeClient chromeWrapper = (WrappedWebChromeClient) webView.chromeClient;
        assertSame(appChromeClient, chromeWrapper.getWrappedWebChromeClient());
        assertTrue(chromeWrapper.onJsAlert(webView, "https://ad.example.com/", "handled by the app", null));
    }

    @Test
    public void malformedBridgeUrlsGiveEmptyParameters() throws Exception {
        List<Posted> displayed = TrackingSupport.capture(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "_badKey");
        new WebViewTracker2("badKey").init("", false, false, null, null, true, false, webView, false);
        WrappedWebViewClient wrapper = (WrappedWebViewClient) webView.client;

        assertTrue(wrapper.shouldOverrideUrlLoading(webView, ServerSupport.bridge("display", null)));
        assertTrue(wrapper.shouldOverrideUrlLoading(webView, ServerSupport.bridge("display", null) + "?%7B%22a%22%3A"));
        assertEquals(2, displayed.size());
        for (Posted p : displayed) {
            assertTrue(!p.json.has("a"));
            assertSame(activity, p.params[1]);
        }
    }

    @Test
    public void secondHookDoesNotWrapTwice() {
        new WebViewTracker2("onceKey").init("", false, false, null, null, true, false, webView, false);
        WebViewClient first = webView.client;
        new WebViewTracker2("onceKey").init("", false, false, null, null, true, false, webView, false);
        assertSame(first, webView.client);
        assertSame(appClient, ((WrappedWebViewClient) webView.client).getWrappedWebViewClient());

        // another integration's tracker wraps the first wrapper
        new WebViewTracker2("otherKey").init("", false, false, null, null, true, false, webView, false);
        assertSame(first, ((WrappedWebViewClient) webView.client).getWrappedWebViewClient());
    }
}

package com.dralatec.traceback.integrations.facebookan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.tracebackserver.TracebackServer;
import com.facebook.ads.AdView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private static final String PLACEMENT = "1234_5678";

    /** A bridge call of the injected script ("viewed" or "tapped"). */
    private static void call(WebView webView, String method, JSONObject params) throws Exception {
        String url = "tbcall://" + method + "?" + URLEncoder.encode(params.toString(), "UTF-8").replace("+", "%20");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(WebView webView, String clickUrl) throws Exception {
        call(webView, "tapped", new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, clickUrl));
    }

    /** The server's events of that name, checked for the Facebook fields; waits until it holds count of them (or waitMs). */
    private static List<JSONObject> events(TracebackServer server, String name, int count, long waitMs) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject payload : ServerSupport.awaitNamed(server, name, count, waitMs)) {
            assertEquals("Facebook", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_INTEGRATION));
            assertEquals("1.0.0", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_IV));
            JSONObject event = payload.getJSONObject("event");
            assertEquals("4.99.1", event.getString(LocalEventConsts.EVENT_KEY_SIV));
            assertEquals(PLACEMENT, event.getString("placementId"));
            assertEquals(Advertising.AdType.BANNER.getValue(), event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            found.add(event);
        }
        return found;
    }

    @Test
    public void bannerDisplayAndClicksReachTheServer() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(host, PLACEMENT);
        WebView webView = new ServerSupport.AppWebView(host);
        adView.addView(webView);
        host.setContentView(adView);
        shadowOf(Looper.getMainLooper()).idle();
        call(webView, "viewed", new JSONObject());

        adView.performClick(); // the SDK's own onAdClicked
        shadowOf(Looper.getMainLooper()).idle();
        tap(webView, "https://www.facebook.com/ads/audience_network/adchoices?id=1");
        tap(webView, "https://www.shop.example.com/offer");
        adView.performClick(); // the same click reported by the SDK: already counted
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events(server, "ad_displayed", 1, 20000).size());
        List<JSONObject> clicks = events(server, "ad_clicked", 2, 20000);
        assertEquals(2, clicks.size());
        assertEquals("fb", clicks.get(0).getString(LocalEventConsts.EVENT_KEY_CLICK_SOURCE));
        assertEquals("https://www.shop.example.com/offer", clicks.get(1).getString(LocalEventConsts.EVENT_KEY_CLICK_URL));
        assertEquals(2, events(server, "ad_clicked", 3, 3000).size()); // no adchoices click, no second SDK click
        server.stop();
    }
}

package com.dralatec.traceback.integrations.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.tracebackserver.TracebackServer;
import com.inmobi.ads.AdUnit;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.rendering.InMobiAdActivity;
import com.inmobi.rendering.RenderView;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InMobiTest {
    private TracebackServer server;

    private static void call(WebView webView, String method, JSONObject params) throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ServerSupport.bridge(method, params)));
    }

    private static ActivityController<InMobiAdActivity> showAd(Application app, RenderView view) {
        Intent intent = new Intent(app, InMobiAdActivity.class)
                .putExtra(InMobiAdActivity.EXTRA_AD_CONTAINER_INDEX, InMobiAdActivity.putContainer(view))
                .putExtra(InMobiAdActivity.EXTRA_AD_ACTIVITY_TYPE, InMobiAdActivity.AD_ACTIVITY_TYPE_FULLSCREEN);
        return Robolectric.buildActivity(InMobiAdActivity.class, intent).setup();
    }

    /** The index-th event of that name the server received (waits for it), checked for the InMobi fields. */
    private JSONObject event(String name, int index) throws Exception {
        JSONObject payload = ServerSupport.awaitNamed(server, name, index + 1, 20000).get(index);
        assertEquals("InMobi", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_INTEGRATION));
        assertEquals("1.1.3", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_IV));
        assertEquals(InMobiSdk.getVersion(), payload.getJSONObject("event").getString(LocalEventConsts.EVENT_KEY_SIV));
        return payload.getJSONObject("event");
    }

    @Test
    public void interstitialBrowserAndBannerEventsReachTheServer() throws Exception {
        server = ServerSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        CoreManager.start(app);

        // An interstitial: display, click and finish
        RenderView ad = new RenderView(app, new AdUnit(1111L, AdUnit.AdMarkupType.AD_MARKUP_TYPE_INM_HTML, "<p>ad</p>", null));
        ActivityController<InMobiAdActivity> controller = showAd(app, ad);
        call(ad, "display", new JSONObject());
        call(ad, "click", new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, "https://shop.example.com/"));
        call(ad, "custom", new JSONObject().put("action", "video_completed"));
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals("1111", event("ad_displayed", 0).getString("placementId"));
        assertEquals("1111", event("ad_clicked", 0).getString("placementId"));
        event("video_completed", 0);
        assertEquals("1111", event("ad_closed", 0).getString("placementId"));

        // The in-app browser (type 100) the ad opens: its start and finish are reported
        controller = Robolectric.buildActivity(InMobiAdActivity.class, new Intent(app, InMobiAdActivity.class)
                .putExtra(InMobiAdActivity.EXTRA_AD_ACTIVITY_TYPE, InMobiAdActivity.AD_ACTIVITY_TYPE_BROWSER)
                .putExtra(InMobiAdActivity.IN_APP_BROWSER_URL, "https://shop.example.com/")).setup();
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals("https://shop.example.com/", event("brw_displayed", 0).getString(LocalEventConsts.EVENT_KEY_CLICK_URL));
        event("brw_closed", 0);

        // A banner in the app's screen: display, expand, and the expanded ad's close
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InMobiBanner banner = new InMobiBanner(host, 2222L);
        RenderView bannerView = (RenderView) banner.getChildAt(0);
        host.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        call(bannerView, "display", new JSONObject());
        JSONObject displayed = event("ad_displayed", 1);
        assertEquals("2222", displayed.getString("placementId"));
        assertEquals(Advertising.AdType.BANNER.getValue(), displayed.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));

        call(bannerView, "click", new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, "expand"));
        assertEquals("2222", event("ad_expanded", 0).getString("placementId"));
        controller = showAd(app, bannerView);
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals("2222", event("ad_collapsed", 0).getString("placementId"));
        server.stop();
    }
}

package com.dralatec.traceback.integrations.ogury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.QueueItem;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.tracebackserver.TracebackServer;

import io.presage.activities.PresageActivity;
import io.presage.provider.PresageProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OguryTest {
    private static final String AD = ("{'campaign_id':'c1','link_url':'https://shop.example.com/','advertiser':{'id':'a7','name':'Shop'},"
            + "'ad_unit':{'id':'u1','type':'rewarded','reward_name':'coins','reward_value':'5'},'format':{'params':{'display':'fullscreen'}},"
            + "'params':{'ad_settings':{'id':42,'ad_tag':'t1','campaign_custom_params':{'k':'v'}},'unit_group':'g1','ad_type':'rewarded_video'}}").replace('\'', '"');
    private TracebackServer server;

    /** The handler of another ad format: its activity is not reported. */
    public static class OtherHandler extends PresageActivity.ActivityHandler {
        public OtherHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            activity.setContentView(new WebView(activity));
        }
    }

    /** Calls the bridge of the injected script: "click" or "custom". */
    private static void call(WebView webView, String method, JSONObject params) throws Exception {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ServerSupport.bridge(method, params)));
    }

    private static ActivityController<PresageActivity> showAd(Class<?> handler, String ad) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PresageActivity.class).putExtra("ad", ad);
        if (handler != null) {
            intent.putExtra(PresageActivity.EXTRA_HANDLER, handler.getName());
        }
        return Robolectric.buildActivity(PresageActivity.class, intent).setup();
    }

    private static WebView webView(ActivityController<PresageActivity> controller) {
        return (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The first count events of that name the server received (waits for them), checked for the Ogury fields. */
    private List<JSONObject> events(String name, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject payload : ServerSupport.awaitNamed(server, name, count, 20000)) {
            assertEquals("Ogury", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_INTEGRATION));
            assertEquals("1.1.1", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_IV));
            assertEquals(PresageProvider.sdkVersion, payload.getJSONObject("event").getString(LocalEventConsts.EVENT_KEY_SIV));
            found.add(payload.getJSONObject("event"));
        }
        assertEquals(name, count, found.size());
        return found;
    }

    @Test
    public void rewardedAdIsReportedAndOtherFormatsAreNot() throws Exception {
        server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());

        ActivityController<PresageActivity> other = showAd(OtherHandler.class, AD);
        other.get().finish();
        other.pause().stop().destroy();

        ActivityController<PresageActivity> ad = showAd(null, AD);
        WebView web = webView(ad);
        JSONObject click = new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, "https://shop.example.com/");
        call(web, "click", click);
        call(web, "click", click);
        call(web, "click", new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, "player")); // in-ad clicks: i_clicked
        call(web, "click", new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, "endscreen"));
        call(web, "custom", new JSONObject().put("event", "tb.videoCompleted"));
        Thread.sleep(5);
        ad.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(5);
        ad.get().finish();
        ad.pause().stop().destroy();

        JSONObject displayed = events("ad_displayed", 1).get(0);
        assertEquals("5", displayed.getString(LocalEventConsts.EVENT_KEY_REWARD));
        assertEquals("Shop", events("imp_extra", 1).get(0).getString(LocalEventConsts.EVENT_KEY_ADVERTISER_ID));
        events("ad_clicked", 1);
        assertEquals("endscreen", events("i_clicked", 2).get(1).getString(LocalEventConsts.EVENT_KEY_CLICK_SOURCE));
        events("video_completed", 1);
        List<JSONObject> extras = events("click_extra", 2);
        assertEquals("touch", extras.get(1).getString(LocalEventConsts.EVENT_KEY_CLICK_SOURCE));
        events("ad_closed", 1);
        int reported = 0; // the other format's activity was not reported: one display and one close in all
        for (JSONObject received : server.events()) {
            reported += new QueueItem(received, true).getPayload().getString("name").matches("ad_displayed|ad_closed") ? 1 : 0;
        }
        assertEquals(2, reported);

        ActivityController<PresageActivity> noAd = showAd(null, null); // reported, and without the last ad's data
        noAd.get().finish();
        noAd.pause().stop().destroy();
        JSONObject second = events("ad_displayed", 2).get(1);
        assertFalse(second.has("unitId") || second.has(LocalEventConsts.EVENT_KEY_AD_TYPE));
        server.stop();
    }
}

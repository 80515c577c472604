package com.dralatec.traceback.integrations.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.tracebackserver.TracebackServer;
import com.tapjoy.TJAdUnitActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {

    @Test
    public void adActivityReachesTheServerAsDisplayClickAndClose() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TJAdUnitActivity.class)
                .putExtra(TJAdUnitActivity.EXTRA_AD_CONTENT, "<html><body><a href='https://shop.example.com/'>Ad</a></body></html>");
        ActivityController<TJAdUnitActivity> controller = Robolectric.buildActivity(TJAdUnitActivity.class, intent).setup();
        TJAdUnitActivity activity = controller.get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, ServerSupport.bridge("display", new JSONObject().put("creative", "tj1"))));
        JSONObject click = new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, "https://shop.example.com/")
                .put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, "page");
        assertTrue(client.shouldOverrideUrlLoading(webView, ServerSupport.bridge("click", click)));
        activity.finish();
        controller.pause().stop().destroy();

        Map<String, JSONObject> received = new HashMap<>();
        for (String name : new String[]{"ad_displayed", "ad_clicked", "ad_closed"}) {
            List<JSONObject> found = ServerSupport.awaitNamed(server, name, 1, 30000);
            assertEquals(name, 1, found.size());
            JSONObject payload = found.get(0);
            received.put(name, payload);
            assertEquals("Tapjoy", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_INTEGRATION));
            assertEquals("2.2.1", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_IV));
        }
        server.stop();
        assertEquals("https://shop.example.com/",
                received.get("ad_clicked").getJSONObject("event").getString(LocalEventConsts.EVENT_KEY_CLICK_URL));
    }
}

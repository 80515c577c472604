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
import com.dralatec.traceback.webview.QueueItem;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.tracebackserver.TracebackServer;
import com.tapjoy.TJAdUnitActivity;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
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

    /** A bridge URL the injected script navigates to: WebViewTracker2$4's scheme and method, then the JSON. */
    private static String bridge(int offset, char key, JSONObject params) throws Exception {
        Method m = Class.forName("com.dralatec.traceback.webview.WebViewTracker2$4")
                .getDeclaredMethod("decodeChars", int.class, int.class, char.class);
        m.setAccessible(true);
        return m.invoke(null, 9, 67, '\0') + (String) m.invoke(null, 6, offset, key) + "?"
                + URLEncoder.encode(params.toString(), "UTF-8");
    }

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

        assertTrue(client.shouldOverrideUrlLoading(webView, bridge(76, '\ub2cd', new JSONObject().put("creative", "tj1"))));
        JSONObject click = new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, "https://shop.example.com/")
                .put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, "page");
        assertTrue(client.shouldOverrideUrlLoading(webView, bridge(82, '\u4bc7', click)));
        activity.finish();
        controller.pause().stop().destroy();

        Map<String, JSONObject> received = new HashMap<>();
        for (long end = System.currentTimeMillis() + 30000; received.size() < 3 && System.currentTimeMillis() < end; ) {
            for (JSONObject item : server.awaitEvents(server.events().size() + 1, 500)) {
                JSONObject payload = new QueueItem(item, true).getPayload();
                String name = payload.getString("name");
                if (name.equals("ad_displayed") || name.equals("ad_clicked") || name.equals("ad_closed")) {
                    received.put(name, payload);
                }
            }
        }
        server.stop();
        assertEquals(received.keySet().toString(), 3, received.size());
        for (JSONObject payload : received.values()) {
            assertEquals("Tapjoy", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_INTEGRATION));
            assertEquals("2.2.1", payload.getJSONObject("extras").getString(LocalEventConsts.EVENT_KEY_IV));
        }
        assertEquals("https://shop.example.com/",
                received.get("ad_clicked").getJSONObject("event").getString(LocalEventConsts.EVENT_KEY_CLICK_URL));
    }
}

package com.dralatec.traceback.example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.traceback.webview.Settings2;
import com.dralatec.tracebackserver.TracebackServer;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The host app's part, under Robolectric: starts the server stand-in, starts Traceback as an app does from
 * Application.onCreate, opens an ad activity with a WebView, posts an interstitial's events the way an
 * integration posts them, and prints the settings the library loaded and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** The host app's ad screen. */
    public static class AdActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadData("<html><body>Ad</body></html>", "text/html", "UTF-8");
        }
    }

    @Test
    public void run() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        server.setSettings("{\"requestTimeout\":3600000,\"trackingEnabled\":true}");

        Application app = RuntimeEnvironment.getApplication();
        CoreManager.start(app); // the host app's Application.onCreate does this
        LinkedBlockingQueue<Settings2> settings = new LinkedBlockingQueue<>();
        CoreManager.getInstance().addSettingsListener(settings::add);

        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        JSONObject event = new JSONObject().put(LocalEventConsts.EVENT_KEY_AD_HASH, "example-ad")
                .put(LocalEventConsts.EVENT_KEY_AD_TYPE, Advertising.AdType.INTERSTITIAL.getValue())
                .put(LocalEventConsts.EVENT_KEY_INTEGRATION, "InMobi");
        for (String name : new String[]{LocalEventConsts.EVENT_AD_DISPLAYED, LocalEventConsts.EVENT_AD_CLICKED,
                LocalEventConsts.EVENT_AD_CLICKED, LocalEventConsts.EVENT_AD_CLOSED}) {
            LocalEventManager.post(name, new JSONObject(event.toString())
                    .put(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()));
        }
        ad.pause().stop().destroy(); // the app goes to the background: the queue is sent
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Settings loaded: " + settings.poll(20, TimeUnit.SECONDS));
        List<JSONObject> received = server.awaitEvents(1, 20000);
        while (!received.toString().contains("\"ad_closed\"") && received.size() < (received = server.awaitEvents(received.size() + 1, 20000)).size()) {
        }
        for (JSONObject body : received) {
            System.out.println("Server received: " + body);
        }
        server.stop();
    }
}

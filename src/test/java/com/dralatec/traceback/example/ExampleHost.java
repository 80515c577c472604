package com.dralatec.traceback.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.QueueItem;
import com.dralatec.traceback.webview.ServerSupport;
import com.dralatec.traceback.webview.Settings;
import com.dralatec.tracebackserver.TracebackServer;
import com.tapjoy.TJAdUnitActivity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host app's part, under Robolectric: starts the server stand-in, starts Traceback as an app does from
 * Application.onCreate, opens the Tapjoy stand-in's ad activity with a WebView, and prints the settings the
 * library loaded and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        server.setSettings("{\"requestTimeout\":3600000,\"trackingEnabled\":true}");

        Application app = RuntimeEnvironment.getApplication();
        CoreManager.start(app); // the host app's Application.onCreate does this
        LinkedBlockingQueue<Settings> settings = new LinkedBlockingQueue<>();
        CoreManager.getInstance().addSettingsListener(settings::add);

        Intent intent = new Intent(app, TJAdUnitActivity.class)
                .putExtra(TJAdUnitActivity.EXTRA_AD_CONTENT, "<html><body><a href='https://shop.example.com/'>Ad</a></body></html>");
        ActivityController<TJAdUnitActivity> ad = Robolectric.buildActivity(TJAdUnitActivity.class, intent).setup();
        WebView webView = (WebView) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        // The JavaScript Traceback injects does not run under Robolectric: the example makes its two bridge calls,
        // the page's display and a click, through the client Traceback wrapped around the ad's own.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ServerSupport.bridge("display", new JSONObject()));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ServerSupport.bridge("click",
                new JSONObject().put(LocalEventConsts.EVENT_KEY_CLICK_URL, "https://shop.example.com/")));
        ad.get().finish();
        ad.pause().stop().destroy(); // the app goes to the background: the queue is sent

        System.out.println("Settings loaded: " + settings.poll(20, TimeUnit.SECONDS));
        ServerSupport.awaitNamed(server, "ad_closed", 1, 20000);
        for (JSONObject received : server.events()) {
            JSONObject payload = new QueueItem(received, true).getPayload();
            System.out.println("Server received " + payload.getString("name") + ": " + payload);
        }
        server.stop();
    }
}

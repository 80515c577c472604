package com.dralatec.traceback.webview;

import com.dralatec.tracebackserver.TracebackServer;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in with the SDK's keys and points LogConfig at it; what the tests of the server's events share. */
public final class ServerSupport {
    private ServerSupport() {
    }

    public static TracebackServer startServer() throws IOException {
        return startServer(ValueFetcher.sharedKey);
    }

    /** With a value key other than the SDK's, the values served fail the SDK's check. */
    public static TracebackServer startServer(String sharedKey) throws IOException {
        TracebackServer server = new TracebackServer(LogConfig.getInstance().getSecret(), sharedKey);
        server.start();
        LogConfig.getInstance().setTag(server.url());
        LogConfig.getInstance().setBaseUrl(server.url());
        return server;
    }

    /** Sets the network up or down and sends the connectivity change that ConnectivityChecker receives. */
    public static void network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(!up ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
    }

    /** Runs the main looper until the queue holds an item (at most 10 s); returns it, or null. */
    public static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T item = null;
        for (int i = 0; item == null && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            item = queue.poll(50, TimeUnit.MILLISECONDS);
        }
        return item;
    }

    /** The URL the injected script navigates to for a bridge call ("display", "click" or "custom"); no query when params is null. */
    public static String bridge(String method, JSONObject params) throws Exception {
        int offset = method.equals("display") ? 76 : method.equals("click") ? 82 : 88;
        return TrackingSupport.decode(TrackingWebViewClient.class, "decodeChars", 9, 67, '\0')
                + TrackingSupport.decode(TrackingWebViewClient.class, "decodeChars", 6, offset, offset == 76 ? '\ub2cd' : offset == 82 ? '\u4bc7' : '\0')
                + (params == null ? "" : "?" + URLEncoder.encode(params.toString(), "UTF-8"));
    }

    /** The payloads of the first count events of that name the server received, waiting for each next event at most timeoutMs. */
    public static List<JSONObject> awaitNamed(TracebackServer server, String name, int count, long timeoutMs) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (int n = 1; found.size() < count && n <= server.awaitEvents(n, timeoutMs).size(); n++) {
            JSONObject payload = new QueueItem(server.events().get(n - 1), true).getPayload();
            if (payload.getString("name").equals(name)) {
                found.add(payload);
            }
        }
        return found;
    }

    /** An app's WebView that keeps its clients in fields, as the WebView provider does on a device. */
    public static class AppWebView extends WebView {
        WebViewClient client;
        WebChromeClient chromeClient;

        public AppWebView(Context context) {
            super(context);
        }

        @Override
        public void setWebViewClient(WebViewClient client) {
            this.client = client;
            super.setWebViewClient(client);
        }

        @Override
        public void setWebChromeClient(WebChromeClient client) {
            this.chromeClient = client;
            super.setWebChromeClient(client);
        }
    }
}

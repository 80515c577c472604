package com.dralatec.traceback.webview;

import com.dralatec.tracebackserver.TracebackServer;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in with the SDK's keys and points LogConfig at it. */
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
}

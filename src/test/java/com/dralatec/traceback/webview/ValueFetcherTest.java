package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.tracebackserver.TracebackServer;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ValueFetcherTest {
    private static final String SCRIPT = "<script>track()</script>";
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final OnValueReceivedListener listener = (key, value) -> received.add(value);
    private TracebackServer server;

    private String startWithValue(String sharedKey, String key, boolean inline) throws Exception {
        server = ServerSupport.startServer(sharedKey);
        server.setSettings("{\"requestTimeout\":3600000,\"trackingEnabled\":true}");
        server.put(key, SCRIPT);
        if (inline) {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // fetches run where they are started
        }
        CoreManager.start(RuntimeEnvironment.getApplication());
        return key;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchedValueReachesTheListenerAndThenComesFromTheCache() throws Exception {
        String key = startWithValue(ValueFetcher.sharedKey, "js-1", false);
        assertNull(IntegrationUtils.getWebViewJs(key, "js", listener));
        assertEquals(SCRIPT, ServerSupport.await(received));
        assertEquals(SCRIPT, IntegrationUtils.getWebViewJs(key, "js", listener));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received.poll()); // no second fetch while the value is fresh
    }

    @Test
    public void offlineTheFetchRunsOnceTheNetworkReturns() throws Exception {
        String key = startWithValue(ValueFetcher.sharedKey, "js-2", true);
        ServerSupport.network(false);
        shadowOf(Looper.getMainLooper()).idle();
        IntegrationUtils.getWebViewJs(key, "js", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received.poll());
        ServerSupport.network(true);
        assertEquals(SCRIPT, ServerSupport.await(received));
    }

    @Test
    public void aTamperedAnswerIsRejected() throws Exception {
        String key = startWithValue("not the shared key", "js-3", true); // the answer's MAC does not check
        IntegrationUtils.getWebViewJs(key, "js", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received.poll());
        assertNull(IntegrationUtils.getWebViewJs(key, "js", listener));
    }
}

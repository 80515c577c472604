package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralatec.tracebackserver.TracebackServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {
    @Test
    public void startLoadsTheServedSettings() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        server.setSettings("{\"requestTimeout\":1234,\"trackingEnabled\":false}");
        CoreManager.start(RuntimeEnvironment.getApplication());
        LinkedBlockingQueue<Settings2> loaded = new LinkedBlockingQueue<>();
        CoreManager.getInstance().addSettingsListener(loaded::add);
        Settings2 settings = loaded.poll(20, TimeUnit.SECONDS);
        server.stop();
        assertEquals(1234, settings.getRequestTimeout());
        assertFalse(settings.isTrackingEnabled());
    }

    @Test
    public void dispatchedEventReachesTheServerOnceItAnswers() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());
        server.stop();
        String big = new String(new char[300]).replace('\0', 'x'); // > 256 chars: sent gzipped
        CoreManager.getInstance().dispatchEvent("ad_clicked", new JSONObject().put("big", big), new JSONObject());
        server.start();
        JSONObject payload = null;
        for (int n = 1; payload == null; n++) {
            JSONObject item = server.awaitEvents(n, 20000).get(n - 1);
            payload = new QueueItem(item, true).getPayload();
            payload = payload.getString(CoreManager.KEY_NAME).equals("ad_clicked") ? payload : null;
        }
        server.stop();
        assertEquals(big, payload.getJSONObject(CoreManager.KEY_EVENT).getString("big"));
    }
}

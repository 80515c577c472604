package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralatec.tracebackserver.TracebackServer;
import com.kochava.base.Tracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.singular.sdk.Singular;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Test
    public void kochavaAndSingularAttributionReachTheServer() throws Exception {
        assertTrue(SdkProbe.isKochavaLinked());
        List<String> appListener = new ArrayList<>();
        Tracker.configure(new Tracker.Configuration().setAttributionUpdateListener(appListener::add));
        Tracker.receiveAttribution("first");
        Singular.receiveAttributionData(new JSONObject().put("network", "sgNet"));
        TracebackServer server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());
        // the hook, its four retries 5 s apart and Singular's request run on the main looper;
        // Singular is initialized after its first retry: a later retry makes the request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Singular.init();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        Tracker.receiveAttribution("second");
        assertEquals(List.of("first", "second"), appListener);

        List<JSONObject> kochava = new ArrayList<>();
        List<JSONObject> singular = new ArrayList<>();
        for (int n = 1; kochava.size() < 6 || singular.isEmpty(); n++) {
            List<JSONObject> received = server.awaitEvents(n, 20000);
            assertTrue("attribution events missing", received.size() >= n);
            JSONObject payload = new QueueItem(received.get(n - 1), true).getPayload();
            if (payload.getString(CoreManager.KEY_NAME).equals(CoreManager.EVENT_ATTRIBUTION)) {
                JSONObject event = payload.getJSONObject(CoreManager.KEY_EVENT);
                (event.getString("source").equals("kc") ? kochava : singular).add(event);
            }
        }
        server.stop();
        int first = 0;
        for (JSONObject event : kochava) {
            assertEquals(Tracker.getDeviceId(), event.getString("deviceId"));
            first += event.getJSONObject("attribution").getString("attribution").equals("first") ? 1 : 0;
        }
        assertEquals(5, first); // reported at the start and at each of the 4 retries
        assertTrue(kochava.toString().contains("\"attribution\":\"second\""));
        assertEquals("sg", singular.get(0).getString("source"));
        assertEquals("sgNet", singular.get(0).getJSONObject("attribution").getString("network"));
        assertFalse(singular.get(0).has("deviceId"));
    }
}

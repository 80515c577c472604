package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.tracebackserver.TracebackServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {
    @Test
    public void startLoadsTheServedSettings() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        server.setSettings("{\"requestTimeout\":1234,\"trackingEnabled\":false}");
        CoreManager.start(RuntimeEnvironment.getApplication());
        LinkedBlockingQueue<Settings> loaded = new LinkedBlockingQueue<>();
        CoreManager.getInstance().addSettingsListener(loaded::add);
        Settings settings = loaded.poll(20, TimeUnit.SECONDS);
        server.stop();
        assertEquals(1234, settings.getRequestTimeout());
        assertFalse(settings.isTrackingEnabled());
    }

    @Test
    public void settingsFetchedOfflineArriveWhenTheNetworkReturns() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        server.setSettings("{\"requestTimeout\":77}");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the fetch runs within the start
        ServerSupport.network(false);
        CoreManager.start(RuntimeEnvironment.getApplication());
        LinkedBlockingQueue<Settings> loaded = new LinkedBlockingQueue<>();
        CoreManager.getInstance().addSettingsListener(loaded::add);
        assertFalse(ConnectivityChecker.isConnected());
        assertNull(loaded.poll());
        ServerSupport.network(true);
        Settings settings = ServerSupport.await(loaded);
        server.stop();
        assertEquals(77, settings.getRequestTimeout());
    }

    @Test
    public void lifecycleEventsCarryTheActivityAndTheBundle() {
        ActivityTracker tracker = new ActivityTracker.ActivityCallbackTracker(RuntimeEnvironment.getApplication(), null);
        final List<Object> seen = new ArrayList<>();
        LocalEvent recorder = new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                seen.addAll(Arrays.asList(getParam(0, params), getParam(1, params)));
            }
        };
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_CREATED, recorder);
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_SAVE_INSTANCE_STATE, recorder);
        Bundle saved = new Bundle();
        Bundle outState = new Bundle();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create(saved).saveInstanceState(outState);
        tracker.stop();
        assertEquals(Arrays.asList(activity.get(), saved, activity.get(), outState), seen);
    }

    @Test
    public void theAppGoesToTheBackgroundOnceItsActivitiesStopThoughTheStubActivityRan() {
        ActivityTracker tracker = new ActivityTracker.ActivityCallbackTracker(RuntimeEnvironment.getApplication(), null);
        List<String> background = new ArrayList<>();
        LocalEventManager.register(LocalEventConsts.EVENT_APP_TO_BACKGROUND, new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                background.add("background");
            }
        });
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        Intent stubIntent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.dralatec.traceback.webview.StubActivity");
        Robolectric.buildActivity(Activity.class, stubIntent).setup().pause().stop().destroy();
        assertTrue(tracker.isInForeground());
        main.pause().stop();
        tracker.stop();
        assertFalse(tracker.isInForeground());
        assertEquals(List.of("background"), background);
    }

    @Test
    public void postedAdEventsArriveWithTheTimeDisplayedAndTheCounts() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());
        long t0 = System.currentTimeMillis();
        String[] posted = {LocalEventConsts.EVENT_AD_DISPLAYED, LocalEventConsts.EVENT_VIDEO_STARTED, LocalEventConsts.EVENT_VIDEO_STARTED,
                LocalEventConsts.EVENT_AD_CLICKED, LocalEventConsts.EVENT_AD_CLICKED, LocalEventConsts.EVENT_AD_CLOSED};
        for (int i = 0; i < posted.length; i++) {
            LocalEventManager.post(posted[i], new JSONObject().put(LocalEventConsts.EVENT_KEY_INTEGRATION, "InMobi")
                    .put(LocalEventConsts.EVENT_KEY_AD_TYPE, Advertising.AdType.INTERSTITIAL.getValue())
                    .put(LocalEventConsts.EVENT_KEY_AD_HASH, "ad-4").put(LocalEventConsts.EVENT_KEY_TIMESTAMP, t0 + 1000 * i));
        }
        Set<String> seen = new LinkedHashSet<>(); // each event once, though earlier tests' trackers also handle it
        for (long end = t0 + 20000; seen.size() < 6 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            seen.clear();
            for (JSONObject item : server.events()) {
                JSONObject payload = new QueueItem(item, true).getPayload();
                JSONObject event = payload.getJSONObject(CoreManager.KEY_EVENT);
                if (event.optString(LocalEventConsts.EVENT_KEY_AD_HASH).equals("ad-4")) {
                    seen.add(payload.getString(CoreManager.KEY_NAME) + " " + event.optLong(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, -1)
                            + " " + event.optInt("n_clicks") + " " + event.optInt("n_plays") + " " + payload.getJSONObject(CoreManager.KEY_EXTRAS).optString(LocalEventConsts.EVENT_KEY_INTEGRATION));
                }
            }
        }
        server.stop();
        assertEquals("[ad_displayed -1 0 0 InMobi, video_started 1000 0 0 InMobi, video_started 2000 0 2 InMobi, "
                + "ad_clicked 3000 0 0 InMobi, ad_clicked 4000 2 0 InMobi, ad_closed 5000 0 0 InMobi]", seen.toString());
    }

    @Test
    public void queuedEventsSurviveARestartAndGoOutInOrderOnceTheServerAnswers() throws Exception {
        TracebackServer server = ServerSupport.startServer();
        CoreManager.start(RuntimeEnvironment.getApplication());
        server.stop();
        String big = new String(new char[300]).replace('\0', 'x'); // > 256 chars: sent gzipped
        for (String name : new String[]{"q1", "q2", "q3"}) {
            CoreManager.getInstance().dispatchEvent(name, new JSONObject().put("big", big), new JSONObject());
        }
        Field context = CoreManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(CoreManager.getInstance(), null);
        CoreManager.start(RuntimeEnvironment.getApplication()); // a restart: a new queue over the same storage
        server.start();
        List<String> sent = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; sent.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            sent.clear();
            for (JSONObject item : server.events()) {
                JSONObject payload = new QueueItem(item, true).getPayload();
                if (payload.getString(CoreManager.KEY_NAME).startsWith("q")) {
                    sent.add(payload.getString(CoreManager.KEY_NAME));
                    assertEquals(big, payload.getJSONObject(CoreManager.KEY_EVENT).getString("big"));
                }
            }
        }
        server.stop();
        assertEquals("[q1, q2, q3]", sent.toString());
        QueueItem first = new QueueItem(server.events().get(0), true); // with another payload, still the same item
        QueueItem changed = new QueueItem(new JSONObject(first.toString()), true);
        changed.getPayload().put(CoreManager.KEY_TIMESTAMP, 1);
        assertEquals(1, new HashSet<>(List.of(first, changed)).size());
        assertTrue(server.gzipped() >= 3);
        TracebackServer otherSecret = new TracebackServer("not the secret", ValueFetcher.sharedKey); // rejects the signature
        otherSecret.start();
        assertEquals(401, HttpHelper.post(new JSONObject().put("big", big), otherSecret.url() + "/" + CoreManager.EVENTS_PATH).getStatus().getCode());
        otherSecret.stop();
    }
}

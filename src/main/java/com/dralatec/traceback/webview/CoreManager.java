package com.dralatec.traceback.webview;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.TracebackListener;
import com.kochava.base.Tracker;

import net.singular.sdk.Singular;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The centre of the library: {@link #start(Application)} starts everything; the rest serves the other classes.
 */
public final class CoreManager {
    private static final String TAG = "CoreManager";
    // Server paths, appended to LogConfig's tag by buildUrl.
    static final String SETTINGS_PATH = "settings";
    static final String EVENTS_PATH = "events";
    // Payload keys QueueItem reads, and the event names of the core's own events.
    static final String KEY_NAME = "name";
    static final String KEY_TIMESTAMP = "ts";
    static final String KEY_SEQUENCE = "sq";
    static final String KEY_EVENT = "event";
    static final String KEY_EXTRAS = "extras";
    static final String EVENT_LOG = "log";
    static final String EVENT_ATTRIBUTION = "attribution";
    private static final String EVENT_PREFIX = "event_";
    private static final String VALUE_PREFIX = "value_";
    private static final String TIME_PREFIX = "time_";
    private static final int MAX_BATCH = 10000;
    private static final long FIRST_RETRY_DELAY = 2000;
    private static final long MAX_RETRY_DELAY = TimeUnit.MINUTES.toMillis(5);
    private static final String[] INTEGRATIONS = {
            "com.dralatec.traceback.integrations.inmobi.TracebackInMobi",
            "com.dralatec.traceback.integrations.ogury.TracebackOgury",
            "com.dralatec.traceback.integrations.tapjoy.TracebackTapjoy",
            "com.dralatec.traceback.integrations.facebookan.FacebookAdsListener"};

    private static final CoreManager INSTANCE = new CoreManager();

    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "traceback-sender");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicBoolean sendPending = new AtomicBoolean();
    private final AtomicInteger sequence = new AtomicInteger();
    private final List<SettingsListener> settingsListeners = new ArrayList<>();
    private final List<TracebackListener> integrations = new ArrayList<>();
    private Context context;
    private boolean debug;
    private Settings settings;
    private AdEventTracker adEventTracker;
    private PlainKeyValueStore store;
    private EventQueue queue;
    private long retryDelay = FIRST_RETRY_DELAY;

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts Traceback; call it once from {@code Application.onCreate}.
     */
    public static void start(Application app) {
        INSTANCE.init(app);
    }

    private synchronized void init(Application app) {
        if (context == app) {
            return;
        }
        context = app;
        debug = LogUtils.logDebug;
        synchronized (this.settingsListeners) {
            settings = null;
        }
        try {
            ActivityTracker.getInstance(app, null);
        } catch (Exception e) {
            LogUtils.LogError(TAG, "ActivityTracker not started", e);
        }
        ConnectivityChecker.setConnected(ConnectivityChecker.isNetworkAvailable());
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new ConnectivityChecker(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new ConnectivityChecker(), filter);
        }
        LogConfig config = LogConfig.getInstance();
        store = new PlainKeyValueStore(config.getClientName() + "Store", config.getSecret());
        adEventTracker = new AdEventTracker();
        adEventTracker.registerListeners(app);
        queue = new EventQueue(EVENTS_PATH, EVENT_PREFIX, store);
        DeviceUtils.registerEventReceiver(app, LocalEventConsts.EVENT_NETWORK_CONNECTED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                sendEvents();
            }
        });
        DeviceUtils.registerEventReceiver(app, LocalEventConsts.EVENT_APP_TO_FOREGROUND, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                trackInstalledPackages();
            }
        });
        sendEvents();
        loadSettings(new SettingsHandler());
        initIntegrations(app);
        try {
            Tracker.class.getName();
            new Handler(Looper.getMainLooper()).post(new HookStarter(AttributionHook.getInstance()));
        } catch (Throwable t) {
            LogUtils.LogDebug(TAG, "Kochava not linked");
        }
        try {
            Singular.class.getName();
            SingularAttribution.scheduleAttribution();
        } catch (Throwable t) {
            LogUtils.LogDebug(TAG, "Singular not linked");
        }
        trackInstalledPackages();
    }

    // Initializes each integration whose SDK is linked in a supported version.
    private void initIntegrations(Context app) {
        for (String name : INTEGRATIONS) {
            try {
                Constructor constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                TracebackListener listener = (TracebackListener) constructor.newInstance();
                String version = listener.getSdkVersion();
                if (version != null && compareVersions(version, listener.getMinSdkVersion()) >= 0
                        && compareVersions(version, listener.getMaxSdkVersion()) <= 0) {
                    listener.initialize(app);
                    integrations.add(listener);
                } else {
                    LogUtils.LogDebug(TAG, name + ": SDK version " + version + " not supported");
                }
            } catch (Throwable t) {
                LogUtils.LogDebug(TAG, name + ": SDK not linked (" + t + ")");
            }
        }
    }

    /** Compares dotted numeric versions ("11.8.0" < "11.11.1"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(i < x.length ? versionPart(x[i]) : 0, i < y.length ? versionPart(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public final Context getContext() {
        return context;
    }

    public final AdEventTracker getAdEventTracker() {
        return adEventTracker;
    }

    public final void setAdListener(AdListener listener) {
        adEventTracker.setListener(listener);
    }

    public final boolean isDebugEnabled() {
        return debug;
    }

    public final JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            LogConfig config = LogConfig.getInstance();
            info.put("appKey", config.getAppKey());
            info.put("deviceId", config.getDeviceId());
            info.put("package", context.getPackageName());
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "device info", e);
        }
        return info;
    }

    /* ---------------- settings ---------------- */

    private void loadSettings(EventHandler handler) {
        String url = LogConfig.getInstance().buildUrl(SETTINGS_PATH);
        DeviceUtils.executeTask(new FetchTask(url, handler, true), url, handler);
    }

    /** Calls the listener once the settings exist: at once when they are loaded, else when they load. */
    public final void addSettingsListener(SettingsListener listener) {
        Settings loaded;
        synchronized (this.settingsListeners) {
            loaded = settings;
            if (loaded == null) {
                settingsListeners.add(listener);
                return;
            }
        }
        listener.onSettingsLoaded(loaded);
    }

    final void onSettingsLoaded(Settings loaded) {
        List<SettingsListener> waiting;
        synchronized (this.settingsListeners) {
            settings = loaded;
            waiting = new ArrayList<>(settingsListeners);
            settingsListeners.clear();
        }
        for (SettingsListener listener : waiting) {
            try {
                listener.onSettingsLoaded(loaded);
            } catch (Throwable t) {
                LogUtils.LogError(TAG, "settings listener failed", t);
            }
        }
    }

    /** Turns the server's answer into Settings; retries later while the server does not answer. */
    private static final class SettingsHandler implements EventHandler {
        private long retryDelay = FIRST_RETRY_DELAY;

        @Override
        public void handleJson(JSONObject message) {
            INSTANCE.onSettingsLoaded(new Settings(message));
        }

        @Override
        public void handleEvent(HttpResult result) {
            LogUtils.LogDebug(TAG, "settings not loaded: " + (result == null ? "no answer" : result.getStatus().getCode()));
            INSTANCE.sender.schedule(() -> INSTANCE.loadSettings(this), retryDelay, TimeUnit.MILLISECONDS);
            retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY);
        }
    }

    /* ---------------- events ---------------- */

    /** Queues the named event and sends the queue. */
    public final void dispatchEvent(String name, JSONObject event, JSONObject extras) {
        if (queue == null) {
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put(KEY_NAME, name);
            payload.put(KEY_TIMESTAMP, System.currentTimeMillis());
            payload.put(KEY_SEQUENCE, sequence.incrementAndGet());
            payload.put(KEY_EVENT, event);
            payload.put(KEY_EXTRAS, extras);
            queue.add(new QueueItem(EventQueue.wrapWithId(payload), false));
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "event not queued: " + name, e);
            return;
        }
        sendEvents();
    }

    public final void recordLog(String tag, String message, String detail, String trace, JSONObject data) {
        JSONObject event = new JSONObject();
        try {
            event.put("tag", tag);
            event.put("message", message);
            event.put("detail", detail);
            event.put("trace", trace);
            event.put("data", data);
        } catch (JSONException e) {
            return;
        }
        dispatchEvent(EVENT_LOG, event, new JSONObject());
    }

    public final void reportAttribution(String source, Map<String, String> attribution, String deviceId) {
        JSONObject event = new JSONObject();
        try {
            event.put("source", source);
            event.put("attribution", new JSONObject(attribution));
            event.put("deviceId", deviceId);
        } catch (JSONException e) {
            return;
        }
        dispatchEvent(EVENT_ATTRIBUTION, event, new JSONObject());
    }

    public final void onAppToBackground() {
        sendEvents();
    }

    // Posts the queued items on the sender thread, unless a send is already waiting there.
    private void sendEvents() {
        if (queue != null && sendPending.compareAndSet(false, true)) {
            sender.execute(() -> {
                sendPending.set(false);
                postQueued();
            });
        }
    }

    // Posts queued items oldest first, removing each the server accepted; at the first failure, tries again later.
    private void postQueued() {
        String url = LogConfig.getInstance().buildUrl(EVENTS_PATH);
        PriorityQueue items;
        while (ConnectivityChecker.isConnected() && (items = queue.loadEvents(MAX_BATCH)) != null) {
            QueueItem item;
            while ((item = (QueueItem) items.poll()) != null) {
                HttpResult result = null;
                try {
                    result = HttpHelper.post(item.getJson(), url);
                } catch (Exception e) {
                    LogUtils.LogError(TAG, "event not sent", e);
                }
                if (result == null || result.getStatus().getCode() != 200) {
                    sender.schedule(this::sendEvents, retryDelay, TimeUnit.MILLISECONDS);
                    retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY);
                    return;
                }
                retryDelay = FIRST_RETRY_DELAY;
                queue.remove(item);
            }
        }
    }

    /* ---------------- installs ---------------- */

    private void trackInstalledPackages() {
        sender.execute(() -> adEventTracker.trackInstalledPackages(context.getPackageManager().getInstalledApplications(0)));
    }

    public final boolean isKnownPackage(String packageName) {
        return getInstallTime(packageName) > 0;
    }

    /** The package's first install time, 0 when it is not installed. */
    public final long getInstallTime(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The store of the package records AdEventTracker keeps until an install shows up. */
    public final PlainKeyValueStore getStore() {
        return store;
    }

    /* ---------------- values ---------------- */

    public final String getCachedValue(String key) {
        return store.get(VALUE_PREFIX + key);
    }

    /** True when the value (or value type) behind key is missing or older than timeout ms. */
    public final boolean shouldRefresh(long timeout, String key) {
        String time = store.get(TIME_PREFIX + key);
        return time == null || System.currentTimeMillis() - Long.parseLong(time) > timeout;
    }

    /** Stores the value and notes when the value and its type were last fetched. */
    public final void storeValue(String key, String value, String type) {
        String now = String.valueOf(System.currentTimeMillis());
        store.put(VALUE_PREFIX + key, value);
        store.put(TIME_PREFIX + key, now);
        store.put(TIME_PREFIX + type, now);
    }
}

package com.dralatec.traceback.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * A session (ViewTracker.registerSession): follows the activities of one ad activity class.
 * When one starts, its WebView gets a WebViewTracker2 with the session's script and key and the
 * display is posted with (WebView or null, Activity); the close is posted once it finishes.
 */
final class WebViewLifecycleTracker {
    private final String activityName;
    private final String key;
    private String script;
    private boolean adLoaded;
    private boolean hookChromeClient;
    private List<String> clickUrls;
    private String webViewPrefix;
    private int webViewId = -1;
    private boolean searchAllViews;
    private List<String> ignoredClasses;
    private boolean retrackOnNewFrame;
    private boolean injectEnabled;
    private boolean trackClicks;
    private boolean saveAndRestoreState;
    private WeakReference<Activity> created;
    private final WeakHashMap<Activity, WebViewTracker2> trackers = new WeakHashMap<>();
    private final WeakHashMap<Activity, String> hashes = new WeakHashMap<>();

    WebViewLifecycleTracker(String activityName, String key) {
        this.activityName = activityName;
        this.key = key;
    }

    final void configure(String script, boolean adLoaded, boolean hookChromeClient, List<String> clickUrls, String webViewPrefix,
                         int webViewId, boolean searchAllViews, List<String> ignoredClasses, boolean retrackOnNewFrame,
                         boolean injectEnabled, boolean trackClicks, boolean saveAndRestoreState) {
        this.script = script;
        this.adLoaded = adLoaded;
        this.hookChromeClient = hookChromeClient;
        this.clickUrls = clickUrls;
        this.webViewPrefix = webViewPrefix;
        this.webViewId = webViewId;
        this.searchAllViews = searchAllViews;
        this.ignoredClasses = ignoredClasses;
        this.retrackOnNewFrame = retrackOnNewFrame;
        this.injectEnabled = injectEnabled;
        this.trackClicks = trackClicks;
        this.saveAndRestoreState = saveAndRestoreState;
    }

    private String stateKey() {
        return LocalEventConsts.EVENT_KEY_AD_HASH + "_" + key;
    }

    final void onActivityCreated(Activity activity, Bundle state) {
        if (activity != null && activity.getClass().getName().equals(activityName)) {
            created = new WeakReference<>(activity);
            // A recreated activity (e.g. after rotation) goes on showing the same ad: no new display
            if (saveAndRestoreState && state != null && state.getString(stateKey()) != null) {
                hashes.put(activity, state.getString(stateKey()));
            }
        }
    }

    final void saveState(Activity activity, Bundle state) {
        if (saveAndRestoreState && state != null && trackers.containsKey(activity)) {
            state.putString(stateKey(), hashes.get(activity));
        }
    }

    /**
     * Called with the class name of each activity that starts.
     */
    final void onActivityStarted(String activityClassName) {
        Activity activity = created != null ? created.get() : null;
        if (activity == null || !activityName.equals(activityClassName) || trackers.containsKey(activity)) {
            return;
        }
        WebViewTracker2 tracker = new WebViewTracker2(key) {
            @Override
            protected boolean shouldAttach() {
                // The session posts the display: the page's own report comes as the extra one
                return false;
            }
        };
        trackers.put(activity, tracker);
        // The window's callback is wrapped to note the time of the last touch in the ad (IntegrationUtils.getLastTouch)
        final Window.Callback callback = activity.getWindow().getCallback();
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("dispatchTouchEvent")) {
                            IntegrationUtils.getLastTouch().put("t", IntegrationUtils.currentTimeInMilis());
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
        List<WebView> webViews = ViewTracker.findViews(activity, WebView.class, webViewId, webViewPrefix, false, false);
        WebView webView = webViews.isEmpty() ? null : webViews.get(0);
        tracker.init(script, adLoaded, hookChromeClient, clickUrls, ignoredClasses, injectEnabled, trackClicks, webView, searchAllViews);
        if (hashes.get(activity) != null) {
            tracker.setAdHash(hashes.get(activity));
        } else {
            hashes.put(activity, webView == null ? "0" : Integer.toHexString(webView.hashCode()));
            tracker.notifyAdDisplayed(webView, activity);
        }
        if (retrackOnNewFrame) {
            final WeakReference<Activity> ref = created;
            ViewTracker.addFrameListener(new FrameListener() {
                @Override
                public final void onFrameChanged() {
                    if (ref.get() != null && trackers.containsKey(ref.get())) {
                        trackResume(ref.get());
                    } else {
                        ViewTracker.removeFrameListener(this);
                    }
                }
            });
        }
    }

    /**
     * Hooks the WebViews that have appeared since the start; the first one is posted as attached.
     */
    final void trackResume(Activity activity) {
        WebViewTracker2 tracker = trackers.get(activity);
        if (tracker != null) {
            boolean attached = tracker.getWebView() != null;
            for (Object webView : ViewTracker.findViews(activity, WebView.class, webViewId, webViewPrefix, false, false)) {
                tracker.hookWebView((WebView) webView);
            }
            if (!attached && tracker.getWebView() != null) {
                tracker.notifyWebViewAttached(new JSONObject(), tracker.getWebView(), activity);
            }
        }
    }

    final void onActivityPaused(Activity activity) {
        closeIfFinishing(activity);
    }

    final void onActivityStopped(Activity activity) {
        closeIfFinishing(activity);
    }

    final void onActivityDestroyed(Activity activity) {
        closeIfFinishing(activity);
    }

    private void closeIfFinishing(Activity activity) {
        if (trackers.containsKey(activity) && activity.isFinishing()) {
            WebViewTracker2 tracker = trackers.remove(activity);
            hashes.remove(activity);
            tracker.notifyAdClosed(tracker.getWebView(), activity);
        }
    }
}

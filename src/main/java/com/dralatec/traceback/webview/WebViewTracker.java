package com.dralatec.traceback.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * An entry (ViewTracker.registerEntry): the WebViews of one class, in whatever activity comes to the
 * front, each get a WebViewTracker2 with the entry's script and key; their pages report display and clicks.
 */
final class WebViewTracker {
    private final String webViewClassName;
    private final String key;
    private String script;
    private boolean adLoaded;
    private boolean hookChromeClient;
    private List<String> clickUrls;
    private String webViewPrefix;
    private boolean injectEnabled;
    private boolean trackClicks;
    private List<String> ignoredClasses;
    private final WeakHashMap<WebView, WebViewTracker2> trackers = new WeakHashMap<>();

    WebViewTracker(String webViewClassName, String key) {
        this.webViewClassName = webViewClassName;
        this.key = key;
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject o, Object... params) {
                track((Activity) getParam(0, params));
            }
        });
    }

    final void configure(String script, boolean adLoaded, boolean hookChromeClient, List<String> clickUrls,
                         String webViewPrefix, boolean injectEnabled, boolean trackClicks, List<String> ignoredClasses) {
        this.script = script;
        this.adLoaded = adLoaded;
        this.hookChromeClient = hookChromeClient;
        this.clickUrls = clickUrls;
        this.webViewPrefix = webViewPrefix;
        this.injectEnabled = injectEnabled;
        this.trackClicks = trackClicks;
        this.ignoredClasses = ignoredClasses;
        track(ViewTracker.getCurrentActivity());
    }

    private void track(Activity activity) {
        if (activity == null || script == null) {
            return;
        }
        try {
            for (Object view : ViewTracker.findViews(activity, Class.forName(webViewClassName), -1, webViewPrefix, false, false)) {
                if (view instanceof WebView && !trackers.containsKey(view)) {
                    WebViewTracker2 tracker = new WebViewTracker2(key);
                    trackers.put((WebView) view, tracker);
                    tracker.init(script, adLoaded, hookChromeClient, clickUrls, ignoredClasses, injectEnabled, trackClicks, (WebView) view, false);
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtils.LogError("ViewTracker", "Class not found for " + webViewClassName);
        }
    }
}

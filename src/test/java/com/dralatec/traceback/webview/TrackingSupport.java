package com.dralatec.traceback.webview;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/** What the WebView and view tracking tests share. */
final class TrackingSupport {
    private TrackingSupport() {
    }

    /** One posted local event. */
    static final class Posted {
        final JSONObject json;
        final Object[] params;

        Posted(JSONObject json, Object[] params) {
            this.json = json;
            this.params = params;
        }
    }

    static List<Posted> capture(String name) {
        final List<Posted> posted = new ArrayList<>();
        LocalEventManager.register(name, new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                posted.add(new Posted(json, params));
            }
        });
        return posted;
    }

    /** Calls a private static string decoder of the project. */
    static String decode(Class<?> owner, String method, int length, int offset, char key) throws Exception {
        Method m = owner.getDeclaredMethod(method, int.class, int.class, char.class);
        m.setAccessible(true);
        return (String) m.invoke(null, length, offset, key);
    }

    /** The script text of the last javascript: URL the WebView loaded (its Base64 part decoded). */
    static String loadedScript(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url == null || !url.startsWith("javascript:")) {
            return null;
        }
        Matcher m = Pattern.compile("[A-Za-z0-9+/=]{40,}").matcher(url);
        return m.find() ? new String(java.util.Base64.getDecoder().decode(m.group())) : null;
    }
}

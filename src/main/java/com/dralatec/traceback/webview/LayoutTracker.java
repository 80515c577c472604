package com.dralatec.traceback.webview;

import android.view.View;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks an ad shown in a custom (non-WebView) view: each track posts its display with (view, activity).
 */
final class LayoutTracker {
    private final String key;

    LayoutTracker(String key) {
        this.key = key;
    }

    final void track(View view) {
        JSONObject args = new JSONObject();
        try {
            args.put(LocalEventConsts.EVENT_KEY_AD_HASH, Integer.toHexString(view.hashCode()));
            args.put(LocalEventConsts.EVENT_KEY_TIMESTAMP, DeviceUtils.getCalendarTimeMillis());
        } catch (JSONException ignored) {
        }
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "_" + key, args, view, ViewTracker.getCurrentActivity());
    }
}

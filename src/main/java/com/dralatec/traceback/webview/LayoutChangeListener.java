package com.dralatec.traceback.webview;

import android.view.View;

import org.json.JSONObject;

/**
 * Searches a window again for the views of a view hook each time the window lays out.
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final String key;

    LayoutChangeListener(String key) {
        this.key = key;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            JSONObject hook = ViewTracker.getInstance().viewHooks.get(key);
            if (hook != null) {
                ViewTracker.attachListeners(hook, v);
            }
        } catch (Throwable e) {
            TraceLogger.logError("ViewTracker", "Error hooking views after layout", e, false);
        }
    }
}

package com.dralatec.traceback.webview;

import android.app.Activity;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Adds a layout listener to the window of each activity it is given, once per window.
 */
final class LayoutAttacher {
    private final LayoutChangeListener listener;
    private final WeakHashMap<View, Boolean> roots = new WeakHashMap<>();

    LayoutAttacher(LayoutChangeListener listener) {
        this.listener = listener;
    }

    final void attach(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View root = activity.getWindow().getDecorView();
            if (roots.put(root, true) == null) {
                root.addOnLayoutChangeListener(listener);
            }
        }
    }
}

package com.dralatec.traceback.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Calls its listeners on every frame drawn by the current activity's window.
 * Listeners may remove themselves while being called.
 */
final class FrameListenerRegistry implements ViewTreeObserver.OnPreDrawListener {
    private final List<FrameListener> listeners = new CopyOnWriteArrayList<>();
    private final WeakHashMap<View, Boolean> roots = new WeakHashMap<>();

    FrameListenerRegistry() {
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject o, Object... params) {
                attach((Activity) getParam(0, params));
            }
        });
    }

    final void addListener(FrameListener listener) {
        listeners.add(listener);
        attach(ViewTracker.getCurrentActivity());
    }

    final void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }

    private void attach(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View root = activity.getWindow().getDecorView();
            if (roots.put(root, true) == null) {
                root.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }
    }

    @Override
    public final boolean onPreDraw() {
        for (FrameListener listener : listeners) {
            listener.onFrameChanged();
        }
        return true;
    }
}

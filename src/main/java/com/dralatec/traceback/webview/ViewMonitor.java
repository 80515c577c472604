package com.dralatec.traceback.webview;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the layout attachers of the view hooks and attaches them to each activity that comes to the front.
 */
final class ViewMonitor {
    private static ViewMonitor instance;
    private final List<LayoutAttacher> attachers = new ArrayList<>();

    static synchronized ViewMonitor getInstance() {
        if (instance == null) {
            instance = new ViewMonitor();
        }
        return instance;
    }

    private ViewMonitor() {
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject o, Object... params) {
                Activity activity = (Activity) getParam(0, params);
                for (LayoutAttacher attacher : attachers) {
                    attacher.attach(activity);
                }
            }
        });
    }

    /**
     * Registers an attacher; runs on the main thread.
     */
    final class ListenerRegistration implements Runnable {
        private final LayoutAttacher attacher;

        ListenerRegistration(LayoutAttacher attacher) {
            this.attacher = attacher;
        }

        @Override
        public final void run() {
            attachers.add(attacher);
            attacher.attach(ViewTracker.getCurrentActivity());
        }
    }
}

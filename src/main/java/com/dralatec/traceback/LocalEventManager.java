package com.dralatec.traceback;

import android.content.Intent;

import com.dralatec.traceback.webview.BroadcastRegistry;

import org.json.JSONObject;

/** Posts local events to every handler of their name, whichever way it was registered. */
public final class LocalEventManager {
    public static void register(String name, LocalEvent event) {
        BroadcastRegistry.getInstance(null).registerReceiver(event.getBroadcastReceiver(), name);
    }

    public static void post(String name, JSONObject json, Object... params) {
        Intent intent = new Intent(name);
        if (json != null) {
            intent.putExtra(LocalEventConsts.EVENT_KEY_USER_INFO, json.toString());
        }
        for (int i = 0; i < params.length; i++) {
            intent.putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + i, BroadcastRegistry.storeObject(params[i]));
        }
        BroadcastRegistry.getInstance(null).sendBroadcast(intent);
    }
}

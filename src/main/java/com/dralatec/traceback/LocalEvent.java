package com.dralatec.traceback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.webview.BroadcastRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Handler of a local event. Its receiver reads the JSON from the extra EVENT_KEY_USER_INFO and the
 * parameters from the extras EVENT_KEY_OBJECT_UUID + index (keys of BroadcastRegistry.storeObject).
 */
public abstract class LocalEvent {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Object> params = new ArrayList<>();
            for (int i = 0; intent.hasExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + i); i++) {
                params.add(BroadcastRegistry.getObject(intent.getStringExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + i)));
            }
            JSONObject json = null;
            String userInfo = intent.getStringExtra(LocalEventConsts.EVENT_KEY_USER_INFO);
            try {
                if (userInfo != null) {
                    json = new JSONObject(userInfo);
                }
            } catch (JSONException e) {
                LogUtils.LogError(intent.getAction(), e.getLocalizedMessage());
            }
            onEvent(json, params.toArray());
        }
    };

    public abstract void onEvent(JSONObject json, Object... params);

    public BroadcastReceiver getBroadcastReceiver() {
        return receiver;
    }

    public Object getParam(int index, Object[] params) {
        return params != null && index < params.length ? params[index] : null;
    }
}

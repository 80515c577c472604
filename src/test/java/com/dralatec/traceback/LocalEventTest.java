package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dralatec.traceback.webview.BroadcastRegistry;
import com.dralatec.traceback.webview.DeviceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalEventTest {
    private final List<String> seen = new ArrayList<>();

    private LocalEvent recorder(final String who, final boolean once) {
        return new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... params) {
                seen.add(who + ":" + (json == null ? null : json.optString("k")) + ":" + getParam(0, params) + ":" + getParam(1, params) + ":" + getParam(2, params));
                if (once) {
                    BroadcastRegistry.getInstance(null).unregisterReceiver(getBroadcastReceiver());
                }
            }
        };
    }

    @Test
    public void postReachesBothKindsOfHandlerWithParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalEventManager.register("ev", recorder("manager", false));
        DeviceUtils.registerEventReceiver(app, "ev", recorder("device", true));

        LocalEventManager.post("ev", new JSONObject().put("k", "v"), "a", 7);
        assertEquals("[manager:v:a:7:null, device:v:a:7:null]", seen.toString());

        seen.clear();
        LocalEventManager.post("ev", null);
        LocalEventManager.post("other", null, "x");
        assertEquals("[manager:null:null:null:null]", seen.toString());

        seen.clear();
        Intent intent = new Intent("ev")
                .putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + 0, DeviceUtils.storeObject(app, "ev"))
                .putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + 1, DeviceUtils.storeObject("bundle", "ev"));
        BroadcastRegistry.getInstance(app).sendBroadcast(intent);
        assertEquals("[manager:null:" + app + ":bundle:null]", seen.toString());
        assertNull(BroadcastRegistry.getObject(intent.getStringExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + 0)));
    }
}

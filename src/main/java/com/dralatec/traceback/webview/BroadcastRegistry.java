package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.LocalEventConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * In-process broadcasts, shaped like LocalBroadcastManager. Objects travel by reference: storeObject keeps
 * one under a key that the Intent carries as the extra EVENT_KEY_OBJECT_UUID + index; the keys named by a
 * broadcast are dropped once it has been delivered.
 */
public final class BroadcastRegistry {
    private static BroadcastRegistry instance;
    private static final HashMap<String, Object> objects = new HashMap<>();
    private final HashMap<String, List<BroadcastReceiver>> receivers = new HashMap<>();
    private Context context;

    public static synchronized BroadcastRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastRegistry();
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static String storeObject(Object value) {
        String key = UUID.randomUUID().toString();
        synchronized (objects) {
            objects.put(key, value);
        }
        return key;
    }

    public static Object getObject(String key) {
        synchronized (objects) {
            return objects.get(key);
        }
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, String action) {
        List<BroadcastReceiver> list = receivers.get(action);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(action, list);
        }
        list.add(receiver);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (List<BroadcastReceiver> list : receivers.values()) {
            list.remove(receiver);
        }
    }

    /** Delivers on the main thread: at once when called there, else posted to it. */
    public void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            if (receivers.get(intent.getAction()) != null) {
                targets.addAll(receivers.get(intent.getAction()));
            }
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, intent);
                }
                synchronized (objects) {
                    for (int i = 0; intent.hasExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + i); i++) {
                        objects.remove(intent.getStringExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + i));
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }
}

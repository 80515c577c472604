package com.dralatec.traceback.webview;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventQueue {
    private static long xorKey = -6185887288777252696L;
    private static int decodeIndex = 0;
    private static int decodeState = 1;

    private boolean flushed = false;
    private String name = "";
    private PlainKeyValueStore store;
    private PlainKeyValueStore debugStore;
    private String prefix;
    private int maxSize;
    private boolean empty;

    public EventQueue(String name, String prefix, PlainKeyValueStore store) {
        this(name, prefix, store, (byte) 0);
    }

    private EventQueue(String name, String prefix, PlainKeyValueStore store, byte b) {
        this.prefix = "";
        this.maxSize = 0;
        this.empty = true;
        this.prefix = prefix;
        this.maxSize = 10000;
        this.name = name;
        this.store = store;
        switch (CoreManager.getInstance().isDebugEnabled() ? 6 : 31) {
            case 31:
                break;
            default:
                this.debugStore = new PlainKeyValueStore(LogConfig.getInstance().getClientName(), decodeString("").intern());
                break;
        }
        this.updateEmpty();
    }

    public static JSONObject wrapWithId(JSONObject json) throws JSONException {
        JSONObject jsonOfId = new JSONObject();


        jsonOfId.put(decodeString("").intern(), UUID.randomUUID().toString());
        jsonOfId.put(decodeString("").intern(), json);
        return jsonOfId;

    }

    public final PriorityQueue loadEvents(int size) {
        HashMap<String, String> queryDict = this.store.queryLimited(this.prefix + decodeString("").intern(), size);
        PriorityQueue resPQ;
        switch (queryDict.size() == 0 ? 0 : 1) {
            case 0:
                this.setEmpty(true);
                resPQ = null;
                break;
            default:
                resPQ = new PriorityQueue();
                for (String val : queryDict.values()) {
                    try {
                        PriorityQueue priorityQueue = resPQ;
                        QueueItem queueItem = new QueueItem(new JSONObject(val), true);
                        priorityQueue.add(queueItem);
                    } catch (Exception exception) {
                        LogUtils.LogError(this.logTag(), decodeString("").intern() + val);
                    }
                }
                break;
        }

        return resPQ;
    }

    // Decodes an obfuscated string whose first char is the key.
    private static String decodeString(String str) {
        int decodeStateHolder = decodeIndex + 61;
        decodeState = decodeStateHolder % 128;

        char[] charArr;
        switch (decodeStateHolder % 2 == 0 ? 1 : 0) {
            case 0:
                charArr = str.toCharArray();
                break;
            default:
                charArr = str.toCharArray();
                break;
        }

        char firstChar = charArr[0];
        char[] array = new char[charArr.length - 1];
        for (int i = 1; i < charArr.length; i++) {
            decodeStateHolder = decodeIndex + 111;
            decodeState = decodeStateHolder % 128;

            array[i - 1] = (char) (charArr[i] ^ i * firstChar ^ xorKey);
        }

        return new String(array);

    }

    public final int size() {
        return this.store.count(this.prefix + decodeString("").intern());
    }

    public final void add(QueueItem queueItem) {
        switch (this.store.count(this.prefix + decodeString("").intern()) > this.maxSize ? 87 : 25) {
            case 25:
                String json = queueItem.getJson().toString();
                LogUtils.LogDebug(this.logTag(), decodeString("").intern() + json);
                String key = this.prefix + queueItem.getId();
                String key2 = key;
                switch (!TextUtils.isEmpty(key) ? 0 : 1) {
                    case 1:
                        LogUtils.LogError(this.logTag(), decodeString("").intern());
                        break;
                    default:
                        this.store.put(key2, json);
                        switch (!CoreManager.getInstance().isDebugEnabled() ? 89 : 54) {
                            case 89:
                                break;
                            default:
                                int decodeStateHolder = decodeState + 13;
                                decodeIndex = decodeStateHolder % 128;
                                this.debugStore.put(key2, json);
                                break;
                        }
                        this.setEmpty(false);
                }

        }
    }

    public final void remove(QueueItem queueItem) {
        this.store.remove(this.prefix + queueItem.getId());
    }

    private synchronized void setEmpty(boolean empty) {
        this.empty = empty;
    }

    private void updateEmpty() {
        boolean empty;
        switch (this.store.count(this.prefix + decodeString("").intern()) > 0 ? 0 : 1) {
            case 1:
                int decodeStateHolder = decodeState + 121;
                decodeIndex = decodeStateHolder % 128;
                empty = true;
                break;
            default:
                empty = false;
                break;
        }

        this.setEmpty(empty);
    }

    private String logTag() {
        return decodeString("").intern() + this.name + decodeString("").intern();
    }
}

/*
 * Stores JSON event items in a key-value store under a shared key prefix and reloads a bounded
 * batch of them into a priority queue ordered by QueueItem.compareTo (timestamp, then sequence).
 * add writes each item under prefix plus the item's id, copies the write to a second store when
 * debug is enabled, and skips it once the stored count passes the cap. remove deletes that same
 * key. The empty flag is read from the store at construction, set true when a load finds nothing,
 * and set false after each successful add.
 */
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
        // The cap is checked with a strict greater-than, so the store can reach 10001 entries: at
        // a count of 10000 the add still happens, and at 10001 later adds are skipped without
        // logging.
        this.maxSize = 10000;
        this.name = name;
        this.store = store;
        // The second store is created only when debug is enabled at construction; otherwise
        // debugStore stays null.
        switch (CoreManager.getInstance().isDebugEnabled() ? 6 : 31) {
            case 31:
                break;
            default:
                this.debugStore = new PlainKeyValueStore(LogConfig.getInstance().getClientName(), decodeString("\uabe6\u4b63\ub70b\ue328\u4f58\ubbfb\ue7ad\u53b2\ubfaa\uebc7\u5639\u8221\uee01\u5a4b\u8658\uf298\u5ea6\u8a9c\uf6f5\u22d3\u8d7d\uf902\u253c\u9177\ufd6d\u299d\u95cd\uc1c7\u2db2\u99d0\uc404\u303a\u9c0c\uc856\u3453\u6088\uccb4\u38c3\u64f6\ud0ea\u3b2c\u6709\ud364\u3f5c").intern());
                break;
        }
        // Reading the count here makes a queue built over a store that already holds prefixed
        // entries start out non-empty.
        this.updateEmpty();
    }

    /**
     * Each call pairs the given object with a fresh random UUID string, so wrapping the same
     * payload twice gives two entries with different ids.
     */
    public static JSONObject wrapWithId(JSONObject json) throws JSONException {
        JSONObject jsonOfId = new JSONObject();


        jsonOfId.put(decodeString("\u6153\u818e\u227b\uc338\u6580").intern(), UUID.randomUUID().toString());
        jsonOfId.put(decodeString("\u61dc\u8117\u237f\uc552\u67ac\u0981\uabee\u4dd8\uee3b").intern(), json);
        return jsonOfId;

    }

    /**
     * Returns null, not an empty queue, when the query finds nothing, so callers must check for
     * null. If every entry fails to parse, the queue comes back empty but non-null and the empty
     * flag is left unchanged.
     */
    public final PriorityQueue loadEvents(int size) {
        HashMap<String, String> queryDict = this.store.queryLimited(this.prefix + decodeString("\uabe7\u4b65").intern(), size);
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
                        // Each value is parsed and marked as loaded from the store; a bad value is
                        // logged with its raw text and skipped, so one corrupt entry does not
                        // abort the batch.
                        resPQ.add(new QueueItem(new JSONObject(val), true));
                    } catch (Exception exception) {
                        LogUtils.LogError(this.logTag(), decodeString("\u0ce4\uec08\uf912\uc66b\ud348\ua0ac\uad99\ubafa\u87ef\u948c\u6035\u6d0a\u7a6a\u4759\u54b1\u2190\u2e89\u3bee\u08cc\u1421\ue158\uee6d\ufb45\uc8b1\ud5bd\ua289\uafa0\ubccd\u882c\u9519\u627d\u6f0e\u7c08").intern() + val);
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

        // The first char is used only as the key, so the output is one char shorter than the
        // input, and an empty input throws.
        char firstChar = charArr[0];
        char[] array = new char[charArr.length - 1];
        for (int i = 1; i < charArr.length; i++) {
            decodeStateHolder = decodeIndex + 111;
            decodeState = decodeStateHolder % 128;

            // Each char is XORed with its position times the key char and with xorKey, and the
            // cast keeps only the low 16 bits. For example, position 2 with key k uses 2*k.
            array[i - 1] = (char) (charArr[i] ^ i * firstChar ^ xorKey);
        }

        return new String(array);

    }

    public final int size() {
        return this.store.count(this.prefix + decodeString("\uc1b2\u2130").intern());
    }

    public final void add(QueueItem queueItem) {
        switch (this.store.count(this.prefix + decodeString("\u6ee3\u8e61").intern()) > this.maxSize ? 87 : 25) {
            case 25:
                String json = queueItem.getJson().toString();
                LogUtils.LogDebug(this.logTag(), decodeString("\u62eb\u8212\u250b\uc80c\u6b71\u0e5a\ub14e\u54e5\uf795\u9a9d\u3de3\ua0df\u43d8\ue57d\u8852").intern() + json);
                // remove builds its key the same way, so changing this prefix-plus-id scheme must
                // be matched there.
                String key = this.prefix + queueItem.getId();
                // The key is empty only when both the prefix and the id are empty; the item is
                // then logged and dropped.
                switch (!TextUtils.isEmpty(key) ? 0 : 1) {
                    case 1:
                        LogUtils.LogError(this.logTag(), decodeString("\u1052\uf0b9\uc06d\ud030\ua18e\ub15d\u8130\u92b6\u6249\u723f\u43f9\u535b\u2315\u34a2\u04b5\u1408\ue5a8\uf5bf\uc51a\ud6db\ua6ae\ub666\u8784\u9781\u6771\u78de\u4894\u5861\u2825\u3996\u0914\u192f\uea8c").intern());
                        break;
                    default:
                        this.store.put(key, json);
                        switch (!CoreManager.getInstance().isDebugEnabled() ? 89 : 54) {
                            case 89:
                                break;
                            default:
                                int decodeStateHolder = decodeState + 13;
                                decodeIndex = decodeStateHolder % 128;
                                this.debugStore.put(key, json);
                                break;
                        }
                        this.setEmpty(false);
                }

        }
    }

    /**
     * The empty flag is not updated here, so it can stay false after the last entry is removed.
     */
    public final void remove(QueueItem queueItem) {
        this.store.remove(this.prefix + queueItem.getId());
    }

    private synchronized void setEmpty(boolean empty) {
        this.empty = empty;
    }

    private void updateEmpty() {
        boolean empty;
        switch (this.store.count(this.prefix + decodeString("\ua1f6\u4174").intern()) > 0 ? 0 : 1) {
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

    /**
     * The queue name sits between two fixed pieces, so every queue's log lines can be told apart.
     */
    private String logTag() {
        return decodeString("\u5044\ub0a9\u4056\u1001\ua1d6\u7188\u0161\ud101\u62ed\u32b9\uc265\u921f").intern() + this.name + decodeString("\u810a\u61ff").intern();
    }
}

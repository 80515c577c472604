/*
 * Wraps a Keeva store opened on the given directory and file name, and forwards each count, query,
 * get, put and remove to its non-encrypted key methods, so keys and values pass through as plain
 * strings.
 */
package com.dralatec.traceback.webview;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;

import java.util.HashMap;

public final class PlainKeyValueStore {

    private Keeva keeva;

    public PlainKeyValueStore(String storageDirName, String fileName) {
        // The OR can only switch debug logging on, never off, and this static flag is shared by
        // every store.
        KeevaConfig.logDebug |= LogUtils.logDebug;
        this.keeva = new Keeva(CoreManager.getInstance().getContext(), storageDirName, fileName);
    }

    public final int count(String keyPart) {
        return this.keeva.countForNonEncryptedQuery(keyPart);
    }

    public final HashMap<String, String> query(String keyPart) {
        return this.keeva.getForNonEncryptedQuery(keyPart);
    }
    /**
     * Same key-part query as query, with limit passed through unchanged.
     */
    public final HashMap<String, String> queryLimited(String keyPart, int limit) {
        return this.keeva.getForNonEncryptedQuery(keyPart, limit);
    }

    public final String get(String key) {
        return this.keeva.getForNonEncryptedKey(key);
    }

    public final void remove(String key) {
        this.keeva.removeForNonEncryptedKey(key);
    }

    public final void put(String key, String value) {
        this.keeva.putForNonEncryptedKey(key, value);
    }

}

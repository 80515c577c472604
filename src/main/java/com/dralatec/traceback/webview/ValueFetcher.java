package com.dralatec.traceback.webview;

import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

public final class ValueFetcher {
    private static int[] keys = {};
    static String sharedKey = decryptString(new int[]{}, 70).intern();
    boolean pending = false;
    boolean fetched = false;

    public final String getValue(final String key, final String defaultValue, final OnValueReceivedListener listener) {
        return buildAndFetch(key, decryptString(new int[]{}, 2).intern(), defaultValue, listener);
    }

    public final String requestValue(final String key, final String defaultValue, final OnValueReceivedListener listener) {
        return buildAndFetch(key, decryptString(new int[]{}, 2).intern(), defaultValue, listener);
    }

    private String buildAndFetch(final String key, final String type, final String defaultValue, final OnValueReceivedListener listener) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(defaultValue)) {
                final String payload = decryptString(new int[]{}, 9).intern() + key + decryptString(new int[]{}, 1).intern()
                        + type + decryptString(new int[]{}, 5).intern() + defaultValue
                        + decryptString(new int[]{}, 7).intern();
                final String url = LogConfig.getInstance().getBaseUrl() + decryptString(new int[]{}, 1).intern() + payload;
                final String cleanPayload = payload.replace(decryptString(new int[]{}, 1).intern(),
                        decryptString(new int[]{}, 1).intern());
                CoreManager.getInstance().addSettingsListener(new FetchListener(this, url, cleanPayload, listener));
                result = CoreManager.getInstance().getCachedValue(cleanPayload);
            }
        }
        return result;
    }

    // Rebuilds an obfuscated string from pairs of packed chars, decrypted block by block.
    private static String decryptString(final int[] data, final int length) {
        final char[] block = new char[4];
        final char[] result = new char[data.length << 1];
        final int[] localKeys = keys.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >>> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >>> 16);
            block[3] = (char) data[i + 1];
            CharCipher.decrypt(block, localKeys);
            result[i << 1] = block[0];
            result[(i << 1) + 1] = block[1];
            result[(i << 1) + 2] = block[2];
            result[(i << 1) + 3] = block[3];
        }
        return new String(result, 0, length);
    }
}

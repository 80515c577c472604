/*
 * This is the public entry point for fetching remote values. getValue and requestValue differ only
 * in the type string they pass to buildAndFetch. buildAndFetch joins the key, type, default value
 * and fixed strings into a payload and appends it to the configured base url. It registers a
 * FetchListener to fetch in the background and returns whatever CoreManager has cached right now.
 * The pending and fetched fields are shared with FetchListener, and sharedKey is read by SendTask
 * to decrypt responses.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.integrations.inmobi.BlowfishCipher;

public final class ValueFetcher {
    /**
     * keys must be declared before sharedKey, because sharedKey's initializer calls decryptString,
     * which clones keys; in the other order keys would still be null.
     */
    private static int[] keys = {-1798937907, -656624801, 836464178, -393513583, -149245369, -1979004540, -326518874, 1540496234, 2006345357, 208396045, -1445382576, -2132363824, 921369128, -1709213019, 952178134, -354192595, 1239194420, 2085050136};
    static String sharedKey = decryptString(new int[]{-898233972, 1268162796, -64375569, 824418305, -420780764, 982481031, 1037197307, -1838214041, -2115551861, 1447355878, 907828907, -2119782485, -2016425160, -1252262963, 878267300, -573212942, 1937560193, -1961899018, 158691800, 1548525445, 1915349320, 1616200, 454038607, 1255771594, 693775464, 1028179032, -1222285000, 1518928225, 938455129, 889408414, 1690382724, -356257871, 504882987, -1779241556, -1120002404, -1280844243}, 70).intern();
    /**
     * fetched is set once by the first FetchListener to run, and pending then holds that
     * listener's shouldRefresh answer for all later listeners.
     */
    boolean pending = false;
    boolean fetched = false;

    public final String getValue(final String key, final String defaultValue, final OnValueReceivedListener listener) {
        return buildAndFetch(key, decryptString(new int[]{834871185, 1964976826}, 2).intern(), defaultValue, listener);
    }

    public final String requestValue(final String key, final String defaultValue, final OnValueReceivedListener listener) {
        return buildAndFetch(key, decryptString(new int[]{-1677773752, -251353937}, 2).intern(), defaultValue, listener);
    }

    private String buildAndFetch(final String key, final String type, final String defaultValue, final OnValueReceivedListener listener) {
        String result = null;
        // A null or empty key or default value returns null without registering any fetch.
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(defaultValue)) {
                final String payload = decryptString(new int[]{488454099, -1264439195, -1083492991, -733771073, -1684306048, -1488698813}, 9).intern() + key + decryptString(new int[]{-1684306048, -1488698813}, 1).intern()
                        + type + decryptString(new int[]{-547056139, 1137979529, 1481364011, -287411035}, 5).intern() + defaultValue
                        + decryptString(new int[]{1549008333, -1467716926, -459241029, -167415747}, 7).intern();
                final String url = LogConfig.getInstance().getBaseUrl() + decryptString(new int[]{-1684306048, -1488698813}, 1).intern() + payload;
                // The url keeps the payload as built, but the cache key replaces the separator
                // string used after the base url with another string.
                final String cleanPayload = payload.replace(decryptString(new int[]{-1684306048, -1488698813}, 1).intern(),
                        decryptString(new int[]{-2048168111, 333272888}, 1).intern());
                CoreManager.getInstance().addSettingsListener(new FetchListener(this, url, cleanPayload, listener));
                // This returns the cached value at once, or null if there is none; a freshly
                // fetched value arrives later through the listener.
                result = CoreManager.getInstance().getCachedValue(cleanPayload);
            }
        }
        return result;
    }

    // Rebuilds an obfuscated string from pairs of packed chars, decrypted block by block.
    private static String decryptString(final int[] data, final int length) {
        final char[] block = new char[4];
        // Each int yields two chars, so data must have an even length, and length must not exceed
        // twice that; for example, 2 ints give 4 chars, and a length of 2 keeps the first two.
        final char[] result = new char[data.length << 1];
        // Each call transforms with a fresh copy of keys, so the static table stays the same from
        // call to call.
        final int[] localKeys = keys.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >>> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >>> 16);
            block[3] = (char) data[i + 1];
            BlowfishCipher.transformBlock(block, localKeys, false);
            result[i << 1] = block[0];
            result[(i << 1) + 1] = block[1];
            result[(i << 1) + 2] = block[2];
            result[(i << 1) + 3] = block[3];
        }
        return new String(result, 0, length);
    }
}

/*
 * Fetches Singular attribution data and reports it to CoreManager, retrying every five seconds
 * until a callback delivers it. scheduleAttribution makes a first request on the main looper and
 * starts the retry chain. requestAttribution asks Singular for the data only once the SDK shows as
 * initialized. SingularAttributionCallback passes the JSON through jsonToMap to reportAttribution,
 * which sets sent and so ends the retries. The flags and the counter are static and shared by
 * every caller.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.inmobi.BlowfishCipher;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import net.singular.sdk.Singular;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and retry logic for Singular Attribution integrations.
 *
 */
public final class SingularAttribution {
    static boolean sent = false;
    private static boolean requested = false;
    /**
     * Never reset, so at most 20 retry requests run per process across all chains.
     */
    private static int retryCount = 0;

    static void reportAttribution(HashMap map) {
        CoreManager.getInstance().reportAttribution(
                decodeString(new int[]{138667855, 478341876}, 2).intern(),
                map,
                null
        );
        // Set after the report call, so a report that throws leaves sent false and the retries go
        // on.
        sent = true;
    }

    public static void scheduleAttribution() {
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                requestAttribution();
                scheduleRetry();
            }
        });
    }

    public static void scheduleRetry() {
        new Handler(Looper.getMainLooper()).postDelayed(
                //runnable
                new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        // Stops when requestAttribution never got far enough to set requested, or
                        // once the callback has set sent.
                        if (requested && !sent) {
                            try {
                                ++retryCount;
                                requestAttribution();
                                if (!sent && retryCount < 20) {
                                    // This runs on the main thread, so Handler() uses the main
                                    // looper and the same runnable repeats every 5000 ms while
                                    // retryCount stays below 20.
                                    new Handler().postDelayed(this, 5000L);
                                }
                            } catch (Exception e) {
                                // Runtime exceptions keep the chain going within the same limit;
                                // other exceptions end it.
                                if (e instanceof RuntimeException) {
                                    if (retryCount < 20) {
                                        new Handler().postDelayed(this, 5000L);
                                    }
                                }
                            }
                        }
                    }
                },
                5000L
        );
    }

    /**
     * Values are read with getString, so the map holds strings only. An empty object gives an
     * empty map, and any JSONException gives null rather than a partial map.
     */
    static HashMap jsonToMap(JSONObject data) {
        HashMap map = new HashMap();
        try {
            String key;
            Iterator iterator = data.keys();
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                map.put(key, data.getString(key));
            }
        } catch (JSONException e) {
            map = null;
        }
        return map;
    }

    private static int[] keyWords = {135967821, 1031577287, -133986835, -1114715743, 837113166, 394624520, -24030423, -1863160958, -228734573, -1618644023, 1111005745, -1860880865, -2077619900, -58479756, 1710596761, 677316489, 1759687314, 2030895802};

    /**
     * Each pair of ints becomes four 16-bit chars, high half first, which
     * BlowfishCipher.transformBlock transforms as one block. The output has twice as many chars as
     * there are ints, and only the first len are kept; two ints give four chars, and len 2 keeps
     * two of them. The array length must be even.
     */
    static String decodeString(int[] cipherString, int len) {
        char[] in = new char[4];
        char[] out = new char[cipherString.length << 1];
        // Works on a copy, so keyWords stays as declared whatever transformBlock does with the key
        // array.
        int[] lKey = keyWords.clone();
        for (int i = 0; i < cipherString.length; i+=2) {
            in[0] = (char) (cipherString[i] >>> 16);
            in[1] = (char) cipherString[i];
            in[2] = (char) (cipherString[i + 1] >>> 16);
            in[3] = (char) cipherString[i + 1];
            BlowfishCipher.transformBlock(in, lKey, false);
            out[(i << 1)] = in[0];
            out[(i << 1) + 1] = in[1];
            out[(i << 1) + 2] = in[2];
            out[(i << 1) + 3] = in[3];
        }
        return new String(out, 0/*start*/, len);
    }

    static void requestAttribution() {
        try {
            Field declaredField = IntegrationUtils
                    .getFirstFieldOfType(Singular.class, Boolean.TYPE);
            declaredField.setAccessible(true);
            // For a static field, Field.get ignores its argument, so passing the name string has
            // no effect.
            boolean isInitialized = (boolean) declaredField.get(declaredField.getName());
            // Set only once the flag has been read. This lets scheduleRetry keep trying while
            // Singular is not yet initialized.
            requested = true;
            switch (!isInitialized ? 15 : 9) {
                case 9:
                    // Data is requested only when the flag is true; otherwise the call does
                    // nothing and a later retry tries again.
                    Singular.getAttributionData(new SingularAttributionCallback());
            }
        } catch (Throwable t) {
            // Errors are reported rather than thrown, so callers never see an exception from this
            // method.
            IntegrationUtils.sendErrorForIntegration(
                    decodeString(new int[]{2125588549, -1614975144, 1776901151, 624959102, -1304047061, -285979551, -1642261965, -1106402224, 1554632128, 1569853704, 1298779377, 839884306, -611579073, 2096527697}, 26).intern(),
                    decodeString(new int[]{2125588549, -1614975144, 1776901151, 624959102, -214878381, 762873498, -119318497, 939173079, -313898493, -489178172, -1461306398, 1830455799, -715352202, 1101416689}, 27).intern(),
                    decodeString(new int[]{2125588549, -1614975144, 1776901151, 624959102}, 8).intern(),
                    t
            );
        }
    }
}

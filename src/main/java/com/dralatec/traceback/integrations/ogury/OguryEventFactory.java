/*
 * Builds JSON event payloads for an ad integration, reading values from the OguryListener given at
 * construction. buildEventPayload starts a new payload with an event id, a creative id, the
 * listener's web view script and two true flags. addAdEvent then adds token, ad unit, placement,
 * parameter, ad type and version fields to a payload it is given. Keys and several constant values
 * come from decode, which rebuilds each string from a slice of one shared static char table. On a
 * JSONException the error is logged and the payload is still returned, possibly only partly
 * filled.
 */
package com.dralatec.traceback.integrations.ogury;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract class OguryEventFactory{
    /**
     * Strings stored back to back; each decode call names its slice by offset and length, and the
     * slices used here cover entries 0 to 184 in order.
     */
    private static char[] encodedChars = {97, 13050, 25981, 38841, 51724, 64895, 12226, 25147, 38020, 51191, 64098, 11435, 24325, 37475, 33558, 45455, 58935, 5312, 18784, 32283, 44202, 57689, 6118, 17566, 31037, 45054, 56434, 4352, 55249, 58692, 45809, 16384, 7600, 10958, 63613, 46464, 17211, 4161, 115, 13055, 25930, 38847, 51769, 64888, 12240, 25088, 38037, 51197, 64088, 11429, 24346, 37475, 50423, 63286, 10625, 23562, 36729, 2302, 14949, 28143, 40746, 49798, 62957, 10062, 27305, 39968, 53119, 62194, 9249, 22403, 39672, 52312, 65461, 52279, 65167, 43326, 23514, 1662, 12567, 58294, 44626, 22776, 2978, 13864, 57564, 37753, 24092, 2199, 15168, 58874, 36977, 17168, 3512, 14431, 60134, 69, 13036, 25934, 38837, 51722, 64822, 12246, 25127, 38041, 51170, 64072, 11427, 24326, 37473, 50308, 63286, 10632, 23579, 36668, 49609, 62525, 9858, 23008, 35931, 48830, 61705, 9343, 22160, 35176, 32, 12979, 25884, 11002, 6252, 20456, 48427, 57508, 55271, 50961, 62868, 41521, 20682, 3413, 14870, 23619, 28376, 14666, 52121, 38461, 107, 13047, 25938, 38846, 39905, 43351, 65255, 3078, 20911, 40261, 44996, 63609, 2688, 22333, 69, 13036, 25934, 38837, 51722, 64822, 12245, 25142, 38036, 51175, 64066, 11437, 24392, 37449, 50371, 63287, 10642, 23559, 36668, 49628, 62513, 9875, 23032, 35926, 48803, 61780, 9260};
    /**
     * Multiplied by the char index and XORed into each entry; after the cast to char only the low
     * 16 bits of the product affect the result.
     */
    private static long cipherKey = 5963536585961714334L;
    /**
     * Source of the web view script, stored token and SDK version read while payloads are built.
     */
    private OguryListener integration;

    OguryEventFactory(OguryListener inIntegration) {
        integration = inIntegration;
    }

    final OguryListener getIntegration() {
        return integration;
    }

    /**
     * Returns a fresh object on each call, so the two ids and the script reflect the listener's
     * state at call time.
     */
    final JSONObject buildEventPayload(String eventId, String creativeId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decode(0, 14, '\0').intern(), eventId);
            payload.put(decode(14, 14, '\u837f').intern(), creativeId);
            // With org.json, putting a null value removes the key, so if no script has been set
            // yet the payload simply lacks this field.
            payload.put(decode(28, 10, '\ud7bb').intern(), integration.getWebViewScript());
            payload.put(decode(38, 19, '\0').intern(), true);
            payload.put(decode(57, 16, '\u089f').intern(), true);

        } catch (JSONException e) {
            // Both catch blocks use the same first decoded string as the log tag; this message
            // joins the exception with its localized message.
            LogUtils.LogError(decode(73, 22, '\ucc63').intern(), decode(95, 29, '\0').intern() + e + decode(124, 3, '\0').intern() + e.getLocalizedMessage());
        }
        return payload;
    }

    /**
     * Fills in and returns the same payload it receives, so it can follow buildEventPayload; a
     * null payload throws NullPointerException, which this catch does not handle.
     */
    final JSONObject addAdEvent(JSONObject payload, Advertising.AdType adType, String adUnitId,
                          String adPlacement, String adParameter) {
        try {
                payload.put(
                        decode(127, 6, '\u2a95').intern(),
                        integration.getStoredToken());

                payload.put(
                        decode(133, 6, '\uc764').intern(),
                        adUnitId);

                payload.put(
                        decode(139, 5, '\u5c22').intern(),
                        adPlacement);

                payload.put(
                        decode(144, 4, '\0').intern(),
                        adParameter);

                // Stays null when adType is null, and putting null drops the ad type key instead
                // of writing a value.
                Integer adTypeVal = null;
                if (adType != null)
                    adTypeVal = adType.getValue();

                payload.put(
                        LocalEventConsts.EVENT_KEY_AD_TYPE,
                        adTypeVal);

                payload.put(
                        LocalEventConsts.EVENT_KEY_INTEGRATION,
                        decode(148, 5, '\u9bae').intern());

                payload.put(LocalEventConsts.EVENT_KEY_IV, decode(153, 5, '\u9d74').intern());
                payload.put(LocalEventConsts.EVENT_KEY_SIV, integration.getSdkVersion());

        } catch (JSONException e) {
            LogUtils.LogError(decode(73, 22, '\ucc63').intern(), decode(158, 27, '\0').intern() + e.getLocalizedMessage());
        }

        return payload;
    }

    /** Decodes an obfuscated string from the embedded character table. */
    private static String decode(int offset, int length, char mask) {
        // A length of 0 yields an empty string; an offset plus length past the table's end throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // At index 0 the key term is zero, so the char is just the entry XOR the mask, and
            // with a mask of '\0' it is the entry unchanged.
            chars[index] = (char) (encodedChars[offset + index] ^ index * cipherKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * Hook each subclass supplies; nothing in this class calls it.
     */
    abstract void prepare();

}

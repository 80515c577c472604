package com.dralatec.traceback.integrations.ogury;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract class OguryEventFactory{
    private static char[] encodedChars = {};
    private static long cipherKey = 5963536585961714334L;
    private OguryListener integration;

    OguryEventFactory(OguryListener inIntegration) {
        integration = inIntegration;
    }

    final OguryListener getIntegration() {
        return integration;
    }

    final JSONObject buildEventPayload(String eventId, String creativeId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decode(0, 14, '\0').intern(), eventId);
            payload.put(decode(14, 14, '\u837f').intern(), creativeId);
            payload.put(decode(28, 10, '\ud7bb').intern(), integration.getWebViewScript());
            payload.put(decode(38, 19, '\0').intern(), true);
            payload.put(decode(57, 16, '\u089f').intern(), true);

        } catch (JSONException e) {
            LogUtils.LogError(decode(73, 22, '\ucc63').intern(), decode(95, 29, '\0').intern() + e + decode(124, 3, '\0').intern() + e.getLocalizedMessage());
        }
        return payload;
    }

    final JSONObject addAdEvent(JSONObject payload, Advertising.AdType adType, String currencyHash,
                          String currencyId, String placementId) {
        try {
                payload.put(
                        decode(127, 6, '\u2a95').intern(),
                        integration.getStoredToken());

                payload.put(
                        decode(133, 6, '\uc764').intern(),
                        currencyHash);

                payload.put(
                        decode(139, 5, '\u5c22').intern(),
                        currencyId);

                payload.put(
                        decode(144, 4, '\0').intern(),
                        placementId);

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
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * cipherKey ^ mask);
        }
        return new String(chars);
    }

    abstract void prepare();

}

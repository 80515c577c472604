package com.dralatec.traceback.integrations.inmobi;

import com.inmobi.ads.AdContainer;
import com.inmobi.ads.AdUnit;
import com.inmobi.commons.a.a_2;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AdEventHelper {
    private InMobiTracebackListener integration;
    private String sdkInstanceId;

    AdEventHelper(InMobiTracebackListener integration) {
        this.integration = integration;
    }

    final InMobiTracebackListener getIntegration() {
        return integration;
    }

    // One re-register hook under three names: each subclass overrides initialize() or setupViewListeners().
    void initialize() {
        setupViewListeners();
    }

    void setupViewListeners() {
        initialize();
    }

    final void update() {
        initialize();
    }

    final AdUnit getAdUnit(Object obj) {
        return findAdUnit(obj);
    }

    final void forwardEvent(String placementId, Advertising.AdType adType, String appId, JSONObject adData, boolean isLoaded) {
        this.integration.setPlacementId(placementId);
        this.integration.setAdType(adType);
        this.integration.setAppId(appId);
        this.integration.setConfig(adData);
        this.integration.setLoaded(isLoaded);
    }

    final JSONObject buildEvent(JSONObject event, Advertising.AdType adType, String placementId) {
        if (sdkInstanceId == null) {
            sdkInstanceId = a_2.d();
        }

        try {
            event.put(decodeString(9, 0, '\0').intern(), sdkInstanceId);
            event.put(decodeString(11, 9, '\u69ac').intern(), placementId);
            event.put(LocalEventConsts.EVENT_KEY_AD_TYPE,
                adType != null ? adType.getValue() : null);
            event.put(LocalEventConsts.EVENT_KEY_INTEGRATION, decodeString(6, 20, '\u3eb2').intern());
            event.put(LocalEventConsts.EVENT_KEY_IV, decodeString(5, 26, '\uf19d').intern());
            event.put(LocalEventConsts.EVENT_KEY_SIV, integration.getSdkVersion());
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(23, 31, '\0').intern(),
                new StringBuilder().append(decodeString(27, 54, '\udc97').intern())
                    .append(ex.getLocalizedMessage()).toString());

        }
        return event;
    }

    static String getAdUnitId(AdUnit adUnit) {
        if (adUnit == null) {
            return null;
        }
        String adUnitId = null;
        try {
            adUnitId = Long.toString(IntegrationUtils.getFirstFieldOfType(AdUnit.class, Long.TYPE, 0, 6).getLong(adUnit));
        } catch (Exception ex) {
            IntegrationUtils.sendErrorForIntegration(decodeString(23, 31, '\0').intern(),
                decodeString(25, 81, '\uc919').intern(), decodeString(6, 106, '\ub3d7').intern(), ex);
        }
        return adUnitId;
    }

    final AdUnit findAdUnit(Object obj) {
        AdUnit ret;
        try {
            final AdContainer adContainer =
                (AdContainer) IntegrationUtils.getFirstFieldOfType(obj, AdContainer.class).get(obj);
            final IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(adContainer,
                new IntegrationUtils.ObjectFieldChecker() {
                    @Override
                    public boolean check(IntegrationUtils.ObjectField objectField) {
                        return AdUnit.class.isAssignableFrom(
                            objectField.getField().getType()) && objectField.getValue() != null;
                    }
                }, new IntegrationUtils.FieldGetter() {
                    @Override
                    public Field[] get(Object obj) {
                        return IntegrationUtils.getFields(obj, true);
                    }
                }, Arrays.asList(decodeString(11, 132, '\u8ff3').intern()), 3, false);
            if (objectField == null) {
                return null;
            }
            ret = (AdUnit) objectField.getValue();
        } catch (Exception ex) {
            IntegrationUtils.sendErrorForIntegration(decodeString(23, 31, '\0').intern(),
                decodeString(20, 112, '\0').intern(), decodeString(6, 106, '\ub3d7').intern(), ex);
            return null;
        }

        return ret;
    }

    // Decodes an obfuscated string stored in decodeTable.
    private static String decodeString(int size, int offset, char key) {
        final char[] data = new char[size];
        for (int i = 0; i < size; i++) {
            data[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(data);
    }

    private static char[] decodeTable = {};
    private static long decodeKey = -5297559929408684255L;
}

/*
 * Base for InMobi ad helpers: it reads InMobi SDK objects through reflection to find the ad unit,
 * copies ad details into the shared listener, and fills event JSON with identifying fields.
 * Calling update() runs initialize(), which by default runs setupViewListeners(), so a subclass
 * can override either hook. buildEvent fetches the SDK instance id once and reuses it. Its JSON
 * keys, its fixed values and the error texts are built at run time by decodeString from one char
 * table.
 */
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
    /**
     * Stays null until the first buildEvent call, which fills it; later calls reuse the cached
     * value.
     */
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
    }

    /**
     * Declared final so that every refresh goes through initialize() and whatever override a
     * subclass gives it.
     */
    final void update() {
        initialize();
    }

    /**
     * Copies the five values into the listener in a fixed order without checking them, so null
     * arguments reach the listener as null.
     */
    final void forwardEvent(String placementId, Advertising.AdType adType, String appId, JSONObject adData, boolean isLoaded) {
        this.integration.setPlacementId(placementId);
        this.integration.setAdType(adType);
        this.integration.setAppId(appId);
        this.integration.setConfig(adData);
        this.integration.setLoaded(isLoaded);
    }

    /**
     * Adds keys to the given object in place and returns that same object. If a put throws, the
     * error is logged and the event is returned holding only the keys added before the failure.
     */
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

    /**
     * Returns null for a null unit, and also when the reflective read fails, in which case the
     * failure is reported first.
     */
    static String getAdUnitId(AdUnit adUnit) {
        if (adUnit == null) {
            return null;
        }
        String adUnitId = null;
        try {
            // Reads the first long-typed field of AdUnit and turns it into its decimal text, so
            // 1234 becomes "1234".
            adUnitId = Long.toString(IntegrationUtils.getFirstFieldOfType(AdUnit.class, Long.TYPE, 0, 6).getLong(adUnit));
        } catch (Exception ex) {
            IntegrationUtils.sendErrorForIntegration(decodeString(23, 31, '\0').intern(),
                decodeString(25, 81, '\uc919').intern(), decodeString(6, 106, '\ub3d7').intern(), ex);
        }
        return adUnitId;
    }

    /**
     * Works in two steps: it takes the first AdContainer field of the holder, then searches the
     * container's fields for a non-null value whose type is AdUnit or a subtype of it.
     */
    final AdUnit findAdUnit(Object adHolder) {
        AdUnit ret;
        try {
            final AdContainer adContainer =
                (AdContainer) IntegrationUtils.getFirstFieldOfType(adHolder, AdContainer.class).get(adHolder);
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
            // If no field matches, this returns null without sending an error; only an exception
            // is reported.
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
        // Each char is the table entry XOR i times decodeKey XOR key. The product is a long, and
        // the cast keeps only its low 16 bits. offset + size must not pass the table's end, or
        // indexing throws.
        final char[] data = new char[size];
        for (int i = 0; i < size; i++) {
            data[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(data);
    }

    /**
     * The calls in this class read back-to-back slices of this table, starting at index 0.
     */
    private static char[] decodeTable = {105, 32591, 65073, 32023, 64741, 31689, 64170, 31150, 63852, 27100, 5857, 38799, 5292, 38221, 4708, 37647, 4133, 37072, 4556, 40578, 16123, 16893, 49341, 17342, 49748, 17790, 61868, 36498, 4078, 36048, 3370, 84, 32595, 65059, 32000, 64737, 31687, 64167, 31108, 63843, 30726, 63243, 30223, 62921, 29915, 62379, 29313, 62052, 29049, 61495, 28447, 61156, 28112, 60580, 56530, 41924, 8871, 41371, 8289, 42770, 9776, 42260, 9723, 42199, 11187, 43675, 10555, 43103, 12079, 44573, 12009, 44498, 11493, 45954, 12906, 45383, 12333, 46852, 14332, 46740, 13805, 51551, 46681, 14130, 46102, 13816, 45784, 13311, 45194, 12414, 45328, 15905, 48919, 15604, 48592, 15095, 48023, 15213, 47112, 14654, 42500, 10212, 42200, 9711, 41607, 8805, 45982, 52376, 19928, 52955, 20273, 51227, 65, 32581, 65047, 32013, 64749, 31697, 64230, 31115, 63847, 30790, 63265, 30238, 62972, 29837, 62376, 29326, 62073, 29021, 61495, 28439, 36752, 61629, 29148, 62142, 29470, 62520, 30040, 63099, 30361, 63411, 30871};
    /**
     * Every slice shares this multiplier, so changing it alters every string this class builds.
     */
    private static long decodeKey = -5297559929408684255L;
}

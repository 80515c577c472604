/*
 * Turns internal displayed and clicked events from an InMobi banner's WebView into generic banner
 * events that carry the ad unit id. The constructor installs view listeners from buildAdInfo and
 * registers both handlers. The display handler keeps a copy of its event data per WebView, and the
 * click handler later merges that copy in. A click that arrives before any display finds no stored
 * copy. Every key and event suffix comes from decodeString.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.view.View;
import android.webkit.WebView;

import com.inmobi.ads.AdUnit;
import com.inmobi.ads.InMobiBanner;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InMobi banner integration: reports banner display, click and expand events.
 */
final class RotatingInMobiBannerIntegration extends AdEventHelper {
    /**
     * This table is read only through decodeString, one slice per call given by offset and length;
     * the highest slice used ends at index 165.
     */
    private static char[] ENCODED_CHARS = {95, 105, 52472, 39233, 26029, 12858, 65159, 52166, 39035, 25822, 12584, 64953, 51712, 97, 52466, 39290, 26027, 12861, 65177, 52167, 39030, 25809, 12597, 64943, 51772, 38761, 25587, 12369, 17098, 36430, 56307, 10025, 28812, 48182, 35150, 56055, 9855, 29598, 48903, 34982, 54733, 99, 52473, 39233, 26092, 12849, 65152, 52201, 39029, 25810, 12591, 7621, 53588, 34036, 30731, 12179, 58160, 54857, 34242, 31093, 11397, 57374, 55189, 35521, 32331, 13375, 63650, 44303, 20982, 1662, 51928, 65443, 44070, 20629, 1383, 84, 52452, 39245, 26017, 12861, 65164, 52197, 39033, 25819, 12649, 64917, 51740, 38725, 25585, 12374, 64675, 51490, 38295, 25314, 12108, 64477, 51260, 38060, 24853, 11903, 64205, 51023, 69, 52452, 39262, 26029, 12842, 65230, 52198, 39023, 25817, 12586, 64952, 51739, 38758, 25593, 12308, 64680, 51457, 38296, 25314, 12103, 64458, 51310, 38023, 24853, 11902, 64192, 51029, 37813, 24648, 10879, 59108, 45907, 101, 52462, 39260, 26019, 12854, 65162, 24039, 37202, 50407, 14345, 28568, 41785, 38401, 50654, 14705, 27843, 40972, 38841, 51908, 15951, 28081, 41226, 38071, 51233, 16198, 29429, 73, 52472, 39265, 26029, 12858, 65159};
    private static long ENCODING_KEY = 2686125923184397462L;
    /**
     * Weak keys let an entry drop once its WebView is collected; each value is a copy of that
     * view's display event data.
     */
    private Map<WebView, JSONObject> webViewData = new WeakHashMap<WebView, JSONObject>();

    RotatingInMobiBannerIntegration(final InMobiTracebackListener integration) {
        super(integration);
        IntegrationUtils.setupViewListeners(buildAdInfo());

        // Both registrations append the same two decoded suffixes to their base event names.
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + decodeString(1, 0, '\0').intern()
                + decodeString(12, 1, '\0').intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                // The first parameter must be a WebView, or the cast throws.
                WebView webView = (WebView) getParam(0, params);

                AdUnit adUnit;
                // The copy is stored before posting so that a later click on the same WebView can
                // merge it.
                webViewData.put(webView, IntegrationUtils.copyJSONObject(eventData, true));
                // Returns null when no InMobiBanner encloses the WebView, and that null then goes
                // to getAdUnitId.
                adUnit = findBannerAdUnit(webView);
                LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED,
                        buildEvent(eventData, Advertising.AdType.BANNER, getAdUnitId(adUnit)));
            }
        });


        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + decodeString(1, 0, '\0').intern()
                + decodeString(12, 1, '\0').intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                WebView webView = (WebView) getParam(0, params);
                // This is null when no display event was recorded for this WebView.
                JSONObject dataToAppend = webViewData.get(webView);
                // A click whose source matches the decoded value is forwarded with the stored data
                // and also posted as an expansion; it resolves the unit through findAdUnit rather
                // than findBannerAdUnit.
                if (eventData.opt(LocalEventConsts.EVENT_KEY_CLICK_SOURCE).equals(decodeString(6, 134, '\0').intern())) {
                    String adUniqueId = getAdUnitId(findAdUnit(webView));
                    forwardEvent(eventData.optString(LocalEventConsts.EVENT_KEY_AD_HASH), Advertising.AdType.BANNER, adUniqueId, dataToAppend, true);
                    LocalEventManager.post(LocalEventConsts.EVENT_AD_EXPANDED, buildEvent(eventData, Advertising.AdType.BANNER, adUniqueId));
                } else {
                    AdUnit adUnit = findBannerAdUnit(webView);
                    // Otherwise, the stored display fields are copied into the click data before
                    // it is posted.
                    if (dataToAppend != null) {
                        IntegrationUtils.copyJSONEntries(eventData, dataToAppend);
                    }
                    LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED,
                            buildEvent(eventData, Advertising.AdType.BANNER, getAdUnitId(adUnit)));
                }
            }
        });
    }

    @Override
    final void setupViewListeners() {
        // Rebuilding the ad info here picks up the integration's current script.
        IntegrationUtils.setupViewListeners(buildAdInfo());
    }

    /**
     * Builds a four-entry object: the banner class name, two decoded pairs and the integration's
     * script; on JSONException it logs and returns whatever entries were already added.
     */
    private JSONObject buildAdInfo() {
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put(decodeString(15, 13, '\0').intern(), InMobiBanner.class.getName());
            adInfo.put(decodeString(13, 28, '\u42bd').intern(), decodeString(10, 41, '\0').intern());
            adInfo.put(decodeString(14, 51, '\u1dac').intern(), decodeString(12, 1, '\0').intern());
            adInfo.put(decodeString(10, 65, '\u3455').intern(), getIntegration().getScript());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(27, 75, '\0').intern(), decodeString(29, 102, '\0').intern() + e
                    + decodeString(3, 131, '\u2a5f').intern() + e.getLocalizedMessage());
        }
        return adInfo;
    }

    private static AdUnit findBannerAdUnit(WebView webView) {
        try {
            View currentView = webView;

            // Walks up the parent chain until it reaches an InMobiBanner or runs out of parents.
            while (currentView != null && !(currentView instanceof InMobiBanner)) {
                currentView = (View) currentView.getParent();
            }

            // Without an enclosing banner the field lookup below fails and the error is reported
            InMobiBanner banner = (InMobiBanner) currentView;
            // Reflection reads the banner's first field of type AdUnit.
            Field f = IntegrationUtils.getFirstFieldOfType(InMobiBanner.class, AdUnit.class, false);
            return (AdUnit)f.get(banner);

        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(27, 75, '\0').intern(),
                    decodeString(20, 140, '\u5da5').intern(), decodeString(6, 160, '\0').intern(), e);
        }
        // Any failure along the way, including a null banner or a failed cast, is reported and
        // ends here with null.
        return null;
    }

    // Decodes a string from the encoded character table
    private static String decodeString(int length, int offset, char mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The product i * ENCODING_KEY is a long, so the whole XOR is done in long and the
            // cast keeps only its low 16 bits.
            chars[i] = (char) (ENCODED_CHARS[offset + i] ^ i * ENCODING_KEY ^ mask);
        }
        return new String(chars);
    }
}

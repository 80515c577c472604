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
    private static char[] ENCODED_CHARS = {};
    private static long ENCODING_KEY = 2686125923184397462L;
    private Map<WebView, JSONObject> webViewData = new WeakHashMap<WebView, JSONObject>();

    RotatingInMobiBannerIntegration(final InMobiTracebackListener self) {
        super(self);
        IntegrationUtils.setupViewListeners(buildAdInfo());

        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + decodeString(1, 0, '\0').intern()
                + decodeString(12, 1, '\0').intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                WebView webView = (WebView) getParam(0, params);

                AdUnit adUnit;
                webViewData.put(webView, IntegrationUtils.copyJSONObject(eventData, true));
                adUnit = findAdUnit(webView);
                LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED,
                        buildEvent(eventData, Advertising.AdType.BANNER, getAdUnitId(adUnit)));
            }
        });


        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + decodeString(1, 0, '\0').intern()
                + decodeString(12, 1, '\0').intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... params) {
                WebView webView = (WebView) getParam(0, params);
                JSONObject dataToAppend = webViewData.get(webView);
                if (eventData.opt(LocalEventConsts.EVENT_KEY_CLICK_SOURCE).equals(decodeString(6, 134, '\0').intern())) {
                    String adUniqueId = getAdUnitId(RotatingInMobiBannerIntegration.super.getAdUnit(webView));
                    forwardEvent(eventData.optString(LocalEventConsts.EVENT_KEY_AD_HASH), Advertising.AdType.BANNER, adUniqueId, dataToAppend, true);
                    LocalEventManager.post(LocalEventConsts.EVENT_AD_EXPANDED, buildEvent(eventData, Advertising.AdType.BANNER, adUniqueId));
                } else {
                    AdUnit adUniqueId = findAdUnit(webView);
                    if (dataToAppend != null) {
                        IntegrationUtils.copyJSONEntries(eventData, dataToAppend);
                    }
                    LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED,
                            buildEvent(eventData, Advertising.AdType.BANNER, getAdUnitId(adUniqueId)));
                }
            }
        });
    }

    @Override
    final void setupViewListeners() {
        IntegrationUtils.setupViewListeners(buildAdInfo());
    }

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

    private static AdUnit findAdUnit(WebView webView) {
        try {
            View currentView = (View) webView;

            while (currentView != null && !(currentView instanceof InMobiBanner)) {
                currentView = (View) currentView.getParent();
            }

            // Without an enclosing banner the field lookup below fails and the error is reported
            InMobiBanner banner = (InMobiBanner) currentView;
            Field f = IntegrationUtils.getFirstFieldOfType(InMobiBanner.class, AdUnit.class, false);
            return (AdUnit)f.get(banner);

        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(27, 75, '\0').intern(),
                    decodeString(20, 140, '\u5da5').intern(), decodeString(6, 160, '\0').intern(), e);
        }
        return null;
    }

    // Decodes a string from the encoded character table
    private static String decodeString(int length, int offset, char mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (ENCODED_CHARS[offset + i] ^ i * ENCODING_KEY ^ mask);
        }
        return new String(chars);
    }
}

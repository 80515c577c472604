/*
 * Turns Audience Network banner activity into display and click events posted through
 * LocalEventManager. The constructor hooks view listeners and registers two local handlers, one
 * for display and one for click, which call onAdDisplayed and onAdClicked. The banner's WebView
 * hash, in hex, keys three maps that share per-view state: the display event, its click URL and
 * whether a click was already posted. A display resets this state and wraps the AdView's listener,
 * so a later SDK click callback can post a click built from the stored display event. That happens
 * only if no click was posted for the view through onAdClicked.
 */
package com.dralatec.traceback.integrations.facebookan;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks display and click events of Facebook Audience Network banner ads ({@link AdView}).
 */
final class FacebookBannerTracker extends FacebookAdsListener {

    // Encoded string table and key used by decode()
    private static char[] encodedChars = {95, 102, 41057, 16483, 57445, 32866, 8303, 49263, 24683, 97, 41070, 16450, 57441, 32878, 8302, 49253, 24690, 64078, 23115, 47737, 6726, 31306, 55896, 14956, 39491, 64078, 23132, 47708, 6753, 31310, 55874, 14922, 48403, 7444, 64782, 23839, 15645, 40200, 32027, 56590, 48403, 7445, 64788, 23857, 15647, 40195, 55360, 30795, 39004, 14411, 22617, 63561, 6232, 47171, 55386, 30814, 44085, 3120, 60440, 19515, 11317, 35888, 27697, 52272, 44059, 3130, 60437, 19488, 11296, 35893, 27703, 52284, 84, 41074, 16481, 57443, 32869, 8290, 49249, 24675, 107, 41030, 16481, 57443, 32869, 8290, 49263, 24687, 107, 41025, 16484, 57430, 32873, 8293, 49271, 24642, 97, 41070, 16494, 57445, 32882, 69, 41074, 16498, 57455, 32882, 8224, 49250, 24693, 105, 41068, 16484, 57449, 32878, 8295, 49184, 24674, 97, 41070, 16494, 57445, 32882, 8224, 49264, 24673, 114, 41057, 16493, 57459, 32826, 14874, 39447, 31258, 69, 41074, 16498, 57455, 32882, 8224, 49271, 24690, 97, 41072, 16496, 57449, 32878, 8295, 49184, 24692, 104, 41061, 16416, 57409, 32868, 8278, 49257, 24677, 119, 40992, 16492, 57449, 32883, 8308, 49253, 24686, 101, 41074, 16442, 57376, 3054, 43977, 19403, 60365, 35786, 11207, 52167, 27587, 117, 41070, 16499, 57445, 32884};
    /**
     * The key is multiplied by each char's index inside decode, so one table serves strings at any
     * offset.
     */
    private static long decodeKey = 5791761114016817152L;

    // Encoded string table and key used by decodeClick()
    private static char[] clickEncodedChars = {102, 41597, 84, 41581, 17503, 58942, 34841, 11001, 52443, 28346, 4243, 45905, 21847, 63286, 39185, 15345, 56797, 32702, 8603, 50254, 26186, 2075, 43525, 19694, 61149, 37002, 12932, 54638, 30533, 6446, 47895, 56063, 30935, 40694, 15496, 21172, 61441, 5744, 46092, 51761, 27097, 36837, 11649, 17321, 57609, 1897, 42245, 64362, 7910, 48336, 53948, 28923, 38467, 13429, 18947, 59453, 4047, 44520, 50074, 25018, 34585, 9595, 31511, 39219, 16166, 21199, 61629, 5830, 70, 41598, 17501, 58936, 34846, 10996, 52437, 28338};
    private static long clickDecodeKey = -7747160948545183201L;

    /**
     * Display event copies without a timestamp, keyed by WebView hash in hex; the wrapper reads
     * them to build SDK-reported clicks.
     */
    Map<String, JSONObject> displayedAds = new HashMap<String, JSONObject>();
    /**
     * Only non-empty click URLs are stored here; a display removes the view's entry.
     */
    Map<String, String /*ClickUrl*/> clickUrls = new HashMap<String, String>();
    /**
     * Views whose click has already been posted by onAdClicked, so AdListenerWrapper does not post
     * it a second time.
     */
    Set<String> clickedViews = new HashSet<String>();

    /**
     * Registration happens once per instance; each handler captures this tracker, so its maps stay
     * shared between display and click handling.
     */
    FacebookBannerTracker() {
        IntegrationUtils.setupViewListeners(buildEventParams());

        final FacebookBannerTracker self = this;
        LocalEventManager.register(
                LocalEventConsts.EVENT_INTG_AD_DISPLAYED + decode(1, '\0', 0).intern() + decode(16, '\0', 1).intern(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject eventData, Object... params) {
                        // The first event parameter is assumed to be the banner's WebView; a
                        // different type throws ClassCastException here.
                        onAdDisplayed(self, eventData, (WebView) getParam(0, params));
                    }
                });

        LocalEventManager.register(
                LocalEventConsts.EVENT_INTG_AD_CLICKED + decode(1, '\0', 0).intern() + decode(16, '\0', 1).intern(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject eventData, Object... params) {
                        onAdClicked(self, eventData, (WebView) getParam(0, params));
                    }
                });
    }

    /**
     * Builds the listener configuration: the AdView class name, a decoded value, URL_KEYS and a
     * boolean flag, each under a decoded key.
     */
    private static JSONObject buildEventParams() {
        JSONObject eventParams = new JSONObject();

        try {
            eventParams.put(decode(15, '\ufa2f', 17).intern(), AdView.class.getName());
            eventParams.put(decode(14, '\ubd7a', 32).intern(), decode(16, '\0', 1).intern());
            eventParams.put(decode(10, '\ud82a', 46).intern(), URL_KEYS);
            eventParams.put(decode(16, '\uac54', 56).intern(), true);
        } catch (JSONException e) {
            // A put failure is only logged; the caller still receives the partly filled object.
            LogUtils.LogError(decode(29, '\0', 72).intern(),
                    decode(29, '\0', 101).intern() + e + decode(3, '\u3a3a', 130).intern() + e.getLocalizedMessage());
        }

        return eventParams;
    }

    /**
     * Falls back from getPlacementId to reading a field on the AdView, and to a fixed decoded
     * string when no AdView encloses the WebView.
     */
    final String getPlacementIdFor(WebView webView) {
        AdView adView = findAdView(webView);
        if (adView != null) {
            try {
                return adView.getPlacementId();
            } catch (NoSuchMethodError e) {
                // NoSuchMethodError means the runtime's AdView lacks getPlacementId, so the value
                // comes from a field instead.
                return extractUrlField(adView);
            }
        }
        return decode(5, '\0', 177).intern();
    }

    private static AdView findAdView(WebView webView) {
        View view = webView;

        // Walk up the view hierarchy until an AdView is found
        while (view != null && !(view instanceof AdView)) {
            // Checking the parent before the cast returns the AdView one step earlier than the
            // loop condition would.
            ViewParent parent = view.getParent();
            if (parent instanceof AdView) {
                // Return immediately if we found target view
                return (AdView) parent;
            }
            view = (View) parent;
        }

        // Null means the walk reached the top of the hierarchy without an AdView.
        return (view instanceof AdView) ? (AdView) view : null;
    }

    /**
     * Handles a banner display event.
     *
     * @param self  {@link FacebookBannerTracker} instance
     * @param event JSON with fields required for event tracking
     * @param view  View to track
     */
    static void onAdDisplayed(FacebookBannerTracker self, JSONObject event, WebView view) {
        // Any failure while wrapping the listener is reported, and display tracking below still
        // runs.
        try {
            // Wrap the ad view's listener to receive click callbacks
            AdView adView = findAdView(view);
            if (adView != null) {
                Field fieldListener =
                        IntegrationUtils.getFirstFieldOfType(adView, AdListener.class);
                fieldListener.setAccessible(true);
                AdListener adListener = (AdListener) fieldListener.get(adView);
                // The check keeps wrappers from nesting when the same banner is displayed again.
                if (!(adListener instanceof AdListenerWrapper)) {
                    adView.setAdListener(self.new AdListenerWrapper(adListener, view));
                }
            }
        } catch (Exception e) {
            String error = decode(36, '\0', 133).intern() + e.getLocalizedMessage();
            IntegrationUtils.sendErrorForIntegration(decode(29, '\0', 72).intern(), error,
                    decode(8, '\u0ba8', 169).intern(), e);
        }

        // The hash must match the one computed in onAdClicked and AdListenerWrapper, or the maps
        // will not line up.
        String viewId = Integer.toHexString(view.hashCode());
        JSONObject jsonEvent = IntegrationUtils.copyJSONObject(event);
        // The stored copy loses its timestamp so that a later click built from it carries no
        // display time.
        jsonEvent.remove(LocalEventConsts.EVENT_KEY_TIMESTAMP);
        self.displayedAds.put(viewId, jsonEvent);
        // A new display clears the previous click URL and clicked flag, so each display can yield
        // one new click.
        self.clickUrls.remove(viewId);
        self.clickedViews.remove(viewId);

        // Removing cached custom JSON if any
        self.jsonCache.remove(event.optString(LocalEventConsts.EVENT_KEY_AD_HASH));

        // The cache is refilled only when the event itself carries a final URL, destination URL or
        // advertiser ID; otherwise the entry removed above stays gone.
        if (event.has(LocalEventConsts.EVENT_KEY_FINAL_URL) ||
                event.has(LocalEventConsts.EVENT_KEY_DESTINATION_URL) ||
                event.has(LocalEventConsts.EVENT_KEY_ADVERTISER_ID)) {
            JSONObject copyJsonEvent = IntegrationUtils.copyJSONObject(event);
            copyJsonEvent.remove(LocalEventConsts.EVENT_KEY_TIMESTAMP);
            self.jsonCache.put(event.optString(LocalEventConsts.EVENT_KEY_AD_HASH), copyJsonEvent);
        }

        // Copies the cached fields into the outgoing event, which this display just cached.
        if (self.jsonCache.get(event.optString(LocalEventConsts.EVENT_KEY_AD_HASH)) != null) {
            IntegrationUtils.copyJSONEntries(event,
                    self.jsonCache.get(event.optString(LocalEventConsts.EVENT_KEY_AD_HASH)));
        }

        LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED,
                self.addTrackingFields(event, Advertising.AdType.BANNER, self.getPlacementIdFor(view)));
    }

    /**
     * Handles a banner click event.
     *
     * @param self  {@link FacebookBannerTracker} instance
     * @param event JSON with fields required for event tracking
     * @param view  View to track
     */
    static void onAdClicked(FacebookBannerTracker self, JSONObject event, WebView view) {
        String clickUrl = event.optString(LocalEventConsts.EVENT_KEY_CLICK_URL);
        String viewId = Integer.toHexString(view.hashCode());
        // Emptiness only decides whether to store the URL; isValidUrl below decides whether a
        // click is posted.
        final boolean isValidClickUrl = !TextUtils.isEmpty(clickUrl);
        if (isValidClickUrl) {
            self.clickUrls.put(viewId, clickUrl);
        }

        // An invalid URL returns before the view is marked clicked, so the SDK click callback can
        // still post for it.
        if (!self.isValidUrl(clickUrl)) {
            return;
        }

        if (self.jsonCache.get(event.optString(LocalEventConsts.EVENT_KEY_AD_HASH)) != null) {
            IntegrationUtils.copyJSONEntries(event,
                    self.jsonCache.get(event.optString(LocalEventConsts.EVENT_KEY_AD_HASH)));
        }

        LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED,
                self.addTrackingFields(event, Advertising.AdType.BANNER, self.getPlacementIdFor(view)));

        // Marked after posting, which makes the wrapper skip this view until its next display.
        self.clickedViews.add(viewId);
    }

    // Decodes a string from the encoded char table
    private static String decode(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * decodeKey is a long; after both XORs the cast keeps its low 16 bits. Offset plus
            // length must stay within encodedChars.
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    // Decodes a string from the click handler's encoded char table
    private static String decodeClick(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Same scheme as decode, over clickEncodedChars with clickDecodeKey.
            chars[i] = (char) (clickEncodedChars[offset + i] ^ i * clickDecodeKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Being an inner class gives the wrapper access to the tracker's maps, jsonCache and helpers;
     * each callback forwards to the original listener when there is one.
     */
    final class AdListenerWrapper implements AdListener {
        private AdListener delegate;
        WeakReference<WebView> webViewRef;

        public AdListenerWrapper(AdListener delegate, WebView webView) {
            this.delegate = delegate;
            // The weak reference keeps the wrapper from holding the WebView alive after the banner
            // goes away.
            webViewRef = new WeakReference<WebView>(webView);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (delegate != null) {
                delegate.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (delegate != null) {
                delegate.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // The map work is queued on the main thread, so it runs after the delegate call below
            // has returned.
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    try {
                        WebView webView = webViewRef.get();
                        if (webView != null) {
                            String viewId = Integer.toHexString(webView.hashCode());
                            // A click already posted through onAdClicked for this display is not
                            // posted again.
                            if (!clickedViews.contains(viewId)) {
                                // Otherwise the click is rebuilt from the stored display event,
                                // with a decoded click source and the stored click URL.
                                if (!isFacebookLink(clickUrls.get(viewId))) {
                                    JSONObject json = IntegrationUtils.copyJSONObject(displayedAds.get(viewId));
                                    try {
                                        json.put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, decodeClick(2, '\0', 0).intern());
                                        json.put(LocalEventConsts.EVENT_KEY_CLICK_URL, clickUrls.get(viewId));
                                    } catch (JSONException e) {
                                        // JSON error can't happen
                                    }
                                    if (jsonCache.get(json.optString(LocalEventConsts.EVENT_KEY_AD_HASH)) != null) {
                                        IntegrationUtils.copyJSONEntries(json,
                                                jsonCache.get(json.optString(LocalEventConsts.EVENT_KEY_AD_HASH)));
                                    }
                                    LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED,
                                            addTrackingFields(json, Advertising.AdType.BANNER, getPlacementIdFor(webView)));
                                } else {
                                    // For a URL that isFacebookLink accepts, nothing is posted and
                                    // the stored URL is dropped.
                                    clickUrls.remove(viewId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        String error = decodeClick(37, '\udaba', 31).intern() + e.getLocalizedMessage();
                        IntegrationUtils.sendErrorForIntegration(decodeClick(29, '\0', 2).intern(), error,
                                decodeClick(8, '\0', 68).intern(), e);
                    }
                }
            });

            // The original listener is called on the calling thread whether or not tracking
            // succeeds.
            if (delegate != null) {
                delegate.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (delegate != null) {
                delegate.onLoggingImpression(ad);
            }
        }
    }
}

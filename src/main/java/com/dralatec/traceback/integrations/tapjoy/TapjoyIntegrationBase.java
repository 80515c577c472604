package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;
import android.content.Context;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.TracebackListener;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.Tapjoy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tapjoy Traceback integration: reports the ads shown in Tapjoy's ad activity.
 */
class TapjoyIntegrationBase implements TracebackListener {
    private static final String TAG = "TapjoyIntegration";
    private static final String SEP = "_";
    private static final String INTEGRATION_KEY = "tapjoyAdUnit";
    private boolean displayed;

    @Override
    public void initialize(Context context) {
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("adActivityName", TJAdUnitActivity.class.getName());
            adInfo.put("integrationKey", INTEGRATION_KEY);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "Error building the ad info: " + e.getLocalizedMessage());
        }
        IntegrationUtils.setupActivityListener(adInfo);
        register(LocalEventConsts.EVENT_INTG_WEBVIEW_ATTACHED, new TapjoyWebViewAttachedEvent(this));
        register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED, new TapjoyAdDisplayedEvent(this));
        register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED_EXTRA, new TapjoyAdDisplayedExtraEvent(this));
        register(LocalEventConsts.EVENT_INTG_AD_CLICKED, new TapjoyAdClickedEvent(this));
        register(LocalEventConsts.EVENT_CUSTOM, new TapjoyCustomEvent(this));
        register(LocalEventConsts.EVENT_INTG_AD_CLOSED, new TapjoyCloseEvent(this));
        LocalEventManager.register(LocalEventConsts.EVENT_APP_TO_BACKGROUND, new TapjoyAppToBackgroundEvent(this));
    }

    private static void register(String event, LocalEvent listener) {
        LocalEventManager.register(event + SEP + INTEGRATION_KEY, listener);
    }

    @Override
    public String getListenerName() {
        return "Tapjoy";
    }

    @Override
    public String getListenerVersion() {
        return TracebackTapjoy.INTEGRATION_VERSION;
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public String getMinSdkVersion() {
        return TracebackTapjoy.SDK_MIN_SUPPORTED_VERSION;
    }

    @Override
    public String getMaxSdkVersion() {
        return TracebackTapjoy.SDK_MAX_SUPPORTED_VERSION;
    }

    @Override
    public void shutdown() {
    }

    /** Posts an ad event with the integration fields. */
    private void post(String event, JSONObject payload) {
        try {
            payload.put(LocalEventConsts.EVENT_KEY_AD_TYPE, Advertising.AdType.INTERSTITIAL.getValue());
            payload.put(LocalEventConsts.EVENT_KEY_INTEGRATION, getListenerName());
            payload.put(LocalEventConsts.EVENT_KEY_IV, getListenerVersion());
            payload.put(LocalEventConsts.EVENT_KEY_SIV, getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "Error adding the integration fields: " + e.getLocalizedMessage());
        }
        LocalEventManager.post(event, payload);
    }

    /** A click in the ad's WebView. */
    static void onAdClicked(TapjoyIntegrationBase base, JSONObject payload) {
        base.post(LocalEventConsts.EVENT_AD_CLICKED, payload);
    }

    /** The app went to background while an ad was displayed: the ad is dismissed (the event carries no JSON). */
    static void onAppToBackground(TapjoyIntegrationBase base, JSONObject payload) {
        if (base.displayed) {
            base.displayed = false;
            base.post(LocalEventConsts.EVENT_AD_DISPLAYED_CANCEL, payload != null ? payload : new JSONObject());
        }
    }

    /** The ad page's extra display data, with the time displayed so far. */
    static void onAdDisplayedExtra(TapjoyIntegrationBase base, JSONObject payload, Activity activity) {
        base.post(LocalEventConsts.EVENT_IMP_EXTRA, payload);
    }

    /** The ad's WebView closed. */
    static void onAdClosed(TapjoyIntegrationBase base, JSONObject payload) {
        base.displayed = false;
        base.post(LocalEventConsts.EVENT_AD_CLOSED, payload);
    }

    /** The ad's WebView attached in Tapjoy's activity: the display time starts. */
    static void onWebViewAttached(TapjoyIntegrationBase base, JSONObject payload, Activity activity) {
        LocalEventManager.post(LocalEventConsts.EVENT_START_DISPLAY_TIMER, payload);
    }

    /** The ad displayed. */
    static void onAdDisplayed(TapjoyIntegrationBase base, JSONObject payload) {
        base.displayed = true;
        base.post(LocalEventConsts.EVENT_AD_DISPLAYED, payload);
    }

    /** The ad page's own call at the end of its content: the rewarded view, with its display time. */
    static void onAdRewarded(TapjoyIntegrationBase base, JSONObject payload, Activity activity) {
        base.post(LocalEventConsts.EVENT_AD_REWARDED, payload);
    }
}

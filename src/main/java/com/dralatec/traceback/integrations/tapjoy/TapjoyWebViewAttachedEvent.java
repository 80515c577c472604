/*
 * Local event that passes its payload and an Activity from the event parameters on to
 * onWebViewAttached.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/** Handles the ad's WebView attaching. */
final class TapjoyWebViewAttachedEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyWebViewAttachedEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        // Cast to Activity; a parameter of another type throws ClassCastException before the
        // handler runs.
        Activity activity = (Activity) getParam(1, params);
        TapjoyIntegrationBase.onWebViewAttached(integration, payload, activity);
    }
}

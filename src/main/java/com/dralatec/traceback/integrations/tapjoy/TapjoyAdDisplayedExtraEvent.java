/*
 * Local event that passes its payload, plus an Activity taken from the event parameters, on to the
 * integration's onAdDisplayedExtra.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/** Handles the ad page's extra display data. */
final class TapjoyAdDisplayedExtraEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyAdDisplayedExtraEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        // The value getParam gives for 1 is cast to Activity; any other type fails with
        // ClassCastException.
        Activity activity = (Activity) getParam(1, params);
        TapjoyIntegrationBase.onAdDisplayedExtra(integration, payload, activity);
    }
}

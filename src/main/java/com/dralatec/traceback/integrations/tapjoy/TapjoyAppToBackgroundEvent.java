/*
 * Local event that tells the Tapjoy integration, through onAppToBackground, that the app moved to
 * the background.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class TapjoyAppToBackgroundEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyAppToBackgroundEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAppToBackground(integration, payload);
    }
}

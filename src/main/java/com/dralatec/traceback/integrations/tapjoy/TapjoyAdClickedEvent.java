package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Local event that passes each ad-click payload on to the Tapjoy integration's static onAdClicked
 * handler.
 */
final class TapjoyAdClickedEvent extends LocalEvent {

    private TapjoyIntegrationBase integration;
    TapjoyAdClickedEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAdClicked(integration, payload);
    }
}

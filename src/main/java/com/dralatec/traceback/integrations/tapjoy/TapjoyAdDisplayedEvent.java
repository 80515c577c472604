package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Local event that passes each ad-displayed payload on to the Tapjoy integration's static
 * onAdDisplayed handler.
 */
final class TapjoyAdDisplayedEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyAdDisplayedEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAdDisplayed(integration, payload);
    }
}

package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class TapjoyPrimaryEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyPrimaryEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAdDisplayed(integration, payload);
    }
}

package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class TapjoyValueEvent extends LocalEvent {

    private TapjoyIntegrationBase integration;
    TapjoyValueEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAdClicked(integration, payload);
    }
}

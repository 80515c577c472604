package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class TapjoyDismissEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyDismissEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAppToBackground(integration, payload);
    }
}

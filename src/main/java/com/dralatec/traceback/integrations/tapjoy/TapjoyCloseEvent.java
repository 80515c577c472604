/*
 * Local event that passes each close payload on to the Tapjoy integration's static onAdClosed
 * handler.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class TapjoyCloseEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyCloseEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        TapjoyIntegrationBase.onAdClosed(integration, payload);
    }
}

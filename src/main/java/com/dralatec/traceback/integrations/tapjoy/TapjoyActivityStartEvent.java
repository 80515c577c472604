package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/** Do on activity start. */
final class TapjoyActivityStartEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyActivityStartEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        Activity activity = (Activity) getParam(1, params);
        TapjoyIntegrationBase.access$2600(integration, payload, activity);
    }
}

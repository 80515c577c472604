package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/** Do on activity resume. */
final class TapjoyActivityResumeEvent extends LocalEvent {
    private TapjoyIntegrationBase integration;

    TapjoyActivityResumeEvent(TapjoyIntegrationBase inIntegration) {
        integration = inIntegration;
    }

    @Override
    public final void onEvent(JSONObject payload, Object... params) {
        Activity activity = (Activity) getParam(1, params);
        TapjoyIntegrationBase.access$2400(integration, payload, activity);
    }
}

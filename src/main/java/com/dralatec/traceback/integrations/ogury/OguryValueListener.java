package com.dralatec.traceback.integrations.ogury;

import com.dralatec.traceback.OnValueReceivedListener;

final class OguryValueListener implements OnValueReceivedListener {
    private OguryListener integration;

    OguryValueListener(OguryListener inIntegration) {
        integration = inIntegration;
    }

    /** Hands the received value to the integration. */
    @Override
    public final void onValueReceived(String key, String event) {
        OguryListener.access$1600(integration, event);
        OguryListener.access$2300(integration);
    }
}

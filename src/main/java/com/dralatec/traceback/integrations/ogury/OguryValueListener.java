/*
 * Listens for a received value and passes it on to an OguryListener.
 */
package com.dralatec.traceback.integrations.ogury;

import com.dralatec.traceback.OnValueReceivedListener;

final class OguryValueListener implements OnValueReceivedListener {
    private OguryListener integration;

    OguryValueListener(OguryListener inIntegration) {
        integration = inIntegration;
    }

    /** Hands the received value to the integration. */
    @Override
    public final void onValueReceived(String key, String value) {
        // The key is ignored; the script is stored before listeners are prepared, so they see the
        // new value.
        OguryListener.updateWebViewScript(integration, value);
        OguryListener.prepareListeners(integration);
    }
}

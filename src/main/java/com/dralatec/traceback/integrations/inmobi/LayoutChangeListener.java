package com.dralatec.traceback.integrations.inmobi;

import android.view.View;

/**
 * Re-wraps the click listeners of the ad's views whenever its layout changes.
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private InMobiAdIntegration integration;

    LayoutChangeListener(InMobiAdIntegration integration) {
        this.integration = integration;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        integration.attachClickListeners(v);
    }
}

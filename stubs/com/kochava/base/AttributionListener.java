// Stand-in for the Kochava SDK's older attribution callback (com.kochava.base.AttributionListener).
package com.kochava.base;

public interface AttributionListener {
    void onAttributionReceived(String attribution);
}

// Stand-in for the Kochava SDK's attribution callback (com.kochava.base.AttributionUpdateListener).
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}

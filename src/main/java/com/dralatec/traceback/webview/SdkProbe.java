package com.dralatec.traceback.webview;

import com.kochava.base.AttributionListener;
import com.kochava.base.AttributionUpdateListener;

/**
 * Probes which optional SDKs the host app links.
 */
public final class SdkProbe {
    private SdkProbe() {
    }

    /** True when Kochava's attribution listener classes are on the classpath. */
    public static boolean isKochavaLinked() {
        try {
            AttributionListener.class.getName();
            AttributionUpdateListener.class.getName();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}

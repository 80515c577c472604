/*
 * Declares the supported InMobi SDK version range and the integration version; all behaviour is
 * inherited.
 */
package com.dralatec.traceback.integrations.inmobi;

public final class TracebackInMobi extends InMobiTracebackListener {
    public static final String SDK_MIN_SUPPORTED_VERSION = "7.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "7.0.4";
    public static final String INTEGRATION_VERSION = "1.1.3";

}

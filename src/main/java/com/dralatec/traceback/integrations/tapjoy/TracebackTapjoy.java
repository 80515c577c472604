package com.dralatec.traceback.integrations.tapjoy;

/**
 * Tapjoy integration entry point with its supported SDK version range.
 */
public final class TracebackTapjoy extends TapjoyIntegrationBase {
    public static final String INTEGRATION_VERSION = "2.2.1";
    public static final String SDK_MIN_SUPPORTED_VERSION = "11.8.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "11.11.1";
}

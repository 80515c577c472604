/*
 * Adds only version constants; all behaviour comes from OguryListener.
 */
package com.dralatec.traceback.integrations.ogury;

public final class TracebackOgury extends OguryListener {
    public static final String INTEGRATION_VERSION = "1.1.1";
    public static final String SDK_MIN_SUPPORTED_VERSION = "2.2.4";
    public static final String SDK_MAX_SUPPORTED_VERSION = "2.2.8";
}

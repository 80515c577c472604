// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy): only its version.
package com.tapjoy;

public final class Tapjoy {
    /** The SDK's version (within TracebackTapjoy's 11.8.0–11.11.1); tests may change it. */
    public static String version = "11.10.0";

    public static String getVersion() {
        return version;
    }
}

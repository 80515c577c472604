// Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk): only its version.
package com.inmobi.sdk;

public final class InMobiSdk {
    /** The SDK's version (within TracebackInMobi's 7.0.0–7.0.4); tests may change it. */
    public static String version = "7.0.2";

    public static String getVersion() {
        return version;
    }
}

// Stand-in for the InMobi SDK's obfuscated class com.inmobi.commons.a.a_2: d() gives the SDK's
// per-installation id, created once.
package com.inmobi.commons.a;

import java.util.UUID;

public final class a_2 {
    private static String id;

    public static synchronized String d() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }
}

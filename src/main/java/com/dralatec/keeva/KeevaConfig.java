package com.dralatec.keeva;

public final class KeevaConfig {
    public static boolean logDebug;
}

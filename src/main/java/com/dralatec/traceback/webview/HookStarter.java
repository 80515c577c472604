package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runnable that starts installing the current AttributionHook instance's
 * Listener wrapper.
 *
 */
final class HookStarter extends SafeRunnable {
    private AttributionHook.DefaultClassLookup lookup;

    HookStarter(AttributionHook.DefaultClassLookup lookup) {
        this.lookup = lookup;
    }

    @Override
    public final void safeRun() {
        AttributionHook.installAndReport(this.lookup);
    }
}

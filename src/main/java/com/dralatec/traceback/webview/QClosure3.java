package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runnable that starts installing the current AttributionHook instance's
 * Listener wrapper.
 *
 */
final class QClosure3 extends SafeRunnable {
    private AttributionHook.DefaultClassLookup lookup;

    QClosure3(AttributionHook.DefaultClassLookup lookup) {
        this.lookup = lookup;
    }

    @Override
    public final void safeRun() {
        AttributionHook.access$2300(this.lookup);
    }
}

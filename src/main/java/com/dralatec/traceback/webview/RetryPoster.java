package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runnable that repeats the hook installation attempt for the given hook.
 *
 */
final class RetryPoster extends SafeRunnable {
    private AttributionHook hook;

    RetryPoster(AttributionHook hook) {
        this.hook = hook;
    }

    @Override
    public final void safeRun() {
        AttributionHook.installAndReport(this.hook);
    }
}

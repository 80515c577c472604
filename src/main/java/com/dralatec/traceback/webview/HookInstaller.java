/*
 * Runs AttributionHook.installListenerWrapper for one hook as a SafeRunnable, so installAndReport
 * can post the swap to a Handler.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runnable that installs the AttributionHook instance's Listener-wrapper.
 *
 */
final class HookInstaller extends SafeRunnable {
    private AttributionHook hook;

    HookInstaller(AttributionHook hook) {
        this.hook = hook;
    }

    @Override
    public final void safeRun() {
        AttributionHook.installListenerWrapper(this.hook);
    }
}

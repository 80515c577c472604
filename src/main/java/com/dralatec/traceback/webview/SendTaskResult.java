/*
 * A main-thread hand-off that delivers a fetched key and value to the caller's listener when
 * SendTask posts it to the main looper, with the call wrapped by SafeRunnable's safeRun.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

final class SendTaskResult extends SafeRunnable {
    private String key;
    private OnValueReceivedListener listener;
    private String value;

    SendTaskResult(final OnValueReceivedListener listener, final String key, final String value) {
        super();
        this.listener = listener;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void safeRun() {
        this.listener.onValueReceived(this.key, this.value);
    }
}

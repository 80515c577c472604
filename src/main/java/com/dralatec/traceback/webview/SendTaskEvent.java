/*
 * A network-connected event handler that retries a fetch that failed while offline. When the event
 * fires it unregisters its own receiver so that it fires only once. It then queues a new
 * FetchListener with the original fetcher, url, payload and listener, so the settings-driven path
 * runs again.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.OnValueReceivedListener;

import org.json.JSONObject;

final class SendTaskEvent extends LocalEvent {
    private OnValueReceivedListener listener;
    private String payload;
    private SendTask task;
    private String url;

    SendTaskEvent(final SendTask task, final String url, final String payload, final OnValueReceivedListener listener) {
        super();
        this.task = task;
        this.url = url;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void onEvent(final JSONObject jsonObject, final Object... array) {
        BroadcastRegistry.getInstance(CoreManager.getInstance().getContext()).unregisterReceiver(this.getBroadcastReceiver());
        CoreManager.getInstance().addSettingsListener(new FetchListener(this.task.callback.fetcher, this.url, this.payload, this.listener));
    }
}

/*
 * A one-shot listener for the network-connected event: when the event fires, it unregisters its
 * own receiver and then starts a new fetch. The new fetch uses the same URL and handler, and the
 * usePost flag of the task that was offline.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class NetworkEventCallback extends LocalEvent
{
	private FetchTask task;
	private String url;
	private EventHandler callback;

	NetworkEventCallback(FetchTask task, String url, EventHandler callback)
	{
		super();
		this.task = task;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void onEvent(JSONObject eventJSON, Object... args)
	{
		// Unregistering first means later connectivity events do not start repeated fetches for
		// the same request.
		BroadcastRegistry.getInstance(CoreManager.getInstance().getContext()).unregisterReceiver(getBroadcastReceiver());
		DeviceUtils.retryFetch(url, callback, task.usePost);
	}
}

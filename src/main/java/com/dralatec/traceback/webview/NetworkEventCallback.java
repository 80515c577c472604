package com.dralatec.traceback.webview;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class NetworkEventCallback extends LocalEvent
{
	private FetchTask outer;
	private String url;
	private EventHandler callback;

	NetworkEventCallback(FetchTask outer, String url, EventHandler callback)
	{
		super();
		this.outer = outer;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void onEvent(JSONObject eventJSON, Object... args)
	{
		BroadcastRegistry.getInstance(CoreManager.getInstance().getContext()).unregisterReceiver(getBroadcastReceiver());
		DeviceUtils.access$2400(url, callback, outer.usePost);
	}
}

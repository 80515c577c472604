/*
 * An AsyncTask that fetches one URL when the device is online, by GET or by POST, depending on
 * usePost. A POST sends the collected device information as JSON. A 200 response body is parsed as
 * JSON and passed to the handler's handleJson(). Any other response, or null, goes to
 * handleEvent(), and an exception sends handleEvent(null). When offline, it registers a
 * NetworkEventCallback that retries the fetch once connectivity returns.
 */
package com.dralatec.traceback.webview;

import android.os.AsyncTask;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

final class FetchTask extends AsyncTask<Object, Object, Object>
{
	private String url;
	private EventHandler callback;
	final boolean usePost;

	private static long hashKey = 4595347385117476018L;

	// Decodes an obfuscated string literal
	private static String unscrambleString(String s)
	{
		char[] chars = s.toCharArray();
		char[] cs = CharPermuter.permute(hashKey, chars);
		// The first four characters after permuting act as the key. Every later character is XORed
		// with one of them in turn and with (i - 4) * hashKey, truncated to a char, and the key
		// characters are dropped from the result.
		for (int i = 4; i < cs.length; i++)
		{
			cs[i] = (char) (cs[i] ^ cs[i % 4] ^ (i - 4) * hashKey);
		}
		return new String(cs, 4, cs.length - 4);
	}

	FetchTask(String url, EventHandler callback, boolean usePost)
	{
		super();
		this.url = url;
		this.callback = callback;
		this.usePost = usePost;
	}

	@Override
	protected final Object doInBackground(Object... args)
	{
		// Results go to the handler passed as args[1]. The callback field is used only for the
		// offline retry, so callers must pass the handler in execute().
		EventHandler callback = (EventHandler) args[1];
		if (ConnectivityChecker.isConnected())
		{
			try
			{
				JSONObject deviceJSON = DeviceUtils.collectDeviceInfo(CoreManager.getInstance().getDeviceInfo(), true, false);
				// Device information is collected before the choice, so it is built even for a
				// GET.
				HttpResult response = !usePost ? HttpHelper.get(url) : HttpHelper.post(deviceJSON, url);
				if (response != null)
				{
					if (response.getStatus().getCode() == 200)
					{
						String bodyText = HttpHelper.extractBody(response);
						LogUtils.LogDebug(unscrambleString("\u2605\u63c9\u6ad9\u7694\ua368\ucbe4\u4591\u8693\ub12b\ue53c\u86d5\u35fc\u9433").intern(), unscrambleString("\u3811\u975d\u0f1c\u3fb3\ub9e8\ufd47\uaa2b\u5dfc\u3d3f\u2ac4\u2afb\u23ec\ud39a\u2ab6").intern() + bodyText);
						JSONObject responseJson = new JSONObject(bodyText);
						callback.handleJson(responseJson);
						return null;
					}
				}
				// Reached for a null response or a non-200 status; handleEvent() receives that
				// response as is.
				callback.handleEvent(response);
			}
			catch (Exception e)
			{
				e.getLocalizedMessage();
				callback.handleEvent(null);
			}
		}
		else
		{
			DeviceUtils.registerEventReceiver(CoreManager.getInstance().getContext(), LocalEventConsts.EVENT_NETWORK_CONNECTED, new NetworkEventCallback(this, url, this.callback));
		}
		return null;
	}
}

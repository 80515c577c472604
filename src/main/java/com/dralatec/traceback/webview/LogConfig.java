/*
 * A process-wide singleton holding the logging configuration: a tag, a base URL, a secret, an app
 * key, a client name and a device id. All of these are decoded from the byte table when the single
 * instance is built. The session id starts empty and the token null until setters fill them.
 * buildUrl() joins the current tag, a decoded separator and a path, with null parts treated as
 * empty.
 */
package com.dralatec.traceback.webview;

import android.text.TextUtils;

public class LogConfig
{

	private String tag;

	private String baseUrl;

	private String appKey;

	private String clientName;

	private String deviceId;

	private String secret;

	private String sessionId;
	private String token;


	private static int shift = 83;
	private static int seed = 1613569981;
	private static int keyOffset = 762370516;
	private static byte[] table = {6, 59, -61, 8, 2, -1, -3, 2, 2, -17, -2, 70, -59, -7, 15, 50, 0, -11, -57, 3, -4, 0, 12, 6, 59, -61, 8, 2, -1, -3, 2, 2, -17, -2, 70, -72, 71, 0, -11, -57, 3, -4, 0, 12, 56, -27, -23, 56, -51, 24, -49, 50, -8, -40, 46, -51, 47, -40, -17, 0, 15, 2, -3, -18, -5, -6, -3, 14, -10, 13, 2, -3, -18, 1, 1, 1, 1, 1, -9, 1, 1, 1, 1, 1, 1, 1, 1};

	private static LogConfig INSTANCE = null;


	public static LogConfig getInstance()
	{
		// Creation is guarded by the class lock, so concurrent first calls still construct only
		// one instance.
		synchronized (LogConfig.class)
		{
			if (INSTANCE == null)
			{
				INSTANCE = new LogConfig();
			}
		}
		return INSTANCE;
	}

	private LogConfig()
	{
		tag = decodeConfigString(-59, -762370516, -1613569877).intern();
		baseUrl = decodeConfigString(-61, -762370493, -1613569877).intern();

		sessionId = "";

		token = null;

		secret = decodeConfigString(-76, -762370472, -1613569903).intern();

		appKey = decodeConfigString(-68, -762370466, -1613569865).intern();

		clientName = decodeConfigString(-73, -762370452, -1613569865).intern();

		deviceId = decodeConfigString(-68, -762370443, -1613569932).intern();
	}


	public final void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * False both for the empty string set in the constructor and for a null passed to
	 * setSessionId().
	 */
	public final boolean hasSessionId()
	{
		return !TextUtils.isEmpty(sessionId);
	}

	/**
	 * The prefix is the tag field, not baseUrl, so a later setTag() changes every URL built
	 * afterwards.
	 */
	public final String buildUrl(String path)
	{
		return new StringBuilder()
				.append(tag != null ? tag : "")
				.append(decodeConfigString(-82, -762370429, -1613569934).intern())
				.append(path != null ? path : "").toString();
	}

	public final String getTag()
	{
		return tag;
	}

	public final String getBaseUrl()
	{
		return baseUrl;
	}

	public final void setTag(String tag)
	{
		this.tag = tag;
	}

	public final void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public final String getSessionId()
	{
		return sessionId;
	}

	public final String getToken()
	{
		return token;
	}

	public final void setToken(String token)
	{
		this.token = token;
	}

	public final String getAppKey()
	{
		return appKey;
	}

	public final String getClientName()
	{
		return clientName;
	}

	public final String getDeviceId()
	{
		return deviceId;
	}

	public final String getSecret()
	{
		return secret;
	}

	public final void setSecret(String secret)
	{
		this.secret = secret;
	}

	// Decodes an obfuscated string literal from the offset table
	private static String decodeConfigString(int length, int startOffset, int start)
	{
		StringBuilder sb = new StringBuilder();
		// The count is length + shift. For -59 that gives 24, not -1, so ZEROMODE stays false and
		// the count is used directly without a table lookup.
		int order = length + shift;

		boolean ZEROMODE = false;
		switch (order == -1 ? 1 : 0)
		{
			default:
				ZEROMODE = true;
				break;
			case 0:
				break;
		}

		switch (ZEROMODE ? 36 : 74)
		{
			case 74:
				break;
			default:
				switch (table != null ? 0 : 1)
				{
					case 0:
						order = (byte) (table[keyOffset + startOffset] + shift);
						break;
					default:
						order = (short) (((short[]) null)[keyOffset + startOffset] + shift);
						break;
				}
		}

		// A non-positive count yields an empty string.
		if (order <= 0)
		{
			return sb.toString();
		}

		// keyOffset + startOffset is the first table index for this string; for example,
		// -762370516 gives 0. endOffset starts order - 2 entries later, so the loop reads order -
		// 1 entries backwards down to that index.
		int endOffset = keyOffset + (startOffset + order - 2) + (ZEROMODE ? 1 : 0);

		// The first character is seed + start, truncated to 16 bits.
		char di = (char) (seed + start);
		sb.append(di);
		for (int p = 1; p < order; )
		{
			switch (table != null ? 12 : 27)
			{
				case 12:
					// Each later character is the previous one plus a signed table byte, with char
					// wraparound.
					di += (byte) (table[endOffset]);
					endOffset--;
					break;
				default:
					di += (short) (((short[]) null)[endOffset]);
					endOffset--;
					break;
			}
			sb.append(di);
			p++;
		}

		return sb.toString();
	}

}

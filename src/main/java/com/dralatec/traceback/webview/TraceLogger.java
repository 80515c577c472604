package com.dralatec.traceback.webview;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

public final class TraceLogger
{
	public static void logError(String tag, String msg, Throwable e, boolean log_error)
	{
		int lineNo = Thread.currentThread().getStackTrace()[4].getLineNumber();
		if (log_error)
		{
			LogUtils.ExtLogError(msg);
			if (e != null)
				LogUtils.LogError(tag, decodeLogString(8, (byte) 84, "\u0001\u0002\u0003\u0004\u0000\u0009\u0007\u0008").intern(), e);
		}
		else
		{
			LogUtils.ExtLogError(decodeLogString(19, (byte) 48, "\u0009\u0006\u0006\u0005\n\u000f\u0004\u0008\u0097\u0097\u0007\u000b\u000e\u000b\u0004\u0003\u000b\u0009P").intern() + lineNo);
			LogUtils.LogError(tag, msg, e);
		}

		dispatchLog(tag, msg, decodeLogString(10, (byte) 108, "\u0011\u0000\u000b\u0009\u000b\n\u0006\u0013\u000f\u000c").intern() + lineNo, lineNo, e, null, false);
	}

	public static void logWithData(String tag, String msg, String detail_msg, Throwable e, JSONObject extra_data)
	{
		int lineNo = Thread.currentThread().getStackTrace()[5].getLineNumber();
		dispatchLog(tag, msg, detail_msg, lineNo, e, extra_data, true);
	}

	public static void logException(String tag, String msg, String detail_msg, Throwable e)
	{
		int lineNo = Thread.currentThread().getStackTrace()[4].getLineNumber();
		dispatchLog(tag, msg, detail_msg, lineNo, e, null, false);
	}

	private static void dispatchLog(String tag, String msg, String detail_msg, int lineNo, Throwable e, JSONObject extra_data, boolean add_detail)
	{
		String dtl_msg = detail_msg;
		if (add_detail)
		{
			dtl_msg = dtl_msg + decodeLogString(1, (byte) 36, "d").intern() + lineNo;
			LogUtils.ExtLogError(decodeLogString(11, (byte) 0, "\u000f\u0009\u0000\u0015\u000b\u0001\u0000\u0015\u0002\u0016 ").intern() + dtl_msg + decodeLogString(13, (byte) 27, "\r\u0014\u0015\u0009\u0005\u000b\u001a\u001d\u0000\u0015\u0009\u0015x").intern());
			LogUtils.LogError(tag, msg, e);
		}

		CoreManager.getInstance().recordLog(tag, msg, dtl_msg, Log.getStackTraceString(e), extra_data);
	}

	public static void logMessage(String tag, String msg, String detail_msg, String trace)
	{
		int lineNo = Thread.currentThread().getStackTrace()[4].getLineNumber();
		if (!TextUtils.isEmpty(detail_msg))
		{
			detail_msg = detail_msg + decodeLogString(1, (byte) 36, "d").intern() + lineNo;
			LogUtils.ExtLogError(decodeLogString(11, (byte) 0, "\u000f\u0009\u0000\u0015\u000b\u0001\u0000\u0015\u0002\u0016 ").intern() + detail_msg + decodeLogString(13, (byte) 27, "\r\u0014\u0015\u0009\u0005\u000b\u001a\u001d\u0000\u0015\u0009\u0015x").intern());
			LogUtils.LogError(tag, msg + (trace != null ? decodeLogString(1, (byte) 53, "?").intern() + trace : ""));

			CoreManager.getInstance().recordLog(tag, msg, detail_msg, trace, null);
		}
	}

	private static char[] alphabet;
	private static char key;

	static
	{
		alphabet = new char[]{'F', 'a', 'i', 'l', 'u', 'r', 'e', '!', 'E', 'o', ' ', 'g', 'd', ',', 'n', 'L', '.', ':', '@', 'T', 'c', 'b', 'k', '[', 's', 't', ']', '\n', 'r'};
		key = (char) 5;
	}

	// Decodes an obfuscated string literal pairwise against the alphabet grid
	private static String decodeLogString(int length, byte math, String encoded)
	{
		char[] charArray;
		charArray = encoded.toCharArray();
		char[] alphabet = TraceLogger.alphabet;
		int key = TraceLogger.key;

		char[] decoded = new char[length];
		switch (length % 2 == 0 ? 0 : 1)
		{
			case 1:
				length--;
				decoded[length] = (char) (charArray[length] - math);
				break;
		}

		switch (length <= 1 ? 23 : 98)
		{
			case 23:
			default:
				return new String(decoded);

			case 98:
				break;
		}

		for (int i = 0; i < length; )
		{
			switch (charArray[i] != charArray[i + 1] ? 0 : 1)
			{
				case 1:
					decoded[i] = (char) (charArray[i] - math);
					decoded[i + 1] = (char) (charArray[i + 1] - math);
					break;
				default:
					int i1 = charArray[i] / key;
					int j1 = charArray[i] % key;
					int i2 = charArray[i + 1] / key;
					int j2 = charArray[i + 1] % key;

					switch (j1 != j2 ? 0 : 1)
					{
						case 1:
							i1 = (i1 + key - 1) % key;
							i2 = (i2 + key - 1) % key;
							decoded[i] = alphabet[i1 * key + j1];
							decoded[i + 1] = alphabet[i2 * key + j2];
							break;
						default:
							switch (i1 != i2 ? 0 : 1)
							{
								case 1:
									j1 = (j1 + key - 1) % key;
									j2 = (j2 + key - 1) % key;
									decoded[i] = alphabet[j1 + i1 * key];
									decoded[i + 1] = alphabet[j2 + i2 * key];
									break;
								default:
									decoded[i] = alphabet[i1 * key + j2];
									decoded[i + 1] = alphabet[j1 + i2 * key];
									break;
							}
							break;
					}
					break;
			}

			i += 2;

		}

		return new String(decoded);
	}
}

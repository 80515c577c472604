/*
 * Runs subclass work through safeRun() and keeps any Throwable from escaping run(), so a failing
 * task ends quietly instead of killing its thread. On failure it reports the error to TraceLogger
 * and to LogUtils, with the concrete class name added to the messages. The message texts come from
 * decodeSafeRunString(), which rebuilds each one from cipherTable and the static key fields at the
 * moment it is needed.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.webview.TraceLogger;

import java.io.UnsupportedEncodingException;

abstract public class SafeRunnable implements Runnable
{
	private static int baseKey = -533291196;
	private static int shiftAmount = 61;
	private static int seedValue = 1725581599;
	private static byte[] cipherTable = {-40, 90, -31, 84, -29, -26, -35, 70, 14, 63, 88, -27, -32, 78, -33, 88, -2, 76, 90, -28, -23, -46, -122, -97, -112, 122, 125, 52, -38, 101, 33, -66, 107, -115, 104, 61, -55, 34, 85, 116, 63, 127, -60, -24, 88, -98, 100, 82, 124, 97, -82, 26, 106, -67, 13, 74, -121, 84, -123, 75, -85, 13, 82, 121, 76, 123, -122, 125, 102, 110, -68, 19, 82, -128, 77, 112, 81, 79, -123, -100};

	/**
	 * Final, so subclasses cannot bypass the catch; they supply their work through safeRun()
	 * instead.
	 */
	@Override
	public final void run()
	{
		try
		{
			safeRun();
		}
		catch (Throwable e)
		{
			// The same failure is reported three times: to TraceLogger with the class name in two
			// messages, as an extended error line, and as a tagged error that carries the
			// throwable.
			TraceLogger.logException(
					decodeSafeRunString(533291196, (byte) -62, -1725581516, (short) -29).intern(),
					decodeSafeRunString(533291217, (byte) -20, -1725581530, (short) -124).intern()
							+ this.getClass().getName(),
					decodeSafeRunString(533291232, (byte) 9, -1725581532, (short) -89).intern()
							+ this.getClass().getName()
							+ decodeSafeRunString(533291238, (byte) 123, -1725581558, (short) -62).intern(),
					e);
			LogUtils.ExtLogError(decodeSafeRunString(533291217, (byte) -20, -1725581530, (short) -124).intern() + this.getClass().getName());
			LogUtils.LogError(
					decodeSafeRunString(533291196, (byte) -62, -1725581516, (short) -29).intern(),
					decodeSafeRunString(533291239, (byte) -106, -1725581531, (short) 23).intern(),
					e);
		}
	}

	abstract public void safeRun() throws UnsupportedEncodingException;


	// Decodes an obfuscated string literal from the cipher table
	private static String decodeSafeRunString(int length, byte xor, int start, short startOffset)
	{
		StringBuilder sb = new StringBuilder();
		// With shiftAmount at 61 this is -1, which selects ZEROMODE below, so the count is read
		// from the table rather than taken from this subtraction.
		int order = shiftAmount - 62;

		boolean ZEROMODE = false;
		switch (order == -1 ? 1 : 0)
		{
			case 0:
				break;
			default:
				ZEROMODE = true;
				break;
		}

		switch (ZEROMODE ? 0 : 1)
		{
			case 0:
				switch (cipherTable != null ? 50 : 46)
				{
					case 50:
						// Reads the character count from the table entry at baseKey + length, plus
						// shiftAmount. Callers pass length offset by baseKey, so the sum is a
						// small index: 533291196 + baseKey is 0.
						order = (byte) (cipherTable[baseKey + length] + shiftAmount);
					default:
						break;
					case 46:
						order = (short) (((short[]) null)[baseKey + length] + shiftAmount);
				}
			default:
				break;
		}

		switch (order > 0 ? 23 : 45)
		{
			case 45:
				break;
			case 23:

				// In ZEROMODE the trailing term adds 1, so endOffset is the last of the order - 1
				// entries that follow the count byte. The loop reads them backwards down to the
				// entry just after the count.
				int endOffset = baseKey + (length + order - 2) + ((ZEROMODE ? 0 : 1) != 0 ? 0 : 1);
				// The first character is seedValue + start, truncated to 16 bits.
				char di = (char) (seedValue + start);
				sb.append(di);
				for (int p = 1; p < order; )
				{
					switch (cipherTable != null ? 1 : 0)
					{
						case 0:
							di += ((short) (((short[]) null)[endOffset] + startOffset)) ^ xor;
							endOffset--;
							break;
						case 1:
							// Each later character is the previous one plus (entry + startOffset)
							// ^ xor. The char addition wraps modulo 65536.
							di += ((byte) (cipherTable[endOffset] + startOffset)) ^ xor;
							endOffset--;
							break;
					}

					sb.append(di);
					p++;
				}
				break;
		}

		return sb.toString();
	}
}

/*
 * Listens for a broadcast whose action matches an encoded string and turns it into the app's own
 * network events. If the intent carries a true boolean extra, it reports the network as lost at
 * once. Otherwise it starts a new thread that asks the system for the active network, then sends a
 * connected or disconnected event. The static connected flag is shared by the receiver thread and
 * these worker threads, and all access goes through class-locked accessors.
 */
package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

public final class ConnectivityChecker extends BroadcastReceiver {
	
	/**
	 * Shared character pool for decode; each call takes the slice given by its offset and length.
	 */
	private static char[] decodeChars = {'F', '\u0086', '\u0085', '\u008d', 'u', 'l', '}', '{', '~', '\u007f', '\u0082', 'q', 'p', '\u0085', '\u0085', '\u0080', '{', '\u0082', '\u0085', '5', 'O', 'X', 's', 'p', 'U', 'P', 'm', 's', 'w', 'r', 'p', 'n', 'Z', 'M', 'Q', 'N', 'K', 'L', 'X', 'c', ']', 'U', 'V', 'V', 'U', 'R', 'K', 'P', 'U', 'U', 'P', '?', 'U', 'u', 'u', '\u0011', 'N', 'x', 'p', 'q', 'q', 'p', 'm', 'f', 'k', 'p', 'p', '[', 'U', 'f', 'h', 'l', 'i', 'f', 'g', '<', 'w', '|', '\u007f', 'w', 'x', 'x', 'w', 't', 'm', 'r', 'w', 'w', 'b', 'D', '\u0081', '\u007f', '\u0084', '\u0084', '\u007f', 'z', '\u0081', '\u0082', 'z', 'o', 'o', '\u0082', '\u008b', '\u0089', '\u0086', '\u0084', '[', 'X', '|', '<', 's', 'n', 'u', 'x', 'y', 'y', 'x', '\u0080', 'x', 's', 'x', '8', 'P', 'A', 'i', '~', '~', 'y', 't', '{', '|', 't', 'R', '[', '\u007f', '=', 'r', 'o', 'M', 'K', 't', 'v', 'y'};

	private static String TAG = decode(new int[]{0, 19, 23, 11}, "\1\1\1\1\0\1\1\0\0\0\1\1\0\1\0\1\0\1\1", false).intern();
	
	/**
	 * Stays false until the first handled broadcast sets it.
	 */
	private static boolean connected;
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored.
		if (!intent.getAction().equals(decode(new int[]{19, 36, 7, 13}, "\0\1\0\1\1\0\0\1\0\1\0\0\1\0\0\1\1\1\1\0\0\1\1\1\1\1\1\0\1\0\1\0\1\0\0\1", true).intern())) {
			return;
		}
		LogUtils.LogDebug(TAG, decode(new int[]{55, 20, 2, 13}, "\0\1\1\1\1\1\1\1\0\1\0\1\0\1\1\0\1\1\1\1", true).intern());
		// A missing extra counts as false, so such intents go to the background check.
		if (intent.getBooleanExtra(decode(new int[]{75, 14, 9, 2}, "\0\1\1\1\1\1\1\1\1\0\1\0\1\0", true).intern(), false)) {
			LogUtils.LogDebug(TAG, decode(new int[]{89, 20, 22, 10}, "\1\0\0\1\0\1\0\1\1\1\0\1\1\1\0\1\1\1\0\1", false).intern());
			BroadcastRegistry.getInstance(context.getApplicationContext())
				.sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_DISCONNECTED));
			// Here the flag is cleared after the event is sent, while the thread branch below sets
			// it before sending.
			setConnected(false);
		} else {
			// onReceive returns without waiting for this check. Each broadcast starts its own
			// thread, so checks from broadcasts close together can finish in any order.
			new Thread(){
				@Override
				public final void run() {
					if (isNetworkAvailable()) {
						setConnected(true);
						BroadcastRegistry.getInstance(context.getApplicationContext())
							.sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_CONNECTED));
					}
					else {
						setConnected(false);
						BroadcastRegistry.getInstance(context.getApplicationContext())
							.sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_DISCONNECTED));
					}
				}
			}.start();
		}

	}

	/**
	 * Static synchronized methods lock the class object, so this read and setConnected exclude
	 * each other.
	 */
	public synchronized static boolean isConnected() {
		return connected;
	}

	/**
	 * Package-private, so only code in this package can change the flag.
	 */
	synchronized static void setConnected(boolean connected) {
		ConnectivityChecker.connected = connected;
	}

	/**
	 * Uses the context held by CoreManager, not the receiver's. Returns true only when an active
	 * network exists and reports itself connected. No active network (null info) gives false.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) CoreManager.getInstance().getContext().getSystemService(decode(new int[]{109, 12, 10, 9}, "\0\1\0\1\1\1\1\1\1\0\0\1", false).intern());
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (!networkInfo.isConnected()) {
				return false;
			}
			LogUtils.LogDebug(TAG, decode(new int[]{121, 14, 16, 2}, "\1\1\1\0\1\0\1\0\1\1\1\0\0\1", false).intern() + networkInfo.getTypeName() + decode(new int[]{135, 8, 6, 4}, "\0\1\1\0\1\1\1\0", true).intern());
			return true;
		}
		return false;
	}

	// Decodes an obfuscated string from decodeChars: unmask, rotate, optionally reverse, then shift.
	private static String decode(int[] params, String mask, boolean reverse) {
		try {
			// ISO-8859-1 maps each char to one byte, so mask characters \0 and \1 become bytes 0
			// and 1. The mask must be at least as long as the slice.
			byte[] maskBytes = mask.getBytes("ISO-8859-1");
			int offset = params[0];
			int length = params[1];
			int shift = params[2];
			int rotation = params[3];
			char[] chars = new char[length];
			// offset plus length must stay inside decodeChars, or this throws.
			System.arraycopy(decodeChars, offset, chars, 0, length);
			if (maskBytes != null) {
				char[] unmasked = new char[length];
				char previous = '\0';
				// Each output char depends on the one before it: output = 2 * input + maskBit -
				// previous. For example, input 50, bit 1 and previous 30 give 71.
				for (int i = 0; i < length; i++) {
					if (maskBytes[i] == 1) {
						unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
					} else {
						unmasked[i] = (char) ((chars[i] << 1) - previous);
					}
					previous = unmasked[i];
				}
				chars = unmasked;
			}
			// Moves the first rotation chars to the end. With length 5 and rotation 2, "abcde"
			// becomes "cdeab".
			if (rotation > 0) {
				char[] copy = new char[length];
				System.arraycopy(chars, 0, copy, 0, length);
				System.arraycopy(copy, 0, chars, length - rotation, rotation);
				System.arraycopy(copy, rotation, chars, 0, length - rotation);
			}
			if (reverse) {
				char[] reversed = new char[length];
				for (int i = 0; i < length; i++) {
					reversed[i] = chars[length - i - 1];
				}
				chars = reversed;
			}
			// params[2] is the same value as shift.
			if (shift > 0) {
				for (int i = 0; i < length; i++) {
					chars[i] -= params[2];
				}
			}
			return new String(chars);
		} catch (Throwable e) {
			// Rethrows any failure, including checked ones such as the encoding exception, without
			// declaring it.
			throw sneakyThrow(e);
		}
	}

	/**
	 * The cast to T is erased, so the checked exception escapes unchecked. The RuntimeException
	 * return type only lets callers write "throw sneakyThrow(e)". The method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}

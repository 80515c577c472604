package com.dralatec.traceback.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

public final class ConnectivityChecker extends BroadcastReceiver {
	
	private static char[] decodeChars = {};

	private static String TAG = decode(new int[]{}, "", false).intern();
	
	private static boolean connected;
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals(decode(new int[]{}, "", true).intern())) {
			return;
		}
		LogUtils.LogDebug(TAG, decode(new int[]{}, "", true).intern());
		if (intent.getBooleanExtra(decode(new int[]{}, "", true).intern(), false)) {
			LogUtils.LogDebug(TAG, decode(new int[]{}, "", false).intern());
			BroadcastRegistry.getInstance(context.getApplicationContext())
				.sendBroadcast(new Intent(LocalEventConsts.EVENT_NETWORK_DISCONNECTED));
			setConnected(false);
		} else {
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

	public synchronized static boolean isConnected() {
		return connected;
	}

	synchronized private static void setConnected(boolean connected) {
		ConnectivityChecker.connected = connected;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) CoreManager.getInstance().getContext().getSystemService(decode(new int[]{}, "", false).intern());
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (!networkInfo.isConnected()) {
				return false;
			}
			LogUtils.LogDebug(TAG, decode(new int[]{}, "", false).intern() + networkInfo.getTypeName() + decode(new int[]{}, "", true).intern());
			return true;
		}
		return false;
	}

	// Decodes an obfuscated string from decodeChars: unmask, rotate, optionally reverse, then shift.
	private static String decode(int[] params, String mask, boolean reverse) {
		try {
			byte[] maskBytes = mask.getBytes("");
			int offset = params[0];
			int length = params[1];
			int shift = params[2];
			int rotation = params[3];
			char[] chars = new char[length];
			System.arraycopy(decodeChars, offset, chars, 0, length);
			if (maskBytes != null) {
				char[] unmasked = new char[length];
				char previous = '\0';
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
			if (shift > 0) {
				for (int i = 0; i < length; i++) {
					chars[i] -= params[2];
				}
			}
			return new String(chars);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}

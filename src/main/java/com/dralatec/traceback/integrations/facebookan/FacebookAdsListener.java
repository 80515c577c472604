package com.dralatec.traceback.integrations.facebookan;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.settings.AdSdkVersion;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.TracebackListener;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookAdsListener implements TracebackListener {

	// packed character table and seed used by decrypt()
	private static char[] encodedChars;
	private static long cipherSeed;

	private FacebookReportHelper reportHelper;
	private FacebookImpressionHelper impressionHelper;
	private FacebookBannerTracker clickHelper;

	@Override
	public void initialize(Context context) {
		this.impressionHelper = new FacebookImpressionHelper();
		this.clickHelper = new FacebookBannerTracker();
		this.reportHelper = new FacebookReportHelper();
	}

	@Override
	public String getListenerName() {
		return decrypt(8, '\u2c70', 0).intern();
	}

	@Override
	public String getListenerVersion() {
		return decrypt(5, '\0', 8).intern();
	}

	@Override
	public String getSdkVersion() {
		String sdkVersion = null;
		try {
			Field adSdkVersion = IntegrationUtils.getFirstFieldOfType(AdSdkVersion.class, String.class);
			sdkVersion = (String)adSdkVersion.get(null);
		}
		catch (Throwable e) {
			// we can't handle this exception here so we will try other application and return null if an
			// exception will be thrown again
			try {
				Field adSdkVersion = IntegrationUtils.getFirstFieldOfType(com.facebook.ads.internal.AdSdkVersion.class, String.class);
				sdkVersion = (String)adSdkVersion.get(null);
			} catch (Throwable e1) {
				// we don't handle exceptions here, just testing all possible options
			}
		}

		return sdkVersion;
	}

	@Override
	public String getMinSdkVersion() {
		return decrypt(6, '\ufc41', 13).intern();
	}

	@Override
	public String getMaxSdkVersion() {
		return decrypt(6, '\0', 19).intern();
	}

	@Override
	public void shutdown() {

	}

	final JSONObject addTrackingFields(JSONObject jsonData, Advertising.AdType adType, String iv) {
		try {
			jsonData.put(decrypt(11, '\0', 25).intern(), iv);
			jsonData.put(LocalEventConsts.EVENT_KEY_AD_TYPE, adType == null ? null : adType.getValue());
			jsonData.put(LocalEventConsts.EVENT_KEY_INTEGRATION, getListenerName());
			jsonData.put(LocalEventConsts.EVENT_KEY_IV, getListenerVersion());
			jsonData.put(LocalEventConsts.EVENT_KEY_SIV, getSdkVersion());
		}
		catch (JSONException e) {
			LogUtils.LogError(decrypt(25, '\0', 36).intern(), decrypt(27, '\0', 61).intern() + e.getLocalizedMessage());
		}
		return jsonData;
	}

	static boolean isValidUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& (url.startsWith(decrypt(12, '\0', 88).intern()) || url.startsWith(decrypt(16, '\udf8f', 100).intern()))
				&& !isFacebookLink(url);
	}

	static boolean isFacebookLink(String url) {
		try {
			url = URLDecoder.decode(url, decrypt(5, '\0', 116).intern());
		} catch (Exception e) {
			// keep the undecoded url
		}

		return !TextUtils.isEmpty(url)
				&& (url.startsWith(decrypt(58, '\u77ea', 121).intern()) || url.startsWith(decrypt(59, '\u0c4f', 179).intern()));
	}
	
	final String extractUrlField(Object object) {
		String url = null;
		IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(
				object,
				new IntegrationUtils.ObjectFieldChecker() {
					@Override
					public boolean check(final IntegrationUtils.ObjectField objectField) {
						return objectField.getValue() != null && toUrlString(objectField.getValue()) != null;
					}
				},
				new IntegrationUtils.FieldGetter() {
					@Override
					public Field[] get(Object object) {
						return object.getClass().getDeclaredFields();
					}
				},
				Arrays.asList(decrypt(13, '\ucb58', 238).intern()), 4);
		if (objectField != null) {
			url = toUrlString(objectField.getValue());
		}
		return url;
	}

	private static String toUrlString(Object object) {
		String url = null;
		String fieldPattern = decrypt(12, '\0', 251).intern();

		try {
			if (!DisplayAdController.class.isInstance(object)) {
				return null;
			}
			return IntegrationUtils.getFirstString(object, fieldPattern);
		} catch (NoClassDefFoundError e1) {
			// the ad controller class is unavailable, fall back to matching the object itself
		}

		if (String.class.isInstance(object)) {
			url = (String)object;
			if (!Pattern.compile(fieldPattern).matcher(url).matches()) {
				url = null;
			}
		}

		return url;
	}

	// decodes a string of the given length from the packed character table
	private static String decrypt(int length, char key, int offset) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (int) (encodedChars[offset + i] ^ i * cipherSeed ^ key);
		}
		return new String(chars);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static final String URL_KEYS;

	Map<String, JSONObject> jsonCache = new HashMap<String, JSONObject>();

	static {
		try {
			char[] table = new char[1046];
			ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1046);
			encodedChars = table;
			cipherSeed = -5374737458709410570L;
			URL_KEYS = decrypt(547, '\ua46f', 263).intern() + LocalEventConsts.EVENT_KEY_DESTINATION_URL
					+ decrypt(18, '\0', 810).intern() + decrypt(45, '\uf59b', 828).intern()
					+ decrypt(16, '\0', 873).intern() + LocalEventConsts.EVENT_KEY_FINAL_URL
					+ decrypt(16, '\0', 889).intern() + decrypt(5, '\u36f5', 905).intern()
					+ decrypt(15, '\u742b', 910).intern() + LocalEventConsts.EVENT_KEY_CLICK_SOURCE
					+ decrypt(10, '\0', 925).intern() + decrypt(4, '\u58bf', 935).intern()
					+ decrypt(64, '\u14df', 939).intern() + decrypt(16, '\u457c', 1003).intern()
					+ decrypt(18, '\u3272', 1019).intern() + decrypt(3, '\0', 1037).intern()
					+ decrypt(6, '\ud83d', 1040).intern();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
}

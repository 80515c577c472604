/*
 * Reports integration details for the Facebook Audience Network ads SDK to the traceback event
 * pipeline, and finds and filters ad URLs. Every fixed string, such as the listener name, version
 * bounds, JSON keys, URL prefixes and patterns, is rebuilt at run time by decrypt() from one
 * character table that the static initializer loads before anything else can run.
 * addTrackingFields() stamps an event with this listener's identity and the SDK version that
 * getSdkVersion() reads by reflection. extractUrlField() walks an ad object's declared fields, and
 * toUrlString() accepts only a DisplayAdController or a string that matches a pattern.
 */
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
	private FacebookBannerTracker bannerTracker;

	@Override
	public void initialize(Context context) {
		this.impressionHelper = new FacebookImpressionHelper();
		this.bannerTracker = new FacebookBannerTracker();
		this.reportHelper = new FacebookReportHelper();
	}

	@Override
	public String getListenerName() {
		// The string is interned, so repeated calls share one instance; the same holds for every
		// decrypt() result below.
		return decrypt(8, '\u2c70', 0).intern();
	}

	@Override
	public String getListenerVersion() {
		return decrypt(5, '\0', 8).intern();
	}

	@Override
	public String getSdkVersion() {
		// Stays null if both lookups fail, so callers must accept a missing SDK version.
		String sdkVersion = null;
		try {
			// Reads the first String-typed static field of the settings-package AdSdkVersion;
			// get(null) works only because the field is static.
			Field adSdkVersion = IntegrationUtils.getFirstFieldOfType(AdSdkVersion.class, String.class);
			sdkVersion = (String)adSdkVersion.get(null);
		}
		catch (Throwable e) {
			// we can't handle this exception here so we will try other application and return null if an
			// exception will be thrown again
			try {
				// Fallback for SDK builds that keep AdSdkVersion in the internal package; any
				// Throwable, including a missing class, leads here.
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

	/**
	 * Mutates and returns the same jsonData instance, so callers may chain or ignore the result.
	 */
	final JSONObject addTrackingFields(JSONObject jsonData, Advertising.AdType adType, String iv) {
		try {
			// The caller's iv goes under a key taken from the table, kept apart from the
			// LocalEventConsts keys below.
			jsonData.put(decrypt(11, '\0', 25).intern(), iv);
			// With org.json, putting a null value removes the key, so a null adType leaves no
			// ad-type entry; the same happens for the SDK version when getSdkVersion() returns
			// null.
			jsonData.put(LocalEventConsts.EVENT_KEY_AD_TYPE, adType == null ? null : adType.getValue());
			jsonData.put(LocalEventConsts.EVENT_KEY_INTEGRATION, getListenerName());
			jsonData.put(LocalEventConsts.EVENT_KEY_IV, getListenerVersion());
			jsonData.put(LocalEventConsts.EVENT_KEY_SIV, getSdkVersion());
		}
		catch (JSONException e) {
			// On failure, puts that already succeeded stay in jsonData; the error is only logged
			// with the exception message appended.
			LogUtils.LogError(decrypt(25, '\0', 36).intern(), decrypt(27, '\0', 61).intern() + e.getLocalizedMessage());
		}
		return jsonData;
	}

	static boolean isValidUrl(String url) {
		// A URL passes only if it is non-empty, starts with one of two table prefixes, and is not
		// recognised by isFacebookLink().
		return !TextUtils.isEmpty(url)
				&& (url.startsWith(decrypt(12, '\0', 88).intern()) || url.startsWith(decrypt(16, '\udf8f', 100).intern()))
				&& !isFacebookLink(url);
	}

	static boolean isFacebookLink(String url) {
		try {
			// Decoding first lets percent-encoded forms match the prefixes below; a bad escape or
			// charset leaves the original text in use.
			url = URLDecoder.decode(url, decrypt(5, '\0', 116).intern());
		} catch (Exception e) {
			// keep the undecoded url
		}

		return !TextUtils.isEmpty(url)
				&& (url.startsWith(decrypt(58, '\u77ea', 121).intern()) || url.startsWith(decrypt(59, '\u0c4f', 179).intern()));
	}
	
	/**
	 * Returns the first field value, reached from object, that toUrlString() can turn into a URL,
	 * or null when none qualifies.
	 */
	final String extractUrlField(Object object) {
		String url = null;
		IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(
				object,
				new IntegrationUtils.ObjectFieldChecker() {
					@Override
					public boolean check(final IntegrationUtils.ObjectField objectField) {
						// Reuses toUrlString() as the acceptance test, so the value is converted
						// twice: once here and once after the match.
						return objectField.getValue() != null && toUrlString(objectField.getValue()) != null;
					}
				},
				new IntegrationUtils.FieldGetter() {
					@Override
					public Field[] get(Object object) {
						// Only fields declared directly on each object's class are searched, not
						// inherited ones.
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
		// The same table string serves both as the field-search argument for a controller and as
		// the regex for plain strings.
		String fieldPattern = decrypt(12, '\0', 251).intern();

		try {
			// While DisplayAdController can be loaded, any non-controller object, strings
			// included, yields null, and the string branch below is never reached.
			if (!DisplayAdController.class.isInstance(object)) {
				return null;
			}
			return IntegrationUtils.getFirstString(object, fieldPattern);
		} catch (NoClassDefFoundError e1) {
			// the ad controller class is unavailable, fall back to matching the object itself
		}

		// Reached only when DisplayAdController is absent at run time; the whole string must match
		// the pattern, not just a part of it.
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
			chars[i] = (char) (encodedChars[offset + i] ^ i * cipherSeed ^ key);
		}
		return new String(chars);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Assigned once at class initialisation from table segments, with LocalEventConsts URL keys
	 * spliced in between them.
	 */
	static final String URL_KEYS;

	Map<String, JSONObject> jsonCache = new HashMap<String, JSONObject>();

	static {
		try {
			// The table holds 1046 chars and so needs 2092 bytes of literal data.
			char[] table = new char[1046];
			// ISO-8859-1 maps each literal char from 0 to 255 to one byte, and the big-endian
			// default of asCharBuffer() pairs those bytes into chars, so the literal must keep its
			// exact length and encoding.
			ByteBuffer.wrap(",6\340\347\265\377J\367\037\312,\321\341\333\266\241\0001\314\330\231\334f\3143\350\374u0\231e\224\232\232\317\267\374\277\0004\314\330\231\325f\3333\366\000\375\000p\314\232\231\215f\2013\275\000\243\315\241\232\324g\3044\357\001\370\000T\314\204\231\215f\2013\275\000\254\315\245\232\331g\3334\340\001\375\316\361\233\355h\0345\033\002\005\317\013\234\032i%61\003L\320K\235Jj\1777b\000E\314\204\231\236f\2153\252\000\356\315\245\232\336g\3244\317\001\362\316\365\233\250h\0335\002\002\017\317\016\234\"il6$\003Q\320K\235Hj~7c\004<\320\334\000h\314\202\231\230f\2223\253\000\364\315\353\232\225g\3074\321\001\353\316\274\337\342\023\030F\021\271\006\3542\3375\022qE\032\270\020\353M\336v\021iDf\267\230\352\227\335\226\000U\314\242\231\252f\3173\340w\202\273h\356r\021xD\010w\013\272\001\355'\020-C;vX\271\036\354\003\037\367B\373u\342\270\345\353\323\036\315A\206t\261\247\253\352\243\035\337@\233s\210\247e\3527\035c@AsZ\246I\351O\0342O%r-\245-\350\012\033\013N\344q\355\244\343\327\304\032\323M\215p\265\243\272\326\243\031\242L\223\177\217\242\213\326w\031wL1\177Y\242^\325\021\014'\300\315\225\327j\335?\344\014\273\301\244\226\332k\2108\236\015\244\302\363\227\241dP9X\016@\303M\220vel:f\017Y\334\002\221\004f8;p\010(\334\327\221\316f\210;\360\010\356\335\341\222\346g\2344\215\011\216\336\262\223\236`\2455P\012K\337^\254|ao6l\013^\330\032\255\001b\01471\004,\331$\255\324b\3047\330\004\252\331\366\256\355c\316\313;\007\301R\331\255\224\370\346\313\367\006\377Q\207\254\212\377\221\312\253\005\241P\376\000^\314\252\231\210f\3113\360\000\221\315\230\232\336g\2334\217\001\267\316\266\244\031h\370=\361\302\255\227\321\244\303i\213>\350\303\377\220\276\245\232j\223?\203\314~\221l\246+k{8[\315e\222O\2476t/9k\316\011\223\003\240It\2739\352\316\356\223\337\240\337u\312:\330\317\367\234\267\241\257v\261;\203\310\212\235{\242?w4\004\023\311F\236Z\243xp`\005O\312&\237\037\254CqE\005\266\312\347\237\351\254\233q\320\006\307\313\372\230\375\255\274r\373\007\333\324\305\231\211\256{s-\000b\325Y\232\001\257\026|u\001n\326r\233y\250]}G\001\367\326\371\233\253\250\356}\313\002\304\327\215\344\352\251\341~\255\003\200\320\221\345\212\252g\177t\014h\321_\346\033\253\015xZ\015u\322c\347&\264^yA\016\020\322\237\347\277\264\251y\223\016\235\323\321\340\260\265\251z\345\017\242\334\331\341\336\266\315{y\010d\335|\342\025\267mDL\0114\336\030\343?\260\001ES\012B\3374\343\246\260\245E\320\012\220\337\201\354\200\261\365F\264\013\351\330\330\355\335\262\300G,\0243\331^\356Q\263\037@\000\025p\332}\357h\274lA\\\026Q\333\014\357\353\274\370A\344\026\231\333\316\350\205\275\323B\245\027\343$\352\351\320\276\310C\320\020\037%?\352)\277\023L\035\021U&4\353/\2700M=\022\027'C\364\000\270\267M\276\022\253'\321\364\332\271\312N\274\023\271 \242\365\244\272\251O\254\034\254!v\366n\273}HX\035O\"N\367;\204+Ia\036\036#&\360V\204\314I\265\036\367#\352\360\311\205\317J\314\037\264,\244\361\343\206\332K\243\030\302-<\362z\207+T\021\031\034.\005\363\010\200pUj\032m/M\374A\201LU\262\032\244/\203\374\223\201\235V\332\033\352(\321\375\345\202\357W\235d\214)\216\376b\203lPne[*K\377\007\2142Q9f#+4\370\015\215\000R\001f\355+\317\370\344\215\304R\325g\3164\273\371\272\216\273S\333`\3325\204\372}\217r\\fad6\036\373\017\210\015]1b47%\304\026\211\013^\000b\3747\363\304\247\211\231^\336c\3230\206\305\371\212\270_\307l\3271\301\306\313\2135Xkm{2J\307\035\224\\Y[n{3e\300o\225YZCoM3\341\300\340\225\371Z\225o\336<\211\301\356\226\375[\242h\207=\325\302\221\227\216\244kid>h\303C\220\015\245\013j ?s\314i\221\002\246]kZ?\261\314\340\221\370\246\264k\2638\203\315\215\222\367\247\341t\3539\325\316\210\223\201\240zuq:b\317\021\234\023\241Dv\017;\177\310e\235m\242VwI\004\012\310\273\235\353\242\350w\324\004\363\311\306\236\274\243\276p\345\005\351\312\337\237\303\254\214q9\006u\313j\230R\255qrH\007>\3248\231i\256\005s\024\0000\325\037\231\351\256\346s\377\000\364\325\300\232\330\257\260|\367\001\340\326\323\233\300\250\332}1\002<\327D\344(\251\020~\012\003\015\3206\345a\252v\177U\014\036\321G\345\343\252\374\177\365\014\324\321\325\346\321\253\341x\266\015\247\322\250\347\314\264\353y\313\0165\323?\340)\265\023z\035\017Q\3340\341)\266e{'\010Y\335^\342M\266\366{\241\010\255\335\223\342\237\267\310D\375\011\272\336\242\343\205\260\272E\221\012\233\337k\354j\261oFB\013U\330N\355}\262xG!\024\001\331\030\356\001\262\266G\262\024\245\331\363\356\305\263\203@\212\025\360\332\372\357\301\274\325A\337\026\311\3333\350=\275'BX\027]$\005\351\007\276xCl\020\023%\021\352\003\277\012C\361\020\245%\246\352\332\277\223L\323\021\264&\250\353\261\270\347M\221\022\312'\304\3647\271sNn\023A J\365[\272=Of\034M!Q\366[\273EHO\034\271!\243\366\374\273\231H\201\035\213\"\365\367\377\204\351I\323\036\335#\307\3601\205;J%\037/,\031\361\003\206\015Kw\030a-k\362U\207_TI\030\263-\275\362\247\207\221T\233\031\205.\217\363\371\200\343\000 \314\313\231\314f\2273\370\000\363\315\344\232\334g\3224\210\001\375\316\340\233\357hV5\034\002F\317@\234q\365\3679\004l\031\223\022\306d\365|8\177o]\222W\301\035\364a;kn=\235\204\300\235\367\226:\323i\245\234\373\303\371\366\204%\306h\313\237\356\302\371\361\370%8h\034\237\001\302)\361h$xk`\236'\315\027\360\031'#j5\231?\314\301\363\232&\323U\347\230\351\317\363\000 \314\326\231\314f\3023\370\000\356\315\344\232\232g\2204\206\001\274\316\262\233\250h^5T\002J\000 \314\313\231\314f\2043\272\000\340\315\245\232\310g\3274\216\001\351\316\276\233\250hY5\001\002M6\334\372#\257ePk\005\015t^\270\346\355\315\022\351G\323t\305\271\317\356\261\023\273@\374u\231\272\231\357\203\034uA\177\000 \314\313\231\314f\3053\276\000\254\315\245\232\336g\2274\235X\265\224i\301s>}\024\377\330\011\215\023rL')\024r\331w\216\014s\014 \022\025\026\332?\217;|\201!\226\026\225\333\312\210\262}\231\"\275\027\307\304\321\211\333~\345#\357\020\260\304E\211\015~\037#t\020\"\3055\212k\177\013, \021\030\306)\2135xs-\324\022\206\307\202\264\211y\255.\267\023\301\300\313\265\210z\337/\252\034\262\301\251\265DzY/\033\034-\301j\2660{C(\026\035\012\302K\267kduE\001\211\246\334\260#\352v\326E\307\210\335\337\357\"\367q\320D\235\213\344\336\324-\"p(G62R\376\244\253\276T\260\001\2122\234\377\226\250\350U\342\006\3643\316\374\300\251\332Z,\007&08\3752\256\004\000 \314\326\231\314\330\035\024\353A\361\276\377\353\305\330\323".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1046);
			encodedChars = table;
			// Must be set before the first decrypt() call; URL_KEYS below is the first user inside
			// this initializer.
			cipherSeed = -5374737458709410570L;
			// Offsets run in sequence through the table: 263 + 547 = 810, 810 + 18 = 828, and so
			// on up to 1040 + 6 = 1046, its end.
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
			// getBytes can throw a checked exception that a static initializer may not declare.
			// The JVM then wraps a non-Error throwable in ExceptionInInitializerError, and later
			// uses of the class fail.
			throw sneakyThrow(thrown);
		}
	}
}

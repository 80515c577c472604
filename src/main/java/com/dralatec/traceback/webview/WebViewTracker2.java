/*
 * Attaches ad-tracking hooks to an Android WebView and loads a script payload into it. It finds
 * the view's current WebViewClient, and optionally its WebChromeClient, through a reflective field
 * search. Each one is wrapped in a tracking client unless a wrapper tagged with adKey is already
 * in the chain. The payload joins string pieces decoded from a static char table with the
 * per-instance script, is Base64-encoded and is loaded through loadUrl. The notify methods stamp
 * each JSON payload with the ad hash and a timestamp and post it to LocalEventManager under an
 * event name suffixed with adKey; callers construct with a key, then call init, which stores the
 * configuration and performs the first hook.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.keeva.Base64;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass and implement "inject" methods to specialize tracking for your SDK
 */
public class WebViewTracker2 {
    /**
     * Gates injectScript. It starts true, so a hookWebView call made before init still injects;
     * init overwrites it with the caller's value.
     */
    private boolean injectEnabled   = true;
    /**
     * When true, hookWebView also wraps the WebChromeClient. It is package-private and is also
     * exposed through isHookChromeClient.
     */
    boolean hookChromeClient;
    /**
     * Caller-supplied script that injectScript splices into the middle of the payload; hasScript
     * reports whether it is non-empty.
     */
    private String  script;
    /**
     * Identifier that addDefaults writes into every event. init derives it from the WebView's
     * hashCode in hex, or uses a fixed decoded value when the view is null; setAdHash can replace
     * it afterwards.
     */
    private String  adHash;
    /**
     * Lets hookWebView hook more WebViews while the first remembered one is still alive. When
     * false, a view is hooked only if no live view is remembered.
     */
    private boolean ready;
    /**
     * Weak so that holding the tracker does not keep the WebView, or the Activity behind it, in
     * memory; getWebView returns null once the view is collected.
     */
    private WeakReference<WebView>  webViewRef;
    /**
     * Records which WebViews were already hooked, so a view's clients are not wrapped and its
     * script is not injected twice by hookWebView. Keys are weak, so entries vanish when a view is
     * collected; the Boolean value is only a marker.
     */
    private WeakHashMap<WebView, Boolean>           hookedViews = new WeakHashMap<>();
    /**
     * clickUrls, adLoaded and trackClicks are package-private and are set by init, so code
     * elsewhere in the package can access them directly; adLoaded is also exposed through
     * isAdLoaded.
     */
    List<String>                        clickUrls;
    private List<String>                            ignoredClasses;
    boolean                                         adLoaded;
    boolean                                         trackClicks;
    /**
     * Ties this tracker to one integration. It is appended to every posted event name and is
     * compared with the tag of each wrapper when deciding whether a client is already wrapped.
     */
    String                                          adKey;

    /**
     * Encoded character pool from which decode slices every string literal in this class;
     * initStatics fills it.
     */
    private static char[] charTable  ;
    /**
     * Per-position mask in decode: the character at index i is XORed with i times this value.
     */
    private static long xorKey ;

    static {
        // This block must stay above the string constants below. Static initializers run in
        // textual order, and those constants call decode, which would read a null charTable if
        // initStatics had not yet run.
        initStatics();
    }

    /**
     * Payload fragments are built once at class load from decoded slices and event-key constants,
     * and injectScript joins them around the per-instance script. Calls with the same length,
     * offset and key give identical pieces, and intern makes them share one String instance.
     */
    private static final String jsHeader = (decode(106, 1784, '\0')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(132, 1890, '\0')).intern() + (decode(6, 2022, '\u73a6')).intern() + (decode(3, 2028, '\0')).intern() +
            (decode(2, 2031, '\0')).intern() + (decode(3, 2033, '\uaa6f')).intern() + (decode(6, 2036, '\0')).intern() +
            (decode(2, 2042, '\u5c27')).intern() + (decode(6, 2044, '\u1330')).intern() + (decode(12, 2050, '\0')).intern();

    /**
     * Embeds LocalEventConsts.EVENT_KEY_TIMESTAMP twice between decoded pieces, so changing that
     * constant also changes the built payload.
     */
    private static final String jsInjectPrefix = (decode(105, 2062, '\u4049')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(15, 2167, '\0')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(89, 2182, '\ua571')).intern() + (decode(6, 2036, '\0')).intern() +
            (decode(2, 2042, '\u5c27')).intern() + (decode(6, 2271, '\0')).intern() + (decode(41, 2277, '\u2612')).intern();

    /**
     * Reuses the pieces at offsets 2036 and 2042, with the same keys as the header, so those
     * substrings appear in several fragments.
     */
    private static final String jsFieldName = (decode(73, 2318, '\0')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(123, 2391, '\0')).intern() + (decode(6, 2036, '\0')).intern() +
            (decode(2, 2042, '\u5c27')).intern() + (decode(6, 2514, '\u149b')).intern() + (decode(67, 2520, '\uccf3')).intern();

    /**
     * Mixes the click-URL and click-source event keys and the literal 1024 into one fragment. It
     * must be declared before jsScriptBody, which references it, because Java rejects reading a
     * static field by simple name before its declaration.
     */
    private static final String jsCallbackName = (decode(10, 2587, '\0')).intern() + LocalEventConsts.EVENT_KEY_CLICK_URL +
            (decode(33, 2597, '\0')).intern() + "1024" + (decode(23, 2630, '\uee43')).intern() +
            LocalEventConsts.EVENT_KEY_CLICK_SOURCE + (decode(13, 2653, '\u38cd')).intern();

    /**
     * The largest fragment. jsCallbackName appears twice inside it, and many of its short pieces
     * are shared with the header and with each other.
     */
    private static final String jsScriptBody = (decode(310, 2666, '\u27b3')).intern() + jsCallbackName +
            (decode(538, 2976, '\0')).intern() + jsCallbackName + (decode(65, 3514, '\0')).intern() +
            (decode(2, 3579, '\uad46')).intern() + (decode(105, 3581, '\ue2bf')).intern() +
            (decode(6, 2036, '\0')).intern() + (decode(2, 2042, '\u5c27')).intern() +
            (decode(6, 2044, '\u1330')).intern() + (decode(76, 3686, '\u35c9')).intern() +
            (decode(65, 3762, '\0')).intern() + (decode(21, 3827, '\u4994')).intern() +
            (decode(6, 3848, '\u128c')).intern() + (decode(26, 3854, '\uc77c')).intern() +
            (decode(6, 3880, '\0')).intern() + (decode(18, 3886, '\u44e9')).intern() +
            (decode(6, 3848, '\u128c')).intern() + (decode(17, 3904, '\0')).intern() +
            (decode(6, 3921, '\u9c12')).intern() + (decode(145, 3927, '\0')).intern() +
            (decode(6, 3880, '\0')).intern() + (decode(2, 4072, '\u03c0')).intern() +
            (decode(2, 2031, '\0')).intern() + (decode(7, 4074, '\0')).intern() +
            (decode(6, 3921, '\u9c12')).intern() + (decode(35, 4081, '\0')).intern() +
            (decode(6, 3921, '\u9c12')).intern() + (decode(2, 4116, '\0')).intern();

    /**
     * Closing fragment. It carries the click-source key again, so that constant appears both here
     * and in jsCallbackName.
     */
    private static final String jsFooter = (decode(122, 4118, '\ud847')).intern() + LocalEventConsts.EVENT_KEY_CLICK_SOURCE +
            (decode(20, 4240, '\0')).intern();

    /**
     * Only the key is fixed at construction, and all other configuration arrives through init.
     * Until then injectEnabled is true and every other field holds its default.
     */
    WebViewTracker2(String key) {
        adKey = key;
    }

    /**
     * Order matters: every field is assigned before hookWebView, because hooking reads ready and
     * hookChromeClient, and injection reads injectEnabled and script. adHash is set after the
     * hook, and the hook path does not read it.
     */
    final void init(String script, boolean adLoaded, boolean hookChromeClient, List<String> clickUrls, List<String>ignoredClasses,
                    boolean injectEnabled, boolean trackClicks, WebView webView, boolean ready) {
        this.script = script;
        this.adLoaded = adLoaded;
        this.hookChromeClient = hookChromeClient;
        this.clickUrls = clickUrls;
        this.ignoredClasses = ignoredClasses;
        this.injectEnabled = injectEnabled;
        this.ready = ready;
        this.trackClicks = trackClicks;

        hookWebView(webView);
        // Example: a view whose hashCode is 255 gets the hash "ff". A null view, which hookWebView
        // ignores, gets a fixed one-character decoded value instead.
        adHash = webView == null ? decode(1, 0, '\u067b').intern() : Integer.toHexString(webView.hashCode());
    }

    /**
     * Replaces the hash derived in init. Events built after this call carry the new value; events
     * already posted keep the old one.
     */
    final void setAdHash(String hash) {
        this.adHash = hash;
    }

    final boolean isReady() {
        return ready;
    }

    /**
     * Hooks the clients of the given web view once and injects the tracking script.
     */
    final void hookWebView(WebView webView) {
        // A null view is ignored entirely, and no reference or hook state changes.
        if (webView != null) {
            boolean updateRef;

            // Null both before the first hook and after the remembered view has been collected or
            // reset has run.
            WebView prevRef = webViewRef != null ? webViewRef.get() : null;
            // Trace: on the first call webViewRef is null, so the branch below sets updateRef to
            // true and remembers the view. On a later call with a second view while the first is
            // alive, updateRef stays equal to ready. The second view is then hooked only when
            // ready is true, and webViewRef keeps pointing at the first view.
            updateRef = ready;
            if (prevRef == null) {
                webViewRef = new WeakReference<>(webView);
                updateRef = true;
            }

            // The hookedViews check turns repeated calls for the same view into no-ops. The view
            // is marked before hooking, so once marked it is skipped even if hooking it did not
            // complete.
            if (updateRef && !hookedViews.containsKey(webView)) {
                hookedViews.put(webView, true);

                // The WebViewClient is always attempted and the chrome client only when
                // configured. The script is loaded last, after both wrapping steps.
                hookWebViewClient(webView);

                if (hookChromeClient) {
                    hookWebChromeClient(webView);
                }

                // Within this method, injection runs once per newly hooked view; another
                // hookWebView call for the same view does not load the payload again.
                injectScript(webView);
            }
        }
    }

    /**
     * install a wrapped WebViewClient
     */
    private void hookWebViewClient(WebView webView) {
        if (webView == null) {
            return;
        }
        // Asks IntegrationUtils for a field of the WebView, with fields listed by AllFieldsGetter,
        // whose declared type is exactly WebViewClient. The decoded class names from
        // defaultIgnoredClasses and the value 7 are also passed.
        final IntegrationUtils.ObjectField objectField = IntegrationUtils
                .getObjectField(webView, new WebViewClientChecker(), new AllFieldsGetter(), defaultIgnoredClasses(), 7);

        // With no matching field the current client cannot be read. Nothing is replaced, a log
        // entry is written and the view keeps its existing client.
        if (objectField == null) {
            TraceLogger.logMessage(decode(22, 7, '\0').intern(), decode(27, 47, '\0').intern(),
                    decode(9, 74, '\u20dc').intern(), null);
            return;
        }

        // The field's value may be null if no client was ever set. isForeignClient returns true
        // for null, so a tracking client is still installed, constructed with null as the found
        // client.
        final WebViewClient wvClient = (WebViewClient) objectField.getValue();
        // A new wrapper is added only when no wrapper tagged with adKey is in the chain, so
        // repeated hooks do not stack several trackers for the same key. A chain holding only
        // wrappers for other keys is wrapped once more on the outside.
        if (isForeignClient(wvClient)) {
            // The new wrapper is built around wvClient, the outermost client read from the field,
            // not around the inner client reached by the chain walk. Existing wrappers of other
            // keys therefore stay in place beneath it.
            webView.setWebViewClient(new TrackingWebViewClient(this, wvClient, adKey));
        }
    }

    /**
     * install wrapped WebChromeClient
     */
    private void hookWebChromeClient(WebView webView) {
        if (webView == null) {
            return;
        }

        // Same search as for the WebViewClient, except that the checker matches fields declared
        // exactly as WebChromeClient.
        final IntegrationUtils.ObjectField objectField = IntegrationUtils.
                getObjectField(webView, new WebChromeClientChecker(), new AllFieldsGetter(), defaultIgnoredClasses(), 7);

        // Without the field, the chrome client is left untouched and a second decoded message is
        // logged.
        if (objectField == null) {
            TraceLogger.logMessage(decode(22, 7, '\0').intern(), decode(29, 83, '\0').intern(),
                    decode(9, 74, '\u20dc').intern(), null);
            return;
        }

        // Read from the field found above. If it is null, the loop below is skipped and the view
        // gets a tracking client around null.
        WebChromeClient chromeClient = (WebChromeClient) objectField.getValue();
	    /*
	     * If the WebChromeClient is already wrapped by us:
	     *  - Unwrap client and check if this instance is inside a chain of WrappedWebChromeClient
	     *    objects
	     *  - If not, wrap the existing WrappedWebChromeClient with another instance of
	     *    WrappedWebChromeClient and keep as inner instance (WrappedWebChromeClient)
	     */
        WebChromeClient currentClient = chromeClient;
        // Assumed foreign until a wrapper carrying this tracker's adKey is found; a plain or null
        // client ends the loop at once and leaves this true.
        boolean foreignClient = true;
        while (currentClient instanceof WrappedWebChromeClient) {
            WrappedWebChromeClient client = (WrappedWebChromeClient) currentClient;
            // Example: take the chain W1 (tag other), then W2 (tag adKey), then a plain client.
            // The walk passes W1, stops at W2 and leaves the view as it is. If W2 were tagged
            // other as well, the walk would end at the plain client and a new wrapper would go on
            // top of W1.
            if (client.getTag().equals(adKey)) {
                foreignClient = false;
                break;
            } else {
                // Moves one level inward, so a chain of wrappers for other keys is followed to its
                // end.
                currentClient = client.getWrappedWebChromeClient();
            }
        }
        if (foreignClient) {
            // Wraps chromeClient, the value read from the field, so the whole existing chain stays
            // inside the new tracking client.
            webView.setWebChromeClient(new TrackingWebChromeClient(this, chromeClient, adKey));
        }
    }

    /**
     * Returns false only when a WrappedWebViewClient tagged with adKey appears somewhere in the
     * wrapper chain that starts at client; a null or plain client returns true.
     */
    private boolean isForeignClient(WebViewClient client) {
        boolean foreignClient = true;
        WebViewClient currentClient = client;
		/*
		 * If WebViewClient is already wrapped by us:
		 *  - Unwrap client and check if this instance is inside a chain of
		 *    WrappedWebViewClient objects
		 *  - If not, wrap the existing WrappedWebViewClient with another instance of
		 *    WrappedWebViewClient and keep as inner instance (WrappedWebViewClient)
		 */
        while (currentClient instanceof WrappedWebViewClient) {
            WrappedWebViewClient wrappedClient = (WrappedWebViewClient) currentClient;
            // Tags are compared with equals, so two trackers built with equal key strings treat
            // each other's wrappers as their own.
            if (wrappedClient.getTag().equals(adKey)) {
                foreignClient = false;
                break;
            } else {
                // Descends one level. The walk ends at the first object that is not a
                // WrappedWebViewClient, including null.
                currentClient = wrappedClient.getWrappedWebViewClient();
            }
        }
        return foreignClient;
    }

    /**
     * Builds a fresh fixed-size list of two decoded class names on every call; both reflective
     * searches pass this list to IntegrationUtils.
     */
    private static List<String> defaultIgnoredClasses() {
        return Arrays.asList(
                decode(20, 112, '\uf975').intern(),
                decode(15, 132, '\u381a').intern());
    }

    /**
     * Null before the first hook, after reset, and once the remembered view is collected. It is
     * protected so subclasses can reach the view outside the hook path.
     */
    protected final WebView getWebView() {
        return webViewRef == null ? null : webViewRef.get();
    }

    /**
     * Forgets every hooked view, so the next hookWebView call treats any view as new. Wrappers
     * already installed stay on their views, and the tag check keeps them from being wrapped a
     * second time, but the payload is injected again.
     */
    final void reset() {
        webViewRef = null;
        hookedViews.clear();
    }

    /**
     * True only for a non-null, non-empty script, since TextUtils.isEmpty treats null as empty.
     */
    final boolean hasScript() {
        return !TextUtils.isEmpty(script);
    }

    final boolean isAdLoaded() {
        return adLoaded;
    }

    final boolean isHookChromeClient() {
        return hookChromeClient;
    }

    /**
     * Overridable step that builds the payload and loads it into view. Any exception is caught and
     * logged, so injection never throws to hookWebView.
     */
    protected void injectScript(WebView view) {
        // When init disabled injection, the view is still hooked; only the payload is not loaded.
        if (!injectEnabled) {
            return;
        }

        try {
            // The script is injected only while this returns false
            if (shouldInject()) {
                return;
            }

            // This local builder shadows the field, so the caller's code is reached below through
            // this.script.
            final StringBuilder script = new StringBuilder();
            // Payload order: a decoded lead-in and the header; a decoded piece, the inject prefix,
            // the caller's script and a two-character closing piece; the field-name fragment; a
            // decoded piece and the body; then the footer.
            script.append(decode(622, 147, '\0').intern()).append(jsHeader);
            script.append(decode(389, 769, '\0').intern()).append(jsInjectPrefix).append(this.script)
                    .append(decode(2, 1158, '\0').intern());
            script.append(jsFieldName);
            script.append(decode(177, 1160, '\u6dcf').intern()).append(jsScriptBody);
            script.append(jsFooter);

            // The assembled payload passes through wrapScript, which subclasses may override, and
            // is enclosed by two more decoded pieces before encoding.
            final StringBuilder clientScript = new StringBuilder();
            clientScript.append(decode(49, 1478, '\0').intern()).append(wrapScript(script.toString()))
                    .append(decode(71, 1527, '\0').intern());
            // getBytes uses the platform default charset. The Base64 text is enclosed by an
            // 11-character and a 4-character decoded piece and handed to loadScriptUrl.
            loadScriptUrl(view, decode(11, 1598, '\0').intern() + Base64.encode(clientScript.toString().getBytes())
                    + decode(4, 1609, '\0').intern());
        } catch (Exception e) {
            // Only the localized message is logged, without the stack trace, and the exception
            // goes no further.
            LogUtils.LogError(decode(22, 7, '\0').intern(), decode(31, 1337, '\ueb7e').intern() + e.getLocalizedMessage());
        }
    }

    /**
     * The base version returns false, so every newly hooked view gets the payload. It is consulted
     * on each injectScript call, after the injectEnabled check.
     */
    protected boolean shouldInject() {
        return false;
    }

    /**
     * The base version returns true; it is protected so a subclass specialising tracking for its
     * SDK can return something else.
     */
    protected boolean shouldAttach() {
        return true;
    }

    /**
     * Default wrapping: a 97-character decoded prefix, the payload passed through wrapEval, then
     * one decoded closing character. Override it to package the payload differently.
     */
    protected String wrapScript(String script) {
        return decode(97, 1368, '\u7db3').intern() + wrapEval(script) + decode(1, 1465, '\u4499').intern();
    }

    /**
     * Static so it can be used without an instance; it only prepends a 12-character decoded piece
     * to its argument.
     */
    protected static String wrapEval(String encoded) {
        return decode(12, 1466, '\0').intern() + encoded;
    }

    /**
     * Loads url into webView unless a reflective probe of the view's internals finds a flag set.
     * The probe reads a declared WebView field and scans the object it holds for a field whose
     * type name ends with a decoded suffix. It then reads a boolean from that field's value.
     */
    private static void loadScriptUrl(WebView webView, String url) {
        try {
            final Class<?> webViewClass = WebView.class;
            // getDeclaredField sees only fields declared directly on WebView. If the name is
            // absent on the running platform, the NoSuchFieldException is swallowed below and the
            // load goes ahead.
            Field field = webViewClass.getDeclaredField(decode(9, 1613, '\u7ad7').intern());
            field.setAccessible(true);
            Object webViewProvider = field.get(webView);
            // Lists the declared fields of the provider's runtime class only, not those inherited
            // from superclasses.
            Field[] providerFields = webViewProvider.getClass().getDeclaredFields();
            for (Field providerField : providerFields) {
                // Matched by the end of the type's fully qualified name, so the package part of
                // that name does not matter.
                if (providerField.getType().getName().endsWith(decode(10, 1622, '\u4017').intern())) {
                    providerField.setAccessible(true);
                    Object webViewClassic = providerField.get(webViewProvider);

                    // Skip loading when the provider reports it is already initialized
                    field = webViewClassic.getClass().getDeclaredField(decode(12, 1632, '\uce5f').intern());
                    field.setAccessible(true);
                    // A true flag ends the method before loadUrl; false falls through to the
                    // break.
                    if (field.getBoolean(webViewClassic)) {
                        return;
                    }
                    // Only the first matching provider field is probed. If none matches, the loop
                    // simply ends and the URL is loaded.
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        // Prefixes the url with an 11-character decoded piece. This runs on the calling thread,
        // and WebView expects its methods to be called on the thread that owns the view.
        webView.loadUrl(decode(11, 1644, '\ud63f').intern() + url);
    }

    /**
     * Rebuilds a string from charTable[offset] through charTable[offset + length - 1]. Each char
     * is XORed with its index times xorKey and with key, and the cast keeps only the low 16 bits
     * of the long result. At index 0 the middle term is zero, so the first char is the table entry
     * XOR key; a slice past the table end throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charTable[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Never returns null. An unexpected prefix, an empty decoded remainder, a null url or
     * malformed JSON all give an empty JSONObject.
     */
    static JSONObject parseParams(String url) {
        try {
            // The prefix is one decoded character, which is why substring(1) below drops exactly
            // one character.
            if (!url.startsWith(decode(1, 1, '\0').intern())) {
                return new JSONObject();
            }
            // Example: a url made of only the prefix leaves an empty remainder. URLDecoder returns
            // an empty string, and the check below returns an empty object.
            String jsonEncoded = URLDecoder.decode(url.substring(1), decode(5, 2, '\0').intern());
            if (TextUtils.isEmpty(jsonEncoded)) {
                return new JSONObject();
            }
            return new JSONObject(jsonEncoded);
        } catch (Exception e) {
            // Unlike the other error logs in this class, this one passes the exception object
            // itself rather than only its message.
            LogUtils.LogError(decode(22, 7, '\0').intern(), decode(18, 29, '\0').intern(), e);
        }

        return new JSONObject();
    }

    /**
     * Walks up to the content view and unwraps its context until an Activity is found.
     */
    static Activity getActivity(WebView webView) {
        // Two steps: climb to the content view, then unwrap that view's context until an Activity
        // is found. A null webView, or a context chain without an Activity, gives null.
        View view = webView;
        if (webView != null) {
            // Stops at the view whose id is android.R.id.content, or at the topmost View, whose
            // parent is not a View. In both cases view stays non-null.
            while (view.getId() != android.R.id.content && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // Activity is itself a ContextWrapper, so the loop condition admits it. Each step
            // moves to the base context, and a chain ending in a context that is not a
            // ContextWrapper leaves the loop without a match.
            for (Context context = view.getContext(); context instanceof ContextWrapper;
                 context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        return null;
    }

    /**
     * Mutates and returns the same object. The ad hash is always overwritten, while a timestamp is
     * added only when absent, so a caller-supplied time is kept. Only JSONException is caught, and
     * the object is then returned as far as it was filled.
     */
    JSONObject addDefaults(JSONObject args) {
        try {
            args.put(LocalEventConsts.EVENT_KEY_AD_HASH, adHash);
            if (!args.has(LocalEventConsts.EVENT_KEY_TIMESTAMP)) {
                args.put(LocalEventConsts.EVENT_KEY_TIMESTAMP, DeviceUtils.getCalendarTimeMillis());
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(22, 7, '\0').intern(), decode(44, 1655, '\0').intern() + e.getLocalizedMessage());
        }
        return args;
    }

    /**
     * Each notify method posts under its own event constant, plus a decoded one-character
     * separator, plus adKey, so trackers with different keys post under different event names. The
     * trailing arguments differ by event and are passed to LocalEventManager.post as given.
     */
    void notifyWebChromeClientEvent(JSONObject args, WebView view, WrappedWebChromeClient client,
                                            Activity activity) {
        // The debug line is built before addDefaults runs, so it shows args without the hash and
        // timestamp that are added next.
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(11, 1764, '\u8486').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_WEB_CHROME_CLIENT + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), view, client, activity);
    }

    /**
     * Posts the given WrappedWebViewClient along with the view and activity; the chrome-client
     * event carries a WrappedWebChromeClient instead.
     */
    void notifyAdClicked(JSONObject args, WebView view, WrappedWebViewClient client, Activity activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(12, 1752, '\0').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_CLICKED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), view, client, activity);
    }

    /**
     * Carries no client object, only the view and the activity.
     */
    void notifyAdDisplayedExtra(JSONObject args, WebView view, Activity activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(20, 1732, '\u4763').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_DISPLAYED_EXTRA + decode(1, 1713, '\ua9f0').intern()
                + adKey, addDefaults(args), view, activity);
    }

    /**
     * Overridable entry point. The base version posts an empty payload, which addDefaults fills
     * with the hash and timestamp.
     */
    protected void notifyAdDisplayed(WebView view, Object object) {
        postEvent(new JSONObject(), view, object);
    }

    /**
     * Final, so every displayed event, whether from notifyAdDisplayed or from a subclass with its
     * own args, gets the same naming and defaults.
     */
    protected final void postEvent(JSONObject args, WebView view, Object object) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(14, 1699, '\u7e7b').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), view, object);
    }

    /**
     * Final. It posts the attached event with the view and activity as passed, and getActivity can
     * supply that activity from the view.
     */
    protected final void notifyWebViewAttached(JSONObject args, WebView webView, Activity
            activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(18, 1714, '\0').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_WEBVIEW_ATTACHED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), webView, activity);
    }

    /**
     * Builds its own empty payload and, unlike the other notify methods, logs only a fixed decoded
     * message without args.
     */
    protected void notifyAdClosed(WebView view, Object object) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(9, 1775, '\ueeb9').intern());
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_CLOSED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(new JSONObject()), view, object);
    }

    /**
     * Called from the static block before any string constant is built. Every offset and length
     * passed to decode must lie inside this table.
     */
    private static void initStatics() {
        xorKey = 8510460199809577892L;
        charTable = new char[]{1611, 63, 85, 62448, 59150, 56001, 52904, 84, 62422, 59177, 55951, 52981, 49750, 46521, 43295, 40267, 37011, 33805, 30830, 27622, 24381, 21149, 18155, 14868, 11670, 8681, 5455, 2235, 64582, 69, 62422, 59194, 55939, 52962, 49684, 46504, 43293, 40274, 37047, 33793, 30818, 27607, 24436, 21170, 18127, 14863, 11690, 87, 62401, 59178, 55994, 52985, 49745, 46511, 43327, 40268, 37037, 33805, 30818, 27588, 24436, 21150, 18165, 14885, 11656, 8684, 5388, 2237, 64541, 61547, 58319, 55049, 52074, 48847, 8370, 54039, 51168, 64016, 60970, 57991, 38257, 35278, 48536, 87, 62401, 59178, 55983, 52984, 49734, 46519, 43281, 40261, 36999, 33796, 30821, 27605, 24378, 21132, 18108, 14886, 11661, 8685, 5440, 2228, 64596, 61557, 58325, 55059, 52087, 48833, 45602, 42391, 63766, 2750, 7760, 9143, 14212, 15151, 19657, 20603, 25658, 27096, 32121, 33111, 37554, 42564, 44015, 49055, 50012, 54516, 55434, 60535, 14459, 52176, 57142, 57988, 63205, 64071, 36262, 37192, 42317, 43195, 48144, 16509, 21443, 26426, 27340, 10, 62403, 59238, 55966, 52981, 49749, 46524, 43269, 40192, 37113, 33864, 30781, 27531, 24414, 21134, 18173, 14898, 11716, 8700, 5454, 2179, 64535, 61552, 58329, 55053, 52065, 48776, 45681, 42448, 39347, 36172, 32958, 29923, 26693, 23460, 20224, 17194, 13979, 10871, 7643, 4507, 1358, 63630, 60665, 57438, 54199, 50956, 47989, 44719, 41482, 38440, 35288, 32050, 28855, 25849, 22608, 19340, 16300, 13125, 9952, 6736, 3684, 401, 62844, 59771, 56494, 53352, 50124, 47076, 43846, 40609, 37468, 34395, 31182, 27976, 24876, 21648, 18548, 15246, 12285, 9010, 5828, 2798, 65036, 61933, 58708, 55676, 52370, 49155, 46198, 42957, 39725, 36484, 33521, 30333, 27056, 24037, 20809, 17581, 14338, 11364, 8092, 4991, 1685, 64198, 60982, 57737, 54753, 51541, 48371, 45137, 42023, 38858, 35652, 32552, 29324, 26224, 22930, 19894, 16719, 13460, 10493, 7236, 4009, 862, 63344, 60113, 56879, 53872, 50632, 47401, 44181, 41136, 37897, 34808, 31579, 28494, 25259, 22022, 19049, 15767, 12655, 9458, 6332, 3168, 65476, 62376, 59210, 56062, 52743, 49789, 46536, 43297, 40304, 37084, 33854, 30617, 27638, 24397, 21160, 18149, 14860, 11759, 8475, 5497, 2256, 64556, 61332, 58247, 55144, 51912, 48811, 45568, 42483, 39249, 36135, 32970, 29764, 26664, 23436, 20336, 17042, 14006, 10831, 7557, 4592, 1385, 63672, 60420, 57446, 54225, 51006, 47989, 44752, 41517, 38340, 35255, 32092, 28861, 25621, 22599, 19372, 16156, 13099, 9884, 6772, 3551, 428, 62823, 59597, 56499, 53286, 50160, 46932, 43832, 40604, 37382, 34346, 31195, 27966, 24723, 21684, 18437, 15356, 12276, 9030, 5787, 2575, 65144, 61905, 58677, 55449, 52352, 49263, 46024, 42977, 39696, 36607, 33368, 30267, 27135, 23875, 20776, 17543, 14448, 11153, 8182, 4959, 1679, 64224, 61005, 57753, 54562, 51549, 48379, 45107, 42093, 38868, 35623, 32386, 29429, 26202, 22956, 19796, 16746, 13463, 10279, 7234, 3998, 807, 63116, 60142, 56873, 53642, 50671, 47429, 44214, 40973, 37936, 34764, 31552, 28536, 25300, 22124, 18827, 15849, 12561, 9461, 6331, 3118, 65512, 62284, 59184, 55956, 52848, 49560, 46478, 43302, 40071, 37096, 33865, 30708, 27396, 24416, 21216, 17920, 14886, 11720, 8511, 5271, 2285, 64593, 61317, 58346, 55132, 51849, 48668, 45681, 42453, 39225, 36206, 32976, 29793, 26562, 23537, 20292, 17064, 13849, 10830, 7584, 4395, 1380, 63705, 60472, 57244, 54196, 50982, 47821, 44723, 41510, 38384, 35156, 32056, 28828, 25619, 22625, 19420, 16152, 12953, 9977, 6749, 3507, 501, 62800, 59616, 56330, 53349, 50138, 46907, 43656, 40649, 37419, 34182, 31148, 27928, 24829, 21592, 18535, 15306, 12100, 9000, 5772, 2672, 64980, 61880, 58709, 55430, 52388, 49152, 45994, 42846, 39780, 36569, 33326, 30309, 27082, 23868, 20642, 17663, 14416, 11197, 8021, 4864, 1698, 64070, 61052, 57809, 54566, 51357, 48370, 45108, 41898, 38887, 35656, 32437, 29274, 26218, 23001, 19725, 16747, 13534, 10281, 7091, 4092, 849, 63152, 60132, 56844, 53678, 50501, 47403, 44222, 41080, 37852, 34688, 31588, 28309, 25248, 22032, 18913, 15688, 12588, 9449, 6239, 3074, 65420, 62320, 59017, 55992, 52831, 49537, 46576, 43339, 40100, 36944, 33852, 30685, 27509, 24352, 21215, 17973, 14822, 11757, 8510, 5310, 2057, 64590, 61351, 58140, 55141, 51935, 48698, 45528, 42472, 39202, 36017, 33018, 29760, 26616, 23297, 20273, 17052, 13851, 10766, 7560, 4460, 1177, 63730, 60440, 57332, 54261, 50948, 47861, 44625, 41520, 38362, 35117, 31888, 28876, 25709, 22472, 19454, 16213, 12960, 9741, 6766, 3502, 324, 62767, 59531, 56427, 53246, 50104, 46876, 43670, 40677, 37466, 34284, 30993, 27956, 24709, 21628, 18532, 15242, 12075, 8862, 5877, 2645, 64940, 61721, 58725, 55464, 52237, 49249, 46037, 42810, 39564, 36532, 33383, 30085, 27055, 23813, 20715, 17534, 14392, 11164, 7937, 4906, 1728, 64062, 60821, 57842, 54552, 51425, 48288, 45175, 41916, 38686, 35705, 32474, 29247, 26068, 22997, 19821, 16595, 13446, 10256, 7156, 3850, 889, 63156, 59921, 56954, 53698, 50544, 47253, 44214, 41044, 37778, 34785, 31566, 28396, 25100, 22120, 18840, 15631, 12660, 9430, 6177, 2946, 65527, 62236, 59053, 55893, 52763, 49614, 46357, 43308, 40080, 36980, 33752, 30652, 27488, 24260, 21160, 17932, 14832, 11604, 8504, 5276, 2112, 64548, 61320, 58220, 54992, 51892, 48664, 45564, 42400, 39172, 36072, 32844, 29744, 26516, 23416, 20188, 17024, 13924, 10696, 7596, 4368, 1246, 105, 62402, 59240, 56004, 52980, 49690, 46506, 43289, 40257, 37024, 33809, 30815, 27588, 24373, 21132, 18169, 14944, 11737, 8629, 5388, 2295, 64535, 61559, 58321, 55056, 52072, 48845, 45624, 42389, 39347, 36113, 33020, 29940, 26694, 23451, 20228, 17279, 14019, 10864, 7637, 4507, 1358, 63629, 60640, 57411, 54193, 51032, 47979, 44782, 41477, 38508, 35272, 32021, 28802, 25853, 22610, 19348, 16328, 13121, 9919, 6660, 3697, 470, 62777, 59762, 56460, 53359, 50048, 47103, 43861, 40636, 37467, 34316, 31204, 27932, 24942, 21731, 18492, 15255, 12267, 9068, 5828, 2798, 65101, 61884, 58631, 55677, 52373, 49243, 46094, 42975, 39778, 36497, 33520, 30300, 27033, 24054, 20801, 17574, 14360, 11356, 8157, 4907, 1672, 64197, 60970, 57741, 54782, 51480, 48371, 45076, 42099, 38817, 35584, 32559, 29312, 26224, 22930, 19949, 16722, 13443, 10480, 7233, 4003, 798, 63284, 60048, 56949, 53792, 50655, 47426, 44236, 41136, 37952, 34746, 31537, 28498, 25253, 22017, 19048, 15768, 12669, 9411, 6294, 3133, 65480, 62376, 59210, 55985, 52760, 49771, 46553, 43337, 40255, 37026, 33835, 30686, 27637, 24415, 21181, 18153, 14922, 11752, 8529, 5424, 2258, 64557, 61330, 58307, 55088, 51841, 48867, 45662, 42484, 39248, 36149, 32992, 29727, 26626, 23436, 20336, 17024, 14074, 10865, 7570, 4581, 1345, 63656, 60504, 57405, 54147, 51030, 47997, 44703, 41576, 38348, 35248, 32020, 28920, 25692, 22528, 19428, 16200, 13100, 9872, 6772, 3544, 444, 62816, 59588, 56488, 53260, 50160, 46932, 43832, 40604, 37440, 34340, 31112, 28012, 24784, 21684, 18456, 15356, 12192, 8964, 5864, 2636, 65072, 61844, 58744, 55516, 52352, 49252, 46024, 42924, 39696, 36596, 33368, 30268, 27104, 23876, 20776, 17548, 14448, 11220, 8120, 4892, 1728, 64164, 60936, 57836, 54608, 51508, 48280, 45180, 42016, 38788, 35688, 32460, 29360, 26132, 23032, 19804, 16640, 13540, 10312, 7212, 3984, 884, 63192, 60092, 56928, 53700, 50600, 47372, 44272, 41044, 37944, 34716, 31552, 28452, 25224, 22124, 18896, 15796, 12568, 9468, 6304, 3076, 65512, 62284, 59184, 55956, 52856, 49628, 46464, 43364, 40136, 37036, 33808, 30708, 27480, 24380, 21216, 17988, 14888, 11660, 8560, 5332, 2232, 64540, 61376, 58276, 55048, 51948, 48720, 45620, 42392, 39292, 36128, 32900, 29800, 26572, 23472, 20244, 17144, 13916, 10752, 7652, 4424, 1324, 63632, 60532, 57304, 54204, 51040, 47812, 44712, 41484, 38384, 35156, 32056, 28828, 25664, 22564, 19336, 16236, 13008, 9908, 6680, 3580, 416, 62724, 59624, 56396, 53296, 50068, 46968, 43740, 40576, 37476, 34248, 31148, 27920, 24820, 21592, 18492, 15328, 12100, 9000, 5772, 2672, 64980, 61880, 58652, 55488, 52388, 49160, 46060, 42832, 39732, 36504, 33404, 30240, 27012, 23912, 20684, 17562, 10, 62425, 28073, 40478, 35561, 46912, 41771, 44946, 55416, 50397, 61647, 64895, 59845, 5506, 1553, 13048, 16223, 11068, 22525, 16387, 19490, 30869, 25910, 37275, 40364, 36473, 47759, 42731, 54035, 57329, 51270, 62587, 57484, 60697, 6511, 1483, 13863, 8835, 11945, 23322, 18405, 28691, 31758, 26795, 38170, 33123, 36250, 48749, 43673, 54951, 50030, 53209, 64416, 58374, 4331, 7424, 2397, 13779, 9743, 21099, 24263, 19316, 30679, 25522, 27675, 39158, 34031, 45379, 48614, 44547, 55929, 50909, 62263, 65426, 60359, 5226, 137, 3255, 14622, 9724, 22137, 16946, 20194, 31566, 26471, 37829, 39993, 34971, 46262, 41309, 44507, 55722, 51712, 63181, 58206, 61238, 7058, 1085, 12347, 15492, 10578, 21971, 16815, 29214, 32485, 27504, 38670, 33784, 35906, 47211, 42198, 53563, 56714, 51694, 64047, 59020, 4742, 8004, 3007, 13341, 8305, 11475, 22862, 17765, 29071, 25201, 28378, 39613, 34654, 46010, 49135, 43018, 54439, 49438, 52607, 63898, 59961, 5827, 654, 3961, 15298, 10157, 20491, 23765, 18776, 30007, 25066, 37392, 40525, 35523, 46911, 41883, 45047, 55322, 50377, 61675, 64847, 59810, 6750, 1650, 13015, 16225, 11050, 22431, 16498, 19665, 30897, 25920, 37303, 33299, 36431, 47787, 42759, 54115, 57311, 51259, 62615, 57587, 60677, 60219, 6306, 3157, 12791, 9630, 10558, 24271, 17005, 30256, 31642, 28513, 37658, 32935, 46150, 47587, 44482, 53591, 50932, 51868, 65079, 58317, 6014, 6927, 2220, 15481, 8282, 21916, 22881, 20142, 29392, 26214, 32147, 36407, 39565, 42814, 45905, 49063, 51212, 54511, 57518, 60759, 63916, 1425, 5751, 8837, 12063, 15197, 18322, 20532, 23632, 26788, 30057, 33255, 36235, 40550, 43701, 46743, 49971, 53144, 55405, 58453, 61678, 64782, 2391, 5614, 9810, 13055, 16081, 19298, 22431, 24634, 27745, 30873, 34171, 37208, 40365, 44550, 47788, 50894, 54042, 57273, 60315, 62521, 197, 3431, 6476, 9633, 13874, 16976, 20218, 23318, 26541, 29583, 31778, 35028, 38073, 41271, 44507, 48683, 51793, 55038, 58187, 61364, 64435, 1111, 4347, 7327, 10531, 13767, 18027, 21007, 24275, 27511, 30491, 33727, 35907, 39143, 42123, 45359, 48627, 51607, 55867, 59103, 62307, 65287, 2987, 5199, 8249, 17636, 40, 62402, 59197, 55938, 52979, 49728, 46513, 43283, 40270, 37100, 33857, 30839, 40, 62402, 59197, 55938, 52979, 49728, 46513, 43283, 40270, 37100, 33823, 30752, 27536, 24368, 21201, 18108, 14907, 11758, 8616, 5388, 2215, 64602, 61548, 58334, 55092, 52086, 48841, 45615, 42395, 39348, 36101, 33020, 29943, 26634, 23484, 20238, 17220, 14022, 10809, 7583, 4555, 1380, 63636, 60656, 57360, 54191, 50949, 47911, 44746, 41, 62348, 59233, 56023, 52890, 49684, 46584, 43265, 40192, 37031, 33801, 30840, 27603, 24380, 21208, 18100, 14885, 11725, 8616, 5463, 2221, 64638, 61541, 58261, 55112, 52083, 48833, 45602, 42388, 39419, 36175, 33008, 29856, 26688, 23463, 20239, 17253, 14041, 10813, 7570, 4564, 1389, 63699, 60550, 57360, 54260, 51032, 47932, 44768, 41540, 38440, 35212, 32112, 28884, 25784, 22556, 19392, 16292, 13064, 9964, 6736, 3636, 408, 62844, 59680, 56530, 53287, 50053, 47092, 43796, 40680, 101, 62418, 59177, 55936, 52920, 49749, 46508, 43283, 40258, 37100, 33871, 39, 62349, 59233, 56023, 31418, 35107, 40429, 41044, 46129, 47242, 53099, 54222, 59269, 16470, 46020, 42780, 39572, 36585, 33367, 62890, 59653, 56643, 53408, 52786, 15794, 10596, 5367, 170, 3096, 31731, 26449, 21264, 24290, 19026, 46647, 54869, 9722, 12545, 3250, 6364, 5224, 25493, 32554, 19311, 18063, 21101, 69, 62422, 59194, 55939, 52962, 49684, 46521, 43288, 40260, 37037, 33798, 30827, 27536, 24352, 21136, 18169, 14944, 11648, 8685, 5450, 2225, 64513, 61556, 58312, 55104, 52065, 48862, 45609, 42398, 39392, 36120, 32940, 29921, 26710, 23465, 20225, 17269, 14016, 10813, 7566, 4563, 1380, 63698, 60588, 32282, 36283, 39187, 42227, 45186, 48188, 52179, 55147, 58170, 61126, 64118, 1555, 5617, 8463, 43439, 119, 62401, 59178, 55962, 52985, 49745, 46511, 43356, 40257, 37040, 33820, 30829, 27603, 24380, 21149, 18168, 14970, 11716, 18178, 46243, 40971, 40427, 35226, 34084, 62155, 61043, 55842, 55262, 50030, 16139, 11507, 6226, 5603, 395, 32081, 27366, 26321, 21103, 97, 62400, 59240, 55951, 52988, 49757, 46523, 43287, 40261, 37024, 33874, 30764, 34033, 30529, 25517, 24138, 19059, 18116, 12603, 11668, 6610, 5240, 206, 61144, 7545, 2513, 13366, 8261, 11490, 23314, 18336, 29693, 102, 62417, 59174, 55951, 52964, 49757, 46519, 43282, 40192, 37040, 33802, 30815, 27608, 24379, 21135, 18100, 14953, 11716, 8691, 5414, 2288, 64596, 61553, 58330, 55104, 52012, 48847, 45666, 42371, 39420, 36183, 32939, 29934, 26637, 23528, 20254, 17269, 14016, 10797, 7566, 4558, 1407, 63714, 60588, 57360, 54195, 51030, 47983, 44712, 41483, 38527, 35266, 32112, 28873, 25784, 22541, 19419, 16270, 13064, 9964, 6662, 3701, 458, 62844, 59760, 56452, 53365, 50124, 47083, 43849, 40675, 37468, 34304, 31204, 27976, 24876, 21648, 18548, 15320, 12220, 9056, 5828, 2728, 65036, 61936, 58708, 55608, 52380, 49216, 46116, 42888, 39788, 36560, 33460, 30232, 27132, 23968, 20740, 17640, 14412, 11312, 8126, 4984, 1756, 64208, 61034, 32, 62361, 59240, 55976, 52977, 49728, 46525, 43346, 40270, 37035, 33823, 30756, 27545, 24431, 21208, 18108, 14944, 11716, 8616, 5388, 2288, 64596, 61496, 58268, 55104, 52004, 48776, 45676, 42448, 39348, 36120, 33020, 29856, 26628, 23528, 20300, 17200, 13972, 10872, 7644, 4480, 1380, 63688, 60588, 57360, 54260, 51032, 47932, 44768, 41540, 38440, 35212, 32112, 28884, 25784, 22556, 19392, 16292, 13064, 9964, 6736, 3636, 408, 62844, 59680, 56452, 53352, 50124, 47024, 43796, 40696, 37468, 34304, 31204, 27976, 24876, 21648, 18548, 15320, 12220, 9056, 5828, 2728, 65036, 61936, 58708, 55608, 52380, 49216, 46116, 42888, 39788, 36560, 33460, 30232, 27132, 23968, 20740, 17640, 14412, 11312, 8084, 4984, 1756, 64128, 61028, 57800, 54700, 51472, 48372, 45144, 42044, 38880, 35652, 32552, 29324, 26224, 22996, 19896, 16668, 13504, 10404, 7176, 4076, 848, 63284, 60056, 56956, 53792, 50564, 47464, 44236, 29574, 32802, 38094, 43370, 48406, 45490, 32, 62340, 59240, 32, 62340, 43621, 23019, 19719, 116, 62406, 59147, 55949, 52988, 49752, 23567, 44964, 4934, 57597, 62493, 51627, 56773, 53600, 39, 62344, 59240, 55964, 52921, 49679, 46546, 43265, 40192, 37092, 33864, 30726, 16431, 45976, 42863, 39622, 36525, 33300, 62974, 59739, 56649, 53497, 50243, 14336, 11151, 8056, 4831, 1697, 31265, 28125, 25064, 21829, 18658, 48183, 45169, 41941, 38745, 35693, 65244, 61989, 58825, 55805, 52493, 49385, 13545, 10262, 7164, 3870, 889, 30429, 27185, 23957, 20937, 17709, 47233, 44261, 41049, 37821, 34577, 64373, 61097, 57869, 54881, 51653, 15673, 12445, 9457, 6229, 2953, 32749, 29505, 26277, 23065, 20093, 16849, 46389, 43369, 40141, 36897, 33669, 63481, 60253, 57009, 53781, 50761, 14765, 11521, 8549, 5337, 2109, 31633, 28661, 25385, 22157, 19169, 48709, 45497, 42269, 39281, 36053, 32777, 62573, 59329, 56101, 52889, 49917, 13905, 10655, 7657, 4429, 1256, 30787, 27769, 24533, 21296, 18117, 47815, 41, 62340, 59240, 56012, 52912, 49684, 46584, 43356, 40234, 37092, 33864, 30764, 27536, 24356, 21206, 42321, 22248, 16921, 32729, 27520, 26417, 4300, 3107, 14399, 13786, 8558, 56661, 52968, 64030, 63401, 58317, 40721, 34997, 34009, 45181, 44417, 22821, 21833, 18157, 29233, 28245, 7161, 5917, 161, 15557, 10345, 9613, 53713, 52597, 65177, 59965, 58945, 37861, 36617, 47277, 46321, 40981, 23993, 18909, 17761, 30341, 25129, 7757, 2961, 1845, 13145, 11517, 55297, 54693, 49609, 64877, 61105, 39637, 38521, 33693, 48929, 43845, 42217, 20493, 19537, 31221, 29977, 26301, 4801, 3685, 15241, 14125, 9073, 56469, 51257, 50269, 61921, 60677, 40617, 35533, 34321, 46005, 45017, 23421, 21633, 16421, 31843, 27117, 25905, 99, 62417, 59195, 55960, 52991, 49753, 9781, 54682, 49530, 64654, 59563, 58397, 37824, 36627, 47928, 46754, 41480, 24167, 19842, 31037, 29898, 24750, 7282, 3030, 1978, 13086, 12002, 55878, 54826, 50574, 61778, 60726, 39066, 38014, 33730, 49062, 43786, 42734, 21170, 19990, 32250, 26974, 25890, 4230, 3178, 15310, 14264, 99, 62405, 59196, 55951, 52984, 49684, 46576, 43289, 40201, 37092, 33811, 30764, 27588, 24374, 21172, 18163, 14887, 11724, 8623, 5471, 2227, 64518, 61553, 58316, 55060, 52003, 48772, 45676, 42389, 39357, 36099, 33020, 29949, 26670, 23470, 20249, 17278, 14039, 10796, 7573, 4559, 1322, 63688, 60664, 57426, 54168, 50967, 47995, 44776, 41481, 38436, 35212, 32053, 28893, 25784, 22599, 19434, 16292, 13064, 9914, 6673, 3686, 408, 62765, 59680, 56473, 53352, 50071, 47085, 43791, 40696, 37389, 34318, 32, 62361, 59240, 55976, 52977, 49728, 46525, 43346, 40270, 37035, 33823, 30756, 27545, 24431, 21234, 18108, 14944, 11669, 8614, 5440, 2239, 64531, 61516, 58333, 55047, 52004, 48789, 45676, 42455, 39360, 36170, 32957, 29923, 26689, 23466, 20237, 17267, 14047, 10770, 7599, 4487, 1407, 63714, 60588, 57360, 54181, 51030, 47984, 44719, 41475, 38469, 35295, 32055, 28884, 25765, 22556, 19341, 16319, 13090, 9964, 6736, 3685, 406, 62776, 59749, 56528, 53289, 50053, 47100, 43796, 40677, 37468, 34419, 31152, 27930, 24933, 21726, 18483, 15312, 12281, 9065, 5855, 2690, 65036, 61936, 58629, 55606, 52438, 49171, 46192, 42953, 39727, 36507, 33460, 30213, 27132, 23975, 20739, 17640, 14407, 11312, 8092, 4925, 1756, 64134, 61026, 57800, 54761, 51486, 48295, 45068, 42109, 38819, 35599, 32545, 29335, 26224, 22996, 19896, 16668, 13546, 10404, 7176, 5367, 59216, 62388, 52762, 55928, 54984, 52436, 16251, 11163, 5742, 586, 3836, 31009, 26098, 20979, 23575, 18619, 46303, 42851, 37767, 40491, 35407, 63123, 57655, 60763, 55807, 50179, 12455, 15563, 12143, 7091, 2007, 29307, 32415, 26915, 21831, 16875, 19471, 47187, 42231, 38683, 33727, 36803, 64103, 59019, 53551, 56691, 51607, 13371, 8287, 11491, 7943, 2987, 30671, 25107, 28343, 23259, 17791, 45443, 48167, 43083, 38127, 34611, 62295, 65531, 59935, 54947, 49863, 52587, 14735, 9683, 4215, 7345, 118, 62405, 59194, 56012, 52961, 49684, 46565, 43356, 40283, 37092, 58, 62340, 59163, 55960, 52962, 49757, 46518, 43291, 40200, 37041, 33857, 30754, 27587, 24353, 21146, 18159, 14900, 11670, 8673, 5442, 2231, 64604, 61480, 58256, 55104, 52004, 48776, 45676, 42448, 39348, 36120, 33020, 29856, 61034, 7627, 2347, 13455, 8435, 11351, 23483, 18207, 29507, 32423, 27147, 38511, 34259, 45367, 48305, 43263, 54307, 50055, 53227, 64335, 59059, 4631, 7803, 14583, 52041, 57334, 57899, 63101, 64217, 36149, 37265, 42384, 43058, 48261, 16609, 21367, 10131, 54327, 49371, 64895, 59733, 58854, 37401, 36591, 47867, 46935, 41958, 24479, 19554, 30921, 29996, 24906, 7559, 2582, 1615, 13035, 12049, 56238, 55241, 50298, 61607, 60626, 39219, 38360, 33323, 48725, 43758, 42761, 21268, 20414, 31835, 26787, 25823, 4391, 3532, 14952, 13864, 8957, 57211, 51999, 51107, 62535, 57506, 40137, 35155, 34303, 45523, 44593, 23168, 22319, 17226, 32765, 27666, 6211, 5299, 335, 15850, 10631, 9782, 53970, 52883, 64304, 63448, 58488, 36867, 36091, 47383, 46575, 41404, 24105, 19121, 18142, 29557, 28550, 7224, 2124, 1153, 12606, 11595, 55787, 54873, 49896, 65218, 60193, 59303, 37842, 32872, 48267, 43371, 42319, 20898, 20038, 31251, 30437, 25374, 8107, 3030, 14453, 13445, 8564, 56601, 51671, 50811, 61983, 61091, 39697, 38826, 33757, 45139, 44194, 22683, 21794, 16835, 32307, 27209, 26330, 4897, 3931, 15283, 10270, 9453, 53455, 52601, 63882, 62933, 57918, 40663, 35711, 34640, 45991, 41046, 23791, 18612, 17686, 29109, 28124, 6763, 5768, 825, 16136, 11208, 55415, 54299, 49343, 64835, 59879, 58763, 37423, 36595, 47767, 46907, 41951, 20579, 19463, 30891, 30031, 24851, 7607, 2651, 1791, 12931, 12071, 56267, 51311, 50227, 61655, 60795, 39199, 38307, 33351, 48875, 43663, 42835, 21495, 20379, 31807, 26819, 25959, 4363, 3503, 14963, 13847, 8891, 57183, 52195, 51079, 62507, 57551, 40083, 35127, 34267, 45695, 44547, 23207, 22347, 17391, 32691, 27735, 6395, 5279, 291, 15815, 10859, 9743, 53971, 53111, 64283, 63423, 58435, 37095, 35979, 47407, 46579, 41367, 24123, 19167, 18275, 29447, 28587, 7247, 2067, 1207, 12635, 11775, 55683, 54823, 49867, 65391, 60211, 59351, 38011, 32799, 48291, 43335, 42475, 20879, 20051, 31479, 30363, 25407, 8131, 3175, 14347, 13487, 8563, 56599, 51643, 50783, 62179, 61063, 39723, 38863, 33683, 45111, 44251, 22911, 21763, 16807, 32331, 27375, 26291, 4951, 4091, 15263, 10275, 9415, 53611, 52495, 63955, 63095, 57883, 40639, 35651, 34791, 45963, 41007, 23795, 18583, 17723, 29151, 28259, 6663, 5803, 847, 16147, 11191, 55387, 54527, 49283, 64807, 59851, 58991, 37427, 36567, 47995, 46879, 41891, 20551, 19691, 30863, 30035, 25053, 7579, 2623, 1731, 13159, 32, 62340, 59240, 56012, 52964, 49750, 46475, 43289, 40270, 37024, 33856, 30845, 27545, 24431, 21234, 18108, 14944, 11673, 8616, 5455, 2225, 64512, 61563, 58324, 55104, 52012, 48845, 45669, 42448, 39407, 36146, 33020, 29856, 26628, 23528, 20248, 17266, 14072, 10807, 7579, 4488, 1379, 63625, 60642, 57427, 54204, 50967, 47982, 44768, 41479, 38500, 35269, 32051, 28831, 25791, 22544, 19392, 16353, 13057, 9975, 6778, 3636, 408, 62753, 59658, 56537, 53314, 50056, 47038, 43861, 40636, 37400, 34405, 31154, 27917, 24930, 21700, 18456, 15249, 12271, 9012, 5761, 2790, 65097, 61858, 58716, 55615, 52447, 49164, 46189, 42955, 39719, 36567, 33464, 30232, 27048, 24034, 20837, 17574, 14351, 11384, 8155, 4906, 1744, 64128, 60976, 57754, 54777, 51541, 48381, 45123, 42006, 38822, 35601, 32614, 29391, 26148, 22941, 19959, 16722, 13504, 10480, 7242, 3972, 799, 63355, 60115, 56948, 53871, 50568, 47464, 44162, 41148, 37908, 34731, 31573, 28416, 25279, 22114, 18988, 15760, 12578, 9369, 6382, 3168, 65410, 62376, 59153, 56048, 52763, 49731, 46546, 43325, 40255, 37026, 33900, 30672, 27645, 24414, 21244, 18088, 14928, 11697, 8476, 5493, 2267, 64574, 61404, 58310, 55140, 51913, 48817, 45584, 42483, 39198, 36201, 32942, 29703, 26748, 23493, 20287, 17050, 14015, 10780, 7580, 4600, 1288, 63651, 60459, 57395, 54220, 51006, 47911, 44676, 41571, 38348, 35326, 32105, 28913, 25692, 22610, 19361, 16156, 13177, 9922, 6714, 3523, 406, 62816, 59588, 56551, 53367, 50167, 46848, 43898, 40603, 37440, 34351, 31112, 27938, 24749, 21684, 18437, 15356, 12209, 8991, 5826, 2636, 65072, 61915, 58627, 55442, 52477, 49252, 46037, 42924, 39766, 36513, 33302, 30335, 27060, 23821, 20839, 17602, 14448, 11228, 8173, 4942, 1676, 64173, 60936, 57783, 54650, 51508, 48280, 45180, 42016, 38864, 35642, 32405, 29360, 26191, 22994, 19804, 16640, 13540, 10312, 7212, 3984, 802, 63129, 60142, 56928, 53649, 50600, 47377, 44272, 40960, 38010, 34793, 31506, 28520, 25216, 22073, 18818, 15864, 12561, 9447, 6304, 3076, 65512, 62284, 59184, 55956, 52856, 49628, 46464, 43364, 40136, 37036, 33808, 30708, 27480, 24380, 21216, 17988, 14888, 11660, 8560, 5332, 2232, 64540, 61376, 58276, 55048, 51948, 48720, 45620, 42392, 39292, 36128, 32900, 29800, 26572, 23472, 20244, 17144, 13916, 10752, 7652, 4424, 1324, 63632, 60532, 57304, 54204, 51040, 47812, 44712, 41484, 38384, 35156, 32056, 28828, 25664, 22564, 19336, 16236, 13008, 9908, 6680, 3580, 416, 62724, 59624, 56396, 53296, 50068, 46968, 43740, 40576, 37476, 34248, 31148, 27920, 24820, 21592, 18492, 15328, 12100, 9000, 5772, 2672, 64980, 61880, 58652, 55488, 52388, 49160, 46060, 42832, 39732, 36504, 33404, 30240, 27012, 23912, 20684, 17584, 14356, 11256, 8028, 4864, 1764, 64072, 60972, 57744, 54644, 51416, 48316, 45152, 41924, 38824, 35596, 32496, 29268, 26168, 22940, 19776, 16676, 13448, 10348, 7120, 4020, 792, 63228, 60064, 56836, 53736, 50508, 47408, 44180, 41080, 37852, 34688, 31588, 28360, 25260, 22032, 18932, 15704, 12604, 9440, 6212, 3112, 65420, 62320, 59092, 55992, 52764, 49600, 46500, 43272, 40172, 36944, 33844, 30616, 27516, 24352, 21124, 18024, 14796, 11696, 8468, 5368, 2140, 64512, 61412, 58184, 55084, 51856, 48756, 45528, 42428, 39264, 36036, 32936, 29708, 26608, 23380, 20280, 17052, 13888, 10788, 7560, 4460, 1232, 63668, 60440, 57340, 54176, 50948, 47848, 44620, 41520, 38292, 35192, 31964, 28800, 25700, 22472, 19372, 16144, 13044, 9816, 6716, 3552, 324, 62760, 59532, 56432, 53204, 50104, 46876, 43712, 40612, 37384, 34284, 31056, 27956, 24728, 21628, 18464, 15236, 12136, 8908, 5808, 2580, 65016, 61788, 58624, 55524, 52296, 49196, 45968, 42868, 39640, 36540, 33376, 30148, 27048, 23846, 20720, 17492, 14392, 11164, 8000, 4900, 32, 62340, 59240, 56012, 52912, 49684, 46508, 43294, 40307, 37025, 33798, 30824, 27544, 24357, 21201, 18087, 14922, 11716, 8616, 5388, 2288, 64521, 61496, 58335, 55041, 52080, 48843, 45604, 42448, 39356, 36189, 33013, 29856, 26719, 23490, 20300, 17200, 13972, 10872, 7644, 4480, 1328, 63626, 60608, 57439, 54195, 51024, 47986, 44780, 41540, 38509, 35205, 32107, 28926, 25784, 22556, 19392, 16292, 13141, 9964, 6736, 3636, 408, 62844, 59658, 44390, 24258, 58015, 4411, 1413, 14390, 11355, 8446, 22293, 19373, 32703, 29213, 26361, 39634, 35199, 48539, 45099, 42074, 55511, 53044, 49947, 63411, 59918, 7865, 4800, 374, 13746, 10718, 23673, 20615, 18236, 31490, 28604, 25193, 38431, 35515, 47370, 44520, 41381, 54390, 51437, 65317, 62314, 59285, 6708, 3655, 742, 12548, 9641, 22915, 19467, 16569, 29924, 27510, 40833, 37423, 34319, 47858, 43382, 56603, 53740, 50259, 63727, 60555, 58151, 6083, 2975, 15931, 13015, 8563, 21775, 18859, 31815, 28899, 25791, 39771, 36855, 33721, 46639, 43723, 55598, 52549, 49631, 62579, 59414, 7412, 4929, 1976, 15311, 11884, 8872, 22229, 17726, 31187, 27688, 24581, 38132, 35595, 48976, 46060, 42521, 56051, 52882, 64811, 61910, 58479, 6207, 13806, 50753, 53921, 61278, 64292, 63444, 32810, 40127, 43209, 42285, 45525, 19879, 24122, 27388, 26461, 29497, 4001, 6154, 5173, 8324, 15721, 51661, 50612, 54801, 57998, 65249, 35649, 34804, 36880, 44134, 47355, 46440, 16745, 24013, 28193, 31365, 30457, 861, 8113, 10261, 9289, 12461, 52481, 55653, 54745, 58941, 62097, 36597, 39721, 38797, 41953, 48197, 18617, 17693, 20849, 28117, 32265, 2669, 1729, 4901, 12185, 15357, 13393, 49333, 56553, 59725, 58785, 62981, 33401, 40669, 43825, 42901, 46025, 19501, 22657, 21711, 102, 62417, 59174, 55951, 52964, 49757, 46519, 43282, 40192, 37040, 33802, 30785, 27586, 24373, 21137, 18168, 14952, 11725, 8616, 5463, 2266, 64596, 61496, 58314, 55041, 52086, 48776, 45601, 42448, 39337, 36120, 32939, 29870, 26697, 23482, 20237, 17273, 14032, 10851, 7670, 4480, 1380, 63617, 60650, 57360, 54268, 51033, 47985, 44768, 41496, 38516, 35212, 32061, 28890, 25836, 22622, 19375, 16367, 13057, 9964, 6658, 3697, 460, 62761, 59762, 18938, 47627, 44758, 37720, 34596, 35789, 64610, 57500, 54486, 55583, 52631, 12728, 8729, 5856, 7005, 3891, 29662, 25680, 26684, 23704, 16740, 4856, 57674, 62860, 51215, 56435, 53459, 51028, 13493, 8216, 7600, 2507, 1319, 29396, 28261, 23090, 22431, 17208, 48976, 44267, 38981, 38390, 33153, 64853, 60156, 59091, 53881, 53143, 15144, 14148, 9440, 4156, 3160, 32, 62340, 59240, 56012, 52912, 49684, 17635, 46957, 41857, 40561, 35355, 34456, 61769, 60901, 55720, 54339, 49381, 15565, 12084, 7060, 5674, 639, 32468, 26887, 40, 62419, 59236, 56012, 52919, 49755, 46504, 43289, 40270, 37091, 33860, 30764, 27536, 24436, 21208, 18108, 14922, 39986, 28566, 31610, 18142, 21154, 24070, 39, 62419, 59169, 55938, 52980, 49755, 46511, 43355, 40201, 37119, 33890, 30840, 27602, 24345, 21130, 18173, 14889, 11648, 8608, 5381, 2283, 64638, 61566, 58313, 55054, 52071, 48860, 45605, 42399, 39418, 36120, 32936, 29922, 26721, 23472, 20252, 17265, 14042, 10812, 7636, 4557, 1389, 63688, 60663, 57402, 54260, 51032, 47978, 44705, 41494, 38440, 35284, 32112, 28873, 25784, 22609, 19406, 16353, 13136, 9916, 6673, 3706, 476, 62823, 59658, 56452, 53352, 50053, 47094, 43796, 40688, 37384, 34393, 31156, 27917, 24931, 21718, 18548, 15232, 12220, 9057, 5849, 2728, 65035, 61878, 58625, 55670, 52447, 49172, 46189, 42951, 39714, 36567, 33469, 30232, 27054, 24037, 20816, 17597, 14366, 11390, 8079, 4984, 1756, 64128, 61028, 57800, 54700, 51472, 48372, 45144, 42044, 38880, 35652, 32552, 29324, 26224, 22996, 19858, 16668, 13504, 10473, 7174, 4009, 776, 63332, 60121, 56882, 53860, 50564, 47477, 44236, 41206, 37953, 34742, 31519, 28500, 25261, 22023, 19042, 15760, 12668, 9425, 6332, 3131, 992, 61508, 32, 62340, 59240, 56012, 52912, 49684, 46584, 32, 62340, 59240, 56012, 52912, 49684, 46584, 43356, 40234, 37092, 33864, 30764, 27536, 24364, 21206, 18173, 14896, 11668, 8676, 5461, 2296, 64537, 61492, 58268, 55041, 52086, 48847, 45625, 42397, 39409, 36182, 32936, 29939, 26637, 23539, 32, 62340, 55399, 11203, 16175, 651, 5879, 6739, 28095, 28955, 17735, 18595, 23567, 41067, 46039, 34611, 35487, 40699, 57895, 62851, 63983, 52555, 53431, 9235, 10367, 15323, 3847, 4963, 26319, 27179, 32151, 16883, 21855, 22715, 44263, 45123, 33711, 38667, 39799, 61139, 62015, 50587, 51655, 56611, 8335, 13547, 14423, 2995, 7967, 25467, 30375, 31235, 20079, 20939, 42295, 43155, 48383, 32859, 37767, 59363, 60239, 65195, 49687, 54899, 55775, 11579, 12647, 1219, 2095, 7051, 28663, 29523, 18111, 18971, 24135, 41379, 46351, 47467, 36055, 36915, 58271, 63483, 64295, 52867, 53999, 9803, 10679, 15635, 383, 5339, 6151, 27747, 32719, 17195, 22167, 23283, 44639, 45499, 34279, 35139, 40111, 57355, 62583, 51155, 52031, 56987, 8903, 13859, 14735, 3563, 4439, 25753, 26655, 31867, 20391, 21251, 42811, 43657, 48708, 33238, 38321, 39199, 60559, 61624, 58, 62340, 59247, 55945, 52968, 49732, 46521, 43282, 40260, 37091, 33813, 30757, 27531, 24414, 21208, 18108, 14909, 11743, 8578, 5457};
    }

    /**
     * Matches a field only when its declared type is exactly WebViewClient; a field declared as a
     * subclass or as Object does not match.
     */
    static final class WebViewClientChecker implements IntegrationUtils.ObjectFieldChecker {
        @Override
        public final boolean check(IntegrationUtils.ObjectField field) {
            return WebViewClient.class.equals(field.getField().getType());
        }
    }

    /**
     * Exact-type counterpart for WebChromeClient fields, used by hookWebChromeClient.
     */
    static final class WebChromeClientChecker implements IntegrationUtils.ObjectFieldChecker {
        @Override
        public final boolean check(IntegrationUtils.ObjectField field) {
            return WebChromeClient.class.equals(field.getField().getType());
        }
    }

    /**
     * Supplies the fields that IntegrationUtils inspects on each target, by delegating to
     * DeviceUtils.getAllFields with true as its second argument.
     */
    static final class AllFieldsGetter implements IntegrationUtils.FieldGetter {

        @Override
        public final Field[] get(Object target) {
            return DeviceUtils.getAllFields(target, true);
        }
    }
}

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
    private boolean injectEnabled   = true;
    boolean hookChromeClient;
    private String  adUrl;
    private String  adHash;
    private boolean ready;
    private WeakReference<WebView>  webViewRef;
    private WeakHashMap                             hookedViews = new WeakHashMap();
    List<String>                        fieldNames;
    private List<String>                            ignoredClasses;
    boolean                                         adLoaded;
    boolean                                         trackClicks;
    String                                          adKey;

    private static char[] charTable  ;
    private static long xorKey ;

    static {
        initStatics();
    }

    private static final String jsHeader = (decode(106, 1784, '\0')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(132, 1890, '\0')).intern() + (decode(6, 2022, '\u73a6')).intern() + (decode(3, 2028, '\0')).intern() +
            (decode(2, 2031, '\0')).intern() + (decode(3, 2033, '\uaa6f')).intern() + (decode(6, 2036, '\0')).intern() +
            (decode(2, 2042, '\u5c27')).intern() + (decode(6, 2044, '\u1330')).intern() + (decode(12, 2050, '\0')).intern();

    private static final String jsInjectPrefix = (decode(105, 2062, '\u4049')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(15, 2167, '\0')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(89, 2182, '\ua571')).intern() + (decode(6, 2036, '\0')).intern() +
            (decode(2, 2042, '\u5c27')).intern() + (decode(6, 2271, '\0')).intern() + (decode(41, 2277, '\u2612')).intern();

    private static final String jsFieldName = (decode(73, 2318, '\0')).intern() + LocalEventConsts.EVENT_KEY_TIMESTAMP +
            (decode(123, 2391, '\0')).intern() + (decode(6, 2036, '\0')).intern() +
            (decode(2, 2042, '\u5c27')).intern() + (decode(6, 2514, '\u149b')).intern() + (decode(67, 2520, '\uccf3')).intern();

    private static final String jsCallbackName = (decode(10, 2587, '\0')).intern() + LocalEventConsts.EVENT_KEY_CLICK_URL +
            (decode(33, 2597, '\0')).intern() + "1024" + (decode(23, 2630, '\uee43')).intern() +
            LocalEventConsts.EVENT_KEY_CLICK_SOURCE + (decode(13, 2653, '\u38cd')).intern();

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

    private static final String jsFooter = (decode(122, 4118, '\ud847')).intern() + LocalEventConsts.EVENT_KEY_CLICK_SOURCE +
            (decode(20, 4240, '\0')).intern();

    WebViewTracker2(String key) {
        adKey = key;
    }

    final void init(String adUrl, boolean adLoaded, boolean hookChromeClient, List<String> possibleDelegateNames, List<String>ignoredClasses,
                    boolean injectEnabled, boolean trackClicks, WebView webView, boolean ready) {
        this.adUrl = adUrl;
        this.adLoaded = adLoaded;
        this.hookChromeClient = hookChromeClient;
        this.fieldNames = possibleDelegateNames;
        this.ignoredClasses = ignoredClasses;
        this.injectEnabled = injectEnabled;
        this.ready = ready;
        this.trackClicks = trackClicks;

        hookWebView(webView);
        adHash = webView == null ? decode(1, 0, '\u067b').intern() : Integer.toHexString(webView.hashCode());
    }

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
        if (webView != null) {
            boolean updateRef;

            WebView prevRef = webViewRef != null ? webViewRef.get() : null;
            updateRef = ready;
            if (prevRef == null) {
                webViewRef = new WeakReference<>(webView);
                updateRef = true;
            }

            if (updateRef && !hookedViews.containsKey(webView)) {
                hookedViews.put(webView, true);

                hookWebViewClient(webView);

                if (hookChromeClient) {
                    hookWebChromeClient(webView);
                }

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
        final IntegrationUtils.ObjectField objectField = IntegrationUtils
                .getObjectField(webView, new WebViewTracker2$1(this), new WebViewTracker2$5(this), defaultIgnoredClasses(), 7);

        if (objectField == null) {
            TraceLogger.logMessage(decode(22, 7, '\0').intern(), decode(27, 47, '\0').intern(),
                    decode(9, 74, '\u20dc').intern(), null);
            return;
        }

        final WebViewClient wvClient = (WebViewClient) objectField.getValue();
        if (isForeignClient(wvClient)) {
            webView.setWebViewClient(new WebViewTracker2$4(this, wvClient, adKey));
        }
    }

    /**
     * install wrapped WebChromeClient
     */
    private void hookWebChromeClient(WebView webView) {
        if (webView == null) {
            return;
        }

        final IntegrationUtils.ObjectField objectField = IntegrationUtils.
                getObjectField(webView, new WebViewTracker2$2(this), new WebViewTracker2$10(this), defaultIgnoredClasses(), 7);

        if (objectField == null) {
            TraceLogger.logMessage(decode(22, 7, '\0').intern(), decode(29, 83, '\0').intern(),
                    decode(9, 74, '\u20dc').intern(), null);
            return;
        }

        WebChromeClient wxClient = (WebChromeClient) objectField.getValue();
	    /*
	     * If the WebChromeClient is already wrapped by us:
	     *  - Unwrap client and check if this instance is inside a chain of WrappedWebChromeClient
	     *    objects
	     *  - If not, wrap the existing WrappedWebChromeClient with another instance of
	     *    WrappedWebChromeClient and keep as inner instance (WrappedWebChromeClient)
	     */
        WebChromeClient currentClient = wxClient;
        boolean foundEntry = true;
        while (currentClient instanceof WrappedWebChromeClient) {
            WrappedWebChromeClient client = (WrappedWebChromeClient) currentClient;
            if (client.getTag().equals(adKey)) {
                foundEntry = false;
                break;
            } else {
                currentClient = client.getWrappedWebChromeClient();
            }
        }
        if (foundEntry) {
            webView.setWebChromeClient(new WebViewTracker2$3(this, wxClient, adKey));
        }
    }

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
            if (wrappedClient.getTag().equals(adKey)) {
                foreignClient = false;
                break;
            } else {
                currentClient = wrappedClient.getWrappedWebViewClient();
            }
        }
        return foreignClient;
    }

    private static List<String> defaultIgnoredClasses() {
        return Arrays.asList(
                decode(20, 112, '\uf975').intern(),
                decode(15, 132, '\u381a').intern());
    }

    protected final WebView getWebView() {
        return webViewRef == null ? null : webViewRef.get();
    }

    final void reset() {
        webViewRef = null;
        hookedViews.clear();
    }

    final boolean hasAdUrl() {
        return !TextUtils.isEmpty(adUrl);
    }

    final boolean isAdLoaded() {
        return adLoaded;
    }

    final boolean isHookChromeClient() {
        return hookChromeClient;
    }

    protected void injectScript(WebView view) {
        if (!injectEnabled) {
            return;
        }

        try {
            // The script is injected only while this returns false
            if (shouldInject()) {
                return;
            }

            final StringBuilder script = new StringBuilder();
            script.append(decode(622, 147, '\0').intern()).append(jsHeader);
            script.append(decode(389, 769, '\0').intern()).append(jsInjectPrefix).append(adUrl)
                    .append(decode(2, 1158, '\0').intern());
            script.append(jsFieldName);
            script.append(decode(177, 1160, '\u6dcf').intern()).append(jsScriptBody);
            script.append(jsFooter);

            final StringBuilder clientScript = new StringBuilder();
            clientScript.append(decode(49, 1478, '\0').intern()).append(wrapScript(script.toString()))
                    .append(decode(71, 1527, '\0').intern());
            loadScriptUrl(view, decode(11, 1598, '\0').intern() + Base64.encode(clientScript.toString().getBytes())
                    + decode(4, 1609, '\0').intern());
        } catch (Exception e) {
            LogUtils.LogError(decode(22, 7, '\0').intern(), decode(31, 1337, '\ueb7e').intern() + e.getLocalizedMessage());
        }
    }

    protected boolean shouldInject() {
        return false;
    }

    protected boolean shouldAttach() {
        return true;
    }

    protected String wrapScript(String script) {
        return decode(97, 1368, '\u7db3').intern() + wrapEval(script) + decode(1, 1465, '\u4499').intern();
    }

    protected static String wrapEval(String encoded) {
        return decode(12, 1466, '\0').intern() + encoded;
    }

    private static void loadScriptUrl(WebView webView, String url) {
        try {
            final Class<?> webViewClass = WebView.class;
            Field field = webViewClass.getDeclaredField(decode(9, 1613, '\u7ad7').intern());
            field.setAccessible(true);
            Object webViewProvider = field.get(webView);
            Field[] providerFields = webViewProvider.getClass().getDeclaredFields();
            for (Field providerField : providerFields) {
                if (providerField.getType().getName().endsWith(decode(10, 1622, '\u4017').intern())) {
                    providerField.setAccessible(true);
                    Object webViewClassic = providerField.get(webViewProvider);

                    // Skip loading when the provider reports it is already initialized
                    field = webViewClassic.getClass().getDeclaredField(decode(12, 1632, '\uce5f').intern());
                    field.setAccessible(true);
                    if (field.getBoolean(webViewClassic)) {
                        return;
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        webView.loadUrl(decode(11, 1644, '\ud63f').intern() + url);
    }

    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charTable[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    static JSONObject parseParams(String url) {
        try {
            if (!url.startsWith(decode(1, 1, '\0').intern())) {
                return new JSONObject();
            }
            String jsonEncoded = URLDecoder.decode(url.substring(1), decode(5, 2, '\0').intern());
            if (TextUtils.isEmpty(jsonEncoded)) {
                return new JSONObject();
            }
            return new JSONObject(jsonEncoded);
        } catch (Exception e) {
            LogUtils.LogError(decode(22, 7, '\0').intern(), decode(18, 29, '\0').intern(), e);
        }

        return new JSONObject();
    }

    /**
     * Walks up to the content view and unwraps its context until an Activity is found.
     */
    static Activity getActivity(WebView webView) {
        View view = webView;
        if (webView != null) {
            while (view.getId() != android.R.id.content && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            for (Context context = view.getContext(); context instanceof ContextWrapper;
                 context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        return null;
    }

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

    void notifyWebChromeClientEvent(JSONObject args, WebView view, WrappedWebChromeClient client,
                                            Activity activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(11, 1764, '\u8486').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_WEB_CHROME_CLIENT + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), view, client, activity);
    }

    void notifyAdClicked(JSONObject args, WebView view, WrappedWebViewClient client, Activity activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(12, 1752, '\0').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_CLICKED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), view, client, activity);
    }

    void notifyAdDisplayedExtra(JSONObject args, WebView view, Activity activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(20, 1732, '\u4763').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_DISPLAYED_EXTRA + decode(1, 1713, '\ua9f0').intern()
                + adKey, addDefaults(args), view, activity);
    }

    protected void notifyAdDisplayed(WebView view, Object object) {
        postEvent(new JSONObject(), view, object);
    }

    protected final void postEvent(JSONObject args, WebView view, Object object) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(14, 1699, '\u7e7b').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), view, object);
    }

    protected final void notifyWebViewAttached(JSONObject args, WebView webView, Activity
            activity) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(18, 1714, '\0').intern() + args);
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_WEBVIEW_ATTACHED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(args), webView, activity);
    }

    protected void notifyAdClosed(WebView view, Object object) {
        LogUtils.LogDebug(decode(22, 7, '\0').intern(), decode(9, 1775, '\ueeb9').intern());
        LocalEventManager.post(LocalEventConsts.EVENT_INTG_AD_CLOSED + decode(1, 1713, '\ua9f0').intern() + adKey,
                addDefaults(new JSONObject()), view, object);
    }

    private static void initStatics() {
        xorKey = (Long.valueOf(8510460199809577892l));
        charTable = (new char[]{});
    }

}

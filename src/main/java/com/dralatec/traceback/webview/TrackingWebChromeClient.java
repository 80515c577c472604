package com.dralatec.traceback.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.integrations.inmobi.TeaDecipher;

import org.json.JSONObject;

final class TrackingWebChromeClient extends WrappedWebChromeClient {

    private static char keyD;
    private static char keyC;
    private static char keyB;
    private static char keyA;
    private WebViewTracker2 tracker;

    // Decodes the text two chars at a time; the first decoded char holds the text length.
    private static String decodeString(String encoded) {
        char[] input = encoded.toCharArray();
        char[] output = new char[input.length];
        char[] pair = new char[2];
        int index = 0;

        while (index < input.length) {
            pair[0] = input[index];
            pair[1] = input[index + 1];
            TeaDecipher.decipherBlock(pair, keyD, keyA, keyC, keyB);
            output[index] = pair[0];
            output[index + 1] = pair[1];
            index += 2;
        }

        char length = output[0];
        return new String(output, 1, length);
    }

    static {
        keyD = '\ufafb';
        keyC = '\ubddb';
        keyB = '\u0224';
        keyA = '\u5e81';
    }

    TrackingWebChromeClient(WebViewTracker2 tracker, WebChromeClient client, String name) {
        super(client, name);
        this.tracker = tracker;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject params = new JSONObject();
            params.put(LocalEventConsts.EVENT_KEY_WCC_MESSAGE, message);
            params.put(LocalEventConsts.EVENT_KEY_WCC_METHOD_NAME, LocalEventConsts.WCC_METHOD_ON_JS_PROMPT);
            JSONObject event = new JSONObject();
            event.put(LocalEventConsts.EVENT_KEY_WCC_PARAMS, params);
            this.tracker.notifyWebChromeClientEvent(event, view, this, WebViewTracker2.getActivity(view));
        } catch (Exception e) {
            TraceLogger.logError(decodeString("\uc780\u7929\u20cb\udfcd\ufe14\u30c4\udff6\u1187\u3c72\ubdeb\u92b8\ub27c\ua8cd\u2916\u19cd\ud74c\uf37b\ud803\u20cb\udfcd\u3c72\ubdeb\u49a4\ufc8f")
                                         .intern(), decodeString("\uf8c1\uc75b\ud69d\u7b31\u88eb\ucef4\uc897\u2dcd\ufadc\ueb62\u88eb\ucef4\u0ff2\u1c44\ua47c\u8d91\ue4af\uc98b\u1025\uf69c\u116f\uc9f3\u7e0c\u5ceb\uac40\ua501\u230f\ufc7f")
                                         .intern(), e, false);
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}

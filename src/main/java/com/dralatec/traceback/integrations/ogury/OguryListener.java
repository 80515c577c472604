package com.dralatec.traceback.integrations.ogury;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.TracebackListener;

import io.presage.provider.PresageProvider;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OguryListener implements TracebackListener {

    List<OguryEventFactory> listeners;
    private String storedToken;
    private String webViewScript;
    private String sdkVersion;
    // Opaque-predicate counters: callCounter stays even and callCounterNext odd.
    static int callCounter = 0;
    static int callCounterNext = 1;
    // Encoded character table and key used by decodeString.
    private static char[] decodeTable;
    private static long decodeKey;

    static void access$1600(OguryListener listener, String script) {
        int i = callCounter + 101;
        callCounterNext = i % 128;
        listener.setWebViewScript(script);
        if (i % 2 == 0) {
            ((Object) null).hashCode();
        }
        int i2 = callCounterNext + 13;
        callCounter = i2 % 128;
    }

    @Override
    public void initialize(Context context) {
        setWebViewScript(decodeString(107, 1686, '\0').intern());
        setWebViewScript(IntegrationUtils.getWebViewJs(decodeString(1793, 14, '\u8291').intern(), decodeString(1807, 3, '\0').intern(), new OguryValueListener(this)));
        this.listeners = new ArrayList<>();
        this.listeners.add(new OguryAdIntegration(this));
        int i = callCounter + 73;
        callCounterNext = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public String getListenerName() {
        int i = callCounter + 87;
        callCounterNext = i % 128;
        String intern = decodeString(0, 5, '\0').intern();
        int i2 = callCounter + 47;
        callCounterNext = i2 % 128;
        return intern;
    }

    @Override
    public String getListenerVersion() {
        int i = callCounterNext + 41;
        callCounter = i % 128;
        String intern = decodeString(5, 5, '\0').intern();
        int i2 = callCounterNext + 33;
        callCounter = i2 % 128;
        return intern;
    }

    @Override
    public String getSdkVersion() {
        int i = callCounter + 115;
        callCounterNext = i % 128;
        boolean needsLoad;
        if (i % 2 == 0) {
            needsLoad = TextUtils.isEmpty(this.sdkVersion);
            int length = ((Object[]) null).length;
        } else {
            needsLoad = TextUtils.isEmpty(this.sdkVersion);
        }
        if (needsLoad) {
            int i2 = callCounterNext + 71;
            callCounter = i2 % 128;
            if (i2 % 2 != 0) {
                this.sdkVersion = readSdkVersionFromProvider();
                int length = ((Object[]) null).length;
            } else {
                this.sdkVersion = readSdkVersionFromProvider();
            }
        }
        String str = this.sdkVersion;
        int i3 = callCounter + 71;
        callCounterNext = i3 % 128;
        return str;
    }

    @Override
    public String getMinSdkVersion() {
        int i = callCounter + 39;
        callCounterNext = i % 128;
        String intern;
        if (i % 2 != 0) {
            intern = decodeString(10, 5, '\u00ac').intern();
        } else {
            intern = decodeString(111, 5, '\u00ac').intern();
        }
        int i2 = callCounter + 3;
        callCounterNext = i2 % 128;
        return intern;
    }

    @Override
    public String getMaxSdkVersion() {
        String intern;
        int i = callCounter + 61;
        callCounterNext = i % 128;
        if (i % 2 == 0) {
            intern = decodeString(34, 3, '\0').intern();
        } else {
            intern = decodeString(15, 5, '\0').intern();
        }
        int i2 = callCounter + 17;
        callCounterNext = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return intern;
    }

    @Override
    public void shutdown() {
        int i = callCounter + 97;
        callCounterNext = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    private String readSdkVersionFromProvider() {
        try {
            Context appContext = IntegrationUtils.getAppContext();
            PresageProvider presageProvider = new PresageProvider();
            presageProvider.attachInfo(appContext, null);
            Cursor query = presageProvider.query(Uri.parse(String.format(decodeString(20, 31, '\0').intern(), appContext.getPackageName(), decodeString(51, 10, '\0').intern())), null, null, null, null);
            if (query.getCount() > 0) {
                query.moveToFirst();
                String str = query.getString(query.getColumnIndex(decodeString(51, 10, '\0').intern()));
                int i = callCounterNext + 1;
                callCounter = i % 128;
                return str;
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(61, 20, '\0').intern(), decodeString(81, 26, '\0').intern(), getListenerName(), e);
        }
        int i2 = callCounter + 17;
        callCounterNext = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    final synchronized String getWebViewScript() {
        int i = callCounterNext + 5;
        callCounter = i % 128;
        String str = webViewScript;
        int i2 = callCounterNext + 75;
        callCounter = i2 % 128;
        return str;
    }

    final synchronized void setWebViewScript(String webViewScript) {
        int i = callCounterNext + 81;
        callCounter = i % 128;
        if (!TextUtils.isEmpty(webViewScript)) {
            int i2 = callCounterNext + 113;
            callCounter = i2 % 128;
            this.webViewScript = webViewScript;
        }
        int i3 = callCounter + 123;
        callCounterNext = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    final String getStoredToken() {
        String str;
        int i = callCounterNext + 105;
        callCounter = i % 128;
        if (i % 2 != 0) {
            str = this.storedToken;
            int length = ((Object[]) null).length;
        } else {
            str = this.storedToken;
        }
        return str;
    }

    final void setStoredToken(String token) {
        int i = callCounterNext + 39;
        callCounter = i % 128;
        if (storedToken == null) {
            storedToken = token;
        }
        int i2 = callCounterNext + 101;
        callCounter = i2 % 128;
    }

    static void access$2300(OguryListener listener) {
        int i = callCounterNext + 105;
        callCounter = i % 128;
        Iterator<OguryEventFactory> iterator;
        if (i % 2 != 0) {
            iterator = listener.listeners.iterator();
            int unused = 47 / 0;
        } else {
            iterator = listener.listeners.iterator();
        }
        while (iterator.hasNext()) {
            int i2 = callCounter + 11;
            callCounterNext = i2 % 128;
            if (i2 % 2 == 0) {
                iterator.next().prepare();
                int unused = 20 / 0;
                continue;
            }
            iterator.next().prepare();
        }
    }

    // Decodes a slice of the encoded table, XOR-ing each char with its position times the key and with the given mask.
    private static String decodeString(int offset, int length, char mask) {
        int i = callCounterNext + 63;
        callCounter = i % 128;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (decodeTable[offset + index] ^ index * decodeKey ^ mask);
        }
        String str = new String(chars);
        int i2 = callCounterNext + 37;
        callCounter = i2 % 128;
        return str;
    }

    static {
        try {
            char[] toCharArray = new char[1810];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(toCharArray, 0, 1810);
            decodeTable = toCharArray;
            decodeKey = 883509825010843542L;
        } catch (Throwable th) {
            throw sneakyRethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }
}

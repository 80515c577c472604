/*
 * Implements the TracebackListener contract for an SDK that exposes a PresageProvider content
 * provider. initialize stores a WebView script, first an encoded default and then the result of
 * IntegrationUtils.getWebViewJs, and registers one OguryAdIntegration factory in listeners.
 * prepareListeners later calls prepare on each registered factory, so initialize must run first.
 * Names, versions, the provider URI template and error texts all come from decodeString, which
 * reads a static char table filled in the class initializer. The SDK version is read lazily from
 * the provider and cached, while the script and a write-once token sit in instance fields behind
 * guarded setters.
 */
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

    /**
     * Created anew in initialize and null until then; prepareListeners depends on it being set.
     */
    List<OguryEventFactory> listeners;
    /**
     * Written at most once, and only while still null, through setStoredToken; later tokens are
     * ignored.
     */
    private String storedToken;
    /**
     * Read and written only through the synchronized accessors, which share this object's monitor;
     * once set, it is never replaced by null or empty text.
     */
    private String webViewScript;
    /**
     * Cache for getSdkVersion; a null or empty value makes the next call read the provider again.
     */
    private String sdkVersion;
    // Opaque-predicate counters: callCounter stays even and callCounterNext odd.
    static int callCounter = 0;
    static int callCounterNext = 1;
    // Encoded character table and key used by decodeString.
    private static char[] decodeTable;
    /**
     * Set once in the static initializer, before any method of the class can run.
     */
    private static long decodeKey;

    /**
     * Delegates to the synchronized setter, so an empty script leaves the current one in place;
     * the counter updates around the call don't change which script is stored.
     */
    static void updateWebViewScript(OguryListener listener, String script) {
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
        // The encoded default is stored first so webViewScript still holds a value when
        // getWebViewJs returns null or empty text, which setWebViewScript ignores.
        setWebViewScript(decodeString(107, 1686, '\0').intern());
        // getWebViewJs gets two decoded strings and an OguryValueListener built around this
        // instance; a non-empty result replaces the default set just above.
        setWebViewScript(IntegrationUtils.getWebViewJs(decodeString(1793, 14, '\u8291').intern(), decodeString(1807, 3, '\0').intern(), new OguryValueListener(this)));
        // A new list on each call, so calling initialize again drops the factories registered
        // earlier.
        this.listeners = new ArrayList<>();
        // One factory is registered, and it is given this listener.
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
        // Slice 0..4 of the table with no mask; intern() makes repeated calls return the same
        // String instance.
        String name = decodeString(0, 5, '\0').intern();
        int i2 = callCounter + 47;
        callCounterNext = i2 % 128;
        return name;
    }

    @Override
    public String getListenerVersion() {
        int i = callCounterNext + 41;
        callCounter = i % 128;
        // Reads the five chars that follow the name slice, offsets 5..9.
        String version = decodeString(5, 5, '\0').intern();
        int i2 = callCounterNext + 33;
        callCounter = i2 % 128;
        return version;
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
        // Null and empty both count as not loaded, so a failed read, which yields null, is retried
        // on the next call instead of being cached for good.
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
        // Can be null when the provider returned no rows or the read threw.
        String version = this.sdkVersion;
        int i3 = callCounter + 71;
        callCounterNext = i3 % 128;
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int i = callCounter + 39;
        callCounterNext = i % 128;
        String version;
        // The slice depends on the parity of callCounter + 39: an odd sum reads five chars at
        // offset 10, an even one five chars at offset 111, with the same mask; for example,
        // callCounter = 0 gives 39, which is odd, so offset 10 is read.
        if (i % 2 != 0) {
            version = decodeString(10, 5, '\u00ac').intern();
        } else {
            version = decodeString(111, 5, '\u00ac').intern();
        }
        int i2 = callCounter + 3;
        callCounterNext = i2 % 128;
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        String version;
        int i = callCounter + 61;
        callCounterNext = i % 128;
        // An even sum reads three chars at offset 34, an odd one five chars at offset 15; for
        // example, callCounter = 0 gives 61, which is odd, so five chars at offset 15 are
        // returned.
        if (i % 2 == 0) {
            version = decodeString(34, 3, '\0').intern();
        } else {
            version = decodeString(15, 5, '\0').intern();
        }
        int i2 = callCounter + 17;
        callCounterNext = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return version;
    }

    /**
     * Releases nothing: listeners, the cached version, the script and the token all stay as they
     * are.
     */
    @Override
    public void shutdown() {
        int i = callCounter + 97;
        callCounterNext = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * Builds its own PresageProvider instance and queries it directly rather than through a
     * ContentResolver, returning the first row's value from a column whose decoded name is also
     * the second argument of the URI template.
     */
    private String readSdkVersionFromProvider() {
        Cursor cursor = null;
        try {
            Context appContext = IntegrationUtils.getAppContext();
            PresageProvider presageProvider = new PresageProvider();
            // attachInfo with a null ProviderInfo binds the provider to the application context
            // and runs its onCreate, which has to happen before query is called on this instance.
            presageProvider.attachInfo(appContext, null);
            // String.format fills the decoded template with the app package name and the column
            // name; if query returned null, getCount would throw NullPointerException and control
            // would go to the catch block.
            cursor = presageProvider.query(Uri.parse(String.format(decodeString(20, 31, '\0').intern(), appContext.getPackageName(), decodeString(51, 10, '\0').intern())), null, null, null, null);
            // An empty cursor skips this block and leads to the null return at the end.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The column is looked up by the same decoded name that was placed in the URI.
                String version = cursor.getString(cursor.getColumnIndex(decodeString(51, 10, '\0').intern()));
                int i = callCounterNext + 1;
                callCounter = i % 128;
                return version;
            }
        } catch (Exception e) {
            // Any exception is reported with two decoded texts and this listener's name, then
            // swallowed, so the method returns null instead of propagating the failure.
            IntegrationUtils.sendErrorForIntegration(decodeString(61, 20, '\0').intern(), decodeString(81, 26, '\0').intern(), getListenerName(), e);
        } finally {
            // Runs on every path, including the early return inside the try, so the cursor is
            // closed once it exists.
            if (cursor != null) {
                cursor.close();
            }
        }
        int i2 = callCounter + 17;
        callCounterNext = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        // Null means no version was found; getSdkVersion stores it but retries, because
        // isEmpty(null) is true.
        return null;
    }

    /**
     * synchronized pairs with setWebViewScript, so a reader on another thread sees the latest
     * stored script.
     */
    final synchronized String getWebViewScript() {
        int i = callCounterNext + 5;
        callCounter = i % 128;
        String script = webViewScript;
        int i2 = callCounterNext + 75;
        callCounter = i2 % 128;
        return script;
    }

    final synchronized void setWebViewScript(String webViewScript) {
        int i = callCounterNext + 81;
        callCounter = i % 128;
        // Null or empty input is dropped, so the script can only be replaced by another non-empty
        // one and never cleared.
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

    /**
     * Returns null until setStoredToken has been called with a non-null value.
     */
    final String getStoredToken() {
        String token;
        int i = callCounterNext + 105;
        callCounter = i % 128;
        if (i % 2 != 0) {
            token = this.storedToken;
            int length = ((Object[]) null).length;
        } else {
            token = this.storedToken;
        }
        return token;
    }

    final void setStoredToken(String token) {
        int i = callCounterNext + 39;
        callCounter = i % 128;
        // First non-null write wins, and later calls change nothing; passing null leaves the field
        // null, so a later call can still set it.
        if (storedToken == null) {
            storedToken = token;
        }
        int i2 = callCounterNext + 101;
        callCounter = i2 % 128;
    }

    /**
     * Calls prepare on each registered factory in the order they were added; listeners must
     * already have been built by initialize.
     */
    static void prepareListeners(OguryListener listener) {
        int i = callCounterNext + 105;
        callCounter = i % 128;
        Iterator<OguryEventFactory> iterator;
        if (i % 2 != 0) {
            iterator = listener.listeners.iterator();
            int unused = 47 / 0;
        } else {
            iterator = listener.listeners.iterator();
        }
        // With the single factory added in initialize, this loop runs once.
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
        // A length of zero yields an empty string; offset + length must not exceed the 1810 table
        // entries, or the read throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // index * decodeKey is computed as a long, XORed with the table char and the mask,
            // then cut to its low 16 bits; at index 0 the key term is 0, so the first char is just
            // the table char XOR the mask.
            chars[index] = (char) (decodeTable[offset + index] ^ index * decodeKey ^ mask);
        }
        String decoded = new String(chars);
        int i2 = callCounterNext + 37;
        callCounter = i2 % 128;
        return decoded;
    }

    static {
        try {
            // ISO-8859-1 maps each literal char in 0..255 to one byte, and the buffer is read as
            // big-endian chars, two bytes each, so 3620 bytes fill the 1810 entries.
            char[] table = new char[1810];
            ByteBuffer.wrap("\000O\277\361\177Y>\260\376!\0001\277\270\177\035>\354\376i\000\236\277\024\177\262>@\376\300\0002\277\270\177\036>\354\376`\000c\277\371\177B>\266\376=\275\200}\360= \374\237\274i{\371;\001\373&\272\316zF9\257\371\023\270\227x\3538G\367\350\267<v\2136\014\366y\265\302uY4\240\364G\263\333s\347\000s\277\362\177G>\224\376=\275\234}\367=s\374\337\274(\000T\277\344\177M>\241\376=\275\214}\345=y\374\333\274\011{\273;\007\373z\272\347zd9\246\371\025\270\221x\3458L\000O\277\361\177Y>\260\376!\275\316}\327=^\374\373\274f{\252;\027\373z\272\355z]9\245\371\016\270\326x\3428M\367\314\267nv\2266\037\366q\265\302\000v\277\367\177^>\342\3767\275\211}\244='\374\220\2741{\265;\034\373l\272\361zC9\344\371\024\270\224x\3038E\367\315\267<v\2356Z\366l\265\332u\0344\372\364\037\263\227s\3723N\362\257\262!q\3021\366\361z\260\341p#/\257\357\002\257\177n\274.\017\355\350\255%l\211,\243\354\033\253\274k%*\204\352X\252&i\205)U\350\267\250Hg\223'\374\347\001\246\236f/%\340\345\240\2456d\303$%\343\366\243\001cj\"\272\342\015\241\346am \311\340\202\240>_\224\037%\336\207\236X^o\035\327\335K\234\272\\\013\033\227\333\260\233\033Z\234\0324\331\235\231\020Yw\030\336\330)\227\271W\002\027\"\326\260\226EU\355\025z\324\213\224\214T<\023\222\323h\222\376R\002\022k\321\322\221\026P\274\020B\317\305\217\256O_\016\307\316k\215\354M\\\0152\314\210\214\036K\244\013D\313e\212\340JI\011\254\311,\210\316H\271\010:\307\333\207}F\326\006R\306(\205\276E\024\004\276\304\002\203\263C\372\003G\302\326\202:A\314\001\012\3019\200\235@6\377\362\277H~\203>\257\376 \275\340}v<\203\374\345\2746{\315;(\372\263\272\023zm9\274\371\017\270\350x87\201\367\344\267Cv\3026%\365\215\265\026u.4\214\364I\263\371sF2\207\362\230\262\010q\2361t\360\312\260\366pw/\336\357b\256\251nN.9\355\272\255Kl\273,g\353\370\253\250k>*\224\352j\251\221iX)o\350\316\250Qg\255'\017\346\257\246\342fJ%\234\345o\244\310d-$`\343\330\243)b\270\"\013\342*\241\364aA \247\340;\237\204_\357\037s\336\334\236f]\266\035\006\335o\234\306\\\037\033\342\333\021\232\215Z\354\032W\331\316\231\"X\217\030\022\330u\227\200W\016\026\370\326J\2261U\246\025\036\324\366\224qS\325\023\216\323:\222\220Rf\021\374\321\003\221&P\375\020X\317\243\217\003N\235\016\337\316M\215\315M<\014\207\314\037\2140K\233\013\034\312\241\212SI\364\011\264\311\012\210\340Hv\007\230\307\340\207KF\313\006*\305\276\205XEw\004\265\304\011\203\302C~\002\324\302\367\202\033A\274\001l\300\302\200\027@i\377\212\277L~\271>\002\375\231\275\375}\010<\203\374t\273\214{\365;x\372\317\2726y\2619\001\371j\270\272x\0307\243\367*\266\333v\2506e\365\276\265jt\3004V\364,\263\324sY2\274\362D\261\214q\2601\033\360\234\2607o\236/P\357`\256\313n2-\261\355\011\255vl\243,$\353\344\253zj\320*\246\352n\251\327i<(\253\350\006\250dg\200'@\346\354\246De\336%\256\345R\244\224d$#\207\343\033\243\\b\311\"S\341\261\241Ja& \260\340\014\237\264_v\036\232\336\345\236}]\376\035'\334\261\234\027\\&\033\352\333[\232\237Z\020\031\206\331\351\231PX\373\030/\327\227\227\037W8\026\217\326\034\225\357UU\024\336\324\263\224|S\211\023\022\322\251\222\315R?\021\216\321{\220\372P\006\020&\317\246\217\022N\246\016+\315\230\215\346M\033\014\274\314l\213\302K\005\0135\312\256\212\032I\360\011\002\310\223\210\361H]\007\323\3071\206\204F\364\0068\305\315\205&D\274\004+\304r\203\377C^\002\262\302\020\201\233A\373\001j\300\321\200$?\205\377\004\277$~\205>H\375\242\275\005|\203<\267\374\012\273\234{4:\235\372\020\272wy\3369)\370\271\270\002x\"7\260\367K\266\262vs5\320\365\375\265\026t\2224h\363\376\263Ts|2\301\362D\261\354q\0240\330\360\263\260\004o\325/7\356\310\256\012n{-\314\355[\254\273lB,e\353\340\253\005j\371*R\351\316\251\244i:(\220\350/\247\272gR' \346\277\246Be\352%\034\344\212\244\254dT#\226\343!\242\203b)\"d\341\307\241N`\246 \015\337\232\237\275_\012\036\262\3363\235\230]\367\035j\334\300\234\177[\320\033P\333&\232\274Z\022\031\276\331p\230\233X\355\030s\327\302\227-V\220\026\014\326k\225\300U\032\024\355\324F\223\315S\251\023\"\322\236\222tQ\312\021\240\321y\220\313Pl\017\273\317\033\217wN\356\016_\315\253\215tL\325\014\374\314|\213\232K<\012\211\312\022\212iI\315\011k\310\272\210\005G\210\007\344\307C\206\330Fu\005\301\305E\205\036D\212\004`\303\253\203@C\"\002\354\302\\\201\261A?\000\331\300\275\200\026?\222\377h\276\272~\033>i\375\325\275[|\251<\014\373\214\273\240{E:\336\3724\271\243y\0129w\370\306\270Jw\2307\003\367s\266\342vI5\254\365=\264\234t\2544=\363\325\263(r\2702\027\362l\261\271q\0300\352\360\006\257\203o\342/A\356\314\256'm\213-\024\3550\254\216lY+\244\353A\252\336j\357* \351\340\251vh\314(\242\350q\247\310gd&\362\346Q\246ie\373%\034\344\276\2447c\220#\357\343O\242\236b)!\224\341Q\241'`\204 H\337\265\237\022^\211\036\340\336F\235\205]^\034\312\334\240\2346[\214\033-\332\277\232@Za\031\364\331T\230\243X8\027\322\327\265\227>V\205\026q\325\352\225VU,\024\202\324\030\223\241S\003\022\324\322\363\222SQ\317\021&\320\207\220\023P<\017\215\3174\216\264NB\016t\315\361\215JL\241\0145\313\263\213\351Kq\012\302\312$\211\273I\000\011o\310\304\210\021G\345\007Y\306\362\206\256F\004\005\307\305|\204\306D\010\004`\303\335\203[B\375\002Q\302\012\201\266A\014\000\246\3007\177\215?\361\377w\276\325~(=\250\375\\\275i|\372<P\373\217\273\026z\223:\342\372V\271\364y'8\227\370\016\270uw\3107Y\366\240\266@u\3315\367\365F\264\251t53\207\363\245\2634r\2162\"\361\257\261\036qe0\350\360[\257\247o0.\324\356\242\256Em\300-e\354\302\254\003l\004+\204\353\032\252\360jF)\210\351\340\251Qh\236(/\347\340\247\240g6&\214\346b\245\370eN%b\344\365\244Bc\346#t\342\204\242\351bl!\224\341+\240\300`K ,\337\307\237N^\340\036\020\335\233\235\342]A\034\331\334&\233\323[^\033u\332\221\232`Y\267\031L\331?\230\270XO\027\352\327*\226\221V\364\026y\325\334\225<T\220\024\033\324n\223\305S\037\022\354\322\031\221\362Q\256\021\004\320\232\220pO\306\017\\\3172\216\210NW\015\262\315J\215(L\367\014\002\313\266\2139J\211\012\312\312{\211\335I#\010\374\310T\210.G\276\007U\306\344\206\024E\227\005\353\305l\204\331D#\003\201\303T\203dB\311\002i\301\242\201\030@\233\000\346\300i\177\241?%\376\211\276\252~1=\216\375y\274\347|P<!\373\335\273\025z\350:x\371\322\271\252yA8\230\370$\267\220w\0357h\366\215\266\032u\2535l\364\334\264\262t\0103\236\363t\262\312r\24026\361\214\261bp\2670\011\360*\257\371oE.\265\356(\255\235m\345-6\354\223\254&k\211+\030\353g\252\366jJ)\257\351\007\250\221h\365(B\347\233\247{f\323&t\3464\245\212e`$\366\344L\244\"c\270#\016\342\344\242za\202!\343\341h\240\307`:\037\260\337O\237\000^\200\036\026\335\354\235B\\\330\034\256\334\004\233\232[-\032\354\332\\\2322Y\210\031\036\330\364\230JX}\027\234\327\014\226\342Vx\025\316\325\244\225:T\331\024 \323\374\223ZSg\022\371\322\032\221\274Q\011\020\222\320\351\220MO\220\017+\316\222\216SN9\015\206\315S\214\265LF\013\235\313\370\213CJ\243\012=\311\304\211\245Ih\010\302\310%\207\243G\025\007t\306\273\206\033E\363\005T\304\324\204\252D\000\003\226\303l\202\302B\035\002b\301\327\201_@\360\000\017\277\232\177\262?\000\376\321\2763}\304=\345\375x\274\310|';\274\373G\273$z\365:W\371\350\271?x\2368\341\370}\267\337wb6\307\366\023\266bu\3065K\364\255\264\026s\2373\365\363H\262\233r{1\323\361t\2614p\2120`\357\366\257\021o\".\373\356O\255\260m9,\230\354\246\2544k\327+a\352\376\252\017jw)\252\351\026\250\354h\037'\324\347\256\247Pf\310&%\345\203\245Ue)$\242\344C\243\336cJ# \342\266\242\014a\342!x\340\316\240\244`:\037\220\337f\236\374^R\036(\335\276\235\024\\\352\034@\333\326\233\254[\002\032\230\332n\231\304YZ\0310\330\206\230\034W\362\027H\326\336\226\264V\012\025\340\325v\224\314T\242\0248\323\216\223dR\372\022P\322&\221\274Q\022\020\350\320~\217\324O\252\017\000\316\226\216lM\302\015X\315.\214\204L\032\013\360\313F\212\334J\262\012\010\311\236\211tH\312\010\240\3106\207\214Gb\006\370\306N\206$E\272\005\020\304\346\204|C\322\003\250\303>\202\224Bj\001\300\301V\201,@\202\000\030\277\356\177D>\332\376\260\276\006}\234=r\374\310\274^|4;\212\373`\272\366zL:\"\371\270\271\016x\3448z\367\320\267\246w<6\222\366h\265\376uT5*\364\200\264\026s\3543B\362\330\262\256r\0041\232\361p\260\306p\\02\357\210\257\036n\364.J\356 \255\266m\014,\342\354x\253\316k\244+:\352\220\252fi\374)R\351(\250\276h\024'\352\347@\246\326f\254&\002\345\230\245nd\304$Z\3440\243\206c\034\"\362\342H\241\336a\264!\012\340\340\240v_\314\037\242\3378\236\216^d\035\372\335P\235&\\\274\034\022\333\350\233~Z\324\032\252\332\000\231\226Yl\030\302\330X\230.W\204\027\032\326\360\226FU\334\025\262\325\010\224\236Tt\023\312\323\240\2236R\214\022b\321\370\221NQ$\020\272\320\020\217\346O|\016\322\316\250\216>M\224\015j\314\300\214VL,\013\202\313\030\212\356JD\011\332\311\260\211\006H\234\010r\307\310\207^G4\006\212\306`\205\366EL\005\"\304\270\204\016C\344\003z\302\320\202\246B<\001\222\301h\200\376@T\000*\277\200\177\026>\354\376B\275\330}\256=\004\374\232\274p{\306;\\\3732\272\210z\0369\364\371J\271 x\2668\014\367\342\267xv\3166\244\366:\265\220uf4\374\364R\264(s\2763\024\362\352\262@q\3261\254\361\002\260\230pn/\304\357Z\2570n\206.\034\355\362\255Hl\336,\264\354\012\253\340kv*\314\352\242\2528i\216)d\350\372\250Ph&'\274\347\022\246\350f~%\324\345\252\245\000d\226$l\343\302\243Xc.\"\204\342\032\241\360aF \334\340\262\240\010_\236\037t\336\312\236\240^6\035\214\335b\234\370\\N\034$\333\272\233\020Z\346\032|\331\322\231\250Y>\030\224\330j\227\300WV\027,\326\202\226\030U\356\025D\324\332\224\260T\006\023\234\323r\222\310R^\0224\321\212\221`P\366\020L\320\"\217\270O\016\016\344\316z\215\320M\246\015<\314\222\214hK\376\013T\313*\212\200J\026\011\354\311B\210\330H\256\010\004\307\232\207pF\306\006\\\3062\205\210E\036\004\364\304J\204 C\266\003\014\302\342\202xA\316\001\244\301:\200\220@f\377\374\277R\177(>\276\376\024\275\352}@<\326\374\254\274\002{\230;n\372\304\272Zz09\206\371\034\270\362xH7\336\367\264\267\012v\3406v\365\314\265\242u84\216\364d\263\372sP3&\362\274\262\022q\3501~\360\324\260\252p\000/\226\357l\256\302nX..\355\204\255\032l\360,F\353\334\253\262k\010*\236\352t\251\312i\240)6\350\214\250bg\370'N\347$\246\272f\020%\346\345|\244\322d\250$>\343\224\243jb\300\"V\342,\241\202a\030 \356\340D\237\332_\260\037\006\336\234\236r]\310\035^\3354\234\212\\`\033\366\333L\233\"Z\270\032\016\331\344\231zX\320\030\246\330<\227\222Wh\026\376\326T\226*U\200\025\026\324\354\224BS\330\023\256\323\004\222\232Rp\021\306\321\\\2212P\210\020\036\317\364\217JO \016\266\316\014\215\342Mx\014\316\314\244\214:K\220\013f\312\374\212RJ(\011\276\311\024\210\352H@\007\326\307\254\207\002F\230\006n\202\376=`\375\310\274!|\260?(\377p\277\351~w>\276\371(\271\224y\3238|\000s\277\342\177^"
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1810);
            // The array is published only after it has been fully read, so decodeString never sees
            // a partly filled table.
            decodeTable = table;
            decodeKey = 883509825010843542L;
        } catch (Throwable th) {
            // getBytes with a charset name declares a checked UnsupportedEncodingException; any
            // failure is rethrown unchanged, and a non-Error throwable surfaces as
            // ExceptionInInitializerError on first use of the class.
            throw sneakyRethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }
}

/*
 * Intercepts Kochava Tracker attribution callbacks and reports the current attribution to
 * CoreManager together with the device ID. installAndReport posts a HookInstaller, which finds the
 * Tracker's static instance by reflection and swaps its update listener, or else its plain
 * listener, for a wrapper that reports before delegating. It then reports at once and reschedules
 * itself on the main looper. The lookup subclass chosen by getInstance decides how the listener
 * classes resolve, and so which wrapper is used. The static enabled and retryCount values, locked
 * on the class, bound the retries.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;
import android.os.Looper;

import com.kochava.base.AttributionListener;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.integrations.inmobi.TeaDecipher;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Hook class for injecting ourselves in between Kochava's library and the
 * developer-facing app attribution callback.
 *
 */
public abstract class AttributionHook {
    /**
     * Cleared for good when installAndReport catches any Throwable. It only stops new retries from
     * being scheduled, not runnables already posted.
     */
    static boolean enabled = true;
    /**
     * Counts installAndReport calls across every hook instance and is never reset, so the retry
     * limit applies to the whole process.
     */
    static int retryCount = 0;

    private static DefaultClassLookup instance = null;

    /**
     * Lazily creates one shared lookup under the class lock. ModernClassLookup is picked when
     * SdkProbe.isKochavaLinked() returns true; otherwise the name-based DefaultClassLookup is
     * used.
     */
    public static DefaultClassLookup getInstance() {
        synchronized (AttributionHook.class) {
            if (instance == null) {
                if (SdkProbe.isKochavaLinked()) {
                    instance = new ModernClassLookup();
                } else {
                    instance = new DefaultClassLookup();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when Tracker.getDeviceId throws, after logging the error, so a report can still
     * go out without a device ID.
     */
    private static String fetchDeviceId() {
        String deviceID = null;
        try {
            deviceID = Tracker.getDeviceId();
        } catch (Throwable t) {
            LogUtils.LogError(decodeString("\uc638\ub6b6\u1ede\u6b2e\uafad\ue2bd\u9ef8\ubbad\ue1e2\ufe9d\u75c9\u84e9\u16c5\u0ce0\u7257\ue63d").intern(),
                              decodeString("\ucdcf\ubd20\u22b4\u9deb\u39c0\u2603\ub678\u5a08\u12f6\u2227\uff1b\ud32a\ube64\u858c\ub678\u5a08\u2608\ua152\ub772\u0cd7\u25e3\u5b72\u26db\u08e1\ub344\u8610\u259e\ud158\u7819\u1221\u3d50\u6e45\u0faa\u0465\ua273\u8f13\ub678\u5a08").intern(), t);
        }
        return deviceID;
    }

    /**
     * Reads the attribution from Tracker itself rather than from any callback argument, and
     * reports nothing when it is null. The value goes into a one-entry map under a decoded key and
     * is sent with a decoded name and the device ID, which may be null.
     */
    static void sendAttribution() {
        String attribution = Tracker.getAttribution();
        switch (attribution != null ? 3 : 2) {
            case 3:
                Map<String, String> extras = new HashMap<String, String>();
                extras.put(decodeString("\uafde\u4370\u1ede\u6b2e\uafad\ue2bd\u9ef8\ubbad\ue1e2\ufe9d\u75c9\u84e9").intern(), attribution);

                CoreManager.getInstance().reportAttribution(
                        decodeString("\u7f1a\u28e5\u35c5\u3e2f").intern(),
                        extras, fetchDeviceId());
        }
    }

    private static char cipherKeyA='\ubd5b';
    private static char cipherKeyB='\u95c7';
    private static char cipherKeyC='\u7ead';
    private static char cipherKeyD='\u5c0e';
    /**
     * Deciphers the input two chars at a time with TeaDecipher.decipherBlock and keys A, D, B, C
     * in that order. The first decoded char holds the text length, and the text is taken from
     * index 1 onward; a decoded first char of 5 yields the chars at indexes 1 to 5. The input
     * length must be even, or reading string[i+1] runs past the end.
     */
    static String decodeString(String cipherString) {
        char[] string=cipherString.toCharArray();
        char[] result=new char[string.length];
        char[] tmp=new char[2];

        for (int i=0; i < string.length; i+=2){
            tmp[0]=string[i];tmp[1]=string[i+1];

            TeaDecipher.decipherBlock(tmp,cipherKeyA,cipherKeyD,cipherKeyB,cipherKeyC);

            result[i]=tmp[0];
            result[i+1]=tmp[1];
        }

        return new String(result, 1, result[0]);
    }

    /**
     * True when getListenerClass resolves. A ClassNotFoundException yields false; other throwables
     * propagate to the caller.
     */
    final boolean isAttributionListenerAvailable() {
        boolean isAvailable = true;
        try {
            this.getListenerClass();
        } catch (ClassNotFoundException e) {
            isAvailable = false;
        }
        return isAvailable;
    }

    final boolean isAttributionUpdateListenerAvailable() {
        boolean isAvailable = true;
        try {
            this.getUpdateListenerClass();
        } catch (ClassNotFoundException e) {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Installs the listener wrapper, reports the current attribution and
     * schedules further attempts, at most five, 5 seconds apart.
     */
    static void installAndReport(AttributionHook hook) {
        try {
            // Handler() binds to the calling thread's looper, so the listener swap runs later on
            // that thread, after the immediate report below.
            new Handler().post(
                    new HookInstaller(hook)
            );
            sendAttribution();
            synchronized (AttributionHook.class) {
                // Incremented on every call. With one starting call, the calls at counts 1 to 4
                // each schedule another, giving five calls in total.
                ++retryCount;
                if (AttributionHook.enabled) {
                    if (retryCount < 5) {
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new RetryPoster(hook),
                                TimeUnit.SECONDS.toMillis(5)
                        );
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, such as the calling thread having no looper for Handler(), disables
            // further scheduling.
            synchronized (AttributionHook.class) {
                enabled = false;
            }
        }
    }

    /**
     * Replaces the Tracker's attribution listener with a wrapper that reports
     * the attribution before passing it on.
     */
    static void installListenerWrapper(AttributionHook hook) {
        try {
            // Locates the first static field of Tracker whose type is Tracker and reads it with a
            // null receiver, as static fields allow, to get the shared tracker instance.
            Field field = IntegrationUtils.getFirstFieldOfType(
                    Tracker.class, Tracker.class,
                    Modifier.STATIC,
                    0
            );
            field.setAccessible(true);
            Object trackerInstance = field.get(null);
            List<String> packagePrefixes = Arrays
                    .asList(decodeString("\u2f4c\u46f7\u365d\u5ff5\ub32a\u96dc\u4fa6\uce54\u3c74\ua4e7\u229b\u6673\u2e54\u306a").intern());
            AttributionFieldGetter getter = new AttributionFieldGetter();
            // The update listener is preferred. The plain listener is only tried when the update
            // listener class cannot be resolved.
            if (hook.isAttributionUpdateListenerAvailable()) {
                // Asks IntegrationUtils for a field of the tracker that UpdateListenerChecker
                // accepts, passing the field getter, the decoded package prefix and the arguments
                // 4 and false. Null means no such field was found, and nothing changes.
                IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(
                        trackerInstance,
                        new UpdateListenerChecker(),
                        getter,
                        packagePrefixes,
                        4,
                        false
                );

                switch (objectField == null ? 1 : 0) {
                    case 0:
                        AttributionUpdateListener updater =
                                (AttributionUpdateListener) objectField.getValue();
                        // Skipping values that are already wrappers keeps repeated attempts from
                        // nesting one wrapper inside another, since installAndReport runs up to
                        // five times.
                        if (!(updater instanceof AttributionHook.UpdateListenerWrapper)) {
                            // The wrappers are inner classes, so each one is bound to this hook
                            // through hook.new.
                            objectField.setValue(hook.new UpdateListenerWrapper(updater));
                        }
                }
            } else if (hook.isAttributionListenerAvailable()) {
                IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(
                        trackerInstance, new ListenerChecker(),
                        getter,
                        packagePrefixes,
                        4,
                        false
                );
                // Only case 0, a found field, acts; any other value falls through without change.
                switch (objectField == null ? 71 : 0) {
                    case 0:
                        AttributionListener listener = (AttributionListener) objectField.getValue();
                        if (!(listener instanceof AttributionHook.AttributionListenerWrapper)) {
                            objectField.setValue(hook.new AttributionListenerWrapper(listener));
                        }
                }
            }
        } catch (Throwable t) {
            // Failures anywhere in the lookup or swap are reported as an integration error rather
            // than thrown to the HookInstaller that ran this.
            IntegrationUtils.sendErrorForIntegration(
                    decodeString("\uc638\ub6b6\u1ede\u6b2e\uafad\ue2bd\u9ef8\ubbad\ue1e2\ufe9d\u75c9\u84e9\u16c5\u0ce0\u7257\ue63d").intern(),
                    decodeString("\u514f\u4629\u22b4\u9deb\u39c0\u2603\ub678\u5a08\u12f6\u2227\u44b7\u5d55\ud1df\ud409\u93ea\ubae3\u2608\ua152\ub772\u0cd7\u25e3\u5b72\u26db\u08e1\ub344\u8610\u259e\ud158\ud769\u6a47\uab07\ua24e\u3e8b\u8a32\ub29c\u3a3e\ud941\u330c\uc1aa\u3fcb\ube93\u2939\u89b3\uaaf6\u5798\u179a\u4de6\u93bd").intern(),
                    decodeString("\u7e16\u0de7\u4fa6\uce54\u3c74\ua4e7\u229b\u6673").intern(),
                    t
            );
        }
    }

    /**
     * Resolution differs by subclass. A ClassNotFoundException marks the class as unavailable for
     * the availability checks above.
     */
    protected abstract Class getListenerClass() throws ClassNotFoundException;

    protected abstract Class getUpdateListenerClass() throws ClassNotFoundException;

    /**
     * Delegate class for capturing Attribution callbacks.
     *
     */
    final class UpdateListenerWrapper implements AttributionUpdateListener {
        private AttributionUpdateListener delegate;

        UpdateListenerWrapper(AttributionUpdateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onAttributionUpdated(String updatedAttribution) {
            // Reports before delegating, so the app's listener sees the update only after the
            // report. The report reads Tracker.getAttribution, not updatedAttribution, and a null
            // delegate means only the report happens.
            sendAttribution();
            if (delegate != null) {
                delegate.onAttributionUpdated(updatedAttribution);
            }
        }
    }

    /**
     * Delegate class for capturing Attribution callbacks.
     *
     */
    final class AttributionListenerWrapper implements AttributionListener {
        private AttributionListener delegate;

        AttributionListenerWrapper(AttributionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onAttributionReceived(String attribution) {
            // Same order as the update wrapper: report first, then pass the value on to the app's
            // listener if there is one.
            sendAttribution();
            if (delegate != null) {
                delegate.onAttributionReceived(attribution);
            }
        }
    }

    /**
     * Class for looking up the Attribution listener classes by name.
     *
     */
    static class DefaultClassLookup extends AttributionHook {

        private static char cipherKeyE='\uc08e';
        private static char cipherKeyF='\u557e';
        private static char cipherKeyG='\ud712';
        private static char cipherKeyH='\ud03f';
        private static int guard=1;
        /**
         * Uses the same block scheme as decodeString but with keys E, H, F, G, and follows the
         * same even-length and length-prefix rules.
         */
        private static String decodeClassName(String cipherString) {
            if ((guard + 27) % 2 != 0) {}
            char[] string=cipherString.toCharArray();
            char[] result=new char[string.length];
            char[] tmp=new char[2];

            for (int i=0; i < string.length; i+=2){
                tmp[0]=string[i];tmp[1]=string[i+1];

                TeaDecipher.decipherBlock(tmp,cipherKeyE,cipherKeyH,cipherKeyF,cipherKeyG);

                result[i]=tmp[0];
                result[i+1]=tmp[1];
            }

            return new String(result, 1, result[0]);
        }

        @Override
        protected Class getListenerClass() throws ClassNotFoundException {
            // Class.forName throws ClassNotFoundException when the decoded name is not on the
            // classpath, which isAttributionListenerAvailable turns into false.
            return Class.forName(decodeClassName("\u6701\u5f32\u4e83\ud01c\u980d\u63e0\u8cd0\uc98d\ub5f2\u50d9\uc092\u4caf\u839f\u602b\u8c54\u0238\ue800\uf41c\u4274\u6a2c\u97c9\u19ef\u5ccd\u9178\uc452\u4482\u5283\u553c\u16af\uc91b\uf445\u5357\ude41\u4e15\ua208\ub30a\u6e3c\ue811").intern());
        }

        @Override
        protected Class getUpdateListenerClass() throws ClassNotFoundException {
            return Class.forName(decodeClassName("\u56b5\ue819\u4e83\ud01c\u980d\u63e0\u8cd0\uc98d\ub5f2\u50d9\uc092\u4caf\u839f\u602b\u8c54\u0238\ue800\uf41c\u4274\u6a2c\u97c9\u19ef\u5ccd\u9178\uc452\u4482\u5283\u553c\u346a\u4a2e\u0ccc\uaa6c\uebec\u4d71\u656c\uec5c\uf445\u5357\ude41\u4e15\ua208\ub30a\u6e3c\ue811").intern());
        }
    }

    /**
     * Class returning the Attribution listener classes directly.
     *
     */
    static final class ModernClassLookup extends DefaultClassLookup {
        @Override
        protected final Class getListenerClass() throws ClassNotFoundException {
            // Returns class literals, so these lookups never throw. Both listeners therefore count
            // as available, and the update listener is the one wrapped.
            return AttributionListener.class;
        }

        @Override
        protected final Class getUpdateListenerClass() throws ClassNotFoundException {
            return AttributionUpdateListener.class;
        }
    }
}

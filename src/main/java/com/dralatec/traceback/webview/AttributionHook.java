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
    static boolean enabled = true;
    static int retryCount = 0;

    private static DefaultClassLookup instance = null;

    public static DefaultClassLookup getInstance() {
        synchronized (AttributionHook.class) {
            if (instance == null) {
                if (Prode.isKochavaLinked()) {
                    instance = new ModernClassLookup();
                } else {
                    instance = new DefaultClassLookup();
                }
            }
        }
        return instance;
    }

    private static String fetchDeviceId() {
        String deviceID = null;
        try {
            deviceID = Tracker.getDeviceId();
        } catch (Throwable t) {
            LogUtils.LogError(decodeString("").intern(),
                              decodeString("").intern(), t);
        }
        return deviceID;
    }

    static void sendAttribution() {
        String attribution = Tracker.getAttribution();
        switch (attribution != null ? 3 : 2) {
            case 3:
                Map<String, String> extras = new HashMap<String, String>();
                extras.put(decodeString("").intern(), attribution);

                CoreManager.getInstance().reportAttribution(
                        decodeString("").intern(),
                        extras, fetchDeviceId());
        }
    }

    private static char cipherKeyA='\ubd5b';
    private static char cipherKeyB='\u95c7';
    private static char cipherKeyC='\u7ead';
    private static char cipherKeyD='\u5c0e';
    static String decodeString(String cipherString) {
        char[] string=(char[])cipherString.toCharArray();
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
    static void access$2300(AttributionHook hook) {
        try {
            new Handler().post(
                    new HookInstaller(hook)
            );
            sendAttribution();
            synchronized (AttributionHook.class) {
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
            synchronized (AttributionHook.class) {
                enabled = false;
            }
        }
    }

    /**
     * Replaces the Tracker's attribution listener with a wrapper that reports
     * the attribution before passing it on.
     */
    static void access$2400(AttributionHook hook) {
        try {
            Field field = IntegrationUtils.getFirstFieldOfType(
                    Tracker.class, Tracker.class,
                    Modifier.STATIC,
                    0
            );
            field.setAccessible(true);
            Object trackerInstance = field.get(null);
            List<String> className = Arrays
                    .asList(decodeString("").intern());
            AttributionFieldGetter getter = new AttributionFieldGetter(hook);
            if (hook.isAttributionUpdateListenerAvailable()) {
                IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(
                        trackerInstance,
                        new UpdateListenerChecker(hook),
                        getter,
                        className,
                        4,
                        false
                );

                switch (objectField == null ? 1 : 0) {
                    case 0:
                        AttributionUpdateListener updater =
                                (AttributionUpdateListener) objectField.getValue();
                        if (!(updater instanceof AttributionHook.UpdateListenerWrapper)) {
                            objectField.setValue(hook.new UpdateListenerWrapper(updater));
                        }
                }
            } else if (hook.isAttributionListenerAvailable()) {
                IntegrationUtils.ObjectField objectField = IntegrationUtils.getObjectField(
                        trackerInstance, new ListenerChecker(hook),
                        getter,
                        className,
                        4,
                        false
                );
                switch (objectField == null ? 71 : 0) {
                    case 0:
                        AttributionListener listener = (AttributionListener) objectField.getValue();
                        if (!(listener instanceof AttributionHook.AttributionListenerWrapper)) {
                            objectField.setValue(hook.new AttributionListenerWrapper(listener));
                        }
                }
            }
        } catch (Throwable t) {
            IntegrationUtils.sendErrorForIntegration(
                    decodeString("").intern(),
                    decodeString("").intern(),
                    decodeString("").intern(),
                    t
            );
        }
    }

    protected abstract Class getListenerClass() throws ClassNotFoundException;

    protected abstract Class getUpdateListenerClass() throws ClassNotFoundException;

    /**
     * Delegate class for capturing Attribution callbacks.
     *
     */
    final class UpdateListenerWrapper implements AttributionUpdateListener {
        private AttributionHook outer = AttributionHook.this;
        private AttributionUpdateListener delegate;

        UpdateListenerWrapper(AttributionUpdateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onAttributionUpdated(String updatedAttribution) {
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
        private AttributionHook outer = AttributionHook.this;
        private AttributionListener delegate;

        AttributionListenerWrapper(AttributionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onAttributionReceived(String attribution) {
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
        private static String decodeClassName(String cipherString) {
            if ((guard + 27) % 2 != 0) {}
            char[] string=(char[])cipherString.toCharArray();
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
            return Class.forName(decodeClassName("").intern());
        }

        @Override
        protected Class getUpdateListenerClass() throws ClassNotFoundException {
            return Class.forName(decodeClassName("").intern());
        }
    }

    /**
     * Class returning the Attribution listener classes directly.
     *
     */
    static final class ModernClassLookup extends DefaultClassLookup {
        @Override
        protected final Class getListenerClass() throws ClassNotFoundException {
            return AttributionListener.class;
        }

        @Override
        protected final Class getUpdateListenerClass() throws ClassNotFoundException {
            return AttributionUpdateListener.class;
        }
    }
}

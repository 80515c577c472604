package com.dralatec.traceback.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.integrations.inmobi.TeaDecipher;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity tracker keeps track of the application's activities.
 * <p>
 * After getInstance is called a listener is attached to the application which
 * keeps track of android activities and maintains a reference to the current
 * activity.
 * <p>
 * When the first activity is created, waiters on the {@code ActivityTracker}
 * class are notified.
 * <p> <p>
 * Prior to API level 14 a legacy method is used, which checks whether the
 * application's process is running in the foreground.
 */
public abstract class ActivityTracker {
    private static char[] decodeTable = {'\u0134', '\u0155', '\u0168', '\u0169', '\u0175', '\u0177', '\u0179', '\u017b', '\u017c', '\u017d', '\u017f', '\u0180', '\u0182', '\u0186', '\u0187', '\u0188', '\u018a', '\u018d'};
    private static int decodeKey = 276;
    private static boolean enabled = true;
    private static int sequence = 0;
    private static boolean ready = true;
    private static int lastIndex = 1;

    private static String decode(String encoded) throws UnsupportedEncodingException {
        int seq = sequence + 63;
        lastIndex = seq % 128;
        if (seq % 2 == 0) {

        }
        byte[] bytes = encoded.getBytes("ISO-8859-1");
        char[] table = decodeTable;
        if (ready) {
            seq = lastIndex + 67;
            sequence = seq % 128;
            char[] result = new char[(seq % 2 != 0 ? bytes.length : bytes.length)];
            for (int i = 0; i < bytes.length; i++) {
                seq = sequence + 91;
                lastIndex = seq % 128;
                if (seq % 2 == 0) {

                }
                result[i] = (char) (table[bytes[bytes.length - 1 - i] + 127] - decodeKey);
            }
            return new String(result);
        } else {
            if (enabled) {
                char[] result = new char[(((Object[]) null).length)];
                for (int i = 0; i < result.length; i++) {

                    seq = lastIndex + 89;
                    sequence = seq % 128;
                    if (seq % 2 != 0) {

                    }
                    result[i] = (char) (table[((char[]) null)[result.length - 1 - i] - 127] - decodeKey);
                }
                return new String(result);
            } else {
                char[] result = new char[(((Object[]) null).length)];
                for (int i = 0; i < result.length; i++) {
                    seq = sequence + 125;
                    lastIndex = seq % 128;
                    if (seq % 2 == 0) {
                    }
                    result[i] = (char) (table[(((int[]) null)[result.length - 1 - i]) - 127] - decodeKey);
                }
                return new String(result);
            }
        }
    }

    private static ActivityTracker instance;
    boolean changingConfigurations = false;

    /**
     * Gets the current instance of the {@link ActivityTracker}.
     * <p> <p>
     * If no instance exists yet, a new instance is created, otherwise the
     * current stored instance is returned.
     *
     * @param application The application for creating the {@link ActivityTracker}
     * @param current     A runtime reference to the first activity in the application
     * @return The current instance of {@code ActivityTracker}
     */

    public static ActivityTracker getInstance(Application application, Activity current) throws
            UnsupportedEncodingException {
        // a new Application (a new process, or a new test) gets a new tracker
        if (instance instanceof ActivityCallbackTracker && ((ActivityCallbackTracker) instance).application.get() != application) {
            instance.stop();
            instance = null;
        }
        if (instance != null) {
            return instance;
        }

        int seq = sequence + 109;
        lastIndex = seq % 128;
        if (seq % 2 == 0) {

        }

        switch (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 1 : 0) {
            case 1:
                seq = sequence + 49;
                lastIndex = seq % 128;
                if (seq % 2 == 0) {

                }
                instance = new ActivityCallbackTracker(application, current);
                break;
            default:
                instance = new LegacyActivityTracker();
                LogUtils.LogDebug(decode("\u008e\u0087\u008b\u0086\u0085\u008e\u0083\u0092\u0090\u008a\u0091\u008a\u0090\u0086\u0082").intern(), decode("\u008e\u0087\u008b\u0086\u0085\u008e\u0090\u0081\u0092\u0090\u008a\u0091\u008a\u0090\u0086\u0085\u0081\u0092\u0086\u0085\u0088\u0087\u008c\u0081\u0087\u0089\u0090\u0081\u0088\u008d\u008a\u008f\u0084").intern());
                break;
        }

        return instance;
    }

    /**
     * Gets the instance created by {@link #getInstance(Application, Activity)}, or null before that.
     */
    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Stops the {@link ActivityTracker}
     */
    public abstract void stop();

    /**
     * Gets the current activity
     * <p> <p>
     * The current activity is the last resumed activity.
     *
     * @return The current activity
     */
    public abstract Activity getActivity();

    /**
     * Is the application in the foreground
     * <p> <p>
     *
     * @return {@code true} if your application is in the foreground, false
     * otherwise
     */
    public abstract boolean isInForeground();

    static final class LegacyActivityTracker extends ActivityTracker {

        private static char keyA = '\u6e3b';
        private static char keyB = '\uff0d';
        private static char keyC = '\u5e74';
        private static char keyD = '\u2619';
        private static int seqA = 0;
        private static int seqB = 1;

        private LegacyActivityTracker() {
        }

        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public boolean isInForeground() {
            boolean inForeground = false;
            final Context context = CoreManager.getInstance().getContext();

            char []decoded = null;

            int seq = seqA + 23;
            seqB = seq % 128;
            char []encoded =  seq % 2 != 0 ? "\ub722\ue023\u6e52\u871a\u6f9b\u277d\uba54\u6333\u6a10\u7180".toCharArray(): "\ub722\ue023\u6e52\u871a\u6f9b\u277d\uba54\u6333\u6a10\u7180".toCharArray();
            decoded = new char[encoded.length];
            char []block = new char[2];
            for(int i=0; i<encoded.length;i=i+2 ){
                seq = seqB + 23;
                seqA = seq % 128;
                if (seq % 2 != 0) {

                }
                block[0] = encoded[i];
                block[1] = encoded[i+1];
                TeaDecipher.decipherBlock(block,keyA,keyD,keyB,keyC);
                decoded[i] = block[0];
                decoded[i+1] = block[1];

            }

            // the first decoded char holds the length of the service name that follows
            char count = decoded[0];


            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    ((ActivityManager) context.getSystemService(new String(decoded, 1, count).intern())).getRunningAppProcesses();

            switch (appProcesses == null ? 0 : 1) {
                case 1:
                    final String packageName = CoreManager.getInstance().getContext().getPackageName();
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        switch (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1
                                : 0) {
                            case 1:
                                switch (appProcess.processName.equals(packageName) ? 79 : 90) {
                                    case 79:
                                        return true;
                                }
                                break;
                        }
                    }
                    break;
                default:
                    seq = seqA + 121;
                    seqB = seq % 128;
                    break;
            }
            return inForeground;
        }

        @Override
        public void stop() {
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static final class ActivityCallbackTracker extends ActivityTracker implements
            Application.ActivityLifecycleCallbacks {
        private static int extraIndex = 161;
        private WeakReference<Application> application;
        private WeakReference<Activity> currentActivity;
        private WeakHashMap startedActivities = new WeakHashMap();

        private static void broadcastEvent(Activity activity, String eventIntentName) {
            broadcastActivityEvent(activity, eventIntentName, null);
        }

        private static void broadcastActivityEvent(Activity activity, String eventIntentName, Bundle outState) {
            LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                    decodeString(23, 1, "\uffbf\uffe1\u0011\u000e\u0000\u0003\u0002\u0000\u0012\u0013\u0008\r\u0006\uffbf\u0013\u0007\u0004\uffbf\u0004\u0015\u0004\r\u0013", false, 258).intern() + eventIntentName
                            + decodeString(5, 3, "!\u0018\uffd2\uffd2$", true, 239).intern() + activity);
            try {
                Intent bcIntent = new Intent(eventIntentName)
                        .putExtra(LocalEventConsts.EVENT_KEY_USER_INFO, new JSONObject().put(LocalEventConsts
                                .EVENT_KEY_ACTIVITY, activity.getClass()
                                .getName()).toString())
                        .putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + "0",
                                DeviceUtils.storeObject(activity, eventIntentName));

                if (outState != null) {
                    bcIntent.putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID + "1",
                            DeviceUtils.storeObject(outState, eventIntentName));
                }

                BroadcastRegistry.getInstance(activity.getApplicationContext())
                        .sendBroadcast(bcIntent);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                        decodeString(21, 1, "\uffe9\uffc3\uffdd\u0017\u0016\u0004\u0006\u0007\u0004\u0012\u0015\u0005\uffc3\u0012\u0017\uffc3\u0007\u0008\u000f\u000c\u0004", true, 254).intern() + e.getLocalizedMessage());
            }
        }

        public ActivityCallbackTracker(Application application, Activity current) {
            this.application = new WeakReference<>(application);

            if (current != null) {
                currentActivity = new WeakReference<>(current);
                synchronized (this) {
                    startedActivities.put(current, true);
                }
            }

            application.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public Activity getActivity() {
            return currentActivity != null ? currentActivity.get() : null;
        }

        @Override
        public synchronized boolean isInForeground() {
            return startedActivities.size() > 0;
        }

        @Override
        public void stop() {
            if (application != null) {
                Application app = application.get();
                if (app != null) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            this.currentActivity = new WeakReference<>(activity);
            broadcastEvent(activity, LocalEventConsts.EVENT_ACTIVITY_RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            broadcastActivityEvent(activity, LocalEventConsts.EVENT_ACTIVITY_PAUSED, null);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityTracker.class) {
                if (currentActivity == null) {
                    currentActivity = new WeakReference<>(activity);
                    ActivityTracker.class.notifyAll();
                }
            }
            broadcastActivityEvent(activity, LocalEventConsts.EVENT_ACTIVITY_CREATED, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (currentActivity == null) {
                currentActivity = new WeakReference<>(activity);
            }

            broadcastEvent(activity, LocalEventConsts.EVENT_ACTIVITY_STARTED);

            if (!activity.getLocalClassName().equals(decodeString(43, 28, "\u0004\u0011\ufffd\u0000\u0012\uffc9\u0006\ufffe\ufffc\ufffd\u0000\ufffe\ufffc\r\u000f\uffc9\ufffe\u0000\u000f\ufffc\u0007\ufffc\r\uffff\uffc9\u0008\n\ufffe\u0014\u000f\u0004\u0011\u0004\u000f\ufffe\uffdc\ufffd\u0010\u000f\uffee\uffc9\u0012\u0000", true, 262).intern())) {
                synchronized (this) {
                    startedActivities.put(activity, true);
                    if (startedActivities.size() == 1) {
                        if (!changingConfigurations) {
                            BroadcastRegistry.getInstance(activity.getApplicationContext())
                                    .sendBroadcast(new Intent(LocalEventConsts.EVENT_APP_TO_FOREGROUND));
                            LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                                    decodeString(17, 6, "\n\u000f\uffbb\u000b\u000b\uffdc\uffff\u0009\u0010\n\r\u0002\u0000\r\n\u0001\uffbb", true, 262).intern());
                        } else {
                            LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                                    decodeString(16, 2, "\ufffd\uffc6\uffe6\u0007\uffb8\u000b\u000c\ufff9\u000c\ufffd\uffb8\ufffb\u0000\ufff9\u0006\uffff", false, 265).intern());
                        }
                    } else {
                        LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                                decodeString(16, 2, "\ufffd\uffc6\uffe6\u0007\uffb8\u000b\u000c\ufff9\u000c\ufffd\uffb8\ufffb\u0000\ufff9\u0006\uffff", false, 265).intern());
                    }
                }
            }
        }

        private static String decodeString(int length, int offset, String encoded, boolean reverse, int shift) {
            char[] key = encoded.toCharArray();
            char[] newKey = new char[length];
            for (int j = 0; j < length; j++) {
                newKey[j] = (char) (key[j] + shift);
                newKey[j] -= extraIndex;
            }

            char[] tmp;
            // rotate left by offset
            if (offset > 0) {
                tmp = new char[length];
                System.arraycopy(newKey, 0, tmp, 0, length);
                System.arraycopy(tmp, 0, newKey, length - offset, offset);
                System.arraycopy(tmp, offset, newKey, 0, length - offset);
            }

            switch (reverse ? 73 : 71) {
                case 73:
                    tmp = new char[length];
                    for (int k = 0; k < length; k++) {
                        tmp[k] = newKey[length - k - 1];
                    }
                    break;
                default:
                    tmp = newKey;
                    break;
            }
            return new String(tmp);

        }

        @Override
        public void onActivityStopped(Activity activity) {
            broadcastActivityEvent(activity, LocalEventConsts.EVENT_ACTIVITY_STOPPED, null);
            changingConfigurations = activity.isChangingConfigurations();

            int remainingActivities = -1;

            synchronized (this) {
                if (startedActivities.containsKey(activity) &&
                        !activity.getLocalClassName().equals(decodeString(43, 28, "\u0004\u0011\ufffd\u0000\u0012\uffc9\u0006\ufffe\ufffc\ufffd\u0000\ufffe\ufffc\r\u000f\uffc9\ufffe\u0000\u000f\ufffc\u0007\ufffc\r\uffff\uffc9\u0008\n\ufffe\u0014\u000f\u0004\u0011\u0004\u000f\ufffe\uffdc\ufffd\u0010\u000f\uffee\uffc9\u0012\u0000", true, 262).intern())) {
                    startedActivities.remove(activity);
                    remainingActivities = startedActivities.size();
                }
            }

            if (remainingActivities >= 0) {
                if (remainingActivities == 0) {
                    if (!changingConfigurations) {
                        BroadcastRegistry.getInstance(activity.getApplicationContext())
                                .sendBroadcast(new Intent(LocalEventConsts.EVENT_APP_TO_BACKGROUND));
                        CoreManager.getInstance().onAppToBackground();

                        LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                                decodeString(17, 14, "\uffbd\u0011\u000c\uffbd\uffff\ufffe\u0000\u0008\u0004\u000f\u000c\u0012\u000b\u0001\uffde\r\r", false, 260).intern());
                    } else {
                        LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                                decodeString(16, 2, "\ufffd\uffc6\uffe6\u0007\uffb8\u000b\u000c\ufff9\u000c\ufffd\uffb8\ufffb\u0000\ufff9\u0006\uffff", false, 265).intern());
                    }
                } else {
                    LogUtils.LogDebug(decodeString(17, 11, "\u001a\u001f\ufff2\u000f\u000c\u000b\u0009\u001f\u0009\u0012\u000b\uffe7\u0009\u001a\u000f\u001c\u000f", false, 251).intern(),
                            decodeString(16, 2, "\ufffd\uffc6\uffe6\u0007\uffb8\u000b\u000c\ufff9\u000c\ufffd\uffb8\ufffb\u0000\ufff9\u0006\uffff", false, 265).intern());
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            broadcastActivityEvent(activity, LocalEventConsts.EVENT_ACTIVITY_SAVE_INSTANCE_STATE, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            broadcastActivityEvent(activity, LocalEventConsts.EVENT_ACTIVITY_DESTROYED, null);
        }
    }
}

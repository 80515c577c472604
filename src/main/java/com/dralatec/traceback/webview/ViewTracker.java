package com.dralatec.traceback.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Tracks views of configured classes in the current activity's view hierarchy and
 * attaches trackers to them.
 * <p/>
 * Matching {@link android.webkit.WebView}s get a {@link WebViewTracker2} attached, other
 * matching views a {@link LayoutTracker}.
 * <p/>
 * Scrolling lists ({@link android.widget.AbsListView} and RecyclerView) are hooked so that
 * their newly laid-out children are searched as well.
 */
public class ViewTracker {
    private static ViewTracker instance = null;
    private static long decodeMultiplier = -7332364711192997588L;
    private static char[] decodeData = {209, 20984, 41641, 62295, 17524, 38149, 59342, 14573, 35236, 55877, 11078, 31797, 52941, 8169, 105, 20802, 41516, 62433, 17623, 38318, 59241, 14400, 35081, 56035, 11222, 31919, 52853, 8005, 9815, 30576, 33811, 54744, 25342, 45954, 49479, 7776, 44845, 64709, 97, 20808, 41492, 62443, 17617, 38328, 59245, 14416, 35119, 56034, 11257, 31888, 52836, 8029, 28683, 49660, 40298, 52288, 16162, 28364, 55754, 2209, 31316, 42307, 5133, 18428, 46794, 57758, 21324, 33359, 60702, 23790, 36785, 65159, 99, 20800, 41521, 62439, 17627, 38281, 59258, 14424, 35091, 35569, 56271, 10428, 31060, 52831, 7999, 28153, 45809, 906, 20587, 41293, 62993, 17624, 38363, 64131, 19319, 38934, 59672, 16379, 36004, 56735, 8802, 119, 20809, 41530, 62418, 17625, 38329, 59263, 14461, 35076, 115, 20809, 41529, 62454, 17619, 38324, 59209, 14424, 35084, 56026, 11217, 31873, 52839, 8015, 105, 20811, 41526, 62443, 17602, 38329, 59244, 14455, 35084, 56045, 11211, 31895, 52830, 8029, 28677, 49649, 4787, 22595, 2422, 64030, 43971, 7377, 52634, 48974, 24694, 53514, 33481, 29680, 9406, 38474, 62595, 42422, 22238, 1795, 45073, 24922, 5006, 52406, 32196, 11776, 57125, 34917, 14998, 60337, 33740, 54007, 8594, 28744, 51055, 5633, 25821, 48069, 2736, 22908, 43107, 65325, 19944, 40176, 62391, 16967, 37147, 42033, 62735, 1644, 22435, 57523, 12784, 17198, 39972, 11591, 32445, 36750, 55497, 27168, 47899, 54393, 26018, 46819, 51162, 4415, 105, 20802, 41522, 62433, 17619, 38312, 59213, 14426, 35073, 56046, 11220, 31873, 52852, 111, 20828, 41533, 62442, 17651, 38320, 59233, 14423, 35083, 56063, 11249, 31882, 52821, 8004, 28700, 49649, 4786, 25474, 46457, 1576, 22322, 43246, 63911, 19075, 40019, 60713, 15882, 58, 44, 50193, 38186, 26193, 14310, 32934, 20972, 9003, 64533, 19783, 7852, 61339, 47301, 2617, 56158, 46096, 1516, 54946, 43000, 28979, 49763, 37701, 27786, 15864, 36567, 22529, 10597, 64095, 19348, 37735, 49788, 12552, 24777, 55264, 1758, 29769, 43895, 6702, 18882, 47347, 61352, 23893, 35902, 58146, 21209, 33165, 61605, 9754, 38149, 50238, 15327, 27289, 55717, 3874, 97, 20808, 41487, 62433, 17618, 38282, 59233, 14417, 35095, 56002, 11225, 31881, 52853, 57542, 45551, 17065, 4938, 42098, 29964, 2028, 55551, 27046, 14936, 52076, 39949, 11990, 65526, 37034, 4847, 17361, 45218, 57674, 22081, 34593, 62951, 11004, 39818, 51313, 14662, 28181, 56560, 99, 20825, 41515, 62448, 17631, 38321, 59230, 14429, 35077, 56059, 114, 20809, 41516, 62454, 17617, 38335, 59235, 14459, 35086, 56002, 11229, 31891, 52828, 8029, 28689, 49659, 4789, 25496, 63712, 43483, 23209, 2915, 48208, 27965, 8179, 49360, 29079, 43636, 64327, 2111, 23025, 61178, 16305, 19813, 37469, 8993, 28898, 33225, 118, 20805, 41533, 62451, 17656, 38323, 59239, 14431, 35117, 56041, 11212, 31884, 6460, 18445, 47993, 60094, 23991, 36086, 14961, 27506, 38923, 51653, 32497, 45006, 56660, 617, 45862, 57502, 4588, 18105, 62551, 9568, 19006, 64390, 10388, 22961, 36696, 15446, 63664, 43409, 23272, 41128, 61875, 705, 21255, 58409, 13642, 18327, 39100, 10700, 31263, 35623, 56425, 28362, 49077, 53479, 24862, 45642, 50041, 5520, 42698, 63402, 2055, 22852, 60015, 15539, 19930, 40675, 12092, 16454, 37219, 295, 20540, 41806, 62088, 17830, 38085, 58904, 14643, 34883, 56208, 10920, 32230, 53061, 7738, 29032, 49297, 5061, 25334, 46111, 1861, 22053, 43399, 63698, 19445, 40309, 60504, 16251, 36528, 57804, 12517, 33340, 54595, 9369, 30652, 63329, 42618, 21768, 1230, 46048, 25219, 4190, 53109, 32261, 11734, 56558, 35744, 14596, 59516, 34683, 14036, 58768, 38061, 16964, 61723, 41007, 24463, 3735, 48558, 27488, 6667, 51502, 30969, 6022, 50877, 29755, 8971, 53978, 33260, 12447, 110, 20803, 41516, 62372, 17622, 38323, 59261, 14426, 35076, 70, 20813, 41521, 62440, 17621, 38328, 59176, 14400, 35087, 55980, 11216, 31883, 52863, 8023, 28744, 49606, 4773, 25487, 46433, 1575, 22300, 43257, 63930, 19106, 40009, 60713, 15887, 36740, 57507, 12703, 33626, 54331, 9708, 30400, 51192, 6504, 27225, 47919, 3324, 24007, 24322, 3593, 64885, 44204, 7057, 51964, 47212, 26372, 54859, 34280, 29838, 9157, 37159, 16407, 12096, 40614, 19937, 15496, 59967, 22881, 2135, 63408, 42729, 5588, 49988, 45678, 24917, 53381, 49144, 28380, 56396, 35680, 31397, 10652, 39156, 12079, 32308, 36160, 56449, 27560, 47756, 51266, 69, 20830, 41514, 62443, 17602, 38396, 59263, 14428, 35081, 56032, 11229, 31940, 52855, 8025, 28700, 49632, 4777, 25474, 46463, 1636, 22294, 43253, 63917, 19096, 40004, 39047, 51623, 15057, 27470, 56368, 3402, 32653, 41148, 4581, 16924};

    private HashMap<String, WebViewLifecycleTracker> sessions = new HashMap<String, WebViewLifecycleTracker>();
    private HashMap<String, WebViewTracker> entries = new HashMap<String, WebViewTracker>();
    HashMap<String, JSONObject> viewHooks = new HashMap<String, JSONObject>();
    private WeakHashMap<WebView, WebViewTracker2> webViews = new WeakHashMap<WebView, WebViewTracker2>();
    private WeakHashMap<View, LayoutTracker> layoutTrackers = new WeakHashMap<>();
    private FrameListenerRegistry frameListeners = new FrameListenerRegistry();
    private HashMap<CacheKey, FieldPathCache> fieldCache = new HashMap<>();
    private WeakHashMap<RecyclerView, RecyclerScrollListener> recyclerListeners;
    private Field recyclerListField;
    private boolean recyclerSupported;

    public static void registerSession(final JSONObject o) {
        ensureInitialized();

        String id = o.optString(decode(14, 0, '\u00b0').intern());
        String type = o.optString(decode(14, 14, '\0').intern());
        String name = o.optString(decode(10, 28, '\u263d').intern());
        boolean enabled = o.optBoolean(decode(16, 38, '\0').intern());
        boolean profiling = o.optBoolean(decode(18, 54, '\u9d1f').intern());
        String packages = o.optString(decode(9, 72, '\0').intern());
        String target = o.optString(decode(22, 81, '\u8a86').intern());
        int versionCode = o.optInt(decode(9, 103, '\0').intern(), -1);
        boolean conditional = o.optBoolean(decode(14, 112, '\0').intern());
        String filter = o.optString(decode(17, 126, '\0').intern());
        final String jsonHookClass = o.optString(decode(13, 143, '\u5829').intern());
        final String jsonHookMethod = o.optString(decode(14, 156, '\uf4e9').intern());
        boolean threading = o.optBoolean(decode(17, 170, '\u83be').intern());
        boolean isolatedCursor = o.optBoolean(decode(19, 187, '\ua442').intern());
        boolean trackJs = o.optBoolean(decode(13, 206, '\0').intern(), true);
        boolean scrollable = o.optBoolean(decode(27, 219, '\0').intern());

        CoreManager.getInstance().getAdEventTracker().addTransformer(new AdEventTracker.JsonTransformer() {
            @Override
            public final JSONObject transform(JSONObject object) {
                return callJsonHook(object, jsonHookClass, jsonHookMethod);
            }
        });
        String key = id + decode(1, 246, '\0').intern() + type;
        WebViewLifecycleTracker session = getInstance().sessions.get(key);
        if (session == null) {
            session = new WebViewLifecycleTracker(id, type);
            getInstance().sessions.put(key, session);
        }

        List<String> whitelist;
        if (TextUtils.isEmpty(packages)) {
            whitelist = null;
        } else {
            whitelist = Arrays.asList(packages.split(decode(1, 247, '\0').intern()));
        }

        List<String> blacklist;
        if (TextUtils.isEmpty(filter)) {
            blacklist = null;
        } else {
            blacklist = Arrays.asList(filter.split(decode(1, 247, '\0').intern()));
        }

        session.configure(name, enabled, profiling, whitelist, target,
                versionCode, conditional, blacklist, threading, trackJs,
                scrollable, isolatedCursor);
    }

    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (decodeData[offset + i] ^ i * decodeMultiplier ^ key);
        }
        return new String(chars);
    }

    private static JSONObject callJsonHook(final JSONObject original, final String jsonHookClass, final String jsonHookMethod) {
        if (!TextUtils.isEmpty(jsonHookClass)) {
            if (!TextUtils.isEmpty(jsonHookMethod)) {
                try {
                    Class hookClass = Class.forName(jsonHookClass);
                    Method hookMethod = hookClass.getDeclaredMethod(jsonHookMethod, JSONObject.class);
                    hookMethod.setAccessible(true);
                    return (JSONObject) hookMethod.invoke(null, original);
                } catch (Exception e) {
                    LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(25, 276, '\u9322').intern() + jsonHookClass, e);
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    public static void registerEntry(JSONObject o) {
        ensureInitialized();

        String id = o.optString(decode(13, 301, '\0').intern());
        String type = o.optString(decode(14, 14, '\0').intern());
        String name = o.optString(decode(10, 28, '\u263d').intern());
        boolean enabled = o.optBoolean(decode(16, 38, '\0').intern());
        boolean profiling = o.optBoolean(decode(18, 54, '\u9d1f').intern());
        String packages = o.optString(decode(9, 72, '\0').intern());
        String target = o.optString(decode(22, 81, '\u8a86').intern());
        String filter = o.optString(decode(17, 126, '\0').intern());
        boolean trackJs = o.optBoolean(decode(13, 206, '\0').intern(), true);
        boolean scrollable = o.optBoolean(decode(27, 219, '\0').intern());
        String key = id + decode(1, 246, '\0').intern() + type;
        WebViewTracker entry = getInstance().entries.get(key);

        if (entry == null) {
            entry = new WebViewTracker(id, type);
            getInstance().entries.put(key, entry);
        }

        List<String> whitelist;
        if (TextUtils.isEmpty(packages)) {
            whitelist = null;
        } else {
            whitelist = Arrays.asList(packages.split(decode(1, 247, '\0').intern()));
        }

        List<String> blacklist;
        if (TextUtils.isEmpty(filter)) {
            blacklist = null;
        } else {
            blacklist = Arrays.asList(filter.split(decode(1, 247, '\0').intern()));
        }

        entry.configure(name, enabled, profiling, whitelist,
                target, trackJs, scrollable, blacklist);
    }

    public static void registerViewHook(JSONObject o) {
        ensureInitialized();

        String viewClass = o.optString(decode(15, 314, '\ue0a7').intern());
        String type = o.optString(decode(14, 14, '\0').intern());
        String key = viewClass + decode(1, 246, '\0').intern() + type;
        if (getInstance().viewHooks.get(key) == null) {
            LayoutChangeListener listener = new LayoutChangeListener(key);
            ViewMonitor monitor = ViewMonitor.getInstance();
            LayoutAttacher attacher = new LayoutAttacher(listener);
            new Handler(Looper.getMainLooper()).post(monitor.new ListenerRegistration(attacher));
            attachListeners(o, null);
        }
        getInstance().viewHooks.put(key, o);
    }

    public static void addFrameListener(FrameListener listener) {
        ensureInitialized();
        getInstance().frameListeners.addListener(listener);
    }

    public static void removeFrameListener(FrameListener listener) {
        ensureInitialized();
        getInstance().frameListeners.removeListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static void attachListeners(JSONObject o, View scope) {
        String viewClass = o.optString(decode(15, 314, '\ue0a7').intern());
        String webViewClassPrefix = o.optString(decode(13, 329, '\u1298').intern());
        String type = o.optString(decode(14, 14, '\0').intern());
        String name = o.optString(decode(10, 28, '\u263d').intern());
        boolean enabled = o.optBoolean(decode(16, 38, '\0').intern());
        boolean profiling = o.optBoolean(decode(18, 54, '\u9d1f').intern());
        String packages = o.optString(decode(9, 72, '\0').intern());
        String filter = o.optString(decode(17, 126, '\0').intern());
        boolean customView = o.optBoolean(decode(10, 342, '\0').intern());
        boolean retrack = o.optBoolean(decode(18, 352, '\0').intern());
        boolean deepSearch = o.optBoolean(decode(9, 370, '\uf892').intern());
        String viewHookClass = o.optString(decode(11, 379, '\uaa02').intern());
        String viewHookMethod = o.optString(decode(12, 390, '\0').intern());
        boolean trackJs = o.optBoolean(decode(13, 206, '\0').intern(), true);
        boolean scrollable = o.optBoolean(decode(27, 219, '\0').intern());
        o.optInt(decode(6, 402, '\u194e').intern(), -1);

        try {
            Class clazz = Class.forName(viewClass);

            Activity activity = ActivityTracker.getInstance().getActivity();

            if (activity == null) return;

            final List<AbsListView> absLists = scope != null
                    ? findViewsIn(scope, AbsListView.class, null, false, false)
                    : findViews(activity, AbsListView.class, -1, null, false, false);

            for (AbsListView absList : absLists) {
                AbsListView.OnScrollListener listener = DeviceUtils.getScrollListener(absList);
                AbsListScrollListener absListListener;
                if (!(listener instanceof AbsListScrollListener)) {
                    absListListener = new AbsListScrollListener(absList, listener);
                    absList.setOnScrollListener(absListListener);
                } else {
                    absListListener = (AbsListScrollListener) listener;
                }
                absListListener.addHook(o);
            }

            // Attempt to hook RecyclerView's
            if (initRecyclerSupport()) {
                try {
                    final List<RecyclerView> recyclerViews = scope != null
                            ? findViewsIn(scope, RecyclerView.class, null, false, false)
                            : findViews(
                            activity, RecyclerView.class,
                            -1, null, false, false);

                    for (RecyclerView recyclerView : recyclerViews) {
                        try {
                            // Find the OnScrollListener list,
                            // if there is one and if we haven't done so already.
                            if (getInstance().recyclerListField == null) {
                                int index = 0;
                                while (true) {
                                    getInstance().recyclerListField = IntegrationUtils.getFirstFieldOfType(RecyclerView.class, List.class, index++);
                                    if (getInstance().recyclerListField != null
                                            && getInstance().recyclerListField.getGenericType() instanceof ParameterizedType
                                            && ((ParameterizedType) getInstance().recyclerListField.getGenericType()).getActualTypeArguments()[0].equals(RecyclerView.OnScrollListener.class)
                                            || getInstance().recyclerListField == null) {
                                        break;
                                    }
                                }
                            }

                            // At this point recyclerListField is
                            // either found or we've checked for it already
                            // but didn't find it.
                            Field listField = getInstance().recyclerListField;
                            if (listField != null) {
                                List listenerList = (List) listField.get(recyclerView);
                                if (!(listenerList instanceof RecyclerListenerList)) {
                                    listField.set(recyclerView, new RecyclerListenerList(listenerList));
                                }
                            } else {
                                TraceLogger.logMessage(decode(28, 248, '\uc442').intern(), decode(35, 495, '\uf733').intern(), decode(9, 530, '\0').intern(), null);
                            }
                        } catch (Exception e) {
                            TraceLogger.logError(decode(28, 248, '\uc442').intern(), decode(40, 539, '\0').intern(), e, false);
                        }

                        RecyclerScrollListener recyclerScrollListener = getInstance().recyclerListeners.get(recyclerView);
                        if (recyclerScrollListener == null) {
                            recyclerScrollListener = new RecyclerScrollListener();
                            recyclerView.addOnScrollListener(recyclerScrollListener);
                            getInstance().recyclerListeners.put(recyclerView, recyclerScrollListener);
                        }
                        recyclerScrollListener.addHook(o);
                    }
                } catch (Throwable ignored) {
                    // If RecyclerView is not even on the classpath, that is fine.
                }
            }

            List children;
            if (scope != null) {
                children = findViewsIn(scope, clazz, null, false, deepSearch);
            } else {
                children = findViews(activity, clazz, -1, null, false, deepSearch);
            }

            if (clazz.isInstance(scope)) {
                children.add(scope);
            }

            for (Object child : children) {
                hookView(webViewClassPrefix, type, name, enabled, profiling, packages, filter, customView, retrack, deepSearch, viewHookClass, viewHookMethod, trackJs, scrollable, (View) child);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(20, 408, '\u3a32').intern() + viewClass + decode(3, 428, '\uf890').intern() + e.getLocalizedMessage());
        }
    }

    private static boolean initRecyclerSupport() {
        ensureInitialized();
        boolean supported = true;
        if (getInstance().recyclerListeners == null) {
            getInstance().recyclerListeners = new WeakHashMap<>();
            try {
                // Resolving the class fails when RecyclerView is not on the classpath.
                Class<RecyclerView> recyclerClass = RecyclerView.class;
                getInstance().recyclerSupported = true;
                LogUtils.LogDebug(decode(28, 248, '\uc442').intern(), decode(30, 431, '\ua0fa').intern());
            } catch (Throwable t) {
                getInstance().recyclerSupported = false;
                LogUtils.LogDebug(decode(28, 248, '\uc442').intern(), decode(34, 461, '\u0175').intern());
                supported = false;
            }
        } else {
            supported = getInstance().recyclerSupported;
        }
        return supported;
    }

    private static void hookView(final String webViewClassPrefix, final String type, final String name, final boolean enabled, boolean profiling, String packages, String filter, boolean customView, boolean retrack, boolean deepSearch, String viewHookClass, String viewHookMethod, boolean trackJs, boolean scrollable, View item) {
        if (customView) {
            if (!checkViewHook(item, viewHookClass, viewHookMethod)) {
                return;
            }
            LayoutTracker layoutTracker = getInstance().layoutTrackers.get(item);
            if (layoutTracker != null) {
                if (!retrack) {
                    return;
                }
                layoutTracker.track(item);
                return;
            }
            layoutTracker = new LayoutTracker(type);
            getInstance().layoutTrackers.put(item, layoutTracker);
            layoutTracker.track(item);
            return;
        }

        List<WebView> webViewChildren = findViewsIn(item, WebView.class, null, false, deepSearch);
        if (item instanceof WebView) {
            webViewChildren.add((WebView) item);
        }

        Iterator iterator = webViewChildren.iterator();
        while (iterator.hasNext()) {
            final WebView child = (WebView) iterator.next();
            if (getInstance().webViews.get(child) != null) {
                continue;
            }
            if (!child.getClass().getName().startsWith(webViewClassPrefix)) {
                continue;
            }
            final WebViewTracker2 tracker = new WebViewTracker2(type);
            List<String> whitelist;
            if (TextUtils.isEmpty(packages)) {
                whitelist = null;
            } else {
                whitelist = Arrays.asList(packages.split(decode(1, 247, '\0').intern()));
            }

            List<String> blacklist;
            if (TextUtils.isEmpty(filter)) {
                blacklist = null;
            } else {
                blacklist = Arrays.asList(filter.split(decode(1, 247, '\0').intern()));
            }

            tracker.init(name, enabled, profiling, whitelist, blacklist, trackJs, scrollable, child, false);
            child.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                private char[] table = {129, 142, 155, 165, 166, 172, 180, 181, 183, 194, 195, 196, 198, 200, 201, 202, 203, 204, 205, 207, 208, 209, 211, 212, 213, 214, 216, 218};
                private int shift = 97;
                private boolean fromChars = true;
                private boolean fromBytes = true;

                private String decodeLayoutMessage(String value) {
                    byte[] bytes;
                    try {
                        bytes = value.getBytes("ISO-8859-1");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                    char[] chars = table;
                    int offset = shift;
                    if (!fromBytes) {
                        int length = ((Object[]) null).length;
                        char[] out = new char[length];
                        for (int i = 0; i < length; i++) {
                            if (fromChars) {
                                out[i] = (char) (chars[((char[]) null)[length - 1 - i] - 127] - offset);
                            } else {
                                out[i] = (char) (chars[((int[]) null)[length - 1 - i] - 127] - offset);
                            }
                        }
                        return new String(out);
                    }
                    int length = bytes.length;
                    char[] out = new char[length];
                    for (int i = 0; i < length; i++) {
                        out[i] = (char) (chars[bytes[length - 1 - i] + 127] - offset);
                    }
                    return new String(out);
                }

                @Override
                public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    try {
                        tracker.injectScript(child);
                    } catch (Throwable e) {
                        TraceLogger.logError(decodeLayoutMessage("\227\215\222\214\212\227\210\233\215\220\211\201\203\203\201\222\214\212\213\215\214\212\227\210\201\206\204\207").intern(), decodeLayoutMessage("\215\216\224\212\217\214\201\231\232\225\234\212\223\201\224\225\201\231\226\220\227\214\230\201\215\217\231\201\216\224\220\231\214\215\221\224\220\202\215\227\201\227\225\227\227\205").intern(), e, false);
                    }
                }
            });
            getInstance().webViews.put(child, tracker);
            tracker.injectScript(child);
        }
    }

    private static boolean checkViewHook(View v, String viewHookClass, String viewHookMethod) {
        boolean result = true;
        if (!TextUtils.isEmpty(viewHookClass)) {
            if (!TextUtils.isEmpty(viewHookMethod)) {
                try {
                    Class hookClass = Class.forName(viewHookClass);
                    Method hookMethod = hookClass.getDeclaredMethod(viewHookMethod, Object.class);
                    hookMethod.setAccessible(true);
                    result = (Boolean) hookMethod.invoke(null, v);
                } catch (Exception e) {
                    LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(25, 276, '\u9322').intern() + viewHookClass, e);
                    result = false;
                }
            }
        }
        return result;
    }

    private static synchronized void ensureInitialized() {
        if (instance == null) {
            instance = new ViewTracker();
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_CREATED, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivityCreated((Activity) getParam(0, params), (Bundle) getParam(1, params));
                }
            });
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_SAVE_INSTANCE_STATE, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivitySaveInstanceState((Activity) getParam(0, params), (Bundle) getParam(1, params));
                }
            });
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivityResumed((Activity) getParam(0, params));
                }
            });
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_PAUSED, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivityPaused((Activity) getParam(0, params));
                }
            });
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_STOPPED, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivityStopped((Activity) getParam(0, params));
                }
            });
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_STARTED, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivityStarted(o);
                }
            });
            LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_DESTROYED, new LocalEvent() {
                @Override
                public final void onEvent(JSONObject o, Object... params) {
                    getInstance().onActivityDestroyed((Activity) getParam(0, params));
                }
            });
        }
    }

    static synchronized ViewTracker getInstance() {
        return instance;
    }


    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Iterator iterator = sessions.values().iterator();
        while (iterator.hasNext()) {
            WebViewLifecycleTracker session = (WebViewLifecycleTracker) iterator.next();
            session.onActivityCreated(activity, bundle);
        }
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Iterator iterator = sessions.values().iterator();
        while (iterator.hasNext()) {
            WebViewLifecycleTracker session = (WebViewLifecycleTracker) iterator.next();
            session.saveState(activity, bundle);
        }
    }

    public final void onActivityResumed(Activity activity) {
        for (WebViewLifecycleTracker session : sessions.values()) {
            session.trackResume(activity);
        }
    }

    public final void onActivityPaused(Activity activity) {
        for (WebViewLifecycleTracker session : sessions.values()) {
            session.onActivityPaused(activity);
        }
    }

    public final void onActivityStarted(JSONObject o) {
        String activityClass = o.optString(LocalEventConsts.EVENT_KEY_ACTIVITY);
        for (WebViewLifecycleTracker session : sessions.values()) {
            session.onActivityStarted(activityClass);
        }
    }

    public final void onActivityStopped(Activity activity) {
        Iterator iterator = sessions.values().iterator();
        while (iterator.hasNext()) {
            WebViewLifecycleTracker session = (WebViewLifecycleTracker) iterator.next();
            session.onActivityStopped(activity);
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        Iterator iterator = sessions.values().iterator();
        while (iterator.hasNext()) {
            WebViewLifecycleTracker session = (WebViewLifecycleTracker) iterator.next();
            session.onActivityDestroyed(activity);
        }
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance() != null ? ActivityTracker.getInstance().getActivity() : null;
    }

    public static <E extends View> E findFirstView(Activity scope, Class<E> viewClass, int rootViewId, String packageFilter) {
        List values = findViews(scope, viewClass, rootViewId, packageFilter, true, false);
        return values.size() > 0 ? (E) values.get(0) : null;
    }

    public static ArrayList findViews(Activity scope, Class viewClass, int rootViewId, String packageFilter, boolean findFirst, boolean findAll) {
        ArrayList result = new ArrayList();
        if (rootViewId != -1) {
            View rootView = scope.findViewById(rootViewId);
            if (viewClass.isInstance(rootView)) {
                result.add(rootView);
                if (findFirst) {
                    return result;
                }
            }

            List children = findViewsIn(rootView, viewClass, packageFilter, findFirst, findAll);
            result.addAll(children);
            if (children.size() > 0 && findFirst) {
                return result;
            }
        }

        View contentView = scope.findViewById(android.R.id.content);
        if (contentView != null) {
            result.addAll(findViewsFromRoot(contentView, viewClass, packageFilter, findFirst, findAll));
        }

        return result;
    }

    private static ArrayList findViewsFromRoot(View view, Class viewClass, String packageFilter, boolean findFirst, boolean findAll) {
        while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            view = (View) view.getParent();
        }
        return findViewsIn(view, viewClass, packageFilter, findFirst, findAll);
    }

    public static ArrayList findViewsIn(View rootView, Class viewClass, String packageFilter, boolean findFirst, boolean findAll) {
        ArrayList result = new ArrayList();
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);

                boolean addToResult = viewClass.isInstance(child)
                        && (packageFilter == null || child.getClass().getName().startsWith(packageFilter));

                if (addToResult) {
                    result.add(child);

                    if (findFirst) {
                        return result;
                    }

                    if (findAll) {
                        result.addAll(findViewsIn(child, viewClass, packageFilter, findFirst, findAll));
                    }
                } else {
                    List search = findViewsIn(child, viewClass, packageFilter, findFirst, findAll);
                    result.addAll(search);
                    if (result.size() > 0 && findFirst) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public static <T> IntegrationUtils.ObjectField<T> findObjectField(Object scope, IntegrationUtils.ObjectFieldChecker checker, IntegrationUtils.FieldGetter getter, List<String> classSearchPrefixes, int maxDepth, boolean searchAllPackages) {
        ensureInitialized();
        CacheKey key = new CacheKey(
                scope.getClass(),
                checker.getClass(),
                getter.getClass(),
                classSearchPrefixes,
                maxDepth);

        FieldPathCache foundPath = getInstance().fieldCache.get(key);

        if (foundPath != null) {
            IntegrationUtils.ObjectField<T> result = resolveField(scope, foundPath);

            if (result != null && checkField(checker, result)) {
                return result;
            } else {
                getInstance().fieldCache.remove(key);
            }
        }

        FieldPathCache newPath = new FieldPathCache();
        IntegrationUtils.ObjectField<T> result = searchField(scope, checker, getter, classSearchPrefixes, maxDepth, 0, searchAllPackages, new HashSet<Object>(), newPath);

        if (result != null) {
            getInstance().fieldCache.put(key, newPath);
        }

        return result;
    }

    private static <T> IntegrationUtils.ObjectField<T> resolveField(Object scope, FieldPathCache foundPath) {
        try {
            Field field = null;
            Object object = scope;
            Object holder = null;
            for (Iterator iterator = foundPath.getFields().iterator(); iterator.hasNext(); ) {
                field = (Field) iterator.next();
                Object value = field.get(object);
                holder = object;
                object = value;
            }
            return IntegrationUtils.createObjectField(field, holder);
        } catch (Exception e) {
            LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(35, 579, '\u5f44').intern(), e);
            return null;
        }
    }

    private static <T> IntegrationUtils.ObjectField<T> searchField(Object scope, IntegrationUtils.ObjectFieldChecker checker, IntegrationUtils.FieldGetter getter, List<String> classSearchPrefixes, int maxDepth, int depth, boolean searchAllPackages, Set<Object> searchedScopes, FieldPathCache newPath) {
        if (depth == maxDepth) {
            return null;
        }
        if (scope == null) {
            return null;
        }
        if (searchedScopes.contains(scope)) {
            return null;
        }
        if (depth > 0) {
            if (scope instanceof Activity) {
                return null;
            }
        }
        searchedScopes.add(scope);

        Field[] fields;
        try {
            fields = getter.get(scope);
        } catch (Throwable e) {
            LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(25, 621, '\0').intern(), e);
            return null;
        }

        int fieldsLength = fields.length;
        for (int i = 0; i < fieldsLength; i++) {
            try {
                Field field = fields[i];
                field.setAccessible(true);
                newPath.addField(field);

                IntegrationUtils.ObjectField<T> found = IntegrationUtils.createObjectField(field, scope);

                if (checkField(checker, found)) {
                    return found;
                }

                // A live weak reference is followed only when all packages may be searched.
                if (field.get(scope) instanceof WeakReference
                        && ((WeakReference) field.get(scope)).get() != null
                        && searchAllPackages
                        && matchesPackage(((WeakReference) field.get(scope)).get(), classSearchPrefixes)) {
                    found = searchField(((WeakReference) field.get(scope)).get(), checker, getter, classSearchPrefixes, maxDepth, depth + 1, searchAllPackages, searchedScopes, newPath);
                } else if (matchesPackage(field.get(scope), classSearchPrefixes)) {
                    found = searchField(field.get(scope), checker, getter, classSearchPrefixes, maxDepth, depth + 1, searchAllPackages, searchedScopes, newPath);
                } else {
                    found = null;
                }

                if (found != null) {
                    return found;
                }
                newPath.removeField(field);
            } catch (IllegalAccessException e) {
                LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(7, 614, '\u2f6a').intern() +
                        e.getLocalizedMessage());
            } catch (Throwable e) {
                LogUtils.LogError(decode(28, 248, '\uc442').intern(), decode(25, 621, '\0').intern(), e);
                return null;
            }
        }

        return null;
    }

    private static boolean checkField(IntegrationUtils.ObjectFieldChecker checker, IntegrationUtils.ObjectField field) {
        boolean result = false;
        try {
            result = checker.check(field);
        } catch (Exception e) {

        }
        return result;
    }

    private static boolean matchesPackage(Object o, List<String> searchPrefixes) throws IllegalAccessException {
        if (o == null) {
            return false;
        }
        if (ViewTracker.class.getName().startsWith(decode(10, 646, '\u98e4').intern())) {
            Iterator<String> iterator = searchPrefixes.iterator();
            while (iterator.hasNext()) {
                String packagePrefix = iterator.next();
                if (o.getClass().getName().startsWith(packagePrefix)) {
                    return true;
                }
            }
            return false;
        }
        // Otherwise compare the object's package with this class's package.
        if (ViewTracker.class.getPackage() == null && o.getClass().getPackage() == null) {
            return true;
        }
        if (ViewTracker.class.getPackage() != null) {
            return ViewTracker.class.getPackage().equals(o.getClass().getPackage());
        }
        return false;
    }

    public static FieldValue createFieldValue(Field f, Object object) {
        return new FieldValue<>(f, object);
    }

    static final class FieldPathCache {
        private ArrayList<Field> fields = new ArrayList<>();

        final void addField(Field field) {
            fields.add(field);
        }

        final void removeField(Field field) {
            fields.remove(field);
        }

        final ArrayList<Field> getFields() {
            return fields;
        }
    }

    static final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        private static char[] pairTable = {83, 68, 75, 32, 84, 114, 97, 99, 101, 98, 107, 58, 86, 105, 119, 69, 111, 104, 110, 103, 118, 115, 42, 42, 42};
        private static char pairWidth = '\u0005';
        private HashSet<JSONObject> hooks = new HashSet<>();
        private WeakHashMap<View, Boolean> hookedViews = new WeakHashMap<>();

        private static String decodePairs(byte shift, String value, int length) {
            char[] chars = value.toCharArray();
            char[] table = pairTable;
            char width = pairWidth;
            char[] out = new char[length];
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (chars[length] - shift);
            }
            if (length > 1) {
                for (int i = 0; i < length; i += 2) {
                    char first = chars[i];
                    char second = chars[i + 1];
                    if (first == second) {
                        out[i] = (char) (first - shift);
                        out[i + 1] = (char) (second - shift);
                        continue;
                    }
                    int firstRow = first / width;
                    int firstColumn = first % width;
                    int secondRow = second / width;
                    int secondColumn = second % width;
                    if (firstColumn != secondColumn) {
                        if (firstRow == secondRow) {
                            int firstLeft = (firstColumn + width - 1) % width;
                            int secondLeft = (secondColumn + width - 1) % width;
                            out[i] = table[firstLeft + firstRow * width];
                            out[i + 1] = table[secondLeft + secondRow * width];
                        } else {
                            out[i] = table[firstRow * width + secondColumn];
                            out[i + 1] = table[firstColumn + secondRow * width];
                        }
                    } else {
                        int firstUp = (firstRow + width - 1) % width;
                        int secondUp = (secondRow + width - 1) % width;
                        out[i] = table[firstUp * width + firstColumn];
                        out[i + 1] = table[secondUp * width + secondColumn];
                    }
                }
            }
            return new String(out);
        }

        final void addHook(JSONObject o) {
            hooks.add(o);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                hookChildren(recyclerView);
            } catch (Exception e) {
                TraceLogger.logError(decodePairs((byte) 38, "\001\002\003\004\000\011\007\010\011\005\007\010\015\000``\002\015\022\015\023\011\006\007\005\014\011\006", 28).intern(), decodePairs((byte) 125, "\024\012\006\017\010\000\022\021\017\013\022\027\022\004\027\012\011\015\360", 19).intern(), e, false);
            }
        }

        private void hookChildren(RecyclerView recyclerView) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                boolean shouldHook;
                synchronized (hookedViews) {
                    shouldHook = !hookedViews.containsKey(recyclerView.getChildAt(i));
                    if (shouldHook) {
                        hookedViews.put(recyclerView.getChildAt(i), true);
                    }
                }
                if (shouldHook) {
                    final RecyclerScrollListener owner = this;
                    recyclerView.getChildAt(i).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        private int dataOffset = 1344504473;
                        private int countBias = 108;
                        private int charBase = 343902164;
                        private byte[] data = {-61, -44, -58, -52, -31, -80, -13, -68, -46, -67, -104, -24, -50, -76, 27, -58, -52, -47, -45, -52, -52, -31, -80, -102, -5, -55, -33, -97, 22, -90, 0, -91, -33, -48, -85, 74, 113, 10, -100, -85, 70, 106, -97, 79, 110, 27, -99, 24, -19};

                        private String decodeMessage(short delta, int start, int count, int index, byte mask) {
                            StringBuilder builder = new StringBuilder();
                            int length = count + countBias;
                            boolean lengthFromData = length == -1;
                            if (lengthFromData) {
                                if (data != null) {
                                    length = (byte) (data[dataOffset + index] + countBias);
                                } else {
                                    length = (short) (((short[]) null)[dataOffset + index] + countBias);
                                }
                            }
                            if (length > 0) {
                                int position = index + length - 2 + dataOffset + (lengthFromData ? 1 : 0);
                                char c = (char) (charBase + start);
                                builder.append(c);
                                for (int k = 1; k < length; k++) {
                                    if (data != null) {
                                        c = (char) (((byte) (data[position] + delta) ^ mask) + c);
                                    } else {
                                        c = (char) (((short) (((short[]) null)[position] + delta) ^ mask) + c);
                                    }
                                    position--;
                                    builder.append(c);
                                }
                            }
                            return builder.toString();
                        }

                        @Override
                        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            try {
                                owner.notifyHooks(v);
                            } catch (Throwable e) {
                                TraceLogger.logError(decodeMessage((short) 48, -343902081, -80, -1344504473, (byte) -2).intern(),
                                        decodeMessage((short) -92, -343902095, -85, -1344504446, (byte) -68).intern(), e, false);
                            }
                        }
                    });
                    notifyHooks(recyclerView.getChildAt(i));
                }
            }
        }

        private void notifyHooks(View child) {
            for (Iterator iterator = hooks.iterator(); iterator.hasNext(); ) {
                JSONObject hook = (JSONObject) iterator.next();
                attachListeners(hook, child);
            }
        }
    }

    static final class RecyclerListenerList extends ArrayList<RecyclerView.OnScrollListener> {
        @Override
        public final void clear() {
            List<RecyclerView.OnScrollListener> traceBackListeners = new ArrayList<>();
            for (RecyclerView.OnScrollListener listener : this) {
                if (listener instanceof RecyclerScrollListener) {
                    traceBackListeners.add(listener);
                }
            }
            super.clear();
            addAll(traceBackListeners);
        }

        RecyclerListenerList(List<RecyclerView.OnScrollListener> originalList) {
            if (originalList != null) {
                addAll(originalList);
            }
        }
    }

    static final class AbsListScrollListener implements AbsListView.OnScrollListener {
        private static int dataOffset = 282191558;
        private static int countBias = 119;
        private static int charBase = 1629370168;
        private static byte[] data = {-91, 13, -6, 8, 2, -17, 30, -35, 18, -4, 19, 54, -26, 0, 26, -75, 8, 2, -1, -3, 2, 2, -17, 30, 52, -43, 7, -15, -96, -4, 8, -3, 82, -84, 1, 10, -3, 76, -71, -7, 5, -2, -4, 0, 7, 72, -82, 3, -3, 0, 45};
        private AbsListView.OnScrollListener delegate;
        private WeakReference<AbsListView> viewRef;
        private HashSet<JSONObject> hooks = new HashSet<>();
        private WeakHashMap<View, Boolean> hookedViews = new WeakHashMap<>();

        private static String decodeMessage(int start, int index) {
            StringBuilder builder = new StringBuilder();
            int length = countBias - 120;
            boolean lengthFromData = length == -1;
            if (lengthFromData) {
                if (data == null) {
                    length = (short) (((short[]) null)[dataOffset + index] + countBias);
                } else {
                    length = (byte) (data[dataOffset + index] + countBias);
                }
            }
            if (length > 0) {
                int position = (lengthFromData ? 1 : 0) + dataOffset + (index + length - 2);
                char c = (char) (charBase + start);
                builder.append(c);
                for (int k = 1; k < length; k++) {
                    if (data != null) {
                        c = (char) (data[position] + c);
                    } else {
                        c = (char) (((short[]) null)[position] + c);
                    }
                    position--;
                    builder.append(c);
                }
            }
            return builder.toString();
        }

        final void addHook(JSONObject o) {
            hooks.add(o);
        }

        AbsListScrollListener(AbsListView view, AbsListView.OnScrollListener currentListener) {
            this.viewRef = new WeakReference<>(view);
            this.delegate = currentListener;

            final AbsListScrollListener owner = this;

            // Re-install this listener whenever another one has replaced it.
            IntegrationUtils.setupFrameListener(new FrameListener() {
                @Override
                public final void onFrameChanged() {
                    AbsListView view = owner.viewRef.get();
                    if (view != null && view.getParent() != null) {
                        AbsListView.OnScrollListener currentListener = DeviceUtils.getScrollListener(view);
                        if (currentListener != owner) {
                            if (currentListener instanceof AbsListScrollListener) {
                                AbsListScrollListener previous = (AbsListScrollListener) currentListener;
                                currentListener = previous.delegate;
                                owner.hooks.addAll(previous.hooks);
                            }
                            owner.delegate = currentListener;
                            view.setOnScrollListener(owner);
                        }
                    } else {
                        IntegrationUtils.removeFrameListener(this);
                    }
                }
            });
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            try {
                hookChildren(view);
            } catch (Exception e) {
                TraceLogger.logError(decodeMessage(-1629370085, -282191558).intern(), decodeMessage(-1629370099, -282191530).intern(), e, false);
            }
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        private void hookChildren(AbsListView view) {
            for (int i = 0; i < view.getChildCount(); i++) {
                boolean shouldHook;
                synchronized (hookedViews) {
                    shouldHook = !hookedViews.containsKey(view.getChildAt(i));
                    if (shouldHook) {
                        hookedViews.put(view.getChildAt(i), true);
                    }
                }
                if (shouldHook) {
                    final AbsListScrollListener owner = this;
                    view.getChildAt(i).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        private char[] pairTable = {83, 68, 75, 32, 84, 114, 97, 99, 101, 98, 107, 58, 86, 105, 119, 69, 111, 110, 108, 115, 116, 45, 121, 117, 42};
                        private char pairWidth = '\u0005';

                        private String decodePairs(byte shift, String value, int length) {
                            char[] chars = value.toCharArray();
                            char[] table = pairTable;
                            char width = pairWidth;
                            char[] out = new char[length];
                            if (length % 2 != 0) {
                                length--;
                                out[length] = (char) (chars[length] - shift);
                            }
                            if (length > 1) {
                                for (int k = 0; k < length; k += 2) {
                                    char first = chars[k];
                                    char second = chars[k + 1];
                                    if (first == second) {
                                        out[k] = (char) (first - shift);
                                        out[k + 1] = (char) (second - shift);
                                        continue;
                                    }
                                    int firstRow = first / width;
                                    int firstColumn = first % width;
                                    int secondRow = second / width;
                                    int secondColumn = second % width;
                                    if (firstColumn != secondColumn) {
                                        if (firstRow != secondRow) {
                                            out[k] = table[firstRow * width + secondColumn];
                                            out[k + 1] = table[firstColumn + secondRow * width];
                                        } else {
                                            int firstLeft = (firstColumn + width - 1) % width;
                                            int secondLeft = (secondColumn + width - 1) % width;
                                            out[k] = table[firstLeft + firstRow * width];
                                            out[k + 1] = table[secondLeft + secondRow * width];
                                        }
                                    } else {
                                        int firstUp = (firstRow + width - 1) % width;
                                        int secondUp = (secondRow + width - 1) % width;
                                        out[k] = table[firstUp * width + firstColumn];
                                        out[k + 1] = table[secondUp * width + secondColumn];
                                    }
                                }
                            }
                            return new String(out);
                        }

                        @Override
                        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            try {
                                owner.notifyHooks(v);
                            } catch (Throwable e) {
                                TraceLogger.logError(decodePairs((byte) 50, "\001\002\003\004\000\011\007\010\011\005\007\010\015\000ll\002\015\022\015\023\011\006\007\005\014\011\006", 28).intern(), decodePairs((byte) 34, "\024\012\006\017\010\000\021\022\010\027\016\022\027\000\006\011\027\020\007\025\022\025\226", 23).intern(), e, false);
                            }
                        }
                    });
                    notifyHooks(view.getChildAt(i));
                }
            }
        }

        private void notifyHooks(View child) {
            for (Iterator iterator = hooks.iterator(); iterator.hasNext(); ) {
                JSONObject hook = (JSONObject) iterator.next();
                attachListeners(hook, child);
            }
        }
    }

    static final class CacheKey {
        private Class objectClass;
        private Class<? extends IntegrationUtils.ObjectFieldChecker> checkerClass;
        private Class<? extends IntegrationUtils.FieldGetter> getterClass;
        private List<String> packagePrefixes;
        private int depth;

        CacheKey(Class objectClass, Class<? extends IntegrationUtils.ObjectFieldChecker> checkerClass, Class<? extends IntegrationUtils.FieldGetter> getterClass, List<String> packagePrefixes, int depth) {
            this.objectClass = objectClass;
            this.checkerClass = checkerClass;
            this.getterClass = getterClass;
            this.packagePrefixes = packagePrefixes;
            this.depth = depth;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CacheKey cacheKey = (CacheKey) o;

            return depth == cacheKey.depth
                    && !(objectClass != null
                    ? !objectClass.equals(cacheKey.objectClass)
                    : cacheKey.objectClass != null)
                    && !(checkerClass != null
                    ? !checkerClass.equals(cacheKey.checkerClass)
                    : cacheKey.checkerClass != null)
                    && !(getterClass != null
                    ? !getterClass.equals(cacheKey.getterClass)
                    : cacheKey.getterClass != null)
                    && !(packagePrefixes != null
                    ? !packagePrefixes.equals(cacheKey.packagePrefixes)
                    : cacheKey.packagePrefixes != null);

        }

        @Override
        public final int hashCode() {
            int result = objectClass != null ? objectClass.hashCode() : 0;
            result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
            result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
            result = 31 * result + (packagePrefixes != null ? packagePrefixes.hashCode() : 0);
            result = 31 * result + depth;
            return result;
        }
    }

    public static final class FieldValue<T> implements IntegrationUtils.ObjectField<T> {
        private Field field;
        private Object owner;

        @Override
        public final Field getField() {
            return field;
        }

        FieldValue(Field field, Object owner) {
            this.field = field;
            this.owner = owner;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final T getValue() {
            try {
                return (T) field.get(owner);
            } catch (Exception e) {
                // do nothing.
            }
            return null;
        }

        @Override
        public final void setValue(T value) {
            try {
                field.set(owner, value);
            } catch (Exception e) {
                // do nothing
            }
        }
    }
}

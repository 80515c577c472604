package com.dralatec.traceback;

import android.content.Context;
import android.view.View;

import com.dralatec.traceback.webview.CoreManager;
import com.dralatec.traceback.webview.TraceLogger;
import com.dralatec.traceback.webview.ValueFetcher;
import com.dralatec.traceback.webview.ViewTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/** Helpers shared by the integrations: reflection, JSON, and the entry points of the trackers. */
public final class IntegrationUtils {
    private static JSONObject lastTouch = new JSONObject();

    /** A field of one object: read and written through reflection. */
    public interface ObjectField<T> {
        Field getField();

        T getValue();

        void setValue(T value);
    }

    public interface ObjectFieldChecker {
        boolean check(ObjectField field);
    }

    public interface FieldGetter {
        Field[] get(Object object);
    }

    public static Field getFirstFieldOfType(Class clazz, Class type) {
        return getFirstFieldOfType(clazz, type, 0, true, 0, 0, false, 0);
    }

    public static Field getFirstFieldOfType(Object instance, Class type) {
        return getFirstFieldOfType(instance.getClass(), type);
    }

    /** exactType false: a field whose type is a subtype of {@code type} matches too. */
    public static Field getFirstFieldOfType(Class clazz, Class type, boolean exactType) {
        return getFirstFieldOfType(clazz, type, 0, exactType, 0, 0, false, 0);
    }

    /** The index-th matching field (from 0), or null. */
    public static Field getFirstFieldOfType(Class clazz, Class type, int index) {
        return getFirstFieldOfType(clazz, type, index, true, 0, 0, false, 0);
    }

    public static Field getFirstFieldOfType(Class clazz, Class type, int requiredModifiers, int excludedModifiers) {
        return getFirstFieldOfType(clazz, type, 0, true, requiredModifiers, excludedModifiers, false, 0);
    }

    /**
     * The index-th declared field of {@code clazz} (then, if searchSuperclasses, of up to superclassDepth of its
     * superclasses) of the given type that has all requiredModifiers and none of excludedModifiers; made accessible.
     */
    public static Field getFirstFieldOfType(Class clazz, Class type, int index, boolean exactType, int requiredModifiers,
                                            int excludedModifiers, boolean searchSuperclasses, int superclassDepth) {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if ((exactType ? field.getType() == type : type.isAssignableFrom(field.getType()))
                        && (modifiers & requiredModifiers) == requiredModifiers
                        && (modifiers & excludedModifiers) == 0
                        && index-- == 0) {
                    field.setAccessible(true);
                    return field;
                }
            }
            if (!searchSuperclasses || superclassDepth-- <= 0) {
                break;
            }
        }
        return null;
    }

    /** The declared fields of the object's class, and of its superclasses when asked. */
    public static Field[] getFields(Object object, boolean withSuperclasses) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Class c = object.getClass(); c != null; c = withSuperclasses ? c.getSuperclass() : null) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields.toArray(new Field[0]);
    }

    public static <T> ObjectField<T> getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter, List<String> packagePrefixes, int depth) {
        return ViewTracker.findObjectField(root, checker, getter, packagePrefixes, depth, false);
    }

    public static <T> ObjectField<T> getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter, List<String> packagePrefixes, int depth, boolean searchAllPackages) {
        return ViewTracker.findObjectField(root, checker, getter, packagePrefixes, depth, searchAllPackages);
    }

    public static <T> ObjectField<T> createObjectField(Field field, Object owner) {
        return ViewTracker.createFieldValue(field, owner);
    }

    public static JSONObject copyJSONObject(JSONObject source) {
        return copyJSONObject(source, false);
    }

    /** deep: nested objects and arrays are copied too. */
    public static JSONObject copyJSONObject(JSONObject source, boolean deep) {
        if (deep) {
            try {
                return new JSONObject(source.toString());
            } catch (JSONException e) {
                LogUtils.LogError("IntegrationUtils", e.getLocalizedMessage());
            }
        }
        JSONObject copy = new JSONObject();
        copyJSONEntries(copy, source);
        return copy;
    }

    public static void copyJSONEntries(JSONObject destination, JSONObject source) {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                destination.put(key, source.opt(key));
            } catch (JSONException e) {
                LogUtils.LogError("IntegrationUtils", e.getLocalizedMessage());
            }
        }
    }

    public static void sendErrorForIntegration(String tag, String msg, String integration, Throwable e) {
        LogUtils.LogError(tag, msg, e);
        TraceLogger.logException(tag, msg, integration, e);
    }

    public static View.OnClickListener getOnClickListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            return info == null ? null : (View.OnClickListener) getFirstFieldOfType(info.getClass(), View.OnClickListener.class).get(info);
        } catch (Exception e) {
            LogUtils.LogError("IntegrationUtils", e.getLocalizedMessage());
            return null;
        }
    }

    /** The value of the first String field of the object (superclasses included) that matches the regex. */
    public static String getFirstString(Object object, String regex) {
        Pattern pattern = Pattern.compile(regex);
        for (Field field : getFields(object, true)) {
            if (field.getType() == String.class) {
                try {
                    field.setAccessible(true);
                    String value = (String) field.get(object);
                    if (value != null && pattern.matcher(value).matches()) {
                        return value;
                    }
                } catch (Exception e) {
                    LogUtils.LogError("IntegrationUtils", e.getLocalizedMessage());
                }
            }
        }
        return null;
    }

    public static JSONObject getLastTouch() {
        return lastTouch;
    }

    public static long currentTimeInMilis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static Context getAppContext() {
        return CoreManager.getInstance().getContext();
    }

    public static void setupActivityListener(JSONObject adInfo) {
        ViewTracker.registerSession(adInfo);
    }

    public static void setupViewListeners(JSONObject adInfo) {
        ViewTracker.registerViewHook(adInfo);
    }

    public static void setupFrameListener(FrameListener listener) {
        ViewTracker.addFrameListener(listener);
    }

    public static void removeFrameListener(FrameListener listener) {
        ViewTracker.removeFrameListener(listener);
    }

    /** The value fetched for the key (the type is the default sent along, non-empty); later values reach the listener. */
    public static String getWebViewJs(String key, String type, OnValueReceivedListener listener) {
        return new ValueFetcher().getValue(key, type, listener);
    }
}

// Stand-in for the Ogury/Presage SDK's ad parameter (io.presage.model.Parameter): a named value parsed
// from the ad's JSON the way the SDK's parser does (objects become maps, numbers doubles).
package io.presage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parameter {
    private final String name;
    private final Object value;

    public Parameter(String name, Object jsonValue) {
        this.name = name;
        this.value = toJava(jsonValue);
    }

    public Object get() {
        return value;
    }

    public String getAsString() {
        return value == null ? null : value.toString();
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}

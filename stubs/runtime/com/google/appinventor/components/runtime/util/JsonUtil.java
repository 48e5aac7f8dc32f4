package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for App Inventor's JsonUtil: turns JSON text into the values blocks use, and back. A
 * JSON array is a java.util.List; an object stays an org.json JSONObject.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * An object comes back as a JSONObject here, where App Inventor's JsonUtil turns it into a
     * list of key and value pairs.
     */
    public static Object getObjectFromJson(String json) throws JSONException {
        return json.isEmpty() ? "" : fromJson(new JSONTokener(json).nextValue());
    }

    private static Object fromJson(Object value) throws JSONException {
        if (!(value instanceof JSONArray)) {
            return value;
        }
        JSONArray array = (JSONArray) value;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    public static String getJsonRepresentation(Object value) throws JSONException {
        if (value instanceof List) {
            StringBuilder json = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(getJsonRepresentation(item));
            }
            return json.append(']').toString();
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof Number) {
            return JSONObject.numberToString((Number) value);
        }
        return String.valueOf(value);
    }
}

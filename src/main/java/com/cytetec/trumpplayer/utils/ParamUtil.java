package com.cytetec.trumpplayer.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values out of JSON text.
 */
public class ParamUtil {

    /**
     * The key's value as text (a nested object or array as its JSON text); "" when the key is
     * absent or null, or the text is not a JSON object.
     */
    public static String getValue(String json, String key) {
        return getValue(json, key, "");
    }

    public static String getValue(String json, String key, String defaultValue) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.isNull(key)) {
                return defaultValue;
            }
            return object.get(key).toString();
        } catch (JSONException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Each element of a JSON array as text (strings unquoted, objects as JSON text); an empty
     * array when the text is not a JSON array.
     */
    public static String[] toArray(String jsonArray) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.get(i).toString();
            }
            return values;
        } catch (JSONException | NullPointerException e) {
            return new String[0];
        }
    }
}

/*
 * Static helpers for configuration values: reading key and value pairs from an XML resource into a
 * map, indenting JSON text for display, and parsing numbers with a fallback.
 */
package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

class RemoteConfigUtil {
    private static final String TAG = "RemoteConfigUtil";

    public static Map<String, String> parseXmlConfig(Context context, int xmlRes) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        XmlPullParser parser = context.getResources().getXml(xmlRes);
        String key = null;
        String value = null;
        try {
            // Walks every parser event. A key and a value are stored as soon as both have been
            // seen, in either order, and then cleared; if two keys appear before a value, the
            // later key wins.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("key")) {
                        // nextText reads the element text and leaves the parser on the end tag, so
                        // the next() below moves past it.
                        key = parser.nextText();
                    } else if (name.equals("value")) {
                        value = parser.nextText();
                    }
                }
                if (key != null && value != null) {
                    hashMap.put(key, value);
                    key = null;
                    value = null;
                }
                parser.next();
            }
            return hashMap;
        }
        catch (Exception exception) {
            Log.e(TAG, "FIXME: Got exception while parsing default remote config.", exception);
            throw new IllegalStateException(exception);
        }
    }

    public static String prettyPrintJson(String jsonString) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }
        try {
            Object object = new JSONTokener(jsonString).nextValue();
            if (object instanceof JSONObject) {
                // Objects and arrays are re-serialized with three-space indentation; other values,
                // such as a bare number, come back as given.
                return ((JSONObject) object).toString(3);
            }
            if (object instanceof JSONArray) {
                return ((JSONArray) object).toString(3);
            }
            return jsonString;
        }
        catch (JSONException jSONException) {
            // Text that does not parse is returned with a marker line in front, rather than
            // throwing.
            return "!!! BAD JSON STRING !!!\n\n" + jsonString;
        }
    }

    public static long parseLongOrDefault(String key, String value, long fallback) {
        try {
            // A null value makes requireNonNull throw, which the catch turns into the fallback.
            // For example, 12x with fallback 5 returns 5 and logs a warning.
            return Long.parseLong(Objects.requireNonNull(value));
        }
        catch (Exception exception) {
            Log.w(TAG, "Failed to parse [" + key + ": " + value + "] as long.");
            return fallback;
        }
    }

    public static double parseDoubleOrDefault(String key, String value, double fallback) {
        try {
            return Double.parseDouble(Objects.requireNonNull(value));
        }
        catch (Exception exception) {
            Log.w(TAG, "Failed to parse [" + key + ": " + value + "] as double.");
            return fallback;
        }
    }
}

package com.garmin.health;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves remote config parameters to strings. A conditional value is chosen by the caller's
 * condition list, and the default value is used when no condition applies.
 */
public class RemoteConfigParser {

    private static final String TAG = "RemoteConfigParser";

    private static final String PARAMETERS_KEY = "parameters";
    private static final String DEFAULT_VALUE_KEY  = "defaultValue";
    private static final String CONDITIONAL_VALUES_KEY = "conditionalValues";
    private static final String VALUE_KEY = "value";

    /**
     * Order matters here: a condition at a higher index takes priority over one at a lower index.
     */
    private ArrayList<String> conditions = new ArrayList<>();

    public RemoteConfigParser() {
        // With no conditions, every parameter resolves to its default value.
        this(null);
    }

    public RemoteConfigParser(List<String> userConditions) {
        if (userConditions != null) {
            // The elements are copied, so later changes to the caller's list do not affect this
            // parser.
            this.conditions.addAll(userConditions);
        }
    }

    /**
     * Parses provided json string and returns map of parameter key -> value,
     * or null if the json could not be parsed.
     */
    public Map<String, String> parseParameters(String jsonString) {
        Map<String, String> result = new HashMap<>();

        try {
            // Invalid JSON or a missing "parameters" object throws JSONException, and the method
            // then returns null.
            JSONObject parameters = new JSONObject(jsonString).getJSONObject(PARAMETERS_KEY);

            Iterator<String> iterator = parameters.keys();
            while (iterator.hasNext()) {
                String paramKey = iterator.next();
                // Every parameter must be a JSON object. A single non-object entry makes the whole
                // parse return null.
                JSONObject valuesObj = parameters.getJSONObject(paramKey);

                result.put(paramKey, resolveValue(valuesObj));
            }
        }
        catch (JSONException exception) {
            Log.e(TAG, "Got exception while parsing remote config.", exception);
            // Values already collected are discarded, never returned partially.
            return null;
        }

        return result;
    }

    private String resolveValue(JSONObject object) {
        // Resolve value according to active provided conditions
        JSONObject resolvedValue = null;

        // Resolve using provided conditions
        if (conditions.size() > 0) {
            JSONObject conditionalValues = object.optJSONObject(CONDITIONAL_VALUES_KEY);

            if (conditionalValues != null) {
                // user provided keys. See if we have one matching condition in overridden values
                int priority = -1;
                Iterator<String> conditionalValuesKeys = conditionalValues.keys();
                while(conditionalValuesKeys.hasNext()) {
                    String condition = conditionalValuesKeys.next();
                    // with each match we check order of the condition. Higher index gives us better
                    // priority
                    int lastIndexOf = conditions.lastIndexOf(condition);
                    if (lastIndexOf > priority) {
                        priority =lastIndexOf;
                        // If the matching entry is not an object, this sets null while still
                        // raising priority. Lower-ranked matches then cannot replace it, and the
                        // default value is used.
                        resolvedValue =conditionalValues.optJSONObject(condition);
                    }
                }
            }
        }

        // If we havent found any conditional value, resolve with default
        if (resolvedValue == null) {
            resolvedValue = object.optJSONObject(DEFAULT_VALUE_KEY);
        }

        // return resolve value
        if (resolvedValue != null) {
            // optString gives "" when the "value" key is absent.
            return resolvedValue.optString(VALUE_KEY);
        }

        // This is reached when neither a conditional nor a default value exists. The result is
        // therefore never null.
        return "";
    }


}

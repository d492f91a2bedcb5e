/*
 * Overrides notification text and the chosen action per app package from a JSON array held in a
 * static string. The constructor parses that string once into a map keyed by package name.
 * mapExtrasToNotification runs the base mapping and then replaces title, subtitle and message with
 * extras named in that package's config. getActionIndex returns a configured index for the package
 * last passed to bindNotification. setConfigJson only affects mappers constructed after it is
 * called.
 */
package com.garmin.health;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.persistence.GncsNotificationAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This version of {@link BaseNotificationMapper} allows customizing the title, subtitle and message text
 * of the notification, using the json configuration provided by the application.
 * It also supports customization of an actionIndex which should be sent to a device, in case when the particular
 * notification has several possible actions (for instance, 'archive' and 'reply').
 */
public class ConfigurableDataMapper extends BaseNotificationMapper {
    private static final String logTag = "ConfigurableDataMapper: ";
    /**
     * Shared by all instances and read only in loadConfig, so a change is picked up by the next
     * constructor call; entries follow the trailing example, with extra names written without the
     * "android." prefix.
     */
    private static String configJson =
        "[]"; // [{packageName: \"string\", titleMapping:[\"title2\",\"title\"], subTitleMapping:[\"somethingElse\"], messageMapping:[\"text\"], actionIndex: 2}]

    private String currentPackage;
    /**
     * Keyed by packageName; a duplicate name in the JSON replaces the earlier entry.
     */
    private Map<String, MappingConfig> mappings;

    public ConfigurableDataMapper() {
        this.mappings = new HashMap<>();
        loadConfig();
    }

    private void loadConfig() {
        // Any JSONException, such as an entry without packageName, clears the whole map, so one
        // bad entry drops every mapping, including ones parsed before it.
        try {
            JSONArray config = new JSONArray(configJson);
            for (int i = 0; i < config.length(); i++) {
                JSONObject object = config.getJSONObject(i);
                String packageName = object.getString("packageName");
                JSONArray titleMapping = object.optJSONArray("titleMapping");
                JSONArray subTitleMapping = object.optJSONArray("subTitleMapping");
                JSONArray messageMapping = object.optJSONArray("messageMapping");
                // -1 marks an unset index and makes getActionIndex defer to the base class.
                int actionIndex = object.optInt("actionIndex", -1);
                mappings.put(packageName, new MappingConfig(titleMapping, subTitleMapping, messageMapping, actionIndex));
            }
        } catch (JSONException e) {
            GncsCoreUtil.debug(logTag + "loadConfig -> invalid json configuration");
            this.mappings.clear();
        }
    }

    public static void setConfigJson(String configJson) {
        // Null or empty input is ignored, keeping the previous configuration string.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        ConfigurableDataMapper.configJson = configJson;
    }

    @Override
    protected void bindNotification(Context c, NotificationInfo info) {
        // Remembered so getActionIndex, which receives only the action list, can look up this
        // package's config.
        this.currentPackage = info.packageName;
        super.bindNotification(c, info);
    }

    @Override
    protected void mapExtrasToNotification(NotificationUpdate update) {
        // The base mapping runs first so configured values overwrite it; packages without a config
        // keep the base result unchanged.
        super.mapExtrasToNotification(update);
        MappingConfig config = mappings.get(update.existingNotification.packageName);
        if (config == null) {
            return;
        }

        Bundle extras = update.extras;
        NotificationInfo notification = update.existingNotification;
        // With null or empty extras nothing is overridden.
        if (extras != null && extras.size() != 0) {
            if (config.titleMapping != null && config.titleMapping.length() > 0) {
                for (int i = 0; i < config.titleMapping.length(); i++) {
                    try {
                        // Config names get the "android." prefix, so "title" becomes
                        // Notification.EXTRA_TITLE; the break makes the first non-empty match win.
                        String title = getExtraText("android." + config.titleMapping.get(i), extras);
                        if (!TextUtils.isEmpty(title)) {
                            notification.title = title;
                            break;
                        }
                    } catch (JSONException e) {
                        GncsCoreUtil.logError(logTag + "mapExtras (title)", e);
                    }
                }
            }
            if (config.subTitleMapping != null && config.subTitleMapping.length() > 0) {
                for (int i = 0; i < config.subTitleMapping.length(); i++) {
                    try {
                        String subTitle = getExtraText("android." + config.subTitleMapping.get(i), extras);
                        // There is no break here, so every name is tried and the last non-empty
                        // one wins; with ["text", "subText"] and both present, the sub text is
                        // used.
                        if (!TextUtils.isEmpty(subTitle)) {
                            notification.subTitle = subTitle;
                        }
                    } catch (JSONException e) {
                        GncsCoreUtil.logError(logTag + "mapExtras (subtitle)", e);
                    }
                }
            }
            if (config.messageMapping != null && config.messageMapping.length() > 0) {
                for (int i = 0; i < config.messageMapping.length(); i++) {
                    try {
                        String text = getExtraText("android." + config.messageMapping.get(i), extras);
                        // As with the subtitle, a later non-empty name overwrites an earlier one.
                        if (!TextUtils.isEmpty(text)) {
                            notification.message = text;
                        }
                    } catch (JSONException e) {
                        GncsCoreUtil.logError(logTag + "mapExtras (message mapping)", e);
                    }
                }
            }
        }
    }

    /**
     * Returns "" for any key outside the listed text extras, so an unsupported name in the config
     * never overwrites a field.
     */
    private String getExtraText(String key, Bundle extras) {
        switch (key) {
            // Extras with text content
            case Notification.EXTRA_TITLE:
            case Notification.EXTRA_TITLE_BIG:
            case Notification.EXTRA_TEXT:
            case Notification.EXTRA_SUB_TEXT:
            case Notification.EXTRA_SUMMARY_TEXT:
            case Notification.EXTRA_BIG_TEXT:
            case Notification.EXTRA_CONVERSATION_TITLE:
            case Notification.EXTRA_INFO_TEXT:
                Object value = extras.get(key);
                // toString turns both plain and styled CharSequence values into a String.
                return value != null ? value.toString() : "";
            case Notification.EXTRA_TEXT_LINES:
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined with newlines, so ["a", "b"] gives "a\nb"; an empty array gives
                // "", and a missing array falls through to the final return of "".
                CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                if (textLines != null) {
                    for (CharSequence line : textLines) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(line);
                    }
                    return stringBuilder.toString();
                }
        }
        return "";
    }

    @Override
    protected int getActionIndex(List<GncsNotificationAction> actions) {
        MappingConfig config = mappings.get(currentPackage);
        // Any value other than -1 is returned as configured; otherwise the base class picks the
        // index.
        if (config != null && config.actionIndex != -1) {
            return config.actionIndex;
        }
        return super.getActionIndex(actions);
    }

    /**
     * Per-package settings; any of the three arrays is null when its key is absent from the JSON.
     */
    private static class MappingConfig {

        private JSONArray titleMapping;
        private JSONArray subTitleMapping;
        private JSONArray messageMapping;
        private int actionIndex;

        MappingConfig(
            JSONArray titleMapping,
            JSONArray subTitleMapping,
            JSONArray messageMapping,
            int actionIndex
        ) {
            this.titleMapping = titleMapping;
            this.subTitleMapping = subTitleMapping;
            this.messageMapping = messageMapping;
            this.actionIndex = actionIndex;
        }
    }
}

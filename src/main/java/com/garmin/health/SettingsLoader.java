/*
 * Builds Settings objects and converts them to and from JSON with Gson. createDefaultSettings
 * fills a UserSettings builder with fixed values and hands it to createSettings. createSettings
 * assembles Settings, DeviceSettings and UnitSettings through reflection on their declared
 * constructors. toJson and both fromJson methods use the same DeviceFieldNamingStrategy, so their
 * JSON keys match; fromJsonWithSchema also binds each new DeviceSettings to a given schema.
 */
package com.garmin.health;

import android.text.TextUtils;

import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.DeviceSettingsSchema;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Constructor;

/**
 * Contains helper methods to dehydrate/rehydrate Settings
 */
public final class SettingsLoader {
    private static final int DEFAULT_AGE = 30;
    private static final float DEFAULT_HEIGHT = 1.68f;
    private static final float DEFAULT_WEIGHT = 65.8f;
    private static final String DEFAULT_GENDER = "FEMALE";
    // Seconds after midnight, as UserSettings takes them (22:00 and 06:00, the window
    // DeviceRequestHandler falls back to).
    private static final int DEFAULT_SLEEP_START = 79200;
    private static final int DEFAULT_SLEEP_END = 21600;


    /**
     * The null checks run before the try block, so they surface as IllegalArgumentException rather
     * than being wrapped.
     */
    public static Settings createSettings(UserSettings userSettings,
                                          DeviceSettingsSchema displaySchema) {
        if (userSettings == null) {
            throw new IllegalArgumentException("userSettings is null");
        }

        if (displaySchema == null) {
            throw new IllegalArgumentException("display settings schema is null");
        }

        // setAccessible lets the declared constructors be invoked even if they are not public; any
        // reflective failure, such as a missing constructor or an exception thrown inside one, is
        // rethrown wrapped in a RuntimeException.
        try {
            Constructor<DeviceSettings> deviceSettingsCtor = DeviceSettings.class.getDeclaredConstructor(DeviceSettingsSchema.class);
            deviceSettingsCtor.setAccessible(true);
            Constructor<UnitSettings> unitSettingsCtor = UnitSettings.class.getDeclaredConstructor();
            unitSettingsCtor.setAccessible(true);
            Constructor<Settings> settingsCtor = Settings.class.getDeclaredConstructor(UserSettings.class, DeviceSettings.class, UnitSettings.class, boolean.class);
            settingsCtor.setAccessible(true);

            // DeviceSettings is created from the schema and UnitSettings from its no-argument
            // constructor, and false is passed as the Settings constructor's boolean argument.
            return settingsCtor.newInstance(userSettings, deviceSettingsCtor.newInstance(displaySchema), unitSettingsCtor.newInstance(), false);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A null schema reaches createSettings and is rejected there with IllegalArgumentException.
     */
    public static Settings createDefaultSettings(DeviceSettingsSchema schema) {
        UserSettings.Builder builder = new UserSettings.Builder();
        builder.setAge(DEFAULT_AGE);
        builder.setDeviceLanguage("ENGLISH");
        builder.setGender(DEFAULT_GENDER);
        builder.setHeight(DEFAULT_HEIGHT);
        builder.setWeight(DEFAULT_WEIGHT);
        builder.setSleepStart(DEFAULT_SLEEP_START);
        builder.setSleepEnd(DEFAULT_SLEEP_END);
        return createSettings(builder.build(), schema);
    }

    public static String toJson(Settings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("settings is null");
        }

        // A new Gson is built on each call, and the object is serialised as the declared type
        // Settings.
        return new GsonBuilder().setFieldNamingStrategy(new DeviceFieldNamingStrategy()).create().toJson(settings, Settings.class);
    }

    public static Settings fromJsonWithSchema(String json, final DeviceSettingsSchema deviceSettingsSchema) {
        // TextUtils.isEmpty is true for both null and an empty string, so either is rejected
        // before parsing.
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("invalid settings json");
        }

        GsonBuilder builder = new GsonBuilder();
        // Gson calls this creator whenever it needs a DeviceSettings, so each one parsed from the
        // JSON is built through the schema constructor before its fields are filled in; the lambda
        // captures the schema.
        builder.registerTypeAdapter(DeviceSettings.class,
                (InstanceCreator<DeviceSettings>) type -> {
                    try {
                        Constructor<DeviceSettings> ctor = DeviceSettings.class.getDeclaredConstructor(DeviceSettingsSchema.class);
                        ctor.setAccessible(true);
                        return ctor.newInstance(deviceSettingsSchema);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
        );
        return builder.setFieldNamingStrategy(new DeviceFieldNamingStrategy()).create().fromJson(json, Settings.class);
    }

    public static Settings fromJson2(String json) {
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("invalid settings json");
        }

        // No creator is registered here, so DeviceSettings instances come from Gson's default
        // construction and receive no schema from this method.
        return new GsonBuilder().setFieldNamingStrategy(new DeviceFieldNamingStrategy()).create().fromJson(json, Settings.class);
    }
}

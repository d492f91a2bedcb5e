/*
 * Round-trips settings through SettingsLoader. Defaults built from a schema are turned into JSON
 * and read back against the same schema. The user settings must come back as fixed defaults (age
 * 30, FEMALE, ENGLISH, height 1.68), and the device settings must match what went in.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.garmin.health.settings.Settings;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoaderTest {

    @Test
    public void storedSettingsJsonReadsBackToTheSameSettings() {
        RemoteDeviceSettingsSchema schema = new Gson().fromJson(
                "{\"supportsHeartRate\":true,\"defaultDisplayOrientation\":\"LANDSCAPE\",\"autoSyncFrequency\":\"HIGH\"}",
                RemoteDeviceSettingsSchema.class);
        Settings settings = SettingsLoader.createDefaultSettings(schema);

        // The schema is passed again on reading, so the read side sees the same capabilities the
        // defaults were built from.
        Settings read = SettingsLoader.fromJsonWithSchema(SettingsLoader.toJson(settings), schema);

        assertEquals(30, read.userSettings().age());
        assertEquals("FEMALE", read.userSettings().gender());
        assertEquals("ENGLISH", read.userSettings().deviceLanguage());
        assertEquals(1.68f, read.userSettings().height(), 0f);
        assertEquals(settings.deviceSettings().displayOrientation(), read.deviceSettings().displayOrientation());
        assertEquals(settings.deviceSettings().heartrateEnabled(), read.deviceSettings().heartrateEnabled());
    }
}

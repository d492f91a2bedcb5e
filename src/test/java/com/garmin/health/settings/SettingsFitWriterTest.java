/*
 * Builds Settings from a device settings schema given as JSON, writes them to files with
 * SettingsFitWriter, and decodes those files again with FitFileDecoder to check what was written.
 * settings() turns the schema into defaults with SettingsLoader, replaces only the user's goals,
 * and hands the three parts back to SettingsFitWriter.create. decode() gathers every decoded
 * message, and first() picks the first one with a given global number. One test checks the device
 * settings file and the other checks the goals file, including that a schema without goals gives
 * no file.
 */
package com.garmin.health.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garmin.health.FitFileDecoder;
import com.garmin.health.FitMessage;
import com.garmin.health.FitMessageListener;
import com.garmin.health.SettingsLoader;
import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFitWriterTest {

    /**
     * The schema turns on exactly what the first test reads back: a flipped portrait default, one
     * watch face, screens with values 1 and 4, custom sync with step and time thresholds, and two
     * goal types.
     */
    private static final String SCHEMA = "{\"supportsHeartRate\":true,\"supportsAutoUpload\":true,"
            + "\"requiresMountingSide\":true,\"defaultDisplayOrientation\":\"PORTRAIT_FLIPPED\","
            + "\"supportedDisplayOrientations\":[\"PORTRAIT\",\"PORTRAIT_FLIPPED\"],"
            + "\"supportedWatchFaces\":[\"DIGITAL_BOLD\"],\"defaultWatchFace\":\"DIGITAL_BOLD\","
            + "\"supportedScreenValues\":[{\"screen\":\"STEPS\",\"value\":1},{\"screen\":\"HEART_RATE\",\"value\":4}],"
            + "\"autoSyncFrequency\":\"CUSTOM\",\"stepsAutoSyncFrequency\":500,\"timeAutoSyncFrequency\":60,"
            + "\"supportedGoals\":[\"STEPS\",\"FLOORS_CLIMBED\"]}";

    private static List<FitMessage> decode(File file) throws IOException {
        List<FitMessage> messages = new ArrayList<>();
        FitFileDecoder decoder = new FitFileDecoder();
        // Every decoded message is appended in the order the decoder reports it, and first()
        // relies on that order.
        decoder.addListener((FitMessageListener) messages::add);
        try (InputStream in = new FileInputStream(file)) {
            decoder.read(in);
        }
        return messages;
    }

    private static FitMessage first(List<FitMessage> messages, int globalNum) {
        for (FitMessage message : messages) {
            if (message.getGlobalNum() == globalNum) {
                return message;
            }
        }
        // A missing message fails the test and names its number instead of returning null.
        throw new AssertionError("no message " + globalNum);
    }

    private static Settings settings(String schemaJson, Goal... goals) {
        RemoteDeviceSettingsSchema schema = new Gson().fromJson(schemaJson, RemoteDeviceSettingsSchema.class);
        // Apart from the goals replaced below, every value checked later is a default derived from
        // the schema.
        Settings defaults = SettingsLoader.createDefaultSettings(schema);
        UserSettings.Builder user = defaults.userSettings().edit();
        user.setGoals(Arrays.asList(goals));
        // The edited user settings are combined with the untouched device and unit settings.
        return SettingsFitWriter.create(user.build(), defaults.deviceSettings(), defaults.unitSettings());
    }

    @Test
    public void deviceSettingsFileReadsBackWithTheValuesThatWentIn() throws Exception {
        Settings settings = settings(SCHEMA);

        List<FitMessage> messages = decode(SettingsFitWriter.createDeviceSettingsFile(settings));

        assertEquals(Short.valueOf((short) 2), first(messages, 0).getShortValue(0, 0, 0xFFFF)); // file type settings
        FitMessage device = first(messages, 2);
        // The schema's single default orientation, PORTRAIT_FLIPPED, produces both this field and
        // the next.
        assertEquals(Short.valueOf((short) 1), device.getShortValue(55, 0, 0xFFFF)); // flipped portrait: portrait ...
        assertEquals(Short.valueOf((short) 0), device.getShortValue(56, 0, 0xFFFF)); // ... on the right side
        // The screen values in the schema are ORed into one mask: 1 | 4 = 5.
        assertEquals(Integer.valueOf(5), device.getIntegerValue(40, 1, 0xFFFF)); // STEPS | HEART_RATE bits
        assertEquals(Short.valueOf((short) 0), device.getShortValue(4, 0, 0xFFFF)); // twelve-hour
        assertEquals(Short.valueOf((short) 1), device.getShortValue(47, 0, 0xFFFF)); // month-day
        assertEquals(Short.valueOf((short) 4), device.getShortValue(89, 0, 0xFFFF)); // custom sync: remote
        // The two thresholds pass through unchanged from stepsAutoSyncFrequency 500 and
        // timeAutoSyncFrequency 60.
        assertEquals(Integer.valueOf(500), device.getIntegerValue(58, 0, 0xFFFF));
        assertEquals(Integer.valueOf(60), device.getIntegerValue(59, 0, 0xFFFF));
        FitMessage profile = first(messages, 3);
        UserSettings user = settings.userSettings();
        // The profile values are compared with the defaults themselves, so the test holds whatever
        // defaults SettingsLoader picks. The float tolerances allow for rounding to the resolution
        // the file stores.
        assertEquals(Short.valueOf((short) user.age()), profile.getShortValue(2, 0, 0xFFFF));
        assertEquals(user.height(), profile.getFloatValue(3, 0, 0xFFFF), 0.005f);
        assertEquals(user.weight(), profile.getFloatValue(4, 0, 0xFFFF), 0.05f);
        assertEquals(Short.valueOf((short) 0), profile.getShortValue(1, 0, 0xFFFF)); // female
        assertEquals(Long.valueOf(user.sleepWindowEnd()), profile.getLongValueAt(28, 0, 0xFFFF));
        FitMessage watchface = first(messages, 159);
        assertEquals(Short.valueOf((short) 0), watchface.getShortValue(0, 0, 0xFFFF)); // digital
        assertEquals(Short.valueOf((short) 2), watchface.getShortValue(1, 0, 0xFFFF)); // bold
        assertEquals(Short.valueOf((short) 1), first(messages, 188).getShortValue(0, 0, 0xFFFF)); // heart rate on
    }

    @Test
    public void goalsFileHoldsOneGoalPerSupportedTypeWithAutoGoalsFilledIn() throws Exception {
        // Only a STEPS goal is given, so the schema's other supported goal, FLOORS_CLIMBED, has to
        // be filled in by the writer.
        Settings settings = settings(SCHEMA, new Goal("STEPS", 7500, "USER_DEFINED"));

        List<FitMessage> messages = decode(SettingsFitWriter.createGoalsFile(settings));

        assertEquals(Short.valueOf((short) 11), first(messages, 0).getShortValue(0, 0, 0xFFFF)); // file type goals
        List<FitMessage> goals = new ArrayList<>();
        for (FitMessage message : messages) {
            if (message.getGlobalNum() == 15) {
                goals.add(message);
            }
        }
        assertEquals(2, goals.size());
        // The order of the two goal messages is not assumed: the one reading 4 in this field is
        // taken as steps, and the other as floors.
        FitMessage steps = goals.get(0).getShortValue(4, 0, 0xFFFF) == 4 ? goals.get(0) : goals.get(1);
        FitMessage floors = steps == goals.get(0) ? goals.get(1) : goals.get(0);
        // The user's 7500 target is written unchanged.
        assertEquals(Long.valueOf(7500), steps.getLongValueAt(7, 0, 0xFFFF)); // target_value
        assertEquals(Short.valueOf((short) 2), steps.getShortValue(11, 0, 0xFFFF)); // user source
        assertEquals(Short.valueOf((short) 5), floors.getShortValue(4, 0, 0xFFFF)); // ascent
        assertEquals(Long.valueOf(30), floors.getLongValueAt(7, 0, 0xFFFF)); // 10 floors of 3 m
        // A schema that supports no goal gives no file.
        assertNull(SettingsFitWriter.createGoalsFile(settings("{}")));
    }
}

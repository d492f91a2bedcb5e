/*
 * Builds temporary binary settings and goals files from user, device and unit settings, so they
 * can be sent to a device. Each public create method makes a temp file, opens a FitEncoder on it,
 * and writes a file ID message first. It then writes messages assembled by the private builders,
 * closes the encoder and returns the file. Most builders write a field only when the device
 * settings schema reports support for it. Encoding failures and other runtime errors are rethrown
 * as SyncException, each with its own message.
 */
package com.garmin.health.settings;

import com.garmin.health.ActivityType;
import com.garmin.health.AnalogFaceStyle;
import com.garmin.health.BoolValue;
import com.garmin.health.DateFormat;
import com.garmin.health.DateTime2;
import com.garmin.health.DeviceSettingsMessage;
import com.garmin.health.DigitalStyle;
import com.garmin.health.DisplayOrientation;
import com.garmin.health.DistanceUnit2;
import com.garmin.health.DoNotDisturbMode;
import com.garmin.health.FileIdMessage;
import com.garmin.health.FitEncoder;
import com.garmin.health.FitRuntimeException;
import com.garmin.health.FitValueConverters;
import com.garmin.health.GarminEpochTime;
import com.garmin.health.GoalMessage;
import com.garmin.health.HandSide;
import com.garmin.health.NotificationVisibility;
import com.garmin.health.OhrSettings;
import com.garmin.health.OnOffState;
import com.garmin.health.PagesMapMessage;
import com.garmin.health.ProtocolConstants2.ProtocolVersion;
import com.garmin.health.ScreenMode;
import com.garmin.health.SourceType;
import com.garmin.health.TimeFormat;
import com.garmin.health.UploadFrequency;
import com.garmin.health.UserProfileMessage;
import com.garmin.health.WatchfaceMessage;
import com.garmin.health.WatchfaceType;
import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.garmin.health.sync.SyncException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class SettingsFitWriter {

    /**
     * Maps the exact upper-case language names found in user settings to Language constants. A
     * name that is absent, in another case, or null gives null from get, and both profile builders
     * then leave the device language unset.
     */
    private static final Map<String, Language> LANGUAGES_BY_NAME = new HashMap<>();

    static {
        LANGUAGES_BY_NAME.put("ENGLISH", Language.ENGLISH);
        LANGUAGES_BY_NAME.put("FRENCH", Language.FRENCH);
        LANGUAGES_BY_NAME.put("ITALIAN", Language.ITALIAN);
        LANGUAGES_BY_NAME.put("GERMAN", Language.GERMAN);
        LANGUAGES_BY_NAME.put("SPANISH", Language.SPANISH);
        LANGUAGES_BY_NAME.put("CROATIAN", Language.CROATIAN);
        LANGUAGES_BY_NAME.put("CZECH", Language.CZECH);
        LANGUAGES_BY_NAME.put("DANISH", Language.DANISH);
        LANGUAGES_BY_NAME.put("DUTCH", Language.DUTCH);
        LANGUAGES_BY_NAME.put("FINNISH", Language.FINNISH);
        LANGUAGES_BY_NAME.put("GREEK", Language.GREEK);
        LANGUAGES_BY_NAME.put("HUNGARIAN", Language.HUNGARIAN);
        LANGUAGES_BY_NAME.put("NORWEGIAN", Language.NORWEGIAN);
        LANGUAGES_BY_NAME.put("POLISH", Language.POLISH);
        LANGUAGES_BY_NAME.put("PORTUGUESE", Language.PORTUGUESE);
        LANGUAGES_BY_NAME.put("SLOVAKIAN", Language.SLOVAKIAN);
        LANGUAGES_BY_NAME.put("SLOVENIAN", Language.SLOVENIAN);
        LANGUAGES_BY_NAME.put("SWEDISH", Language.SWEDISH);
        LANGUAGES_BY_NAME.put("RUSSIAN", Language.RUSSIAN);
        LANGUAGES_BY_NAME.put("TURKISH", Language.TURKISH);
        LANGUAGES_BY_NAME.put("LATVIAN", Language.LATVIAN);
        LANGUAGES_BY_NAME.put("UKRAINIAN", Language.UKRAINIAN);
        LANGUAGES_BY_NAME.put("ARABIC", Language.ARABIC);
        LANGUAGES_BY_NAME.put("FARSI", Language.FARSI);
        LANGUAGES_BY_NAME.put("BULGARIAN", Language.BULGARIAN);
        LANGUAGES_BY_NAME.put("ROMANIAN", Language.ROMANIAN);
        LANGUAGES_BY_NAME.put("CHINESE", Language.CHINESE);
        LANGUAGES_BY_NAME.put("JAPANESE", Language.JAPANESE);
        LANGUAGES_BY_NAME.put("KOREAN", Language.KOREAN);
        LANGUAGES_BY_NAME.put("TAIWANESE", Language.TAIWANESE);
        LANGUAGES_BY_NAME.put("THAI", Language.THAI);
        LANGUAGES_BY_NAME.put("HEBREW", Language.HEBREW);
        LANGUAGES_BY_NAME.put("BRAZILIAN_PORTUGUESE", Language.BRAZILIAN_PORTUGUESE);
        LANGUAGES_BY_NAME.put("INDONESIAN", Language.INDONESIAN);
        LANGUAGES_BY_NAME.put("CUSTOM", Language.CUSTOM);
        LANGUAGES_BY_NAME.put("INVALID", Language.INVALID);
    }

    /**
     * Writes a settings file holding three messages in this order: file ID, a fixed date/time
     * device settings message, then the user profile. Unlike buildUserProfileMessage, it takes
     * only UserSettings, so it sets no handedness and consults no schema.
     */
    public static File createSettingsFile(final UserSettings userSettings) throws SyncException {
        File file;
        try {
            // Creating the temp file is the only step that can throw IOException; its failure gets
            // its own message before any encoding starts.
            file = File.createTempFile("abc", "settings.fit");
        } catch (IOException e) {
            throw new SyncException("Failed to create settings file", e);
        }
        try {
            FitEncoder fitEncoder = new FitEncoder(file, ProtocolVersion.V1_0);

            // File ID
            FileIdMessage fileIdMsg = new FileIdMessage();
            fileIdMsg.setFileNumber(1);
            fileIdMsg.setType(ActivityType.SETTINGS.getValue());
            fitEncoder.writeMessage(fileIdMsg);

            UserProfileMessage profileMesg = new UserProfileMessage();
            profileMesg.setGender(FitValueConverters.toGender(userSettings.gender()));
            profileMesg.setAge((short) userSettings.age());
            // The birth year is the current calendar year minus the age, with no check on whether
            // the birthday has passed. An age of 30 gives a year 30 below the current one. The
            // result is cast to short.
            profileMesg.setBirthYear((short) (Calendar.getInstance().get(Calendar.YEAR) - userSettings.age()));
            profileMesg.setHeight(userSettings.height());
            profileMesg.setWeight(userSettings.weight());
            // One unit value, taken from the converters' default, is reused for all six unit
            // fields, so distance, elevation, temperature, height, weight and speed always agree.
            final DistanceUnit2 unit = FitValueConverters.toDistanceUnit(FitValueConverters.defaultUnit());
            profileMesg.setDistanceUnit(unit);
            profileMesg.setElevationUnit(unit);
            profileMesg.setTemperatureUnit(unit);
            profileMesg.setHeightUnit(unit);
            profileMesg.setWeightUnit(unit);
            profileMesg.setSpeedUnit(unit);
            profileMesg.setWalkingStepLength(userSettings.walkingStepLength());
            profileMesg.setRunningStepLength(userSettings.runningStepLength());

            setSleepWindow(profileMesg, userSettings);

            // The date/time message is written before the profile. It carries a fixed month-day
            // date format and a 12-hour clock, not the user's unit settings.
            fitEncoder.writeMessage(buildDateTimeMessage());
            final Map<String, Language> languagesByName = LANGUAGES_BY_NAME;
            // The device language is set only when the name resolves in the table; otherwise that
            // field is left unset on the profile.
            if (languagesByName.get(userSettings.deviceLanguage()) != null) {
                profileMesg.setDeviceLanguage(languagesByName.get(userSettings.deviceLanguage()));
            }
            fitEncoder.writeMessage(profileMesg);

            fitEncoder.close();

            return file;
        } catch (FitRuntimeException e) {
            throw new SyncException("Error generating settings file", e);
        } catch (RuntimeException e) {
            throw new SyncException("Error executing file upload", e);
        }
    }

    /**
     * Produces exactly one goal message per goal type the schema supports, in the schema's order.
     * User goals whose type the schema does not list are dropped.
     */
    private static List<GoalMessage> buildGoalMessages(Settings settings) {
        List<GoalMessage> goalMessages = new ArrayList<>();
        for (String supportedGoals : settings.deviceSettings().schema().supportedGoals()) {
            Goal goalForType = null;
            // A linear scan in which the first user goal with a matching type wins, so later
            // duplicates of the same type are ignored.
            for (Goal uGoal : settings.userSettings().goals()) {
                if (uGoal.goalType().equals(supportedGoals)) {
                    goalForType = uGoal;
                    break;
                }
            }
            // A supported type with no user goal gets a placeholder with value 0 and option
            // "AUTO". buildGoalMessage then turns that into the default target for that type.
            if (goalForType == null) {
                goalForType = new Goal(supportedGoals, 0, "AUTO");
            }
            goalMessages.add(buildGoalMessage(goalForType));
        }
        return goalMessages;
    }

    /**
     * Builds the screen map message used when the schema supports screen maps. Slot 0 holds the
     * initial screen when one is set, and the remaining screens fill the following slots.
     */
    private static PagesMapMessage buildDisplayScreenMessage(Settings settings) {
        PagesMapMessage pagesMapMesg = new PagesMapMessage();
        pagesMapMesg.setMessageIndex(0);

        int mapIndex = 0;
        // Copying into a HashSet removes duplicate screen names. It also means the slots after the
        // initial screen follow the set's iteration order, not the order of the configured list.
        Set<String> screens = new HashSet<>(settings.deviceSettings().displayScreens());
        String initScreen = settings.deviceSettings().initialDisplayScreen();

        // Removing the initial screen from the set first keeps it from being written a second time
        // in a later slot.
        if (initScreen != null) {
            screens.remove(initScreen);
            // Each slot stores the screen's app id as a short. An unknown screen name gives -1,
            // and the cast keeps it as -1.
            pagesMapMesg.setMapAt(0, (short) appNativeIdFor(initScreen)); // always the zero screen
            mapIndex++;
        }
        // With no initial screen, mapIndex is still 0, so the first screen from the set takes slot
        // 0. Example: initial "TIMER" plus screens {"TIMER","STEPS"} writes 91 to slot 0 and 44 to
        // slot 1.
        for (String displayScreen : screens) {
            pagesMapMesg.setMapAt(mapIndex, (short) appNativeIdFor(displayScreen));
            mapIndex++;
        }
        return pagesMapMesg;
    }

    /**
     * Assembles the full user profile for the device settings file. It is the same as the profile
     * in createSettingsFile, plus handedness.
     */
    private static UserProfileMessage buildUserProfileMessage(Settings settings) {
        UserProfileMessage profileMesg = new UserProfileMessage();
        profileMesg.setGender(FitValueConverters.toGender(settings.userSettings().gender()));
        profileMesg.setAge((short) settings.userSettings().age());
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        // Same birth year rule as in createSettingsFile: current year minus age, cast to short.
        profileMesg.setBirthYear((short) (currentYear - settings.userSettings().age()));
        profileMesg.setHeight(settings.userSettings().height());
        profileMesg.setWeight(settings.userSettings().weight());
        profileMesg.setHandedness(FitValueConverters.toHandedness(settings.userSettings().handedness()));
        DistanceUnit2 unit = FitValueConverters.toDistanceUnit(FitValueConverters.defaultUnit());
        profileMesg.setDistanceUnit(unit);
        profileMesg.setElevationUnit(unit);
        profileMesg.setTemperatureUnit(unit);
        profileMesg.setHeightUnit(unit);
        profileMesg.setWeightUnit(unit);
        profileMesg.setSpeedUnit(unit);
        profileMesg.setWalkingStepLength(settings.userSettings().walkingStepLength());
        profileMesg.setRunningStepLength(settings.userSettings().runningStepLength());
        setSleepWindow(profileMesg, settings.userSettings());

        // The language is set only when the configured name is a key of the table.
        final Map<String, Language> languagesByName = LANGUAGES_BY_NAME;
        if (languagesByName.get(settings.userSettings().deviceLanguage()) != null) {
            profileMesg.setDeviceLanguage(languagesByName.get(settings.userSettings().deviceLanguage()));
        }
        return profileMesg;
    }

    /**
     * Writes a goals file: a file ID message, then one goal message per supported goal type. It
     * returns null instead of a file when the schema supports no goal types.
     */
    public static File createGoalsFile(Settings settings) throws SyncException {
        File file;
        try {
            file = File.createTempFile("abc", "goals.fit");
        } catch (IOException e) {
            throw new SyncException("Failed to create goals file", e);
        }

        // Only RemoteDeviceSettingsSchema is accepted. This check runs after the temp file has
        // been created, so a rejected schema still leaves that file on disk.
        if (!(settings.deviceSettings().schema() instanceof RemoteDeviceSettingsSchema)) {
            throw new SyncException("Unrecognized Settings schema implementation");
        }

        try {
            FitEncoder fitEncoder = new FitEncoder(file, ProtocolVersion.V1_0);

            FileIdMessage fileIdMessage = new FileIdMessage();
            fileIdMessage.setFileNumber(1);
            fileIdMessage.setType(ActivityType.GOALS.getValue());
            fitEncoder.writeMessage(fileIdMessage);

            // Goals are built before any of them is written. When the list is empty, the encoder
            // is closed and null is returned, so callers must handle a null result.
            List<GoalMessage> goals = buildGoalMessages(settings);
            if (goals.isEmpty()) {
                fitEncoder.close();
                return null;
            }
            for (GoalMessage goalMessage : goals) {
                fitEncoder.writeMessage(goalMessage);
            }

            fitEncoder.close();

            return file;
        } catch (FitRuntimeException e) {
            throw new SyncException("Error generating goals file", e);
        } catch (RuntimeException e) {
            throw new SyncException("Error executing file upload", e);
        }
    }

    /**
     * Writes the main device settings file. Its messages, in order, are: file ID, device settings,
     * user profile, then the optional watchface, optical heart rate and screen map messages.
     */
    public static File createDeviceSettingsFile(final Settings settings) throws SyncException {
        File file;
        try {
            file = File.createTempFile("abc", "settings.fit");
        } catch (IOException e) {
            throw new SyncException("Failed to create settings file", e);
        }
        // Later builders cast the schema to RemoteDeviceSettingsSchema, in setDisplayOrientation
        // and computeScreenBits. This check turns a wrong schema type into a clear SyncException
        // instead of a ClassCastException.
        if (!(settings.deviceSettings().schema() instanceof RemoteDeviceSettingsSchema)) {
            throw new SyncException("Unrecognized Settings schema implementation");
        }

        try {
            FitEncoder fitEncoder = new FitEncoder(file, ProtocolVersion.V1_0);

            // File ID
            FileIdMessage fileIdMsg = new FileIdMessage();
            fileIdMsg.setFileNumber(1);
            fileIdMsg.setType(ActivityType.SETTINGS.getValue());
            fitEncoder.writeMessage(fileIdMsg);

            // The device settings message must be built with the same supportsScreenMap decision
            // as the screen map message below. This keeps screens from being written both as a
            // bitmask and as a map.
            fitEncoder.writeMessage(buildDeviceSettingsMessage(settings));
            fitEncoder.writeMessage(buildUserProfileMessage(settings));
            // The watchface and heart rate builders return null when the schema supports none of
            // their fields, and the message is then skipped.
            WatchfaceMessage watchfaceMessage = buildWatchfaceMessage(settings.deviceSettings());
            if (watchfaceMessage != null) {
                fitEncoder.writeMessage(watchfaceMessage);
            }
            OhrSettings ohrSettings = buildHeartRateMessage(settings.deviceSettings());
            if (ohrSettings != null) {
                fitEncoder.writeMessage(ohrSettings);
            }
            // When screen maps are supported, the screen layout goes in this separate message.
            // buildDeviceSettingsMessage then leaves the bitmask fields unset.
            if (settings.deviceSettings().schema().supportsScreenMap()) {
                fitEncoder.writeMessage(buildDisplayScreenMessage(settings));
            }

            fitEncoder.close();

            return file;
        } catch (FitRuntimeException e) {
            throw new SyncException("Error generating settings file", e);
        } catch (RuntimeException e) {
            throw new SyncException("Error executing file upload", e);
        }
    }

    /**
     * Move alert is on if either the explicit flag is set or the alerts set contains "MOVE".
     * Nothing is written when the schema lacks support.
     */
    private static void setMoveAlert(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (deviceSettings.schema().supportsMoveAlert()) {
            deviceSettingsMesg.setMoveAlertEnabled(deviceSettings.moveAlertEnabled()
                                                   || deviceSettings.alerts().contains("MOVE")
                                               ? BoolValue.TRUE : BoolValue.FALSE);
        }
    }

    /**
     * Only schemas that list supported screens get the bitmask. An empty list leaves both display
     * screen fields unset.
     */
    private static void setDisplayScreens(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (!deviceSettings.schema().supportedScreens().isEmpty()) {
            // the same screen bits go into both display screen fields
            final int screenBits = computeScreenBits(deviceSettings, deviceSettings.displayScreens());
            // The same bitmask is written to index 0 and index 1 of the display screens field.
            deviceSettingsMesg.setDisplayScreens(0, screenBits);
            deviceSettingsMesg.setDisplayScreens(1, screenBits);
        }
    }

    /**
     * Pulse oximetry mode is written only when it is supported, non-null and not INVALID. Its
     * numeric value is narrowed to short.
     */
    private static void setPulseOx(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (deviceSettings.schema().supportsPulseOx() && deviceSettings.pulseOxMode() != null && deviceSettings.pulseOxMode() != PulseOxMode.INVALID) {
            deviceSettingsMesg.setPulseOxMode((short) deviceSettings.pulseOxMode().getValue());
        }
    }

    /**
     * Writes the auto-upload flag as TRUE or FALSE, but only on schemas that support auto upload.
     */
    private static void setAutoUpload(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (deviceSettings.schema().supportsAutoUpload()) {
            deviceSettingsMesg.setAutoUploadEnabled(deviceSettings.autoUploadEnabled() ? BoolValue.TRUE : BoolValue.FALSE);
        }
    }

    /**
     * Translates the sync frequency name into the encoder enum. Two names differ from their
     * constants: "ONCE_PER_DAY" maps to ONCE_A_DAY and "CUSTOM" maps to REMOTE. A null argument
     * makes the String switch throw NullPointerException.
     */
    private static UploadFrequency parseSyncFrequency(String autoSyncFrequency) {
        switch (autoSyncFrequency) {
            case "FREQUENT":
                return UploadFrequency.FREQUENT;
            case "OCCASIONALLY":
                return UploadFrequency.OCCASIONALLY;
            case "ONCE_PER_DAY":
                return UploadFrequency.ONCE_A_DAY;
            case "NEVER":
                return UploadFrequency.NEVER;
            case "CUSTOM":
                return UploadFrequency.REMOTE;
        }
        // Any name not listed above, including lower-case spellings, becomes INVALID rather than
        // failing.
        return UploadFrequency.INVALID;
    }

    /**
     * The backlight is written only when the schema lists at least one backlight option; the
     * converter picks the encoded value.
     */
    private static void setBacklight(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (!deviceSettings.schema().supportedBacklightSettings().isEmpty()) {
            deviceSettingsMesg.setBacklightSetting(FitValueConverters.toBacklight(deviceSettings.backlightSetting()));
        }
    }

    /**
     * Orientation is written only when the schema lists orientations. A null orientation string
     * throws NullPointerException, either at equals or at the switch.
     */
    private static void setDisplayOrientation(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (!deviceSettings.schema().supportedDisplayOrientations().isEmpty()) {
            String displayOrientation = deviceSettings.displayOrientation();
            // Devices that need a mounting side get flipped orientations split into an unflipped
            // orientation plus a hand side. Example: "PORTRAIT_FLIPPED" becomes PORTRAIT with
            // HandSide.RIGHT, and any other value keeps HandSide.LEFT.
            if (((RemoteDeviceSettingsSchema) deviceSettings.schema()).getRequiresMountingSide()) {
                HandSide handSide = HandSide.LEFT;
                if (displayOrientation.equals("PORTRAIT_FLIPPED")) {
                    handSide = HandSide.RIGHT;
                    displayOrientation = "PORTRAIT";
                } else if (displayOrientation.equals("LANDSCAPE_FLIPPED")) {
                    handSide = HandSide.RIGHT;
                    displayOrientation = "LANDSCAPE";
                }
                deviceSettingsMesg.setHandSide(handSide);
            }

            // Unrecognised strings fall back to AUTO. On mounting-side devices the flipped cases
            // below can no longer match, because the names were already rewritten above.
            DisplayOrientation sdkOrientation = DisplayOrientation.AUTO;
            switch (displayOrientation) {
                case "LANDSCAPE":
                    sdkOrientation = DisplayOrientation.LANDSCAPE;
                    break;
                case "PORTRAIT":
                    sdkOrientation = DisplayOrientation.PORTRAIT;
                    break;
                case "LANDSCAPE_FLIPPED":
                    sdkOrientation = DisplayOrientation.LANDSCAPE_FLIPPED;
                    break;
                case "PORTRAIT_FLIPPED":
                    sdkOrientation = DisplayOrientation.PORTRAIT_FLIPPED;
                    break;
            }
            deviceSettingsMesg.setDisplayOrientation(sdkOrientation);
        }
    }

    /**
     * The frequency is always written when supported. The custom time and step counts are added
     * only when the raw name is "CUSTOM", the case that maps to REMOTE.
     */
    private static void setAutoSync(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (deviceSettings.schema().supportsAutoSyncFrequency()) {
            deviceSettingsMesg.setAutoSyncFrequency(parseSyncFrequency(deviceSettings.autoSyncFrequency()));
            if (deviceSettings.autoSyncFrequency().equals("CUSTOM")) {
                deviceSettingsMesg.setAutoSyncTime(deviceSettings.autoSyncTime());
                deviceSettingsMesg.setAutoSyncSteps(deviceSettings.autoSyncSteps());
            }
        }
    }

    /**
     * @noinspection SpellCheckingInspection
     */
    private static DeviceSettingsMessage buildDeviceSettingsMessage(Settings settings) {
        // Fills one device settings message. Each helper writes only the fields its schema check
        // allows, so fields a device does not support stay unset.
        DeviceSettingsMessage deviceSettingsMesg = new DeviceSettingsMessage();

        setPulseOx(deviceSettingsMesg, settings.deviceSettings());
        // The low SpO2 alert counts as enabled only when a threshold exists and the alerts set
        // contains "SPO2_DETECTION".
        setLowSpo2Threshold(deviceSettingsMesg,
                            settings.deviceSettings().lowSpo2Threshold(),
                            settings.deviceSettings().alerts().contains("SPO2_DETECTION"));
        // The time format goes into slot 0 only; the date format uses the unit settings, not the
        // fixed values used by buildDateTimeMessage.
        setTimeFormat(deviceSettingsMesg, 0, FitValueConverters.toTimeFormat(settings.unitSettings().timeFormat()));
        setDateFormat(deviceSettingsMesg, FitValueConverters.toDateFormat(settings.unitSettings().dateFormat()));

        // only set display screens if there's no screen map, if screen map is supported it's done in its message
        if (!settings.deviceSettings().schema().supportsScreenMap()) {
            setDisplayScreens(deviceSettingsMesg, settings.deviceSettings());
            setInitialDisplayScreen(deviceSettingsMesg, settings.deviceSettings());
        }

        setDisplayOrientation(deviceSettingsMesg, settings.deviceSettings());
        setBacklight(deviceSettingsMesg, settings.deviceSettings());
        setMoveAlert(deviceSettingsMesg, settings.deviceSettings());
        // Auto-detect is on if either the activity flag is set or "ACTIVITY_DETECTION" is in the
        // alerts set.
        setAutoDetect(deviceSettingsMesg, settings.deviceSettings().autoActivityEnabled() ||
                                          settings.deviceSettings().alerts().contains("ACTIVITY_DETECTION"));
        setAlerts(deviceSettingsMesg, settings.deviceSettings());

        // Custom text goes into slot 0, and only when the schema supports the "CUSTOM" screen and
        // text was supplied.
        if (settings.deviceSettings().schema().supportedScreens().contains("CUSTOM") && settings.deviceSettings().customText() != null) {
            deviceSettingsMesg.setCustomText(0, settings.deviceSettings().customText());
        }

        setAutoUpload(deviceSettingsMesg, settings.deviceSettings());
        setAutoSync(deviceSettingsMesg, settings.deviceSettings());

        return deviceSettingsMesg;
    }

    /**
     * Both setters write into one shared message, and the message is returned only if at least one
     * of them wrote to it.
     */
    private static WatchfaceMessage buildWatchfaceMessage(DeviceSettings settings) {
        WatchfaceMessage watchfaceMessage = new WatchfaceMessage();
        boolean hasScreenMode = setScreenMode(watchfaceMessage, settings);
        boolean hasWatchFace = setWatchface(watchfaceMessage, settings);
        // The non-short-circuit | makes both setters run. With ||, setWatchface would be skipped
        // whenever a screen mode had already been set.
        return hasScreenMode | hasWatchFace ? watchfaceMessage : null;
    }

    /**
     * Encodes the single initial screen as a bitmask through computeScreenBits. A screen name that
     * is null or not in the schema's screen values yields 0.
     */
    private static void setInitialDisplayScreen(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (deviceSettings.schema().supportsInitialDisplayScreen()) {
            Set<String> set = new HashSet<>();
            // Wrapping the one screen in a set lets it share the bitmask routine used for the full
            // screen list.
            set.add(deviceSettings.initialDisplayScreen());
            deviceSettingsMesg.setInitialDisplayScreen(0, computeScreenBits(deviceSettings, set));
        }
    }

    /**
     * Returns true whenever the schema supports watch faces, even when the name is unrecognised.
     * In that case the message is still emitted, with an INVALID type and no style.
     */
    private static boolean setWatchface(WatchfaceMessage watchfaceMesg, DeviceSettings settings) {
        if (settings.schema().supportsWatchFaces()) {
            WatchfaceType watchfaceType = WatchfaceType.INVALID;
            DigitalStyle digitalStyle = DigitalStyle.INVALID;
            AnalogFaceStyle analogStyle = AnalogFaceStyle.INVALID;

            // Each recognised name picks a face type together with a style from the matching style
            // enum; unmatched names leave all three fields as INVALID.
            switch (settings.watchface()) {
                case "ANALOG_MINIMAL":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.MINIMAL;
                    break;
                case "ANALOG_TRADITIONAL":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.TRADITIONAL;
                    break;
                case "ANALOG_GENERIC_3":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_3;
                    break;
                case "ANALOG_GENERIC_4":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_4;
                    break;
                case "ANALOG_GENERIC_5":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_5;
                    break;
                case "DIGITAL_MODERN":
                    watchfaceType = WatchfaceType.DIGITAL;
                    digitalStyle = DigitalStyle.MODERN;
                    break;
                case "DIGITAL_TRADITIONAL":
                    watchfaceType = WatchfaceType.DIGITAL;
                    digitalStyle = DigitalStyle.TRADITIONAL;
                    break;
                case "DIGITAL_BOLD":
                    watchfaceType = WatchfaceType.DIGITAL;
                    digitalStyle = DigitalStyle.BOLD;
                    break;
                case "DIGITAL_GENERIC_1":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_1;
                    break;
                case "DIGITAL_GENERIC_2":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_2;
                    break;
                case "DIGITAL_GENERIC_6":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_6;
                    break;
                case "DIGITAL_GENERIC_7":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_7;
                    break;
                case "DIGITAL_GENERIC_8":
                    watchfaceType = WatchfaceType.ANALOG;
                    analogStyle = AnalogFaceStyle.GENERIC_8;
                    break;
                default:
                    break;
            }
            // Only the style that belongs to the chosen type is written; an INVALID type writes
            // neither style.
            watchfaceMesg.setWatchfaceType(watchfaceType);
            switch (watchfaceType) {
                case DIGITAL:
                    watchfaceMesg.setDigitalStyle(digitalStyle);
                    break;

                case ANALOG:
                    watchfaceMesg.setAnalogStyle(analogStyle);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Fixed month-day date format and 12-hour clock in slot 0, used only by createSettingsFile.
     */
    private static DeviceSettingsMessage buildDateTimeMessage() {
        DeviceSettingsMessage deviceSettingsMesg = new DeviceSettingsMessage();
        deviceSettingsMesg.setDateFormat(DateFormat.MONTH_DAY);
        deviceSettingsMesg.setTimeFormat(0, TimeFormat.HOUR12);
        return deviceSettingsMesg;
    }

    /**
     * Turns one goal into a message. Its target value, source type, goal type and a time window
     * are derived from the goal's option and type. A null goal option throws NullPointerException
     * at equals.
     */
    private static GoalMessage buildGoalMessage(Goal goal) {
        GoalMessage goalMessage = new GoalMessage();
        // "AUTO" goals get built-in targets for two types: floors climbed uses the floor count for
        // 10, and intensity minutes uses 150. Both are marked as user-defined sources. Every other
        // type gets a null target and an auto source.
        if (goal.goalOption().equals("AUTO")) {
            switch (goal.goalType()) {
                case "FLOORS_CLIMBED":
                    goalMessage.setTargetValue((long) FitValueConverters.toFloorCount(10));
                    setGoalOption(goalMessage, "USER_DEFINED");
                    break;
                case "INTENSITY_MINUTES":
                    goalMessage.setTargetValue(150L);
                    setGoalOption(goalMessage, "USER_DEFINED");
                    break;
                default:
                    goalMessage.setTargetValue(null);
                    setGoalOption(goalMessage, goal.goalOption());
                    break;
            }
        } else {
            // Explicit floors-climbed values go through the floor-count conversion. All other
            // types pass the raw value through, widened to long.
            if (goal.goalType().equals("FLOORS_CLIMBED")) {
                goalMessage.setTargetValue((long) FitValueConverters.toFloorCount(goal.value()));
            } else {
                goalMessage.setTargetValue((long) goal.value());
            }
            setGoalOption(goalMessage, goal.goalOption());
        }
        // Starting the window a day in the past puts it in effect immediately, whatever time of
        // day the file is built.
        Date startDate = new Date(System.currentTimeMillis() - 86400000); // 24 hrs ago
        Calendar calendar = Calendar.getInstance();
        // The end time is ten calendar years ahead of the current moment, as computed by Calendar.
        calendar.add(Calendar.YEAR, 10); // 10 years from now
        Date endDate = calendar.getTime();
        // Both instants go through the epoch-time helper, milliseconds in and seconds out, before
        // being wrapped as DateTime2.
        goalMessage.setStartTime(new DateTime2(GarminEpochTime.toGarminTime(startDate.getTime(),
                                                                            TimeUnit.MILLISECONDS,
                                                                            TimeUnit.SECONDS)));
        goalMessage.setEndTime(new DateTime2(GarminEpochTime.toGarminTime(endDate.getTime(),
                                                                          TimeUnit.MILLISECONDS,
                                                                          TimeUnit.SECONDS)));
        goalMessage.setGoalType(FitValueConverters.toGoalType(goal.goalType()));
        return goalMessage;
    }

    /**
     * Writes a threshold and a flag that always agree: the threshold is Integer.MAX_VALUE when
     * enabled and 0 when disabled.
     */
    private static void setAutoDetect(DeviceSettingsMessage deviceSettingsMesg, boolean isAutoDetectEnabled) {
        if (isAutoDetectEnabled) {
            deviceSettingsMesg.setAutoDetectThreshold(2147483647L);
        } else {
            deviceSettingsMesg.setAutoDetectThreshold(0L);
        }
        deviceSettingsMesg.setAutoDetectEnabled(isAutoDetectEnabled ? BoolValue.TRUE : BoolValue.FALSE);
    }

    /**
     * Each alert is written only when the schema supports it, and is on exactly when its name is
     * in the alerts set. The alert enums differ: OnOffState, NotificationVisibility,
     * DoNotDisturbMode and BoolValue.
     */
    private static void setAlerts(DeviceSettingsMessage deviceSettingsMesg, DeviceSettings deviceSettings) {
        if (deviceSettings.schema().supportsAbnormalHeartRateAlert()) {
            deviceSettingsMesg.setAbnormalHeartRateAlert(deviceSettings.alerts().contains("ABNORMAL_HEART_RATE") ? OnOffState.ON : OnOffState.OFF);
            // The abnormal heart rate threshold is written only when non-null, even if the alert
            // itself is off. shortValue truncates values outside the short range.
            if (deviceSettings.abnormalHeartRateAlertThreshold() != null) {
                deviceSettingsMesg.setAbnormalHeartRateThreshold(deviceSettings.abnormalHeartRateAlertThreshold().shortValue());
            }
        }

        if (deviceSettings.schema().supportsPushNotificationAlert()) {
            deviceSettingsMesg.setPushNotificationAlert(deviceSettings.alerts().contains("PUSH_NOTIFICATIONS") ? NotificationVisibility.SHOW_ALL : NotificationVisibility.SHOW_NONE);
        }

        if (deviceSettings.schema().supportsGoalAlert()) {
            deviceSettingsMesg.setGoalAlert(deviceSettings.alerts().contains("GOAL_NOTIFICATIONS") ? DoNotDisturbMode.ON : DoNotDisturbMode.OFF);
        }

        if (deviceSettings.schema().supportsStressAlert()) {
            deviceSettingsMesg.setStressAlert(deviceSettings.alerts().contains("STRESS_LEVEL") ? BoolValue.TRUE : BoolValue.FALSE);
        }

        if (deviceSettings.schema().supportsHourlyChimeAlert()) {
            deviceSettingsMesg.setHourlyChimeAlert(deviceSettings.alerts().contains("HOURLY_CHIME") ? BoolValue.TRUE : BoolValue.FALSE);
        }

        if (deviceSettings.schema().supportsHydrationAlert()) {
            deviceSettingsMesg.setHydrationAlert(deviceSettings.alerts().contains("HYDRATION") ? BoolValue.TRUE : BoolValue.FALSE);
        }
    }

    /**
     * Writes the enabled flag on every call. Example: a threshold of 90 with the alert off writes
     * FALSE together with the threshold value 90, while a null threshold writes FALSE and no
     * value.
     */
    private static void setLowSpo2Threshold(DeviceSettingsMessage deviceSettingsMesg, Integer lowSpo2Threshold, boolean isAlertEnabled) {
        deviceSettingsMesg.setLowSpo2Enabled(lowSpo2Threshold != null && isAlertEnabled ? BoolValue.TRUE : BoolValue.FALSE);
        if (lowSpo2Threshold != null) {
            deviceSettingsMesg.setLowSpo2ThresholdValue(lowSpo2Threshold.shortValue());
        }
    }

    /**
     * ORs together the value of every schema screen whose name is in the given set, so names the
     * schema does not list add nothing. Example: selected screens with values 0x1 and 0x4 give
     * 0x5, and an empty set gives 0.
     */
    private static int computeScreenBits(DeviceSettings deviceSettings, Set<String> screens) {
        int bits = 0;
        // The unchecked cast relies on the schema type check in the public create methods.
        for (DisplayScreenValue displayScreenValue : ((RemoteDeviceSettingsSchema) deviceSettings.schema()).getSupportedScreenValues()) {
            if (screens.contains(displayScreenValue.screen())) {
                bits |= displayScreenValue.value();
            }
        }
        return bits;
    }

    /**
     * Copies the sleep window end and start unchanged; both profile builders share this.
     */
    private static void setSleepWindow(UserProfileMessage profileMesg, UserSettings userSettings) {
        profileMesg.setSleepWindowEnd(userSettings.sleepWindowEnd());
        profileMesg.setSleepWindowStart(userSettings.sleepWindowStart());
    }

    private static void setTimeFormat(DeviceSettingsMessage deviceSettingsMesg, int index, TimeFormat timeMode) {
        deviceSettingsMesg.setTimeFormat(index, timeMode);
    }

    private static void setDateFormat(DeviceSettingsMessage deviceSettingsMesg, DateFormat dateMode) {
        deviceSettingsMesg.setDateFormat(dateMode);
    }

    /**
     * Only the exact string "USER_DEFINED" gives a user source type. Any other value, including
     * null, gives an automatic source type.
     */
    private static void setGoalOption(GoalMessage goalMessage, String goalOption) {
        goalMessage.setSourceType("USER_DEFINED".equals(goalOption) ? SourceType.USER : SourceType.AUTO);
    }

    /**
     * Returns a heart rate message only on schemas that support heart rate, with ON or OFF from
     * the enabled flag. Otherwise it returns null, so the caller skips it.
     */
    private static OhrSettings buildHeartRateMessage(DeviceSettings settings) {
        OhrSettings newSettings = new OhrSettings();
        if (settings.schema().supportsHeartRate()) {
            newSettings.setEnabled(settings.heartrateEnabled() ? OnOffState.ON : OnOffState.OFF);
            return newSettings;
        }
        return null;
    }

    /**
     * Writes a screen mode only when it is supported and set. Any name other than the two split
     * modes becomes SINGLE_SCREEN.
     */
    private static boolean setScreenMode(WatchfaceMessage watchfaceMesg, DeviceSettings settings) {
        if (settings.schema().supportsScreenModes() && settings.screenMode() != null) {
            ScreenMode screenMode = ScreenMode.SINGLE_SCREEN;
            switch (settings.screenMode()) {
                default:
                    break;
                case "SPLIT_HORIZONTAL":
                    screenMode = ScreenMode.SPLIT_SCREEN_HORIZONTAL;
                    break;
                case "SPLIT_VERTICAL":
                    screenMode = ScreenMode.SPLIT_SCREEN_VERTICAL;
                    break;
            }
            watchfaceMesg.setScreenMode(screenMode);
            return true;
        }
        return false;
    }

    /**
     * Bundles the three settings objects into a Settings, always passing true as the fourth
     * constructor argument.
     */
    public static Settings create(UserSettings userSettings, DeviceSettings deviceSettings, UnitSettings unitSettings) {
        return new Settings(userSettings, deviceSettings, unitSettings, true);
    }

    /**
     * The ordinal of each constant is the numeric app id that appNativeIdFor writes into the
     * screen map. Inserting, removing or reordering constants therefore changes the encoded
     * values. Example: INVALID is 0, NOTIFICATIONS is 6 and ACTIVITY_TIMER is 91.
     */
    enum AppNativeId {
        APP_NATIVE_ID_INVALID,
        APP_NATIVE_ID_USER_GENERATED,
        APP_NATIVE_ID_FIND_MY_PHONE,
        APP_NATIVE_ID_GOLF,
        APP_NATIVE_ID_HISTORY,
        APP_NATIVE_ID_TIME_DATE,
        APP_NATIVE_ID_NOTIFICATIONS,
        APP_NATIVE_ID_CALENDAR,
        APP_NATIVE_ID_VIRB,
        APP_NATIVE_ID_MUSIC,
        APP_NATIVE_ID_WEATHER,
        APP_NATIVE_ID_WELLNESS,
        APP_NATIVE_ID_GENERIC,
        APP_NATIVE_ID_RUN,
        APP_NATIVE_ID_BIKE,
        APP_NATIVE_ID_SWIM,
        APP_NATIVE_ID_WALKING,
        APP_NATIVE_ID_XC_SKIING,
        APP_NATIVE_ID_ALPINE_SKIING,
        APP_NATIVE_ID_SNOWBOARDING,
        APP_NATIVE_ID_MOUNTAINEERING,
        APP_NATIVE_ID_HIKING,
        APP_NATIVE_ID_MULTISPORT,
        APP_NATIVE_ID_TREADMILL,
        APP_NATIVE_ID_TRAIL_RUN,
        APP_NATIVE_ID_INDOOR_BIKE,
        APP_NATIVE_ID_LAP_SWIMMING,
        APP_NATIVE_ID_OPEN_WATER,
        APP_NATIVE_ID_COMPASS,
        APP_NATIVE_ID_BAROMETER,
        APP_NATIVE_ID_ALTIMETER,
        APP_NATIVE_ID_TEMPERATURE,
        APP_NATIVE_ID_INDOOR_WALK,
        APP_NATIVE_ID_SYSTEM_SETTINGS,
        APP_NATIVE_ID_PADDLING,
        APP_NATIVE_ID_ROWING,
        APP_NATIVE_ID_TRAINING,
        APP_NATIVE_ID_STRENGTH_TRAINING,
        APP_NATIVE_ID_CARDIO_TRAINING,
        APP_NATIVE_ID_MAP,
        APP_NATIVE_ID_FLYING,
        APP_NATIVE_ID_METAR,
        APP_NATIVE_ID_HRV_STRESS_TEST,
        APP_NATIVE_ID_WIRELESS_CONTROLS,
        APP_NATIVE_ID_STEPS,
        APP_NATIVE_ID_ACTIVE_MINUTES,
        APP_NATIVE_ID_HEART_RATE,
        APP_NATIVE_ID_FLOORS_CLIMBED,
        APP_NATIVE_ID_DISTANCE,
        APP_NATIVE_ID_CALORIES,
        APP_NATIVE_ID_MY_DAY,
        APP_NATIVE_ID_SLEEP,
        APP_NATIVE_ID_UV_INDEX,
        APP_NATIVE_ID_VARIA,
        APP_NATIVE_ID_BODY_COMPOSITION,
        APP_NATIVE_ID_ABC,
        APP_NATIVE_ID_SUP,
        APP_NATIVE_ID_INDOOR_ROWING,
        APP_NATIVE_ID_LAST_ACTIVITY,
        APP_NATIVE_ID_JUMPMASTER,
        APP_NATIVE_ID_PROJECT_WAYPOINT,
        APP_NATIVE_ID_TACTICAL,
        APP_NATIVE_ID_GOLF_WIDGET,
        APP_NATIVE_ID_SUNRISE_SUNSET_WIDGET,
        APP_NATIVE_ID_ASSET_TRACKER,
        APP_NATIVE_ID_FACEIT,
        APP_NATIVE_ID_ELLIPTICAL,
        APP_NATIVE_ID_STAIR_STEPPER,
        APP_NATIVE_ID_BOXING,
        APP_NATIVE_ID_NAVIGATE,
        APP_NATIVE_ID_TRACK_ME,
        APP_NATIVE_ID_SWIMRUN,
        APP_NATIVE_ID_PERFORMANCE,
        APP_NATIVE_ID_TRUSWING,
        APP_NATIVE_ID_MOUNTAIN_BIKE,
        APP_NATIVE_ID_INDOOR_TRACK,
        APP_NATIVE_ID_ALL_DAY_STRESS,
        APP_NATIVE_ID_GOLF_TEMPO_TRAIN,
        APP_NATIVE_ID_BOATING,
        APP_NATIVE_ID_YOGA,
        APP_NATIVE_ID_PILATES,
        APP_NATIVE_ID_SINGLE_GAS_DIVE,
        APP_NATIVE_ID_MULTI_GAS_DIVE,
        APP_NATIVE_ID_APNEA_DIVE,
        APP_NATIVE_ID_GAUGE_DIVE,
        APP_NATIVE_ID_PLAN_DIVE,
        APP_NATIVE_ID_LAST_DIVE,
        APP_NATIVE_ID_TIME,
        APP_NATIVE_ID_DATE,
        APP_NATIVE_ID_STEP_GOAL,
        APP_NATIVE_ID_USER_TEXT_SCREEN,
        APP_NATIVE_ID_ACTIVITY_TIMER,
        APP_NATIVE_ID_TISSUE_LOADING,
        APP_NATIVE_ID_UHC_FIT,
        APP_NATIVE_ID_APNEA_HUNT,
        APP_NATIVE_ID_PULSE_OXIMETER,
        APP_NATIVE_ID_OTF,
        APP_NATIVE_ID_BODY_BATTERY,
        APP_NATIVE_ID_TIME_ZONES,
        APP_NATIVE_ID_XERO,
        APP_NATIVE_ID_STATUS_BAR,
        APP_NATIVE_ID_CONTROLS,
        APP_NATIVE_ID_SEGMENT_SEARCH,
        APP_NATIVE_ID_KAYAK,
        APP_NATIVE_ID_INREACH_CONTROL,
        APP_NATIVE_ID_ATP,
        APP_NATIVE_ID_DEVICE_USAGE,
        APP_NATIVE_ID_BREATHING,
        APP_NATIVE_ID_CCR_DIVE,
        APP_NATIVE_ID_AREA_CALC,
        APP_NATIVE_ID_HEALTH_STATS,
        APP_NATIVE_ID_MOON_PHASE,
        APP_NATIVE_ID_TRAINING_STATUS,
        APP_NATIVE_ID_PERFORMANCE_STATUS,
        APP_NATIVE_ID_SAILING,
        APP_NATIVE_ID_SAIL_RACE,
        APP_NATIVE_ID_EXPEDITION,
        APP_NATIVE_ID_CLOCKS,
        APP_NATIVE_ID_TRACK_TIMER,
        APP_NATIVE_ID_WEIGHT,
        APP_NATIVE_ID_WEIGHT_DELTA,
        APP_NATIVE_ID_BMI,
        APP_NATIVE_ID_BODY_FAT,
        APP_NATIVE_ID_MUSCLE_MASS,
        APP_NATIVE_ID_BONE_MASS,
        APP_NATIVE_ID_BODY_WATER,
        APP_NATIVE_ID_SOLAR,
        APP_NATIVE_ID_XC_SKATE_SKIING,
        APP_NATIVE_ID_MCT,
        APP_NATIVE_ID_HYDRATION,
        APP_NATIVE_ID_STATUS_TIME,
        APP_NATIVE_ID_TIDE,
        APP_NATIVE_ID_GOLF_PERFORMANCE,
        APP_NATIVE_ID_VIRTUAL_RUN;
    }

    /**
     * Maps a display screen name to the ordinal of its AppNativeId. Some names differ from their
     * constants: "TIMER" maps to ACTIVITY_TIMER, "STRESS" to ALL_DAY_STRESS, "RESPIRATION" to
     * BREATHING and "CUSTOM" to USER_TEXT_SCREEN. A null name throws NullPointerException from the
     * switch.
     */
    private static int appNativeIdFor(String displayScreen) {
        switch (displayScreen) {
            case "TIMER":
                return AppNativeId.APP_NATIVE_ID_ACTIVITY_TIMER.ordinal();
            case "NOTIFICATIONS":
                return AppNativeId.APP_NATIVE_ID_NOTIFICATIONS.ordinal();
            case "MUSIC_CONTROL":
                return AppNativeId.APP_NATIVE_ID_MUSIC.ordinal();
            case "VIRB":
                return AppNativeId.APP_NATIVE_ID_VIRB.ordinal();
            case "HEART_RATE":
                return AppNativeId.APP_NATIVE_ID_HEART_RATE.ordinal();
            case "STEPS":
                return AppNativeId.APP_NATIVE_ID_STEPS.ordinal();
            case "DISTANCE":
                return AppNativeId.APP_NATIVE_ID_DISTANCE.ordinal();
            case "CALORIES":
                return AppNativeId.APP_NATIVE_ID_CALORIES.ordinal();
            case "INTENSITY_MINUTES":
                return AppNativeId.APP_NATIVE_ID_ACTIVE_MINUTES.ordinal();
            case "FLOORS_CLIMBED":
                return AppNativeId.APP_NATIVE_ID_FLOORS_CLIMBED.ordinal();
            case "TIME_DATE":
                return AppNativeId.APP_NATIVE_ID_TIME_DATE.ordinal();
            case "DATE":
                return AppNativeId.APP_NATIVE_ID_DATE.ordinal();
            case "TIME":
                return AppNativeId.APP_NATIVE_ID_TIME.ordinal();
            case "STEPS_GOAL":
                return AppNativeId.APP_NATIVE_ID_STEP_GOAL.ordinal();
            case "WEATHER":
                return AppNativeId.APP_NATIVE_ID_WEATHER.ordinal();
            case "STRESS":
                return AppNativeId.APP_NATIVE_ID_ALL_DAY_STRESS.ordinal();
            case "RESPIRATION":
                return AppNativeId.APP_NATIVE_ID_BREATHING.ordinal();
            case "BODY_BATTERY":
                return AppNativeId.APP_NATIVE_ID_BODY_BATTERY.ordinal();
            case "HYDRATION":
                return AppNativeId.APP_NATIVE_ID_HYDRATION.ordinal();
            case "MENSTRUAL_CYCLE_TRACKING":
                return AppNativeId.APP_NATIVE_ID_MCT.ordinal();
            case "CUSTOM":
                return AppNativeId.APP_NATIVE_ID_USER_TEXT_SCREEN.ordinal();
            // Unlisted names return -1, which callers cast to short and write to the map
            // unchanged.
            default:
                return -1;
        }
    }
}

/*
 * Builds the user_profile FIT message that carries the user's data to the device. A static block
 * defines each field once on the shared USER_PROFILE template, giving its number, scale and units.
 * Instances hold the values, and each setter stores one value under its field number through
 * setValue.
 */
package com.garmin.health;

import com.garmin.health.settings.Language;

/**
 * user_profile message (number 3): the user data a settings file gives the device. Field numbers
 * are the public FIT profile's, except birth_year and handedness, which it does not define.
 */
public class UserProfileMessage extends Mesg {
    /**
     * setValue and the definitions in the static block both key on these constants, so each
     * field's number must stay the same in both places.
     */
    public static final int GENDER_FIELD = 1;
    public static final int AGE_FIELD = 2;
    public static final int HEIGHT_FIELD = 3;
    public static final int WEIGHT_FIELD = 4;
    public static final int LANGUAGE_FIELD = 5;
    public static final int ELEV_SETTING_FIELD = 6;
    public static final int WEIGHT_SETTING_FIELD = 7;
    public static final int SPEED_SETTING_FIELD = 13;
    public static final int DIST_SETTING_FIELD = 14;
    public static final int TEMPERATURE_SETTING_FIELD = 21;
    public static final int WAKE_TIME_FIELD = 28;
    public static final int SLEEP_TIME_FIELD = 29;
    public static final int HEIGHT_SETTING_FIELD = 30;
    public static final int RUNNING_STEP_LENGTH_FIELD = 31;
    public static final int WALKING_STEP_LENGTH_FIELD = 32;
    // Chosen here from 200 up: the public FIT profile does not define these two fields.
    public static final int BIRTH_YEAR_FIELD = 200;
    public static final int HANDEDNESS_FIELD = 201;

    /**
     * The shared template for message number 3, filled once by the static block. The fourth
     * FieldDefinition argument is the scale: the stored value per unit.
     */
    protected static final Mesg USER_PROFILE = new Mesg("user_profile", 3);

    static {
        USER_PROFILE.addField(new FieldDefinition("gender", GENDER_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
        // Scale 1, so an age of 35 is stored as 35.
        USER_PROFILE.addField(new FieldDefinition("age", AGE_FIELD, 2, 1, 0, "years", false, FieldTypes.FieldType.UINT8));
        // Scale 100: 1.8 m is stored as 180; weight scale 10: 75.5 kg is stored as 755.
        USER_PROFILE.addField(new FieldDefinition("height", HEIGHT_FIELD, 2, 100, 0, "m", false, FieldTypes.FieldType.UINT8));
        // As a UINT16 at scale 10, weight can hold up to 6553.5 kg. Height, as a UINT8 at scale
        // 100, can hold no more than 2.55 m.
        USER_PROFILE.addField(new FieldDefinition("weight", WEIGHT_FIELD, 132, 10, 0, "kg", false, FieldTypes.FieldType.UINT16));
        USER_PROFILE.addField(new FieldDefinition("language", LANGUAGE_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
        USER_PROFILE.addField(new FieldDefinition("elev_setting", ELEV_SETTING_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.DISPLAY_MEASURE));
        USER_PROFILE.addField(new FieldDefinition("weight_setting", WEIGHT_SETTING_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.DISPLAY_MEASURE));
        USER_PROFILE.addField(new FieldDefinition("speed_setting", SPEED_SETTING_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.DISPLAY_MEASURE));
        USER_PROFILE.addField(new FieldDefinition("dist_setting", DIST_SETTING_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.DISPLAY_MEASURE));
        USER_PROFILE.addField(new FieldDefinition("temperature_setting", TEMPERATURE_SETTING_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.DISPLAY_MEASURE));
        // Both times are seconds after midnight: 06:30 is 23400 and 22:30 is 81000.
        USER_PROFILE.addField(new FieldDefinition("wake_time", WAKE_TIME_FIELD, 134, 1, 0, "", false, FieldTypes.FieldType.LOCALTIME_INTO_DAY));
        USER_PROFILE.addField(new FieldDefinition("sleep_time", SLEEP_TIME_FIELD, 134, 1, 0, "", false, FieldTypes.FieldType.LOCALTIME_INTO_DAY));
        USER_PROFILE.addField(new FieldDefinition("height_setting", HEIGHT_SETTING_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.DISPLAY_MEASURE));
        // Scale 1000: a 0.85 m stride is stored as 850, and the UINT16 range caps it at 65.535 m.
        USER_PROFILE.addField(new FieldDefinition("user_running_step_length", RUNNING_STEP_LENGTH_FIELD, 132, 1000, 0, "m", false, FieldTypes.FieldType.UINT16));
        USER_PROFILE.addField(new FieldDefinition("user_walking_step_length", WALKING_STEP_LENGTH_FIELD, 132, 1000, 0, "m", false, FieldTypes.FieldType.UINT16));
        // Scale 1, so the year is stored as written, for example 1990.
        USER_PROFILE.addField(new FieldDefinition("birth_year", BIRTH_YEAR_FIELD, 132, 1, 0, "", false, FieldTypes.FieldType.UINT16));
        USER_PROFILE.addField(new FieldDefinition("handedness", HANDEDNESS_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.SIDE));
    }

    /**
     * Starts a new message for number 3, the same number as USER_PROFILE.
     */
    public UserProfileMessage() {
        super(MessageTypes2.createMesg(3));
    }

    /**
     * Builds on an existing FitMessage instead of a new one from MessageTypes2.
     */
    public UserProfileMessage(FitMessage mesg) {
        super(mesg);
    }

    /**
     * The enum setters call getValue or getCode on their argument, so a null argument throws a
     * NullPointerException. The boxed number setters pass their argument to setValue as it is.
     */
    public void setGender(Gender gender) {
        setValue(GENDER_FIELD, 0, gender.getValue(), 0xFFFF);
    }

    public void setAge(Short age) {
        setValue(AGE_FIELD, 0, age, 0xFFFF);
    }

    public void setBirthYear(Short birthYear) {
        setValue(BIRTH_YEAR_FIELD, 0, birthYear, 0xFFFF);
    }

    /** @param height in metres */
    public void setHeight(Float height) {
        // Pass plain metres, such as 1.8 rather than 180, because the field's scale of 100
        // performs the conversion.
        setValue(HEIGHT_FIELD, 0, height, 0xFFFF);
    }

    /** @param weight in kilograms */
    public void setWeight(Float weight) {
        // Pass plain kilograms, such as 75.5, because the field's scale of 10 is applied when the
        // value is stored.
        setValue(WEIGHT_FIELD, 0, weight, 0xFFFF);
    }

    public void setHandedness(HandSide handedness) {
        setValue(HANDEDNESS_FIELD, 0, handedness.getValue(), 0xFFFF);
    }

    public void setDeviceLanguage(Language language) {
        setValue(LANGUAGE_FIELD, 0, language.getValue(), 0xFFFF);
    }

    /**
     * Each unit setter writes the unit's code into its own DISPLAY_MEASURE field; the six setters
     * differ only in the field number.
     */
    public void setDistanceUnit(DistanceUnit2 unit) {
        setValue(DIST_SETTING_FIELD, 0, unit.getCode(), 0xFFFF);
    }

    public void setElevationUnit(DistanceUnit2 unit) {
        setValue(ELEV_SETTING_FIELD, 0, unit.getCode(), 0xFFFF);
    }

    public void setTemperatureUnit(DistanceUnit2 unit) {
        setValue(TEMPERATURE_SETTING_FIELD, 0, unit.getCode(), 0xFFFF);
    }

    public void setHeightUnit(DistanceUnit2 unit) {
        setValue(HEIGHT_SETTING_FIELD, 0, unit.getCode(), 0xFFFF);
    }

    public void setWeightUnit(DistanceUnit2 unit) {
        setValue(WEIGHT_SETTING_FIELD, 0, unit.getCode(), 0xFFFF);
    }

    public void setSpeedUnit(DistanceUnit2 unit) {
        setValue(SPEED_SETTING_FIELD, 0, unit.getCode(), 0xFFFF);
    }

    /** @param length in metres */
    public void setWalkingStepLength(Float length) {
        // Pass plain metres, such as 0.75, which scale 1000 stores as 750.
        setValue(WALKING_STEP_LENGTH_FIELD, 0, length, 0xFFFF);
    }

    /** @param length in metres */
    public void setRunningStepLength(Float length) {
        setValue(RUNNING_STEP_LENGTH_FIELD, 0, length, 0xFFFF);
    }

    /** @param secondsAfterMidnight the time the sleep window ends (wake time) */
    public void setSleepWindowEnd(Integer secondsAfterMidnight) {
        setValue(WAKE_TIME_FIELD, 0, secondsAfterMidnight, 0xFFFF);
    }

    /** @param secondsAfterMidnight the time the sleep window starts (sleep time) */
    public void setSleepWindowStart(Integer secondsAfterMidnight) {
        // Nothing here relates the start of the window to its end, so values such as 81000 (22:30)
        // and 23400 (06:30) are stored as given.
        setValue(SLEEP_TIME_FIELD, 0, secondsAfterMidnight, 0xFFFF);
    }
}

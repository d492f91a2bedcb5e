/*
 * Wraps a FIT message as a stress reading. The static block registers five fields on
 * STRESS_LEVEL_MESG, and each getter and setter pair reads or writes index 0 of one field by its
 * number. Stress value and average intensity are exposed as Short, body battery and its status as
 * Byte, and the time field is turned into a DateTime2. The no-argument constructor makes an empty
 * message of number 227 through MessageTypes2.
 */
package com.garmin.health;

/**
 * The FIT stress_level message (227): one stress reading, with the body battery read beside it.
 */
public class StressLevelMesg extends Mesg {
    public static final int STRESS_LEVEL_VALUE_FIELD = 0;
    public static final int STRESS_LEVEL_TIME_FIELD = 1;
    // The wire numbers of the fields below are not known here; 200 and up lie outside the profile's range.
    public static final int AVERAGE_INTENSITY_FIELD = 200;
    public static final int BODY_BATTERY_FIELD = 201;
    public static final int BODY_BATTERY_STATUS_FIELD = 202;

    protected static final Mesg STRESS_LEVEL_MESG = new Mesg("stress_level", 227);

    static {
        STRESS_LEVEL_MESG.addField(new FieldDefinition("stress_level_value", STRESS_LEVEL_VALUE_FIELD, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        STRESS_LEVEL_MESG.addField(new FieldDefinition("stress_level_time", STRESS_LEVEL_TIME_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        STRESS_LEVEL_MESG.addField(new FieldDefinition("average_intensity", AVERAGE_INTENSITY_FIELD, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        STRESS_LEVEL_MESG.addField(new FieldDefinition("body_battery", BODY_BATTERY_FIELD, 1, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT8));
        STRESS_LEVEL_MESG.addField(new FieldDefinition("body_battery_status", BODY_BATTERY_STATUS_FIELD, 1, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT8));
    }

    public StressLevelMesg() {
        super(MessageTypes2.createMesg(227));
    }

    public StressLevelMesg(FitMessage mesg) {
        super(mesg);
    }

    public Short getStressLevelValue() {
        return getShortValue(STRESS_LEVEL_VALUE_FIELD, 0, 65535);
    }

    public void setStressLevelValue(Short value) {
        setValue(STRESS_LEVEL_VALUE_FIELD, 0, value, 65535);
    }

    /**
     * Reads the stress_level_time field, not field 253, and converts it with timestampToDateTime.
     */
    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(STRESS_LEVEL_TIME_FIELD, 0, 65535));
    }

    /**
     * Stores value.getTimestamp() in the time field, so passing null throws a
     * NullPointerException.
     */
    public void setTimestamp(DateTime2 value) {
        setValue(STRESS_LEVEL_TIME_FIELD, 0, value.getTimestamp(), 65535);
    }

    /**
     * Average intensity is registered with the same signed 16-bit type as the stress value and
     * read through the same getShortValue path.
     */
    public Short getAverageIntensity() {
        return getShortValue(AVERAGE_INTENSITY_FIELD, 0, 65535);
    }

    public void setAverageIntensity(Short value) {
        setValue(AVERAGE_INTENSITY_FIELD, 0, value, 65535);
    }

    public Byte getBodyBattery() {
        return getByteValueAt(BODY_BATTERY_FIELD, 0, 65535);
    }

    public void setBodyBattery(Byte value) {
        setValue(BODY_BATTERY_FIELD, 0, value, 65535);
    }

    public Byte getBodyBatteryStatus() {
        return getByteValueAt(BODY_BATTERY_STATUS_FIELD, 0, 65535);
    }

    public void setBodyBatteryStatus(Byte value) {
        setValue(BODY_BATTERY_STATUS_FIELD, 0, value, 65535);
    }
}

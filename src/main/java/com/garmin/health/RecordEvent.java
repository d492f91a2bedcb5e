/*
 * Registers the layout of message 211 once, in a static block, and wraps a FitMessage to read and
 * write it. Every getter and setter works on element 0 of its field. The timestamp stays in raw
 * seconds as a Long here, where RecordMesg converts it to DateTime2.
 */
package com.garmin.health;

/**
 * The FIT monitoring_hr_data message (211): the resting heart rates of a day.
 */
public class RecordEvent extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int RESTING_HEART_RATE_FIELD = 0;
    public static final int CURRENT_DAY_RESTING_HEART_RATE_FIELD = 1;

    protected static final Mesg MONITORING_HR_DATA_MESG = new Mesg("monitoring_hr_data", 211);

    static {
        // Base types: 134 is a 4-byte uint32 and 2 a 1-byte uint8; scale 1 and offset 0 keep raw
        // bpm values.
        MONITORING_HR_DATA_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        MONITORING_HR_DATA_MESG.addField(new FieldDefinition("resting_heart_rate", RESTING_HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
        MONITORING_HR_DATA_MESG.addField(new FieldDefinition("current_day_resting_heart_rate", CURRENT_DAY_RESTING_HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
    }

    public RecordEvent() {
        super(MessageTypes2.createMesg(211));
    }

    public RecordEvent(FitMessage mesg) {
        super(mesg);
    }

    public Long getTimestamp() {
        // Raw seconds, with no conversion to a date.
        return getLongValueAt(TIMESTAMP_FIELD, 0, 65535);
    }

    public void setTimestamp(Long value) {
        // Writes element 0; the caller passes raw seconds.
        setValue(TIMESTAMP_FIELD, 0, value, 65535);
    }

    public Short getRestingHeartRate() {
        // A Short holds the whole uint8 range 0 to 255, where a byte would turn 200 negative.
        return getShortValue(RESTING_HEART_RATE_FIELD, 0, 65535);
    }

    public void setRestingHeartRate(Short value) {
        setValue(RESTING_HEART_RATE_FIELD, 0, value, 65535);
    }

    public Short getCurrentDayRestingHeartRate() {
        // Same layout as resting_heart_rate, in field 1.
        return getShortValue(CURRENT_DAY_RESTING_HEART_RATE_FIELD, 0, 65535);
    }

    public void setCurrentDayRestingHeartRate(Short value) {
        setValue(CURRENT_DAY_RESTING_HEART_RATE_FIELD, 0, value, 65535);
    }
}

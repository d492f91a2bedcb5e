/*
 * Wraps one FIT lap message with typed accessors keyed by field number, each reading or writing
 * element 0 of its field. The static block describes the fields once on the shared LAP_MESG. An
 * instance either starts from MessageTypes2.createMesg(19) or wraps a FitMessage already decoded.
 * Getters return boxed types, so an unset field can come back as null, which getSport and
 * getSubSport check before mapping to an enum.
 */
package com.garmin.health;

/**
 * The FIT lap message (19): totals of one lap of an activity.
 */
public class LapMesg extends Mesg {
    /**
     * Field numbers as carried on the wire; 254 and 253 are the numbers FIT gives message_index
     * and timestamp across its message types.
     */
    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int TIMESTAMP_FIELD = 253;
    public static final int START_TIME_FIELD = 2;
    public static final int START_POSITION_LAT_FIELD = 3;
    public static final int START_POSITION_LONG_FIELD = 4;
    public static final int END_POSITION_LAT_FIELD = 5;
    public static final int END_POSITION_LONG_FIELD = 6;
    public static final int TOTAL_ELAPSED_TIME_FIELD = 7;
    public static final int TOTAL_TIMER_TIME_FIELD = 8;
    public static final int TOTAL_DISTANCE_FIELD = 9;
    public static final int TOTAL_CALORIES_FIELD = 11;
    public static final int AVG_SPEED_FIELD = 13;
    public static final int MAX_SPEED_FIELD = 14;
    public static final int AVG_HEART_RATE_FIELD = 15;
    public static final int MAX_HEART_RATE_FIELD = 16;
    public static final int AVG_CADENCE_FIELD = 17;
    public static final int MAX_CADENCE_FIELD = 18;
    public static final int AVG_TEMPERATURE_FIELD = 50;
    public static final int MAX_TEMPERATURE_FIELD = 51;
    public static final int MIN_TEMPERATURE_FIELD = 124;
    /**
     * Sport and sub_sport are 25 and 39 here but 5 and 6 in the session message of LapMessage, so
     * constants cannot be shared between the two classes.
     */
    public static final int SPORT_FIELD = 25;
    public static final int SUB_SPORT_FIELD = 39;

    /**
     * Built once when the class initialises; being static and protected, one instance serves this
     * class and its subclasses.
     */
    protected static final Mesg LAP_MESG = new Mesg("lap", 19);

    static {
        // The two doubles in each definition are the FIT scale and offset, where stored = (value +
        // offset) * scale; 1.0 and 0.0 mean the stored number is the value.
        LAP_MESG.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        LAP_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        LAP_MESG.addField(new FieldDefinition("start_time", START_TIME_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        LAP_MESG.addField(new FieldDefinition("start_position_lat", START_POSITION_LAT_FIELD, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        LAP_MESG.addField(new FieldDefinition("start_position_long", START_POSITION_LONG_FIELD, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        LAP_MESG.addField(new FieldDefinition("end_position_lat", END_POSITION_LAT_FIELD, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        LAP_MESG.addField(new FieldDefinition("end_position_long", END_POSITION_LONG_FIELD, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        // Scale 1000 keeps milliseconds: a stored 65432 is 65.432 s.
        LAP_MESG.addField(new FieldDefinition("total_elapsed_time", TOTAL_ELAPSED_TIME_FIELD, 134, 1000.0, 0.0, "s", false, FieldTypes.FieldType.UINT32));
        LAP_MESG.addField(new FieldDefinition("total_timer_time", TOTAL_TIMER_TIME_FIELD, 134, 1000.0, 0.0, "s", false, FieldTypes.FieldType.UINT32));
        // Scale 100 keeps centimetres: a stored 123456 is 1234.56 m.
        LAP_MESG.addField(new FieldDefinition("total_distance", TOTAL_DISTANCE_FIELD, 134, 100.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        LAP_MESG.addField(new FieldDefinition("total_calories", TOTAL_CALORIES_FIELD, 132, 1.0, 0.0, "kcal", false, FieldTypes.FieldType.UINT16));
        // A stored 3500 with scale 1000 is 3.5 m/s.
        LAP_MESG.addField(new FieldDefinition("avg_speed", AVG_SPEED_FIELD, 132, 1000.0, 0.0, "m/s", false, FieldTypes.FieldType.UINT16));
        LAP_MESG.addField(new FieldDefinition("max_speed", MAX_SPEED_FIELD, 132, 1000.0, 0.0, "m/s", false, FieldTypes.FieldType.UINT16));
        LAP_MESG.addField(new FieldDefinition("avg_heart_rate", AVG_HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
        LAP_MESG.addField(new FieldDefinition("max_heart_rate", MAX_HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
        LAP_MESG.addField(new FieldDefinition("avg_cadence", AVG_CADENCE_FIELD, 2, 1.0, 0.0, "rpm", false, FieldTypes.FieldType.UINT8));
        LAP_MESG.addField(new FieldDefinition("max_cadence", MAX_CADENCE_FIELD, 2, 1.0, 0.0, "rpm", false, FieldTypes.FieldType.UINT8));
        // Temperatures use a signed type, so values below 0 C fit.
        LAP_MESG.addField(new FieldDefinition("avg_temperature", AVG_TEMPERATURE_FIELD, 1, 1.0, 0.0, "C", false, FieldTypes.FieldType.SINT8));
        LAP_MESG.addField(new FieldDefinition("max_temperature", MAX_TEMPERATURE_FIELD, 1, 1.0, 0.0, "C", false, FieldTypes.FieldType.SINT8));
        LAP_MESG.addField(new FieldDefinition("min_temperature", MIN_TEMPERATURE_FIELD, 1, 1.0, 0.0, "C", false, FieldTypes.FieldType.SINT8));
        LAP_MESG.addField(new FieldDefinition("sport", SPORT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SPORT));
        LAP_MESG.addField(new FieldDefinition("sub_sport", SUB_SPORT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SUB_SPORT));
    }

    /**
     * Starts a new lap from MessageTypes2 with number 19, the same number LAP_MESG carries.
     */
    public LapMesg() {
        super(MessageTypes2.createMesg(19));
    }

    /**
     * Adopts an already decoded message; the constructor itself passes it straight to Mesg.
     */
    public LapMesg(FitMessage mesg) {
        super(mesg);
    }

    public Sport2 getSport() {
        // An unset sport gives null rather than a constant; any stored number goes to
        // Sport2.fromValue.
        Short value = getShortValue(SPORT_FIELD, 0, 65535);
        return value == null ? null : Sport2.fromValue(value);
    }

    public SubSport getSubSport() {
        Short value = getShortValue(SUB_SPORT_FIELD, 0, 65535);
        return value == null ? null : SubSport.fromValue(value);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    public void setMessageIndex(Integer value) {
        setValue(MESSAGE_INDEX_FIELD, 0, value, 65535);
    }

    public DateTime2 getTimestamp() {
        // The stored timestamp goes through timestampToDateTime rather than being returned raw.
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // value.getTimestamp() runs before setValue, so a null argument throws
        // NullPointerException and leaves the field unchanged.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public DateTime2 getStartTime() {
        return timestampToDateTime(getLongValueAt(START_TIME_FIELD, 0, 65535));
    }

    public void setStartTime(DateTime2 value) {
        setValue(START_TIME_FIELD, 0, value.getTimestamp(), 65535);
    }

    /**
     * Positions stay raw semicircles; degrees = semicircles * 180 / 2^31, so 536870912 is 45
     * degrees.
     */
    public Integer getStartPositionLat() {
        return getIntegerValue(START_POSITION_LAT_FIELD, 0, 65535);
    }

    public Integer getStartPositionLong() {
        return getIntegerValue(START_POSITION_LONG_FIELD, 0, 65535);
    }

    public Integer getEndPositionLat() {
        return getIntegerValue(END_POSITION_LAT_FIELD, 0, 65535);
    }

    public Integer getEndPositionLong() {
        return getIntegerValue(END_POSITION_LONG_FIELD, 0, 65535);
    }

    public Float getTotalElapsedTime() {
        return getFloatValue(TOTAL_ELAPSED_TIME_FIELD, 0, 65535);
    }

    public void setTotalElapsedTime(Float value) {
        setValue(TOTAL_ELAPSED_TIME_FIELD, 0, value, 65535);
    }

    public Float getTotalTimerTime() {
        return getFloatValue(TOTAL_TIMER_TIME_FIELD, 0, 65535);
    }

    public void setTotalTimerTime(Float value) {
        setValue(TOTAL_TIMER_TIME_FIELD, 0, value, 65535);
    }

    public Float getTotalDistance() {
        return getFloatValue(TOTAL_DISTANCE_FIELD, 0, 65535);
    }

    public void setTotalDistance(Float value) {
        setValue(TOTAL_DISTANCE_FIELD, 0, value, 65535);
    }

    /**
     * Calories are a whole-number kcal count, so Integer rather than Float.
     */
    public Integer getTotalCalories() {
        return getIntegerValue(TOTAL_CALORIES_FIELD, 0, 65535);
    }

    public Float getAverageSpeed() {
        return getFloatValue(AVG_SPEED_FIELD, 0, 65535);
    }

    public Float getMaxSpeed() {
        return getFloatValue(MAX_SPEED_FIELD, 0, 65535);
    }

    public Short getAverageHeartRate() {
        return getShortValue(AVG_HEART_RATE_FIELD, 0, 65535);
    }

    public Short getMaxHeartRate() {
        return getShortValue(MAX_HEART_RATE_FIELD, 0, 65535);
    }

    /**
     * Reads the general avg_cadence field 17 (rpm), whatever the sport.
     */
    public Short getAverageRunningCadence() {
        return getShortValue(AVG_CADENCE_FIELD, 0, 65535);
    }

    public Short getMaxRunningCadence() {
        return getShortValue(MAX_CADENCE_FIELD, 0, 65535);
    }

    /**
     * Byte holds the signed temperature in whole degrees C.
     */
    public Byte getAverageTemperature() {
        return getByteValueAt(AVG_TEMPERATURE_FIELD, 0, 65535);
    }

    public Byte getMaxTemperature() {
        return getByteValueAt(MAX_TEMPERATURE_FIELD, 0, 65535);
    }

    public Byte getMinTemperature() {
        return getByteValueAt(MIN_TEMPERATURE_FIELD, 0, 65535);
    }
}

/*
 * Typed view of FIT monitoring message 55: it names each field number, describes every field once
 * in a static definition, and offers getters and setters that read and write values by those
 * numbers. The static block fills MONITORING_MESG when the class loads, giving each field its
 * name, number, base type code, scale, offset, units and FieldType. Every accessor calls an
 * inherited Mesg helper with its field constant and the same trailing arguments, so a new accessor
 * follows the same pattern. Scaled fields come back as Float, the timestamp as DateTime2, and
 * enum-like fields through their enum's fromValue, passing a null Short through as null.
 */
package com.garmin.health;

/**
 * The FIT monitoring message (55): one interval of all-day activity tracking.
 */
public class MonitoringMesg extends Mesg {
    /**
     * 253 is the number FIT reserves for the timestamp field in every message type; the other
     * numbers here belong to message 55 alone.
     */
    public static final int TIMESTAMP_FIELD = 253;
    public static final int DEVICE_INDEX_FIELD = 0;
    public static final int CALORIES_FIELD = 1;
    public static final int DISTANCE_FIELD = 2;
    public static final int CYCLES_FIELD = 3;
    public static final int ACTIVE_TIME_FIELD = 4;
    public static final int ACTIVITY_TYPE_FIELD = 5;
    public static final int ACTIVITY_SUBTYPE_FIELD = 6;
    public static final int ACTIVITY_LEVEL_FIELD = 7;
    /**
     * The _16 variants keep their raw count: the static block gives them scale 1 with units "100 *
     * m" and "2 * cycles", whereas distance and cycles carry scales 100 and 2 and come back as
     * Float.
     */
    public static final int DISTANCE_16_FIELD = 8;
    public static final int CYCLES_16_FIELD = 9;
    public static final int ACTIVE_TIME_16_FIELD = 10;
    public static final int LOCAL_TIMESTAMP_FIELD = 11;
    public static final int TEMPERATURE_FIELD = 12;
    public static final int TEMPERATURE_MIN_FIELD = 14;
    public static final int TEMPERATURE_MAX_FIELD = 15;
    public static final int ACTIVE_CALORIES_FIELD = 19;
    /**
     * Compact timestamps: their getters return the stored number, with none of the DateTime2
     * conversion that getTimestamp applies.
     */
    public static final int TIMESTAMP_MIN_8_FIELD = 25;
    public static final int TIMESTAMP_16_FIELD = 26;
    public static final int HEART_RATE_FIELD = 27;
    public static final int INTENSITY_FIELD = 28;
    public static final int DURATION_MIN_FIELD = 29;
    public static final int DURATION_FIELD = 30;
    public static final int ASCENT_FIELD = 31;
    public static final int DESCENT_FIELD = 32;
    public static final int MODERATE_ACTIVITY_MINUTES_FIELD = 33;
    public static final int VIGOROUS_ACTIVITY_MINUTES_FIELD = 34;
    // The wire number of recorded_steps is not known here; 200 lies outside the profile's range.
    public static final int RECORDED_STEPS_FIELD = 200;
    // The profile has no 8-bit active time; 201 is chosen, outside the profile's range.
    public static final int ACTIVE_TIME_8_FIELD = 201;

    /**
     * Class-wide description of message 55; the static block below adds every field to it at class
     * load, and Java's textual order of static initialisation makes sure it exists before that
     * block runs.
     */
    protected static final Mesg MONITORING_MESG = new Mesg("monitoring", 55);

    static {
        // Each call passes name, field number, a numeric base type, scale, offset, units, a flag
        // that is false on every field here, and the FieldType; fields go in this order, not
        // sorted by number.
        MONITORING_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        MONITORING_MESG.addField(new FieldDefinition("device_index", DEVICE_INDEX_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        // Scale 1000 with unit s: by FIT's rule value = raw / scale − offset, a raw 90000 reads as
        // 90.0 seconds.
        MONITORING_MESG.addField(new FieldDefinition("active_time", ACTIVE_TIME_FIELD, 134, 1000.0, 0.0, "s", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("activity_subtype", ACTIVITY_SUBTYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_SUBTYPE));
        MONITORING_MESG.addField(new FieldDefinition("activity_level", ACTIVITY_LEVEL_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ENUM));
        MONITORING_MESG.addField(new FieldDefinition("distance_16", DISTANCE_16_FIELD, 132, 1.0, 0.0, "100 * m", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("cycles_16", CYCLES_16_FIELD, 132, 1.0, 0.0, "2 * cycles", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("active_time_16", ACTIVE_TIME_16_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("local_timestamp", LOCAL_TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.LOCAL_DATE_TIME));
        // Signed with scale 100, so a raw −250 stands for −2.5 °C; temperature_min and
        // temperature_max use the same encoding.
        MONITORING_MESG.addField(new FieldDefinition("temperature", TEMPERATURE_FIELD, 131, 100.0, 0.0, "C", false, FieldTypes.FieldType.SINT16));
        MONITORING_MESG.addField(new FieldDefinition("temperature_min", TEMPERATURE_MIN_FIELD, 131, 100.0, 0.0, "C", false, FieldTypes.FieldType.SINT16));
        MONITORING_MESG.addField(new FieldDefinition("temperature_max", TEMPERATURE_MAX_FIELD, 131, 100.0, 0.0, "C", false, FieldTypes.FieldType.SINT16));
        MONITORING_MESG.addField(new FieldDefinition("timestamp_min_8", TIMESTAMP_MIN_8_FIELD, 2, 1.0, 0.0, "min", false, FieldTypes.FieldType.UINT8));
        MONITORING_MESG.addField(new FieldDefinition("duration_min", DURATION_MIN_FIELD, 132, 1.0, 0.0, "min", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("duration", DURATION_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("active_time_8", ACTIVE_TIME_8_FIELD, 2, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT8));
        MONITORING_MESG.addField(new FieldDefinition("calories", CALORIES_FIELD, 132, 1.0, 0.0, "kcal", false, FieldTypes.FieldType.UINT16));
        // Scale 100 in metres: a raw 12345 reads as 123.45 m.
        MONITORING_MESG.addField(new FieldDefinition("distance", DISTANCE_FIELD, 134, 100.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        // Scale 2: a raw 7 reads as 3.5 cycles.
        MONITORING_MESG.addField(new FieldDefinition("cycles", CYCLES_FIELD, 134, 2.0, 0.0, "cycles", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("activity_type", ACTIVITY_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_TYPE));
        MONITORING_MESG.addField(new FieldDefinition("active_calories", ACTIVE_CALORIES_FIELD, 132, 1.0, 0.0, "kcal", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("timestamp_16", TIMESTAMP_16_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("heart_rate", HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
        // Scale 10 with no unit: a raw 35 reads as 3.5.
        MONITORING_MESG.addField(new FieldDefinition("intensity", INTENSITY_FIELD, 2, 10.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        // Scale 1000 in metres, as descent below: a raw 2500 reads as 2.5 m.
        MONITORING_MESG.addField(new FieldDefinition("ascent", ASCENT_FIELD, 134, 1000.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("descent", DESCENT_FIELD, 134, 1000.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("moderate_activity_minutes", MODERATE_ACTIVITY_MINUTES_FIELD, 132, 1.0, 0.0, "minutes", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("vigorous_activity_minutes", VIGOROUS_ACTIVITY_MINUTES_FIELD, 132, 1.0, 0.0, "minutes", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("recorded_steps", RECORDED_STEPS_FIELD, 134, 1.0, 0.0, "steps", false, FieldTypes.FieldType.UINT32));
    }

    /**
     * Starts an empty message from what MessageTypes2.createMesg builds for number 55, the same
     * number MONITORING_MESG carries.
     */
    public MonitoringMesg() {
        super(MessageTypes2.createMesg(55));
    }

    /**
     * Wraps an already decoded FitMessage, as listeners receive it, so its fields can be read
     * through the typed accessors.
     */
    public MonitoringMesg(FitMessage mesg) {
        super(mesg);
    }

    /**
     * Reads the raw seconds count as a Long and turns it into a DateTime2 through the inherited
     * timestampToDateTime; setTimestamp writes the count back from DateTime2.getTimestamp.
     */
    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    /**
     * value must not be null, since its getTimestamp is called before anything is written.
     */
    public void setTimestamp(DateTime2 value) {
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    /**
     * Reads field 1, calories, registered in kcal with scale 1, so the Integer is the stored
     * count.
     */
    public Integer getTotalCalories() {
        return getIntegerValue(CALORIES_FIELD, 0, 65535);
    }

    public void setTotalCalories(Integer value) {
        setValue(CALORIES_FIELD, 0, value, 65535);
    }

    /**
     * Float because distance carries scale 100, unlike getDistance16, which returns its count raw.
     */
    public Float getDistance() {
        return getFloatValue(DISTANCE_FIELD, 0, 65535);
    }

    public void setDistance(Float value) {
        setValue(DISTANCE_FIELD, 0, value, 65535);
    }

    public Float getCycles() {
        return getFloatValue(CYCLES_FIELD, 0, 65535);
    }

    public void setCycles(Float value) {
        setValue(CYCLES_FIELD, 0, value, 65535);
    }

    /**
     * A null Short, meaning no value was read, gives null; any other value goes through
     * LegacyActivityType.fromValue.
     */
    public LegacyActivityType getActivityType() {
        Short value = getShortValue(ACTIVITY_TYPE_FIELD, 0, 65535);
        return value == null ? null : LegacyActivityType.fromValue(value);
    }

    /**
     * Writes the enum's value number, so a null argument throws NullPointerException before
     * setValue runs.
     */
    public void setActivityType(LegacyActivityType value) {
        setValue(ACTIVITY_TYPE_FIELD, 0, value.value, 65535);
    }

    public Integer getActiveCalories() {
        return getIntegerValue(ACTIVE_CALORIES_FIELD, 0, 65535);
    }

    public void setActiveCalories(Integer value) {
        setValue(ACTIVE_CALORIES_FIELD, 0, value, 65535);
    }

    /**
     * The 16-bit timestamp as stored; nothing in this class combines it with a full timestamp.
     */
    public Integer getTimestamp16() {
        return getIntegerValue(TIMESTAMP_16_FIELD, 0, 65535);
    }

    public void setTimestamp16(Integer value) {
        setValue(TIMESTAMP_16_FIELD, 0, value, 65535);
    }

    /**
     * Short rather than Byte: heart_rate is UINT8, and values 128 to 255 would not fit Java's
     * signed byte.
     */
    public Short getHeartRate() {
        return getShortValue(HEART_RATE_FIELD, 0, 65535);
    }

    public void setHeartRate(Short value) {
        setValue(HEART_RATE_FIELD, 0, value, 65535);
    }

    public Float getIntensity() {
        return getFloatValue(INTENSITY_FIELD, 0, 65535);
    }

    public void setIntensity(Float value) {
        setValue(INTENSITY_FIELD, 0, value, 65535);
    }

    public Float getAscent() {
        return getFloatValue(ASCENT_FIELD, 0, 65535);
    }

    public void setAscent(Float value) {
        setValue(ASCENT_FIELD, 0, value, 65535);
    }

    public Float getDescent() {
        return getFloatValue(DESCENT_FIELD, 0, 65535);
    }

    public void setDescent(Float value) {
        setValue(DESCENT_FIELD, 0, value, 65535);
    }

    public Integer getModerateActivityMinutes() {
        return getIntegerValue(MODERATE_ACTIVITY_MINUTES_FIELD, 0, 65535);
    }

    public void setModerateActivityMinutes(Integer value) {
        setValue(MODERATE_ACTIVITY_MINUTES_FIELD, 0, value, 65535);
    }

    public Integer getVigorousActivityMinutes() {
        return getIntegerValue(VIGOROUS_ACTIVITY_MINUTES_FIELD, 0, 65535);
    }

    public void setVigorousActivityMinutes(Integer value) {
        setValue(VIGOROUS_ACTIVITY_MINUTES_FIELD, 0, value, 65535);
    }

    /**
     * Reads field 200, the number given to recorded_steps above.
     */
    public Integer getRecordedSteps() {
        return getIntegerValue(RECORDED_STEPS_FIELD, 0, 65535);
    }

    public void setRecordedSteps(Integer value) {
        setValue(RECORDED_STEPS_FIELD, 0, value, 65535);
    }

    public Short getDeviceIndex() {
        return getShortValue(DEVICE_INDEX_FIELD, 0, 65535);
    }

    public void setDeviceIndex(Short value) {
        setValue(DEVICE_INDEX_FIELD, 0, value, 65535);
    }

    /**
     * Float because active_time has scale 1000; the 16- and 8-bit variants further down return
     * their raw Integer and Short.
     */
    public Float getActiveTime() {
        return getFloatValue(ACTIVE_TIME_FIELD, 0, 65535);
    }

    public void setActiveTime(Float value) {
        setValue(ACTIVE_TIME_FIELD, 0, value, 65535);
    }

    /**
     * Same null pass-through as getActivityType, here converted through ActivitySubtype.fromValue.
     */
    public ActivitySubtype getActivitySubtype() {
        Short value = getShortValue(ACTIVITY_SUBTYPE_FIELD, 0, 65535);
        return value == null ? null : ActivitySubtype.fromValue(value);
    }

    /**
     * A null argument throws NullPointerException on value.value.
     */
    public void setActivitySubtype(ActivitySubtype value) {
        setValue(ACTIVITY_SUBTYPE_FIELD, 0, value.value, 65535);
    }

    /**
     * Returned as the raw Short, with no enum conversion, though the field is registered as ENUM.
     */
    public Short getActivityLevel() {
        return getShortValue(ACTIVITY_LEVEL_FIELD, 0, 65535);
    }

    public Integer getDistance16() {
        return getIntegerValue(DISTANCE_16_FIELD, 0, 65535);
    }

    public Integer getCycles16() {
        return getIntegerValue(CYCLES_16_FIELD, 0, 65535);
    }

    public Integer getActiveTime16() {
        return getIntegerValue(ACTIVE_TIME_16_FIELD, 0, 65535);
    }

    public Short getActiveTime8() {
        return getShortValue(ACTIVE_TIME_8_FIELD, 0, 65535);
    }

    /**
     * Unlike getTimestamp, returns the raw seconds as a Long with no DateTime2 conversion, and
     * setLocalTimestamp stores such a count as given.
     */
    public Long getLocalTimestamp() {
        return getLongValueAt(LOCAL_TIMESTAMP_FIELD, 0, 65535);
    }

    public void setLocalTimestamp(Long value) {
        setValue(LOCAL_TIMESTAMP_FIELD, 0, value, 65535);
    }

    /**
     * Float because the signed raw value is scaled by 100, as for the min and max variants below.
     */
    public Float getTemperature() {
        return getFloatValue(TEMPERATURE_FIELD, 0, 65535);
    }

    public void setTemperature(Float value) {
        setValue(TEMPERATURE_FIELD, 0, value, 65535);
    }

    public Float getTemperatureMin() {
        return getFloatValue(TEMPERATURE_MIN_FIELD, 0, 65535);
    }

    public void setTemperatureMin(Float value) {
        setValue(TEMPERATURE_MIN_FIELD, 0, value, 65535);
    }

    public Float getTemperatureMax() {
        return getFloatValue(TEMPERATURE_MAX_FIELD, 0, 65535);
    }

    public void setTemperatureMax(Float value) {
        setValue(TEMPERATURE_MAX_FIELD, 0, value, 65535);
    }

    public Short getTimestampMin8() {
        return getShortValue(TIMESTAMP_MIN_8_FIELD, 0, 65535);
    }

    public Integer getDurationMin() {
        return getIntegerValue(DURATION_MIN_FIELD, 0, 65535);
    }

    /**
     * Long because duration is UINT32 and can reach 4294967295, past Integer.MAX_VALUE of
     * 2147483647.
     */
    public Long getDuration() {
        return getLongValueAt(DURATION_FIELD, 0, 65535);
    }

    public void setDuration(Long value) {
        setValue(DURATION_FIELD, 0, value, 65535);
    }
}

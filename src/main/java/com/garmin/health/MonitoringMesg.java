package com.garmin.health;

/**
 * The FIT monitoring message (55): one interval of all-day activity tracking.
 */
public class MonitoringMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int CALORIES_FIELD = 1;
    public static final int DISTANCE_FIELD = 2;
    public static final int CYCLES_FIELD = 3;
    public static final int ACTIVITY_TYPE_FIELD = 5;
    public static final int ACTIVE_CALORIES_FIELD = 19;
    public static final int TIMESTAMP_16_FIELD = 26;
    public static final int HEART_RATE_FIELD = 27;
    public static final int INTENSITY_FIELD = 28;
    public static final int ASCENT_FIELD = 31;
    public static final int DESCENT_FIELD = 32;
    public static final int MODERATE_ACTIVITY_MINUTES_FIELD = 33;
    public static final int VIGOROUS_ACTIVITY_MINUTES_FIELD = 34;
    // The wire number of recorded_steps is not known here; 200 lies outside the profile's range.
    public static final int RECORDED_STEPS_FIELD = 200;

    protected static final Mesg MONITORING_MESG = new Mesg("monitoring", 55);

    static {
        MONITORING_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        MONITORING_MESG.addField(new FieldDefinition("calories", CALORIES_FIELD, 132, 1.0, 0.0, "kcal", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("distance", DISTANCE_FIELD, 134, 100.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("cycles", CYCLES_FIELD, 134, 2.0, 0.0, "cycles", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("activity_type", ACTIVITY_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_TYPE));
        MONITORING_MESG.addField(new FieldDefinition("active_calories", ACTIVE_CALORIES_FIELD, 132, 1.0, 0.0, "kcal", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("timestamp_16", TIMESTAMP_16_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("heart_rate", HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
        MONITORING_MESG.addField(new FieldDefinition("intensity", INTENSITY_FIELD, 2, 10.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        MONITORING_MESG.addField(new FieldDefinition("ascent", ASCENT_FIELD, 134, 1000.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("descent", DESCENT_FIELD, 134, 1000.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        MONITORING_MESG.addField(new FieldDefinition("moderate_activity_minutes", MODERATE_ACTIVITY_MINUTES_FIELD, 132, 1.0, 0.0, "minutes", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("vigorous_activity_minutes", VIGOROUS_ACTIVITY_MINUTES_FIELD, 132, 1.0, 0.0, "minutes", false, FieldTypes.FieldType.UINT16));
        MONITORING_MESG.addField(new FieldDefinition("recorded_steps", RECORDED_STEPS_FIELD, 134, 1.0, 0.0, "steps", false, FieldTypes.FieldType.UINT32));
    }

    public MonitoringMesg() {
        super(MessageTypes2.createMesg(55));
    }

    public MonitoringMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Integer getTotalCalories() {
        return getIntegerValue(CALORIES_FIELD, 0, 65535);
    }

    public void setTotalCalories(Integer value) {
        setValue(CALORIES_FIELD, 0, value, 65535);
    }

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

    public LegacyActivityType getActivityType() {
        Short value = getShortValue(ACTIVITY_TYPE_FIELD, 0, 65535);
        return value == null ? null : LegacyActivityType.fromValue(value);
    }

    public void setActivityType(LegacyActivityType value) {
        setValue(ACTIVITY_TYPE_FIELD, 0, value.value, 65535);
    }

    public Integer getActiveCalories() {
        return getIntegerValue(ACTIVE_CALORIES_FIELD, 0, 65535);
    }

    public void setActiveCalories(Integer value) {
        setValue(ACTIVE_CALORIES_FIELD, 0, value, 65535);
    }

    public Integer getTimestamp16() {
        return getIntegerValue(TIMESTAMP_16_FIELD, 0, 65535);
    }

    public void setTimestamp16(Integer value) {
        setValue(TIMESTAMP_16_FIELD, 0, value, 65535);
    }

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

    public Integer getRecordedSteps() {
        return getIntegerValue(RECORDED_STEPS_FIELD, 0, 65535);
    }

    public void setRecordedSteps(Integer value) {
        setValue(RECORDED_STEPS_FIELD, 0, value, 65535);
    }
}

/*
 * A typed wrapper over a FIT message numbered 103, with getters and setters keyed by field number.
 * The static block describes the message's fields once, at class load, in MONITORING_INFO_MESG.
 * The accessors read and write the wrapped message through the Mesg helpers, addressing each field
 * by its number and an element index. Activity type, the cycle ratios and the max and average
 * values are indexed that way.
 */
package com.garmin.health;

/**
 * The FIT monitoring_info message (103): the reference values of a monitoring file, per
 * activity type.
 */
public class PacketEvent extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int LOCAL_TIMESTAMP_FIELD = 0;
    public static final int ACTIVITY_TYPE_FIELD = 1;
    public static final int CYCLES_TO_DISTANCE_FIELD = 3;
    public static final int CYCLES_TO_CALORIES_FIELD = 4;
    // The wire numbers of the fields below are not known here; 200 and up lie outside the profile's range.
    public static final int SPORT_TYPE_FIELD = 200;
    public static final int MAX_VALUE_FIELD = 201;
    public static final int AVERAGE_VALUE_FIELD = 202;

    protected static final Mesg MONITORING_INFO_MESG = new Mesg("monitoring_info", 103);

    static {
        MONITORING_INFO_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        MONITORING_INFO_MESG.addField(new FieldDefinition("local_timestamp", LOCAL_TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.LOCAL_DATE_TIME));
        MONITORING_INFO_MESG.addField(new FieldDefinition("activity_type", ACTIVITY_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_TYPE));
        // 5000.0 is the field's scale: under FIT scaling a stored 2500 reads as 0.5 m/cycle.
        MONITORING_INFO_MESG.addField(new FieldDefinition("cycles_to_distance", CYCLES_TO_DISTANCE_FIELD, 132, 5000.0, 0.0, "m/cycle", false, FieldTypes.FieldType.UINT16));
        MONITORING_INFO_MESG.addField(new FieldDefinition("cycles_to_calories", CYCLES_TO_CALORIES_FIELD, 132, 5000.0, 0.0, "kcal/cycle", false, FieldTypes.FieldType.UINT16));
        MONITORING_INFO_MESG.addField(new FieldDefinition("sport_type", SPORT_TYPE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        MONITORING_INFO_MESG.addField(new FieldDefinition("max_value", MAX_VALUE_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        MONITORING_INFO_MESG.addField(new FieldDefinition("average_value", AVERAGE_VALUE_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    }

    public PacketEvent() {
        // Builds the wrapped message through MessageTypes2 for number 103; the
        // PacketEvent(FitMessage) constructor wraps an existing message instead.
        super(MessageTypes2.createMesg(103));
    }

    public PacketEvent(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // A null value fails here with a NullPointerException before any field changes.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Long getLocalTimestamp() {
        return getLongValueAt(LOCAL_TIMESTAMP_FIELD, 0, 65535);
    }

    public void setLocalTimestamp(Long value) {
        setValue(LOCAL_TIMESTAMP_FIELD, 0, value, 65535);
    }

    public Integer getSportType() {
        return getIntegerValue(SPORT_TYPE_FIELD, 0, 65535);
    }

    public void setSportType(Integer value) {
        setValue(SPORT_TYPE_FIELD, 0, value, 65535);
    }

    public int getActivityTypeCount() {
        return getCountAt(ACTIVITY_TYPE_FIELD);
    }

    public LegacyActivityType getActivityType(int index) {
        // A missing element gives null; any other value is mapped through
        // LegacyActivityType.fromValue.
        Short value = getShortValue(ACTIVITY_TYPE_FIELD, index, 65535);
        return value == null ? null : LegacyActivityType.fromValue(value);
    }

    public void setActivityType(int index, LegacyActivityType value) {
        // Stores the constant's raw value, so a null argument throws before the message changes.
        setValue(ACTIVITY_TYPE_FIELD, index, value.value, 65535);
    }

    public Float getMaxValue(int index) {
        return getFloatValue(MAX_VALUE_FIELD, index, 65535);
    }

    public void setMaxValue(int index, Float value) {
        setValue(MAX_VALUE_FIELD, index, value, 65535);
    }

    public Float getAverageValue(int index) {
        return getFloatValue(AVERAGE_VALUE_FIELD, index, 65535);
    }

    public void setAverageValue(int index, Float value) {
        setValue(AVERAGE_VALUE_FIELD, index, value, 65535);
    }

    /**
     * Returns the same count as getActivityTypeCount under the category name; getActivityCategory
     * likewise returns getActivityType.
     */
    public int getNumActivityCategories() {
        return getActivityTypeCount();
    }

    public LegacyActivityType getActivityCategory(int index) {
        return getActivityType(index);
    }

    /**
     * Counts the elements stored for the cycles-to-distance field, which bounds the indices to
     * pass to getCyclesToDistance.
     */
    public int getNumCyclesToDistance() {
        return getCountAt(CYCLES_TO_DISTANCE_FIELD);
    }

    public Float getCyclesToDistance(int index) {
        return getFloatValue(CYCLES_TO_DISTANCE_FIELD, index, 65535);
    }

    public int getNumCyclesToCalories() {
        return getCountAt(CYCLES_TO_CALORIES_FIELD);
    }

    public Float getCyclesToCalories(int index) {
        return getFloatValue(CYCLES_TO_CALORIES_FIELD, index, 65535);
    }
}

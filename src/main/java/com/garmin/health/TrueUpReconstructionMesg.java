/*
 * Typed view of message number 368, named true_up_reconstruction, whose fields hold snapshot
 * times, steps, ascent, descent, activity minutes, calories, stress and body-battery values. A
 * static block registers each field's name, number, units and profile type once in a shared
 * profile definition. Each getter or setter reads or writes one field by number at value index 0
 * through the inherited Mesg accessors. Getters for enum-typed fields turn the stored short into
 * the enum, and the matching setters store the enum's value code.
 */
package com.garmin.health;

import com.garmin.health.sync.ActivityType;

public class TrueUpReconstructionMesg extends Mesg {
    /**
     * Field numbers of the message; each equals the second argument of the matching definition in
     * the static block and the literal that field's accessors pass.
     */
    public static final int ACTIVITY_TYPE_FIELD = 19;
    public static final int ACTIVITY_SUBTYPE_FIELD = 20;
    public static final int BODY_BATTERY_EVENT_FEEDBACK_SHORT_FIELD = 21;
    /**
     * Checksum, pad and timestamp sit at 252, 251 and 253, apart from the data fields numbered 0
     * through 21.
     */
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;
    public static final int TIMESTAMP_FIELD = 253;
    public static final int PARENT_INDEX_FIELD = 0;
    public static final int SNAPSHOT_TIME_FIELD = 1;
    public static final int LOCAL_SNAPSHOT_TIME_FIELD = 2;
    public static final int STEPS_FIELD = 3;
    public static final int ASCENT_FIELD = 4;
    public static final int DESCENT_FIELD = 5;
    public static final int TOTAL_ACTIVITY_MINUTES_FIELD = 6;
    public static final int MODERATE_ACTIVITY_MINUTES_FIELD = 7;
    public static final int VIGOROUS_ACTIVITY_MINUTES_FIELD = 8;
    public static final int ACTIVE_CALORIES_FIELD = 9;
    public static final int BODY_BATTERY_FIELD = 10;
    public static final int BODY_BATTERY_STATUS_FIELD = 11;
    public static final int PUSHES_FIELD = 12;
    public static final int STRESS_LEVEL_VALUE_FIELD = 13;
    public static final int AVERAGE_STRESS_INTENSITY_FIELD = 14;
    public static final int BODY_BATTERY_EVENT_TYPE_FIELD = 15;
    public static final int BODY_BATTERY_EVENT_DURATION_MINUTES_FIELD = 16;
    public static final int BODY_BATTERY_EVENT_IMPACT_FIELD = 17;
    public static final int BODY_BATTERY_EVENT_FEEDBACK_FIELD = 18;

    /**
     * Shared by every instance and filled once when the class loads; the no-argument constructor
     * creates its message with the same number 368.
     */
    protected static final Mesg PROFILE_DEFINITION = new Mesg("true_up_reconstruction", 368);

    // Field definitions of the message profile
    static {
        // Each definition gives the field name and number, a code, two numbers, units, a flag and
        // the profile type; timestamp and both snapshot times use DATE_TIME with units of seconds.
        PROFILE_DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FitProfile.Type.DATE_TIME));
        PROFILE_DEFINITION.addField(new FieldDefinition("parent_index", 0, 132, 1.0, 0.0, "", false, FitProfile.Type.MESSAGE_INDEX));
        PROFILE_DEFINITION.addField(new FieldDefinition("snapshot_time", 1, 134, 1.0, 0.0, "s", false, FitProfile.Type.DATE_TIME));
        PROFILE_DEFINITION.addField(new FieldDefinition("local_snapshot_time", 2, 134, 1.0, 0.0, "s", false, FitProfile.Type.DATE_TIME));
        PROFILE_DEFINITION.addField(new FieldDefinition("steps", 3, 134, 1.0, 0.0, "steps", false, FitProfile.Type.UINT32));
        // Ascent and descent, in metres, are the only fields whose first number is 1000.0 instead
        // of 1.0, and their accessors exchange Float values.
        PROFILE_DEFINITION.addField(new FieldDefinition("ascent", 4, 134, 1000.0, 0.0, "m", false, FitProfile.Type.UINT32));
        PROFILE_DEFINITION.addField(new FieldDefinition("descent", 5, 134, 1000.0, 0.0, "m", false, FitProfile.Type.UINT32));
        PROFILE_DEFINITION.addField(new FieldDefinition("total_activity_minutes", 6, 132, 1.0, 0.0, "minutes", false, FitProfile.Type.UINT16));
        PROFILE_DEFINITION.addField(new FieldDefinition("moderate_activity_minutes", 7, 132, 1.0, 0.0, "minutes", false, FitProfile.Type.UINT16));
        PROFILE_DEFINITION.addField(new FieldDefinition("vigorous_activity_minutes", 8, 132, 1.0, 0.0, "minutes", false, FitProfile.Type.UINT16));
        PROFILE_DEFINITION.addField(new FieldDefinition("active_calories", 9, 132, 1.0, 0.0, "kcal", false, FitProfile.Type.UINT16));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery", 10, 2, 1.0, 0.0, "", false, FitProfile.Type.UINT8));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_status", 11, 1, 1.0, 0.0, "", false, FitProfile.Type.BODY_BATTERY_STATUS));
        PROFILE_DEFINITION.addField(new FieldDefinition("pushes", 12, 134, 1.0, 0.0, "", false, FitProfile.Type.UINT32));
        PROFILE_DEFINITION.addField(new FieldDefinition("stress_level_value", 13, 131, 1.0, 0.0, "", false, FitProfile.Type.SINT16));
        PROFILE_DEFINITION.addField(new FieldDefinition("average_stress_intensity", 14, 1, 1.0, 0.0, "", false, FitProfile.Type.SINT8));
        // Fields 15 and 18 through 21 carry enum profile types; their accessors convert between
        // the stored code and BodyBatteryEvent, BodyBatteryEventFeedback, ActivityType,
        // ActivitySubtype and BodyBatteryEventFeedbackShort.
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_type", 15, 0, 1.0, 0.0, "", false, FitProfile.Type.BODY_BATTERY_EVENT_TYPE));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_duration_minutes", 16, 132, 1.0, 0.0, "", false, FitProfile.Type.UINT16));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_impact", 17, 1, 1.0, 0.0, "", false, FitProfile.Type.SINT8));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_feedback", 18, 0, 1.0, 0.0, "", false, FitProfile.Type.BODY_BATTERY_EVENT_FEEDBACK));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_data_move_iq_activity_type", 19, 0, 1.0, 0.0, "", false, FitProfile.Type.ACTIVITY_TYPE));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_data_move_iq_activity_subtype", 20, 0, 1.0, 0.0, "", false, FitProfile.Type.ACTIVITY_SUBTYPE));
        PROFILE_DEFINITION.addField(new FieldDefinition("body_battery_event_feedback_short", 21, 0, 1.0, 0.0, "", false, FitProfile.Type.BODY_BATTERY_EVENT_FEEDBACK_SHORT));
        PROFILE_DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FitProfile.Type.CHECKSUM));
        PROFILE_DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FitProfile.Type.BYTE));
    }

    /**
     * Starts from a new message created for number 368, the same number PROFILE_DEFINITION uses.
     */
    public TrueUpReconstructionMesg() {
        super(ConfigIds.createMesg(368));
    }

    /**
     * Every getter reads value index 0 of its field number and passes the same trailing 65535, so
     * no accessor here reaches a second value of a field.
     */
    public Integer getParentIndex() {
        return getIntegerValue(0, 0, 65535);
    }

    public Long getPushes() {
        return this.getLongValueAt(12, 0, 65535);
    }

    /**
     * The stored long for field 1 is handed to toDate to become a DateTime2; getTimestamp and
     * getLocalSnapshotTime follow the same path for fields 253 and 2.
     */
    public DateTime2 getSnapshotTime() {
        return toDate(this.getLongValueAt(1, 0, 65535));
    }

    public Long getSteps() {
        return this.getLongValueAt(3, 0, 65535);
    }

    /**
     * Field 13 is defined as SINT16 and returned as a Short.
     */
    public Short getStressLevelValue() {
        return getShortValue(13, 0, 65535);
    }

    public Integer getTotalActivityMinutes() {
        return getIntegerValue(6, 0, 65535);
    }

    public Integer getVigorousActivityMinutes() {
        return getIntegerValue(8, 0, 65535);
    }

    /**
     * Stores the raw timestamp long of the DateTime2, the value getTimestamp later passes to
     * toDate; the argument must not be null because its getTimestamp is called.
     */
    public void setTimestamp(DateTime2 timestamp) {
        setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    public void setLocalSnapshotTime(DateTime2 localSnapshotTime) {
        setValue(2, 0, localSnapshotTime.getTimestamp(), 65535);
    }

    public void setSnapshotTime(DateTime2 snapshotTime) {
        setValue(1, 0, snapshotTime.getTimestamp(), 65535);
    }

    public void setParentIndex(Integer parentIndex) {
        setValue(0, 0, parentIndex, 65535);
    }

    /**
     * The activity-minute fields 6, 7 and 8 are UINT16 in the definition and are exchanged as
     * Integer.
     */
    public void setTotalActivityMinutes(Integer totalActivityMinutes) {
        setValue(6, 0, totalActivityMinutes, 65535);
    }

    public void setVigorousActivityMinutes(Integer vigorousActivityMinutes) {
        setValue(8, 0, vigorousActivityMinutes, 65535);
    }

    public DateTime2 getTimestamp() {
        return toDate(this.getLongValueAt(253, 0, 65535));
    }

    public Integer getActiveCalories() {
        return getIntegerValue(9, 0, 65535);
    }

    /**
     * Read through getFloatValue, as getDescent is, matching setAscent and setDescent, which take
     * Float.
     */
    public Float getAscent() {
        return getFloatValue(4, 0, 65535);
    }

    /**
     * Average stress intensity, body battery event impact and body battery status are all read and
     * written as Byte.
     */
    public Byte getAverageStressIntensity() {
        return this.getByteValueAt(14, 0, 65535);
    }

    public Short getBodyBattery() {
        return getShortValue(10, 0, 65535);
    }

    public ActivitySubtype getActivitySubtype() {
        // Reading the raw Short first means an absent value yields null instead of reaching
        // fromValue; a present code is mapped by the enum's fromValue.
        Short rawValue = getShortValue(20, 0, 65535);
        return rawValue == null ? null : ActivitySubtype.fromValue(rawValue);
    }

    /**
     * Same pattern as getActivitySubtype for field 19, using ActivityType from the sync package.
     */
    public ActivityType getActivityType() {
        Short rawValue = getShortValue(19, 0, 65535);
        return rawValue == null ? null : ActivityType.fromValue(rawValue);
    }

    public Integer getBodyBatteryEventDurationMinutes() {
        return getIntegerValue(16, 0, 65535);
    }

    public BodyBatteryEventFeedback getBodyBatteryEventFeedback() {
        Short rawValue = getShortValue(18, 0, 65535);
        return rawValue == null ? null : BodyBatteryEventFeedback.fromValue(rawValue);
    }

    public BodyBatteryEventFeedbackShort getBodyBatteryEventFeedbackShort() {
        Short rawValue = getShortValue(21, 0, 65535);
        return rawValue == null ? null : BodyBatteryEventFeedbackShort.fromValue(rawValue);
    }

    public Byte getBodyBatteryEventImpact() {
        return this.getByteValueAt(17, 0, 65535);
    }

    public BodyBatteryEvent getBodyBatteryEventType() {
        Short rawValue = getShortValue(15, 0, 65535);
        return rawValue == null ? null : BodyBatteryEvent.fromValue(rawValue);
    }

    public Byte getBodyBatteryStatus() {
        return this.getByteValueAt(11, 0, 65535);
    }

    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public Float getDescent() {
        return getFloatValue(5, 0, 65535);
    }

    public DateTime2 getLocalSnapshotTime() {
        return toDate(this.getLongValueAt(2, 0, 65535));
    }

    public Integer getModerateActivityMinutes() {
        return getIntegerValue(7, 0, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    /**
     * Wraps an existing Mesg so its fields can be read and written through the typed accessors;
     * the number of that message is not checked here.
     */
    public TrueUpReconstructionMesg(Mesg mesg) {
        super(mesg);
    }

    public void setAscent(Float ascent) {
        setValue(4, 0, ascent, 65535);
    }

    public void setDescent(Float descent) {
        setValue(5, 0, descent, 65535);
    }

    /**
     * Steps is exchanged as Long because the definition marks it UINT32, and pushes follows the
     * same rule.
     */
    public void setSteps(Long steps) {
        setValue(3, 0, steps, 65535);
    }

    public void setStressLevelValue(Short stressLevelValue) {
        setValue(13, 0, stressLevelValue, 65535);
    }

    public void setActiveCalories(Integer activeCalories) {
        setValue(9, 0, activeCalories, 65535);
    }

    /**
     * Body battery is defined as UINT8 but exchanged as Short.
     */
    public void setBodyBattery(Short bodyBattery) {
        setValue(10, 0, bodyBattery, 65535);
    }

    public void setModerateActivityMinutes(Integer moderateActivityMinutes) {
        setValue(7, 0, moderateActivityMinutes, 65535);
    }

    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }

    public void setAverageStressIntensity(Byte averageStressIntensity) {
        setValue(14, 0, averageStressIntensity, 65535);
    }

    public void setPushes(Long pushes) {
        setValue(12, 0, pushes, 65535);
    }

    public void setBodyBatteryStatus(Byte bodyBatteryStatus) {
        setValue(11, 0, bodyBatteryStatus, 65535);
    }

    /**
     * Enum setters read the enum's value field, so a null argument throws NullPointerException
     * before setValue is reached.
     */
    public void setBodyBatteryEventType(BodyBatteryEvent eventType) {
        setValue(15, 0, eventType.value, 65535);
    }

    public void setBodyBatteryEventDurationMinutes(Integer bodyBatteryEventDurationMinutes) {
        setValue(16, 0, bodyBatteryEventDurationMinutes, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    public void setBodyBatteryEventFeedback(BodyBatteryEventFeedback feedback) {
        setValue(18, 0, feedback.value, 65535);
    }

    public void setBodyBatteryEventImpact(Byte bodyBatteryEventImpact) {
        setValue(17, 0, bodyBatteryEventImpact, 65535);
    }

    /**
     * Stores ActivityType.value in field 19, and getActivityType maps it back through
     * ActivityType.fromValue.
     */
    public void setActivityType(ActivityType activityType) {
        setValue(19, 0, activityType.value, 65535);
    }

    public void setActivitySubtype(ActivitySubtype activitySubtype) {
        setValue(20, 0, activitySubtype.value, 65535);
    }

    /**
     * Field 21 takes the value code of a BodyBatteryEventFeedbackShort, and like the other enum
     * setters this one dereferences its argument.
     */
    public void setBodyBatteryEventFeedbackShort(BodyBatteryEventFeedbackShort effectType) {
        setValue(21, 0, effectType.value, 65535);
    }
}

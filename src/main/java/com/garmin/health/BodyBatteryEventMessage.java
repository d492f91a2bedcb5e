/*
 * Defines the body_battery_event message type, number 407. A static DESCRIPTOR lists each field's
 * name, number and value type, and typed accessors read or write a single value at index 0 of a
 * field through FitMessage's generic setValue and get*Value methods. Enum-valued fields are stored
 * as their numeric codes and converted back on read, so a field with no value yields null. The
 * getters and setters use literal field numbers, which must stay equal to the public *_FIELD
 * constants and the DESCRIPTOR entries.
 */
package com.garmin.health;

public class BodyBatteryEventMessage extends FitMessage {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int TYPE_FIELD = 0;
    public static final int DURATION_FIELD = 1;
    public static final int IMPACT_FIELD = 2;
    public static final int FEEDBACK_FIELD = 3;
    public static final int ACTIVITY_TYPE_FIELD = 4;
    public static final int ACTIVITY_SUBTYPE_FIELD = 5;
    public static final int FEEDBACK_SHORT_FIELD = 6;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;
    /**
     * Shared by all instances and filled once by the static block below; its message number 407
     * matches the one the no-argument constructor passes to MessageTypes2.forNum.
     */
    protected static final FitMessage DESCRIPTOR = new FitMessage("body_battery_event", 407);

    static {
        DESCRIPTOR.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        DESCRIPTOR.addField(new FieldDefinition("type", 0, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BODY_BATTERY_EVENT_TYPE));
        DESCRIPTOR.addField(new FieldDefinition("duration_minutes", 1, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        DESCRIPTOR.addField(new FieldDefinition("impact", 2, 1, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT8));
        DESCRIPTOR.addField(new FieldDefinition("feedback", 3, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BODY_BATTERY_EVENT_FEEDBACK));
        DESCRIPTOR.addField(new FieldDefinition("data_move_iq_activity_type", 4, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_TYPE));
        DESCRIPTOR.addField(new FieldDefinition("data_move_iq_activity_subtype", 5, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_SUBTYPE));
        DESCRIPTOR.addField(new FieldDefinition("feedback_short", 6, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BODY_BATTERY_EVENT_FEEDBACK_SHORT));
        DESCRIPTOR.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        DESCRIPTOR.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public BodyBatteryEventMessage() {
        super(MessageTypes2.forNum(407));
    }

    /**
     * Stores the raw value from getValue(), which getTimestamp turns back into a DateTime2 with
     * toDate; a null timestamp throws NullPointerException.
     */
    public void setTimestamp(DateTime2 timestamp) {
        this.setValue(253, 0, timestamp.getValue(), 65535);
    }

    public void setChecksum(Short checksum) {
        this.setValue(252, 0, checksum, 65535);
    }

    public DateTime2 getTimestamp() {
        return toDate(this.getLongValueAt(253, 0, 65535));
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    /**
     * Returns null when field 5 has no value; otherwise the stored code is mapped by
     * ActivitySubtype.fromValue. The other enum getters follow the same null check.
     */
    public ActivitySubtype getActivitySubtype() {
        Short value = this.getShortValue(5, 0, 65535);
        return value == null?null: ActivitySubtype.fromValue(value);
    }

    public LegacyActivityType getActivityType() {
        Short value = this.getShortValue(4, 0, 65535);
        return value == null?null: LegacyActivityType.fromValue(value);
    }

    /**
     * Duration is declared UINT16 and returned as an Integer, or null when absent.
     */
    public Integer getDurationMinutes() {
        return this.getIntegerValue(1, 0, 65535);
    }

    public EventType getFeedback() {
        Short value = this.getShortValue(3, 0, 65535);
        return value == null?null:EventType.fromCode(value);
    }

    public TrainingEffectType getFeedbackShort() {
        Short value = this.getShortValue(6, 0, 65535);
        return value == null?null: TrainingEffectType.fromValue(value);
    }

    /**
     * Impact is declared SINT8, so the returned Byte can be negative.
     */
    public Byte getImpact() {
        return this.getByteValueAt(2, 0, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    public MonitoringType getType() {
        Short value = this.getShortValue(0, 0, 65535);
        return value == null?null: MonitoringType.fromCode(value);
    }

    /**
     * Wraps an existing generic FitMessage so the typed getters and setters can act on its fields.
     */
    public BodyBatteryEventMessage(FitMessage message) {
        super(message);
    }

    /**
     * Writes type.code, so the argument must not be null; the enum setters below store .code or
     * .value in the same way.
     */
    public void setType(MonitoringType type) {
        this.setValue(0, 0, type.code, 65535);
    }

    public void setPad(Byte pad) {
        this.setValue(251, 0, pad, 65535);
    }

    public void setDurationMinutes(Integer durationMinutes) {
        this.setValue(1, 0, durationMinutes, 65535);
    }

    public void setImpact(Byte impact) {
        this.setValue(2, 0, impact, 65535);
    }

    public void setFeedback(EventType feedback) {
        this.setValue(3, 0, feedback.code, 65535);
    }

    public void setActivityType(LegacyActivityType activityType) {
        this.setValue(4, 0, activityType.value, 65535);
    }

    public void setActivitySubtype(ActivitySubtype activitySubtype) {
        this.setValue(5, 0, activitySubtype.value, 65535);
    }

    public void setFeedbackShort(TrainingEffectType feedbackShort) {
        this.setValue(6, 0, feedbackShort.value, 65535);
    }
}

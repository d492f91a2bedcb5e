/*
 * Wraps a FIT message of global number 21. A static template declares six fields, and the getters
 * read raw values by field number and turn them into ActivityCategory2, EventKind,
 * LegacyActivityType or DateTime2. The setters write back an enum's value or a DateTime2's
 * timestamp.
 */
package com.garmin.health;

/**
 * The FIT event message (21): a start, stop or marker of something on the device, such as
 * sleep or a Move IQ activity; for a Move IQ event the data field holds its duration in minutes.
 */
public class EventMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int EVENT_FIELD = 0;
    public static final int EVENT_TYPE_FIELD = 1;
    public static final int DATA_FIELD = 3;
    public static final int ACTIVITY_TYPE_FIELD = 14;
    public static final int START_TIMESTAMP_FIELD = 15;

    /**
     * Filled once by the static block at class load; the field numbers come from the constants
     * above.
     */
    protected static final Mesg EVENT_MESG = new Mesg("event", 21);

    static {
        EVENT_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        EVENT_MESG.addField(new FieldDefinition("event", EVENT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ENUM));
        EVENT_MESG.addField(new FieldDefinition("event_type", EVENT_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ENUM));
        EVENT_MESG.addField(new FieldDefinition("data", DATA_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        EVENT_MESG.addField(new FieldDefinition("activity_type", ACTIVITY_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACTIVITY_TYPE));
        EVENT_MESG.addField(new FieldDefinition("start_timestamp", START_TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
    }

    public EventMesg() {
        super(MessageTypes2.createMesg(21));
    }

    public EventMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // Stores the DateTime2's raw timestamp, which getTimestamp turns back into a DateTime2.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public ActivityCategory2 getCategory() {
        // The event field is read as an ActivityCategory2; an unset field gives null instead of an
        // enum.
        Short value = getShortValue(EVENT_FIELD, 0, 65535);
        return value == null ? null : ActivityCategory2.fromValue(value);
    }

    public void setCategory(ActivityCategory2 value) {
        // Every setter that takes an enum or DateTime2 dereferences it, so null throws
        // NullPointerException; setDuration passes its Long on as is.
        setValue(EVENT_FIELD, 0, value.value, 65535);
    }

    public EventKind getEventType() {
        Short value = getShortValue(EVENT_TYPE_FIELD, 0, 65535);
        // fromValue turns unknown codes into INVALID, so null here only means the field is unset.
        // For example, a raw 3 gives MARKER.
        return value == null ? null : EventKind.fromValue(value);
    }

    public void setEventType(EventKind value) {
        setValue(EVENT_TYPE_FIELD, 0, value.value, 65535);
    }

    /**
     * Reads the raw data field, number 3, under the name duration whatever the event is.
     */
    public Long getDuration() {
        return getLongValueAt(DATA_FIELD, 0, 65535);
    }

    public void setDuration(Long value) {
        setValue(DATA_FIELD, 0, value, 65535);
    }

    public LegacyActivityType getActivityType() {
        Short value = getShortValue(ACTIVITY_TYPE_FIELD, 0, 65535);
        return value == null ? null : LegacyActivityType.fromValue(value);
    }

    public void setActivityType(LegacyActivityType value) {
        setValue(ACTIVITY_TYPE_FIELD, 0, value.value, 65535);
    }

    /**
     * Reads start_timestamp (15), which is separate from the message timestamp (253) that
     * getTimestamp reads.
     */
    public DateTime2 getEventTime() {
        return timestampToDateTime(getLongValueAt(START_TIMESTAMP_FIELD, 0, 65535));
    }

    public void setEventTime(DateTime2 value) {
        setValue(START_TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }
}

/*
 * Wraps a decoded FIT message as an activity record. The static block registers timestamp, total
 * timer time, session count and local timestamp on ACTIVITY_MESG, and each getter and setter pair
 * reads or writes index 0 of one field by its number. The no-argument constructor makes an empty
 * message of number 34 through MessageTypes2.
 */
package com.garmin.health;

/**
 * The FIT activity message (34): closes an activity file with its session count and times.
 */
public class SummaryMessage extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int TOTAL_TIMER_TIME_FIELD = 0;
    public static final int NUM_SESSIONS_FIELD = 1;
    public static final int LOCAL_TIMESTAMP_FIELD = 5;

    protected static final Mesg ACTIVITY_MESG = new Mesg("activity", 34);

    static {
        ACTIVITY_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        // Registered with scale 1000 and units s: a raw value of 3600000 corresponds to 3600 s.
        ACTIVITY_MESG.addField(new FieldDefinition("total_timer_time", TOTAL_TIMER_TIME_FIELD, 134, 1000.0, 0.0, "s", false, FieldTypes.FieldType.UINT32));
        ACTIVITY_MESG.addField(new FieldDefinition("num_sessions", NUM_SESSIONS_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        ACTIVITY_MESG.addField(new FieldDefinition("local_timestamp", LOCAL_TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.LOCAL_DATE_TIME));
    }

    public SummaryMessage() {
        super(MessageTypes2.createMesg(34));
    }

    public SummaryMessage(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    /**
     * Stores value.getTimestamp(), so passing null throws a NullPointerException.
     */
    public void setTimestamp(DateTime2 value) {
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Float getTotalTimerTime() {
        return getFloatValue(TOTAL_TIMER_TIME_FIELD, 0, 65535);
    }

    public void setTotalTimerTime(Float value) {
        setValue(TOTAL_TIMER_TIME_FIELD, 0, value, 65535);
    }

    public Integer getSessionCount() {
        return getIntegerValue(NUM_SESSIONS_FIELD, 0, 65535);
    }

    public void setSessionCount(Integer value) {
        setValue(NUM_SESSIONS_FIELD, 0, value, 65535);
    }

    /**
     * The local timestamp comes back as a raw Long, unlike getTimestamp, which converts to
     * DateTime2.
     */
    public Long getLocalTimestamp() {
        return getLongValueAt(LOCAL_TIMESTAMP_FIELD, 0, 65535);
    }

    public void setLocalTimestamp(Long value) {
        setValue(LOCAL_TIMESTAMP_FIELD, 0, value, 65535);
    }
}

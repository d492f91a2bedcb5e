/*
 * Typed accessor over a FitMessage record with six numbered fields. The static MESSAGE holds their
 * definitions, built once in the static block. Each instance reads and writes values through the
 * inherited getter and setter helpers. Every accessor addresses its field by the numeric id from
 * the FIELD_ constants, always at index 0 and always with 65535 as the last argument. Level values
 * are converted to and from FeedbackLevel, and timestamps to and from DateTime.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class BodyBatteryDynamicFeedbackEventMessage extends FitMessage {
    public static final int FIELD_TIMESTAMP = 253;
    public static final int FIELD_LEVEL = 0;
    public static final int FIELD_FEEDBACK_SHORT = 1;
    public static final int FIELD_FEEDBACK_LONG = 2;
    public static final int FIELD_CHECKSUM = 252;
    public static final int FIELD_PAD = 251;

    /**
     * Shared field layout for this record type, built by the static block below; its ids must stay
     * in step with the FIELD_ constants.
     */
    protected static final FitMessage MESSAGE = new FitMessage("body_battery_dynamic_feedback_event", 408);

    static {
        MESSAGE.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "", false, FieldType.DATE_TIME));
        MESSAGE.addField(new FieldDefinition("level", 0, 0, 1.0D, 0.0D, "", false, FieldType.BODY_BATTERY_LEVEL));
        MESSAGE.addField(new FieldDefinition("feedback_short", 1, 132, 1.0D, 0.0D, "", false, FieldType.BODY_BATTERY_DYNAMIC_FEEDBACK_SHORT));
        MESSAGE.addField(new FieldDefinition("feedback_long", 2, 132, 1.0D, 0.0D, "", false, FieldType.BODY_BATTERY_DYNAMIC_FEEDBACK_LONG));
        MESSAGE.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldType.CHECKSUM));
        MESSAGE.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldType.BYTE));
    }

    public BodyBatteryDynamicFeedbackEventMessage() {
        // Starts from the template that ConfigIds returns for 408, the same number given to
        // MESSAGE.
        super(ConfigIds.getMessage(408));
    }

    public void setTimestamp(DateTime timestamp) {
        // Stores the raw long from the DateTime; a null argument throws NullPointerException
        // before anything is written.
        this.setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    public void setFeedbackShort(Integer feedbackShort) {
        this.setValue(1, 0, feedbackShort, 65535);
    }

    public DateTime getTimestamp() {
        return toDateTime(this.getLongValueAt(253, 0, 65535));
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    public Integer getFeedbackLong() {
        return this.getIntegerValue(2, 0, 65535);
    }

    public Integer getFeedbackShort() {
        return this.getIntegerValue(1, 0, 65535);
    }

    public FeedbackLevel getLevel() {
        Short levelValue = this.getShortValue(0, 0, 65535);
        // A missing level yields null; otherwise the stored short is mapped through
        // FeedbackLevel.fromValue.
        return levelValue == null ? null : FeedbackLevel.fromValue(levelValue);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    /**
     * Wraps an already decoded FitMessage so its fields can be read through the typed getters.
     */
    public BodyBatteryDynamicFeedbackEventMessage(FitMessage other) {
        super(other);
    }

    public void setLevel(FeedbackLevel level) {
        // Writes the enum's numeric value boxed as a Short, so getLevel can map it back; a null
        // level throws NullPointerException.
        this.setValue(0, 0, Short.valueOf(level.value), 65535);
    }

    public void setChecksum(Short checksum) {
        this.setValue(252, 0, checksum, 65535);
    }

    public void setFeedbackLong(Integer feedbackLong) {
        this.setValue(2, 0, feedbackLong, 65535);
    }

    public void setPad(Byte pad) {
        this.setValue(251, 0, pad, 65535);
    }
}

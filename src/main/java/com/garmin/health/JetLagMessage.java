/*
 * Wraps message number 390 in typed accessors. Each getter and setter reads or writes element 0 of
 * one field, named by a public field-number constant, through the value methods inherited from
 * Mesg. Date-time fields travel as Long timestamps: they are turned into DateTime2 by toDateTime
 * on read and taken from DateTime2.getTimestamp on write. Offset and difference fields are Short,
 * checksum is Short and pad is Byte. The static block builds messageDefinition once at class load,
 * using the same numbers as the accessors, so a new field needs a constant, an accessor pair and a
 * definition entry kept in step.
 */
package com.garmin.health;

/**
 * Inherits storage and the generic value getters and setters from Mesg; this class adds no
 * instance state of its own beyond the shared static definition.
 */
public class JetLagMessage
extends Mesg {
    /**
     * Numbers 251 to 253 sit apart from the data fields numbered 0 to 10. Each constant is used
     * both by its accessors and by its entry in the static block, so changing a number here moves
     * both together.
     */
    public static final int timestampFieldNumber = 253;
    public static final int lastCallTimeFieldNumber = 0;
    public static final int lastBodyClockDifferenceFieldNumber = 1;
    public static final int lastTimeZoneOffsetFieldNumber = 2;
    /**
     * Each recommended sleep window takes four fields: start and end instants as date-times, each
     * paired with its own SINT16 offset field.
     */
    public static final int lastRecommendedSleepTimeStartUtcFieldNumber = 3;
    public static final int lastRecommendedSleepTimeStartTzOfstFieldNumber = 4;
    public static final int lastRecommendedSleepTimeEndUtcFieldNumber = 5;
    public static final int lastRecommendedSleepTimeEndTzOfstFieldNumber = 6;
    /**
     * The lastLast group repeats the same four-field layout at numbers 7 to 10.
     */
    public static final int lastLastRecommendedSleepTimeStartUtcFieldNumber = 7;
    public static final int lastLastRecommendedSleepTimeStartTzOfstFieldNumber = 8;
    public static final int lastLastRecommendedSleepTimeEndUtcFieldNumber = 9;
    public static final int lastLastRecommendedSleepTimeEndTzOfstFieldNumber = 10;
    public static final int checksumFieldNumber = 252;
    public static final int padFieldNumber = 251;
    /**
     * Assigned only once, in the static block at class load, and shared by all instances.
     */
    protected static final Mesg messageDefinition;

    /**
     * Builds an empty message through MessageTypes2 using 390, the same number given to
     * messageDefinition below.
     */
    public JetLagMessage() {
        super(MessageTypes2.createMesg(390));
    }

    /**
     * Wraps an existing message; the accessors then read whatever that message holds under these
     * field numbers.
     */
    public JetLagMessage(Mesg mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Reads element 0 of the field as a Long and passes it to toDateTime, so what a caller
        // gets for an unset field depends on that helper.
        Long val = this.getLongValueAt(timestampFieldNumber, 0, 65535);
        return JetLagMessage.toDateTime(val);
    }

    public void setTimestamp(DateTime2 val) {
        // Stores the raw value from DateTime2.getTimestamp in element 0; a null argument throws
        // NullPointerException before anything is written.
        this.setValue(timestampFieldNumber, 0, val.getTimestamp(), 65535);
    }

    public DateTime2 getLastCallTime() {
        Long val = this.getLongValueAt(lastCallTimeFieldNumber, 0, 65535);
        return JetLagMessage.toDateTime(val);
    }

    public void setLastCallTime(DateTime2 val) {
        this.setValue(lastCallTimeFieldNumber, 0, val.getTimestamp(), 65535);
    }

    public Short getLastBodyClockDifference() {
        // Signed 16-bit fields are exposed as Short, matching the SINT16 type declared for them in
        // the static block.
        return this.getShortValue(lastBodyClockDifferenceFieldNumber, 0, 65535);
    }

    public void setLastBodyClockDifference(Short val) {
        // Passes the boxed Short straight to setValue, so unlike the date-time setters no method
        // is called on the argument here.
        this.setValue(lastBodyClockDifferenceFieldNumber, 0, val, 65535);
    }

    public Short getLastTimeZoneOffset() {
        return this.getShortValue(lastTimeZoneOffsetFieldNumber, 0, 65535);
    }

    public void setLastTimeZoneOffset(Short val) {
        this.setValue(lastTimeZoneOffsetFieldNumber, 0, val, 65535);
    }

    public DateTime2 getLastRecommendedSleepTimeStartUtc() {
        // Same read path as getTimestamp: element 0 as a Long, then toDateTime.
        Long val = this.getLongValueAt(lastRecommendedSleepTimeStartUtcFieldNumber, 0, 65535);
        return JetLagMessage.toDateTime(val);
    }

    public void setLastRecommendedSleepTimeStartUtc(DateTime2 val) {
        this.setValue(lastRecommendedSleepTimeStartUtcFieldNumber, 0, val.getTimestamp(), 65535);
    }

    public Short getLastRecommendedSleepTimeStartTzOfst() {
        return this.getShortValue(lastRecommendedSleepTimeStartTzOfstFieldNumber, 0, 65535);
    }

    public void setLastRecommendedSleepTimeStartTzOfst(Short val) {
        this.setValue(lastRecommendedSleepTimeStartTzOfstFieldNumber, 0, val, 65535);
    }

    public DateTime2 getLastRecommendedSleepTimeEndUtc() {
        Long val = this.getLongValueAt(lastRecommendedSleepTimeEndUtcFieldNumber, 0, 65535);
        return JetLagMessage.toDateTime(val);
    }

    public void setLastRecommendedSleepTimeEndUtc(DateTime2 val) {
        this.setValue(lastRecommendedSleepTimeEndUtcFieldNumber, 0, val.getTimestamp(), 65535);
    }

    public Short getLastRecommendedSleepTimeEndTzOfst() {
        return this.getShortValue(lastRecommendedSleepTimeEndTzOfstFieldNumber, 0, 65535);
    }

    public void setLastRecommendedSleepTimeEndTzOfst(Short val) {
        this.setValue(lastRecommendedSleepTimeEndTzOfstFieldNumber, 0, val, 65535);
    }

    public DateTime2 getLastLastRecommendedSleepTimeStartUtc() {
        Long val = this.getLongValueAt(lastLastRecommendedSleepTimeStartUtcFieldNumber, 0, 65535);
        return JetLagMessage.toDateTime(val);
    }

    public void setLastLastRecommendedSleepTimeStartUtc(DateTime2 val) {
        this.setValue(lastLastRecommendedSleepTimeStartUtcFieldNumber, 0, val.getTimestamp(), 65535);
    }

    public Short getLastLastRecommendedSleepTimeStartTzOfst() {
        return this.getShortValue(lastLastRecommendedSleepTimeStartTzOfstFieldNumber, 0, 65535);
    }

    public void setLastLastRecommendedSleepTimeStartTzOfst(Short val) {
        this.setValue(lastLastRecommendedSleepTimeStartTzOfstFieldNumber, 0, val, 65535);
    }

    public DateTime2 getLastLastRecommendedSleepTimeEndUtc() {
        Long val = this.getLongValueAt(lastLastRecommendedSleepTimeEndUtcFieldNumber, 0, 65535);
        return JetLagMessage.toDateTime(val);
    }

    public void setLastLastRecommendedSleepTimeEndUtc(DateTime2 val) {
        this.setValue(lastLastRecommendedSleepTimeEndUtcFieldNumber, 0, val.getTimestamp(), 65535);
    }

    public Short getLastLastRecommendedSleepTimeEndTzOfst() {
        return this.getShortValue(lastLastRecommendedSleepTimeEndTzOfstFieldNumber, 0, 65535);
    }

    public void setLastLastRecommendedSleepTimeEndTzOfst(Short val) {
        this.setValue(lastLastRecommendedSleepTimeEndTzOfstFieldNumber, 0, val, 65535);
    }

    public Short getChecksum() {
        // Checksum is read as a Short, although the definition gives it the CHECKSUM field type.
        return this.getShortValue(checksumFieldNumber, 0, 65535);
    }

    public void setChecksum(Short val) {
        this.setValue(checksumFieldNumber, 0, val, 65535);
    }

    public Byte getPad() {
        // Pad is the only field read through getByteValueAt, matching its BYTE type in the
        // definition.
        return this.getByteValueAt(padFieldNumber, 0, 65535);
    }

    public void setPad(Byte val) {
        this.setValue(padFieldNumber, 0, val, 65535);
    }

    static {
        // Runs once when the class loads: it creates the definition under the name fbt_lha_jet_lag
        // and number 390, then adds one FieldDefinition for each of the fourteen constants.
        messageDefinition = new Mesg("fbt_lha_jet_lag", 390);
        // Each entry gives the field name, its number constant, a numeric code, 1.0 and 0.0, an
        // empty string, false and the field type. The code is 134 for every DATE_TIME entry and
        // 131 for every SINT16 entry.
        JetLagMessage.messageDefinition.addField(new FieldDefinition("timestamp", timestampFieldNumber, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_call_time", lastCallTimeFieldNumber, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_body_clock_difference", lastBodyClockDifferenceFieldNumber, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_time_zone_offset", lastTimeZoneOffsetFieldNumber, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_recommended_sleep_time_start_utc", lastRecommendedSleepTimeStartUtcFieldNumber, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_recommended_sleep_time_start_tz_ofst", lastRecommendedSleepTimeStartTzOfstFieldNumber, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_recommended_sleep_time_end_utc", lastRecommendedSleepTimeEndUtcFieldNumber, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_recommended_sleep_time_end_tz_ofst", lastRecommendedSleepTimeEndTzOfstFieldNumber, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_last_recommended_sleep_time_start_utc", lastLastRecommendedSleepTimeStartUtcFieldNumber, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_last_recommended_sleep_time_start_tz_ofst", lastLastRecommendedSleepTimeStartTzOfstFieldNumber, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_last_recommended_sleep_time_end_utc", lastLastRecommendedSleepTimeEndUtcFieldNumber, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("last_last_recommended_sleep_time_end_tz_ofst", lastLastRecommendedSleepTimeEndTzOfstFieldNumber, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        // The checksum and pad entries use their own codes, 2 and 13, and are added last, after
        // the data fields.
        JetLagMessage.messageDefinition.addField(new FieldDefinition("checksum", checksumFieldNumber, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        JetLagMessage.messageDefinition.addField(new FieldDefinition("pad", padFieldNumber, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }
}

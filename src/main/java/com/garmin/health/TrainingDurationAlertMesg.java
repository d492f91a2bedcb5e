/*
 * Defines the training_duration_alert FIT message, number 16, with typed accessors. Field 2,
 * alert_value, carries one number whose meaning varies, so the static block gives it six
 * subfields, from time to reps, each with its own scale and units and each linked through
 * setComponent to field 1, alert_type. Accessors for those meanings pass a subfield index of 0 to
 * 5 as their last argument; all others pass 65535 and use the raw field. Enum fields are stored as
 * Short and mapped back through each enum's lookup method on read.
 */
package com.garmin.health;

public class TrainingDurationAlertMesg extends FitMessage {

    public static final int MESSAGE_INDEX_FIELD_NUM = 254;
    public static final int ALERT_TYPE_FIELD_NUM = 1;
    public static final int ALERT_VALUE_FIELD_NUM = 2;
    public static final int ENABLED_FIELD_NUM = 3;
    public static final int ALERT_MESG_FIELD_NUM = 4;
    public static final int REPEAT_FIELD_NUM = 5;
    public static final int ID_FIELD_NUM = 6;
    public static final int ALERT_MESG_INDEX_FIELD_NUM = 7;
    public static final int CUSTOM_TYPE_FIELD_NUM = 8;
    public static final int CHECKSUM_FIELD_NUM = 252;
    public static final int PAD_FIELD_NUM = 251;
    protected static final FitMessage DEFINITION = new FitMessage("training_duration_alert", 16);

    static {
        DEFINITION.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        DEFINITION.addField(new FieldDefinition("alert_type", 1, 0, 1.0D, 0.0D, "", false, FieldTypes.FieldType.ALERT_DURATION));
        DEFINITION.addField(new FieldDefinition("alert_value", 2, 134, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT32));
        // fields.get(2) indexes the list built by addField, so it reaches alert_value only because
        // that is the third field added. Reordering the addField calls would attach these
        // subfields to another field.
        DEFINITION.fields.get(2).subFields.add(new SubFieldDef("alert_time", 134, 1000.0D, 0.0D, "s"));
        // setComponent(1, k) ties the subfield just added, at position k, to field 1 with value k.
        // subFields.get(k) likewise depends on the add order matching these numbers.
        DEFINITION.fields.get(2).subFields.get(0).setComponent(1, 0L);
        DEFINITION.fields.get(2).subFields.add(new SubFieldDef("alert_distance", 134, 100.0D, 0.0D, "m"));
        DEFINITION.fields.get(2).subFields.get(1).setComponent(1, 1L);
        DEFINITION.fields.get(2).subFields.add(new SubFieldDef("alert_calories", 134, 1.0D, 0.0D, "calories"));
        DEFINITION.fields.get(2).subFields.get(2).setComponent(1, 2L);
        DEFINITION.fields.get(2).subFields.add(new SubFieldDef("alert_ascent", 134, 100.0D, 0.0D, "m"));
        DEFINITION.fields.get(2).subFields.get(3).setComponent(1, 3L);
        DEFINITION.fields.get(2).subFields.add(new SubFieldDef("alert_descent", 134, 100.0D, 0.0D, "m"));
        DEFINITION.fields.get(2).subFields.get(4).setComponent(1, 4L);
        DEFINITION.fields.get(2).subFields.add(new SubFieldDef("alert_reps", 134, 1.0D, 0.0D, "reps"));
        DEFINITION.fields.get(2).subFields.get(5).setComponent(1, 5L);
        DEFINITION.addField(new FieldDefinition("enabled", 3, 0, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BOOL));
        DEFINITION.addField(new FieldDefinition("alert_mesg", 4, 7, 1.0D, 0.0D, "", false, FieldTypes.FieldType.STRING));
        DEFINITION.addField(new FieldDefinition("repeat", 5, 0, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BOOL));
        DEFINITION.addField(new FieldDefinition("id", 6, 134, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT32));
        DEFINITION.addField(new FieldDefinition("alert_mesg_index", 7, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT8));
        DEFINITION.addField(new FieldDefinition("custom_type", 8, 0, 1.0D, 0.0D, "", false, FieldTypes.FieldType.ALERT_DURATION_CUSTOM_TYPE));
        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BYTE));
    }

    public TrainingDurationAlertMesg() {
        super(MessageTypes.getMesg(16));
    }

    public TrainingDurationAlertMesg(FitMessage mesg) {
        super(mesg);
    }

    public void setMessageIndex(Integer messageIndex) {
        setValue(254, 0, messageIndex, 65535);
    }

    /** @param calories Scale 1, in calories */
    public void setCalories(Long calories) {
        // Every setter for field 2 writes the same element, index 0, so setTime, setDistance,
        // setCalories, setAscent, setDescent, setReps and setAlertValue overwrite one another, and
        // the last call wins.
        setValue(2, 0, calories, 2);
    }

    /** @param distance Scale 100, in m */
    public void setDistance(Float distance) {
        // Passes subfield 1, alert_distance, whose scale is 100, so under FIT scaling metres given
        // here are stored as hundredths; for example, 12.5 m is stored as raw 1250.
        setValue(2, 0, distance, 1);
    }

    public void setAlertValue(Long alertValue) {
        // Writes the raw integer with no subfield scaling; for example, 1250 here is what
        // getDistance would read as 12.5 m.
        setValue(2, 0, alertValue, 65535);
    }

    public void setId(Long id) {
        setValue(6, 0, id, 65535);
    }

    /** @return Scale 100, in m */
    public Float getAscent() {
        return getFloatValue(2, 0, 3);
    }

    /** @return Scale 1, in calories */
    public Long getCalories() {
        return getLongValueAt(2, 0, 2);
    }

    /** @return Scale 100, in m */
    public Float getDescent() {
        return getFloatValue(2, 0, 4);
    }

    /** @return Scale 100, in m */
    public Float getDistance() {
        return getFloatValue(2, 0, 1);
    }

    /** @return Value with no scale or offset */
    public String getAlertMesg() {
        return getStringValue(4, 0, 65535);
    }

    public Short getAlertMesgIndex() {
        // Field 7 is defined as UINT8 but read and written as a Short, so the whole 0 to 255 range
        // fits without sign trouble.
        return getShortValue(7, 0, 65535);
    }

    /** @return Value with no scale or offset */
    public Long getReps() {
        return getLongValueAt(2, 0, 5);
    }

    /** @return Scale 1000, in s */
    public Float getTime() {
        // Subfield 0, alert_time, has scale 1000, so a raw 90000 reads back as 90 s.
        return getFloatValue(2, 0, 0);
    }

    public AlertType getAlertType() {
        // A null raw value short-circuits to null before the code lookup.
        Short v = getShortValue(1, 0, 65535);
        if (v == null) {
            return null;
        }
        return AlertType.fromCode(v);
    }

    public Long getAlertValue() {
        return getLongValueAt(2, 0, 65535);
    }

    /** @return Value with no scale or offset */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public AlertCustomType getCustomType() {
        Short v = getShortValue(8, 0, 65535);
        if (v == null) {
            return null;
        }
        // Uses fromValue here, where the alert type uses fromCode; the stored Short is the enum's
        // value field as written by setCustomType.
        return AlertCustomType.fromValue(v);
    }

    /**
     * Field 3 is stored as BOOL, and its raw value is mapped through BoolValue.fromValue.
     * Returns null when the field is absent.
     */
    public BoolValue getEnabled() {
        Short v = getShortValue(3, 0, 65535);
        if (v == null) {
            return null;
        }
        return BoolValue.fromValue(v);
    }

    public Long getId() {
        // id is a UINT32 held in a Long, so values above Integer.MAX_VALUE survive.
        return getLongValueAt(6, 0, 65535);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(254, 0, 65535);
    }

    /** @return Value with no scale or offset */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public BoolValue getRepeat() {
        Short v = getShortValue(5, 0, 65535);
        if (v == null) {
            return null;
        }
        return BoolValue.fromValue(v);
    }

    public void setAlertType(AlertType alertType) {
        // alertType must be non-null, because its code is dereferenced and boxed as a Short before
        // storing.
        setValue(1, 0, Short.valueOf(alertType.getCode()), 65535);
    }

    /** @param descent Scale 100, in m */
    public void setDescent(Float descent) {
        setValue(2, 0, descent, 4);
    }

    /** @param reps Value with no scale or offset */
    public void setReps(Long reps) {
        setValue(2, 0, reps, 5);
    }

    /** @param time Scale 1000, in s */
    public void setTime(Float time) {
        setValue(2, 0, time, 0);
    }

    /** @param alertMesg Value with no scale or offset */
    public void setAlertMesg(String alertMesg) {
        setValue(4, 0, alertMesg, 65535);
    }

    /** @param ascent Scale 100, in m */
    public void setAscent(Float ascent) {
        setValue(2, 0, ascent, 3);
    }

    public void setRepeat(BoolValue repeat) {
        // repeat must be non-null. Its value is stored as the raw BOOL, and getRepeat maps it back
        // with BoolValue.fromValue.
        setValue(5, 0, Short.valueOf(repeat.value), 65535);
    }

    /** @param checksum Value with no scale or offset */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    public void setEnabled(BoolValue enabled) {
        // Same rule as setRepeat: enabled must be non-null.
        setValue(3, 0, Short.valueOf(enabled.value), 65535);
    }

    public void setAlertMesgIndex(Short alertMesgIndex) {
        setValue(7, 0, alertMesgIndex, 65535);
    }

    public void setCustomType(AlertCustomType customType) {
        // customType must be non-null; its value field, not a code, is what gets stored.
        setValue(8, 0, Short.valueOf(customType.value), 65535);
    }

    /** @param pad Value with no scale or offset */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }
}

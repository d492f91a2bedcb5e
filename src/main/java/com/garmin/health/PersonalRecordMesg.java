/*
 * Describes and accesses a personal record message, number 113. A static block builds the field
 * layout, and each accessor reads or writes one field by its number. Where a field has alternate
 * meanings, the accessor picks a subfield by its position. Duration and result each carry several
 * subfields tied to selector values 0 to 4.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class PersonalRecordMesg extends Mesg {

    public static final int TIMESTAMP_NUM = 253;
    public static final int CATEGORY_NUM = 0;
    public static final int SPORT_NUM = 1;
    public static final int DURATION_NUM = 2;
    public static final int RESULT_NUM = 3;
    public static final int START_TIME_NUM = 4;
    public static final int NEW_RECORD_NUM = 5;
    public static final int CHECKSUM_NUM = 252;
    public static final int PAD_NUM = 251;

    /**
     * Template holding the field and subfield definitions. The index-based lookups below rely on
     * the addField order, so duration must stay the fourth field and result the fifth.
     */
    protected static final Mesg PR_EVENT;

    static {

        PR_EVENT = new Mesg("pr_event", 113);
        PR_EVENT.addField(new FieldDefinition("timestamp", TIMESTAMP_NUM, 134, 1.0, 0.0, "", false, FieldType.DATE_TIME));
        PR_EVENT.addField(new FieldDefinition("category", CATEGORY_NUM, 132, 1.0, 0.0, "", false, FieldType.PERSONAL_RECORD));
        PR_EVENT.addField(new FieldDefinition("sport", SPORT_NUM, 0, 1.0, 0.0, "", false, FieldType.SPORT));
        PR_EVENT.addField(new FieldDefinition("duration", DURATION_NUM, 134, 1.0, 0.0, "", false, FieldType.UINT32));

        PR_EVENT.fields.get(3).subFields.add(new SubFieldDef("duration_distance", 134, 100.0, 0.0, "m"));

        // The addMap pairs tie selector values to subfields: duration_distance takes 0 and
        // duration_time takes 1, 2 and 3. The first argument, 0, equals CATEGORY_NUM.
        PR_EVENT.fields.get(3).subFields.get(0).addMap(0, 0L);
        // If values are read as raw divided by scale, a raw 12345 in duration_distance is 123.45
        // m, and a raw 5000 in duration_time is 5 s.
        PR_EVENT.fields.get(3).subFields.add(new SubFieldDef("duration_time", 134, 1000.0, 0.0, "s"));

        PR_EVENT.fields.get(3).subFields.get(1).addMap(0, 1L);
        PR_EVENT.fields.get(3).subFields.get(1).addMap(0, 2L);
        PR_EVENT.fields.get(3).subFields.get(1).addMap(0, 3L);
        PR_EVENT.addField(new FieldDefinition("result", RESULT_NUM, 134, 1.0, 0.0, "", false, FieldType.UINT32));

        // For result, value 0 selects result_time, 1 result_distance, 2 result_ascent, and 3 or 4
        // result_power.
        PR_EVENT.fields.get(4).subFields.add(new SubFieldDef("result_time", 134, 1000.0, 0.0, "s"));

        PR_EVENT.fields.get(4).subFields.get(0).addMap(0, 0L);
        PR_EVENT.fields.get(4).subFields.add(new SubFieldDef("result_distance", 134, 100.0, 0.0, "m"));

        PR_EVENT.fields.get(4).subFields.get(1).addMap(0, 1L);
        PR_EVENT.fields.get(4).subFields.add(new SubFieldDef("result_ascent", 134, 1.0, 0.0, "m"));

        PR_EVENT.fields.get(4).subFields.get(2).addMap(0, 2L);
        PR_EVENT.fields.get(4).subFields.add(new SubFieldDef("result_power", 134, 1.0, 0.0, "watts"));

        PR_EVENT.fields.get(4).subFields.get(3).addMap(0, 3L);
        PR_EVENT.fields.get(4).subFields.get(3).addMap(0, 4L);
        PR_EVENT.addField(new FieldDefinition("start_time", START_TIME_NUM, 134, 1.0, 0.0, "", false, FieldType.DATE_TIME));
        PR_EVENT.addField(new FieldDefinition("new_record", NEW_RECORD_NUM, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        PR_EVENT.addField(new FieldDefinition("checksum", CHECKSUM_NUM, 2, 1.0, 0.0, "", false, FieldType.CHECKSUM));
        PR_EVENT.addField(new FieldDefinition("pad", PAD_NUM, 13, 1.0, 0.0, "", false, FieldType.BYTE));
    }

    public PersonalRecordMesg() {
        // Starts from the registered type 113, the same number as PR_EVENT.
        super(MessageTypes2.createMesg(113));
    }

    public void setTimestamp(DateTime2 timestamp) {
        // The last argument selects a subfield by its list position, and 65535 is passed when no
        // subfield is addressed. 253 is TIMESTAMP_NUM, and timestamp must be non-null because it
        // is dereferenced.
        setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    public void setDuration(Long value) {
        setValue(DURATION_NUM, 0, value, 65535);
    }

    public void setResult(Long value) {
        setValue(RESULT_NUM, 0, value, 65535);
    }

    public void setResultFloat(Float value) {
        // Index 0 targets result_time, so this writes the same slot as setResultTimeValue;
        // setResultRaw's index 3 targets result_power.
        setValue(RESULT_NUM, 0, value, 0);
    }

    public void setResultRaw(Long value) {
        setValue(RESULT_NUM, 0, value, 3);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(253, 0, 65535));
    }

    public Integer getCategory() {
        return getIntegerValue(CATEGORY_NUM, 0, 65535);
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM_NUM, 0, 65535);
    }

    public Long getDurationLong() {
        return getLongValueAt(DURATION_NUM, 0, 65535);
    }

    public Float getDurationTime() {
        // Subfield index 1 is duration_time; index 0 in getDurationDistance is duration_distance.
        return getFloatValue(DURATION_NUM, 0, 1);
    }

    public Float getDurationDistance() {
        return getFloatValue(DURATION_NUM, 0, 0);
    }

    public BoolValue getNewRecord() {
        // Returns null when the field is absent; otherwise the code is converted through
        // BoolValue.fromCode.
        Short value = getShortValue(NEW_RECORD_NUM, 0, 65535);

        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    public Byte getPadding() {
        return getByteValueAt(251, 0, 65535);
    }

    public Long getResultLong() {
        return getLongValueAt(RESULT_NUM, 0, 65535);
    }

    public Long getResultDistance() {
        // Indices 1, 2 and 3 in these result getters match result_distance, result_ascent and
        // result_power; the time getter uses 0.
        return getLongValueAt(RESULT_NUM, 0, 1);
    }

    public Float getResultAscent() {
        return getFloatValue(RESULT_NUM, 0, 2);
    }

    public Long getResultPower() {
        return getLongValueAt(RESULT_NUM, 0, 3);
    }

    public Float getResultTimeFloat() {
        return getFloatValue(RESULT_NUM, 0, 0);
    }

    public Sport2 getSport() {
        Short value = getShortValue(SPORT_NUM, 0, 65535);

        if (value == null) {
            return null;
        }
        return Sport2.fromCode(value);
    }

    public DateTime2 getStartTime() {
        return toDate(getLongValueAt(4, 0, 65535));
    }

    /**
     * Wraps an existing Mesg so that its fields can be read through the typed accessors.
     */
    public PersonalRecordMesg(Mesg mesg) {
        super(mesg);
    }

    public void setCategory(Integer value) {
        setValue(CATEGORY_NUM, 0, value, 65535);
    }

    public void setDurationDistance(Float value) {
        setValue(DURATION_NUM, 0, value, 0);
    }

    public void setResultTimeValue(Float value) {
        setValue(RESULT_NUM, 0, value, 0);
    }

    public void setResultDistance(Long value) {
        setValue(RESULT_NUM, 0, value, 1);
    }

    public void setSport(Sport2 value) {
        // value must be non-null because its code is read directly; the same holds for
        // setNewRecord and setStartTime.
        setValue(SPORT_NUM, 0, value.code, 65535);
    }

    public void setStartTime(DateTime2 value) {
        setValue(START_TIME_NUM, 0, value.getTimestamp(), 65535);
    }
    public void setDurationTime(Float value) {
        setValue(DURATION_NUM, 0, value, 1);
    }

    public void setChecksum(Short value) {
        setValue(CHECKSUM_NUM, 0, value, 65535);
    }

    public void setNewRecord(BoolValue value) {
        setValue(NEW_RECORD_NUM, 0, value.code, 65535);
    }

    public void setPadding(Byte value) {
        setValue(251, 0, value, 65535);
    }
}

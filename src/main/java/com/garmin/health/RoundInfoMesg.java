/*
 * Typed accessors for the FIT message with global number 286, named round_info_2, holding a
 * timestamp, message index, checksum, pad and four second-tee-box values. The static block
 * registers each field's definition on the shared typeInfo when the class loads, and every getter
 * and setter reads or writes element 0 of one field number through the FitMessage helpers. The
 * tee-box type is kept as a short code and converted to and from AgeCategory.
 */
package com.garmin.health;

public class RoundInfoMesg extends FitMessage {
    /**
     * Field table filled by the static block; its 286 matches the number the no-argument
     * constructor passes to ConfigIds.fromGlobalNum.
     */
    protected static final FitMessage typeInfo = new FitMessage("round_info_2", 286);
    public static final int TIMESTAMP_FIELD = 253;
    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int SECOND_TEE_BOX_USED_FIELD = 0;
    public static final int SECOND_TEE_BOX_SLOPE_FIELD = 1;
    public static final int SECOND_TEE_BOX_RATING_FIELD = 2;
    public static final int SECOND_TEE_BOX_TYPE_FIELD = 3;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    public void setTimestamp(DateTime2 timestamp) {
        // Only the seconds of the DateTime2 are stored; getTimestamp rebuilds a date from that
        // long through toDate.
        this.setValue(TIMESTAMP_FIELD, 0, timestamp.getSeconds(), 65535);
    }

    public void setChecksum(Short checksum) {
        this.setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    public void setSecondTeeBoxSlope(Short secondTeeBoxSlope) {
        this.setValue(SECOND_TEE_BOX_SLOPE_FIELD, 0, secondTeeBoxSlope, 65535);
    }

    public DateTime2 getTimestamp() {
        return this.toDate(this.getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Short getChecksum() {
        return this.getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    public Integer getMessageIndex() {
        return this.getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    public void setSecondTeeBoxUsed(String secondTeeBoxUsed) {
        this.setValue(SECOND_TEE_BOX_USED_FIELD, 0, secondTeeBoxUsed, 65535);
    }

    public Float getSecondTeeBoxRating() {
        return this.getFloatValue(SECOND_TEE_BOX_RATING_FIELD, 0, 65535);
    }

    public Short getSecondTeeBoxSlope() {
        return this.getShortValue(SECOND_TEE_BOX_SLOPE_FIELD, 0, 65535);
    }

    public AgeCategory getSecondTeeBoxType() {
        Short value = this.getShortValue(SECOND_TEE_BOX_TYPE_FIELD, 0, 65535);
        // A missing code stays null instead of being looked up.
        return value == null ? null : AgeCategory.fromCode(value);
    }

    public String getSecondTeeBoxUsed() {
        return this.getStringValue(SECOND_TEE_BOX_USED_FIELD, 0, 65535);
    }

    public RoundInfoMesg() {
        super(ConfigIds.fromGlobalNum(286));
    }

    public RoundInfoMesg(FitMessage mesg) {
        super(mesg);
    }

    public void setMessageIndex(Integer messageIndex) {
        this.setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(PAD_FIELD, 0, 65535);
    }

    public void setSecondTeeBoxRating(Float secondTeeBoxRating) {
        this.setValue(SECOND_TEE_BOX_RATING_FIELD, 0, secondTeeBoxRating, 65535);
    }

    public void setSecondTeeBoxType(AgeCategory secondTeeBoxType) {
        // Reads code directly, so a null type throws NullPointerException.
        this.setValue(SECOND_TEE_BOX_TYPE_FIELD, 0, Short.valueOf(secondTeeBoxType.code), 65535);
    }

    public void setPad(Byte pad) {
        this.setValue(PAD_FIELD, 0, pad, 65535);
    }

    static {
        // Runs once when the class loads; the string argument is empty for every field but the
        // timestamp, which gets "s".
        typeInfo.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        typeInfo.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        typeInfo.addField(new FieldDefinition("second_tee_box_used", SECOND_TEE_BOX_USED_FIELD, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        typeInfo.addField(new FieldDefinition("second_tee_box_slope", SECOND_TEE_BOX_SLOPE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        typeInfo.addField(new FieldDefinition("second_tee_box_rating", SECOND_TEE_BOX_RATING_FIELD, 136, 1.0, 0.0, "", false, FieldTypes.FieldType.FLOAT32));
        typeInfo.addField(new FieldDefinition("second_tee_box_type", SECOND_TEE_BOX_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.GOLF_TEE_BOX));
        typeInfo.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        typeInfo.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }
}

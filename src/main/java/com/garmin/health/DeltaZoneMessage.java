package com.garmin.health;

/**
 * Typed view of FIT message 11, "delta_zone". The constants are the field numbers that every
 * accessor uses.
 */
public class DeltaZoneMessage extends FitMessage {

    public static final int MESSAGE_INDEX = 254;
    public static final int TYPE = 1;
    public static final int VALUE = 2;
    public static final int NAME = 3;
    public static final int DELTA = 4;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    protected static final FitMessage DELTA_ZONE;

    static {
        DELTA_ZONE = new FitMessage("delta_zone", 11);
        DELTA_ZONE.addField(new FieldDefinition("message_index", 254, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        DELTA_ZONE.addField(new FieldDefinition("type", 1, 0, 1.0d, 0.0d, "", false, FieldTypes.FieldType.DELTA_TARGET));
        // value is UINT32, which can exceed an int, so its accessors use Long.
        DELTA_ZONE.addField(new FieldDefinition("value", 2, 134, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT32));
        DELTA_ZONE.addField(new FieldDefinition("name", 3, 7, 1.0d, 0.0d, "", false, FieldTypes.FieldType.STRING));
        // delta is UINT8. Values 0 to 255 do not fit a signed Byte, so its accessors use Short.
        DELTA_ZONE.addField(new FieldDefinition("delta", 4, 2, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT8));
        DELTA_ZONE.addField(new FieldDefinition("checksum", 252, 2, 1.0d, 0.0d, "", false, FieldTypes.FieldType.CHECKSUM));
        DELTA_ZONE.addField(new FieldDefinition("pad", 251, 13, 1.0d, 0.0d, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Constructor initializing with the MesgType constant
     */
    public DeltaZoneMessage() {
        super(MessageFactory.createMessage(11));
    }

    /**
     * Sets Name. <br>
     * Field Number is 3
     *
     * @param name - Name
     */
    public void setName(String name) {
        // The literal 3 is the NAME field. Keep it in step with NAME.
        setValue(3, 0, name, 65535);
    }

    /**
     * Sets Value. <br>
     * Field Number is 2
     *
     * @param value Value
     */
    public void setValue(Long value) {
        // This overloads the inherited four-argument setValue and writes only the VALUE field.
        setValue(VALUE, 0, value, 65535);
    }

    /**
     * Sets Message Index. <br>
     * Field Number is 254
     *
     * @param messageindex Message Index
     */
    public void setMessageIndex(Integer messageindex) {
        setValue(MESSAGE_INDEX, 0, messageindex, 65535);
    }

    /**
     * Sets Pad. <br>
     * Field Number is 251
     *
     * @param pad Pad
     */
    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }

    /**
     * Sets Delta. <br>
     * Field Number is 4
     *
     * @param delta Delta
     */
    public void setDelta(Short delta) {
        setValue(DELTA, 0, delta, 65535);
    }

    /**
     * Sets Checksum. <br>
     * Field Number is 252
     *
     * @param checksum Checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    /**
     * Sets Type. <br>
     * Field Number is 1
     *
     * @param type - Type
     */
    public void setType(DeltaTargetType type) {
        // type must not be null, because its code is read directly.
        setValue(TYPE, 0, type.code, 65535);
    }

    /**
     * Used as a container for all data messages that will be used to create concrete
     * message object.
     *
     * @param msg connector containing all data messages parsed from file
     */
    public DeltaZoneMessage(FitMessage msg) {
        super(msg);
    }

    /**
     * This overrides FitMessage.getName. Calls through a FitMessage reference also return the
     * stored name field.
     */
    @Override
    public String getName() {
        return getFieldStringValue(NAME, 0, 65535);
    }

    public Short getDelta() {
        return getFieldShortValue(DELTA, 0, 65535);
    }

    public Integer getMessageIndex() {
        return getFieldIntegerValue(MESSAGE_INDEX, 0, 65535);
    }

    public Short getChecksum() {
        return getFieldShortValue(CHECKSUM, 0, 65535);
    }

    public Byte getPad() {
        return getFieldByteValue(PAD, 0, 65535);
    }

    public DeltaTargetType getType() {
        Short code = getFieldShortValue(TYPE, 0, 65535);
        // An absent field gives null here rather than a call to fromCode.
        return code == null ? null : DeltaTargetType.fromCode(code);
    }

    public Long getValue() {
        return getFieldLongValue(VALUE, 0, 65535);
    }

}

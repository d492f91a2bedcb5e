/*
 * Gives typed access to the fields of a "ui_question" FIT message, number 66. A static definition
 * registers each field's name, number and type once for the class. Every getter and setter then
 * reads or writes element 0 of one field through the Mesg value helpers. The field is chosen by
 * its *_ID constant, and 65535 is always passed as the last argument. getType and setType convert
 * between the stored short and a QuestionType.
 */
package com.garmin.health;

/**
 * FIT message "ui_question" (message number 66).
 */
public class UiQuestionMesg extends Mesg {

    /**
     * Field numbers used by the accessors. Each one equals the number that the static block gives
     * the same field, so change the two together.
     */
    public static final int MESSAGE_INDEX_ID = 254;
    public static final int TEXT_ID = 0;
    public static final int TYPE_ID = 1;
    public static final int MIN_ID = 2;
    public static final int MAX_ID = 3;
    public static final int UNITS_ID = 4;
    public static final int DECIMALS_ID = 5;
    public static final int RESPONSE_OPTION_GROUP_ID = 6;
    public static final int RESPONSE_BAR_GRAPH_GROUP_ID = 7;
    public static final int CHECKSUM_ID = 252;
    public static final int PAD_ID = 251;

    /**
     * One shared definition of message 66, filled once by the static block when the class loads.
     */
    protected static final Mesg UI_QUESTION = new Mesg("ui_question", 66);

    static {
        // Fields are added in the order listed; message_index, checksum and pad use the numbers
        // 254, 252 and 251, the same as their constants.
        UI_QUESTION.addField(new FieldDefinition("message_index", 254, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        UI_QUESTION.addField(new FieldDefinition("text", 0, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        UI_QUESTION.addField(new FieldDefinition("type", 1, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.QUESTION));
        UI_QUESTION.addField(new FieldDefinition("min", 2, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        UI_QUESTION.addField(new FieldDefinition("max", 3, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        UI_QUESTION.addField(new FieldDefinition("units", 4, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        UI_QUESTION.addField(new FieldDefinition("decimals", 5, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        UI_QUESTION.addField(new FieldDefinition("response_option_group", 6, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        UI_QUESTION.addField(new FieldDefinition("response_bar_graph_group", 7, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        UI_QUESTION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        UI_QUESTION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public UiQuestionMesg() {
        // Builds the message from type number 66, the number UI_QUESTION is defined with.
        super(MessageTypes2.fromNumber(66));
    }

    public void setMessageIndex(Integer messageIndex) {
        setValue(MESSAGE_INDEX_ID, 0, messageIndex, 65535);
    }

    /**
     * min and max are set as Long and read back with getLongValueAt, in line with their UINT32
     * field type.
     */
    public void setMax(Long max) {
        setValue(MAX_ID, 0, max, 65535);
    }

    public void setMin(Long min) {
        setValue(MIN_ID, 0, min, 65535);
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM_ID, 0, 65535);
    }

    public Short getDecimals() {
        return getShortValue(DECIMALS_ID, 0, 65535);
    }

    public void setText(String text) {
        setValue(TEXT_ID, 0, text, 65535);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX_ID, 0, 65535);
    }

    public Long getMin() {
        return getLongValueAt(MIN_ID, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(PAD_ID, 0, 65535);
    }

    public Integer getResponseBarGraphGroup() {
        return getIntegerValue(RESPONSE_BAR_GRAPH_GROUP_ID, 0, 65535);
    }

    public Integer getResponseOptionGroup() {
        return getIntegerValue(RESPONSE_OPTION_GROUP_ID, 0, 65535);
    }

    public String getText() {
        return getStringValue(TEXT_ID, 0, 65535);
    }

    public QuestionType getType() {
        // When no type value is stored this returns null, so QuestionType.fromValue only ever
        // receives a non-null short.
        Short shortValue = getShortValue(TYPE_ID, 0, 65535);
        if (shortValue == null) {
            return null;
        }
        return QuestionType.fromValue(shortValue);
    }

    public String getUnits() {
        return getStringValue(UNITS_ID, 0, 65535);
    }

    /**
     * Builds this typed view from an existing Mesg through the Mesg(Mesg) constructor.
     */
    public UiQuestionMesg(Mesg mesg) {
        super(mesg);
    }

    public void setType(QuestionType type) {
        // type must not be null, because its value field is read directly; it is stored as a
        // Short, the same form getType reads back.
        setValue(TYPE_ID, 0, Short.valueOf(type.value), 65535);
    }

    public void setResponseBarGraphGroup(Integer responseBarGraphGroup) {
        setValue(RESPONSE_BAR_GRAPH_GROUP_ID, 0, responseBarGraphGroup, 65535);
    }

    public void setDecimals(Short decimals) {
        setValue(DECIMALS_ID, 0, decimals, 65535);
    }

    public Long getMax() {
        return getLongValueAt(MAX_ID, 0, 65535);
    }

    public void setUnits(String units) {
        setValue(UNITS_ID, 0, units, 65535);
    }

    public void setPad(Byte pad) {
        setValue(PAD_ID, 0, pad, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_ID, 0, checksum, 65535);
    }

    public void setResponseOptionGroup(Integer responseOptionGroup) {
        setValue(RESPONSE_OPTION_GROUP_ID, 0, responseOptionGroup, 65535);
    }

}

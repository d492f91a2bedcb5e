/*
 * Typed view of the ui_comment message, number 75, holding a message index and a text string. The
 * static block declares the four fields, and the accessors read and write them by field number at
 * value index 0.
 */
package com.garmin.health;

public class UiCommentMesg extends FitMessage {
    public static final int MESSAGE_INDEX = 254;
    public static final int TEXT = 0;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * Filled in by the static block when the class loads, with field numbers that match the public
     * constants.
     */
    protected static final FitMessage UI_COMMENT_DEFINITION = new FitMessage("ui_comment", 75);

    static {
        UI_COMMENT_DEFINITION.addField(new FieldDefinition("message_index", 254, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        UI_COMMENT_DEFINITION.addField(new FieldDefinition("text", 0, 7, 1.0d, 0.0d, "", false, FieldTypes.FieldType.STRING));
        UI_COMMENT_DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0d, 0.0d, "", false, FieldTypes.FieldType.CHECKSUM));
        UI_COMMENT_DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0d, 0.0d, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Starts from the definition registered under number 75, the same number UI_COMMENT_DEFINITION
     * is created with.
     */
    public UiCommentMesg() {
        super(MessageTypes2.getMesg(75));
    }

    public UiCommentMesg(FitMessage mesg) {
        super(mesg);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(254, 0, 65535);
    }

    public void setMessageIndex(Integer value) {
        setValue(254, 0, value, 65535);
    }

    /**
     * Reads the text through the inherited string accessor, using field number 0.
     */
    public String getText() {
        return getStringValue(0, 0, 65535);
    }

    public void setText(String value) {
        setValue(0, 0, value, 65535);
    }

    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public void setChecksum(Short value) {
        setValue(252, 0, value, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public void setPad(Byte value) {
        setValue(251, 0, value, 65535);
    }
}

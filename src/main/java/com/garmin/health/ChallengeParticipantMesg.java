/*
 * Defines the challenge_participant FIT message, number 271, and wraps it in typed accessors. The
 * static block registers the field layout once when the class loads. Each getter or setter reaches
 * its field by number, always at element index 0.
 */
package com.garmin.health;

public class ChallengeParticipantMesg extends FitMessage {

    public static final int MESSAGE_INDEX_FIELD_NUM = 254;
    public static final int UNIT_ID_FIELD_NUM = 0;
    public static final int NAME_FIELD_NUM = 1;
    public static final int DATA_FIELD_NUM = 2;
    public static final int POSITION_FIELD_NUM = 3;
    public static final int CHECKSUM_FIELD_NUM = 252;
    public static final int PAD_FIELD_NUM = 251;
    /**
     * Each FieldDefinition below gives a name, a field number, a code, scale 1.0, offset 0.0 and
     * empty units, so no field here is scaled or shifted.
     */
    protected static final FitMessage DEFINITION = new FitMessage("challenge_participant", 271);

    static {
        DEFINITION.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        DEFINITION.addField(new FieldDefinition("unit_id", 0, 134, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT32));
        DEFINITION.addField(new FieldDefinition("name", 1, 7, 1.0D, 0.0D, "", false, FieldTypes.FieldType.STRING));
        DEFINITION.addField(new FieldDefinition("data", 2, 134, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT32));
        DEFINITION.addField(new FieldDefinition("position", 3, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT16));
        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BYTE));
    }

    public ChallengeParticipantMesg() {
        // Starts from the template registered under 271 in MessageTypes rather than from
        // DEFINITION directly.
        super(MessageTypes.getMesg(271));
    }

    /**
     * Adopts an existing generic FitMessage so its fields can be read through the typed accessors
     * below.
     */
    public ChallengeParticipantMesg(FitMessage mesg) {
        super(mesg);
    }

    public void setMessageIndex(Integer messageIndex) {
        // The last argument, 65535, fills the slot where the training alert message passes a
        // subfield index of 0 to 5, so every accessor in this class works on the main field.
        setValue(254, 0, messageIndex, 65535);
    }

    public void setData(Long data) {
        setValue(2, 0, data, 65535);
    }

    public void setUnitId(Long unitId) {
        setValue(0, 0, unitId, 65535);
    }

    /** @return Value with no scale or offset */
    @Override
    public String getName() {
        // Overrides the base getName, so on this type it returns the participant name from field 1
        // rather than the base class's result.
        return getStringValue(1, 0, 65535);
    }

    /** @return Value with no scale or offset */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public Long getData() {
        return getLongValueAt(2, 0, 65535);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(254, 0, 65535);
    }

    /** @return Value with no scale or offset */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public Integer getPosition() {
        return getIntegerValue(3, 0, 65535);
    }

    public Long getUnitId() {
        return getLongValueAt(0, 0, 65535);
    }

    /** @param pad Value with no scale or offset */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }

    public void setPosition(Integer position) {
        setValue(3, 0, position, 65535);
    }

    /** @param name Value with no scale or offset */
    public void setName(String name) {
        setValue(1, 0, name, 65535);
    }

    /** @param checksum Value with no scale or offset */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }
}

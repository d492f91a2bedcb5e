/*
 * Describes the set_summary message, number 295, and offers typed accessors over its fields. A
 * static block builds the shared SET_SUMMARY_MESG definition once. Each instance wraps either a
 * FitMessage created by MessageTypes2 for number 295 or one that is passed in. Setters and getters
 * translate between domain types (dates, enums, floats) and the raw values held by the base class,
 * and each of them reads or writes value index 0 of its field.
 */
package com.garmin.health;

public class SetSummaryMessage  extends FitMessage {
    /**
     * Field numbers used as keys by every accessor; they must match the numbers given to the
     * definitions in the static block.
     */
    public static final int TIME_STAMP = 253;
    public static final int MESSAGE_INDEX = 0;
    public static final int SET_NUMBER = 1;
    public static final int BIKE_POSITION = 2;
    public static final int BIKE_EQUIPMENT = 3;
    public static final int CDA = 4;
    public static final int ERROR = 5;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * Built once when the class loads; the static block appends one definition per field, in the
     * order shown.
     */
    protected static final FitMessage SET_SUMMARY_MESG = new FitMessage("set_summary", 295);

    static {
        FieldTypes.FieldType localType;

        localType = FieldTypes.FieldType.DATE_TIME;
        SET_SUMMARY_MESG.addField(new FieldDefinition("time_stamp", TIME_STAMP, 134, 1.0, 0.0d, "", false, localType));

        localType = FieldTypes.FieldType.MESSAGE_INDEX;
        SET_SUMMARY_MESG.addField(new FieldDefinition("message_index", MESSAGE_INDEX, 132, 1.0, 0.0d, "", false, localType));

        localType = FieldTypes.FieldType.UINT16;
        SET_SUMMARY_MESG.addField(new FieldDefinition("set_number", SET_NUMBER, 132, 1.0, 0.0d, "", false, localType));

        localType = FieldTypes.FieldType.BIKE_POSITION;
        SET_SUMMARY_MESG.addField(new FieldDefinition("bike_position", BIKE_POSITION, 0, 1.0, 0.0d, "", false, localType));

        localType = FieldTypes.FieldType.BIKE_EQUIPMENT;
        SET_SUMMARY_MESG.addField(new FieldDefinition("bike_equipment", BIKE_EQUIPMENT, 0, 1.0, 0.0d, "", false, localType));

        localType = FieldTypes.FieldType.UINT16;
        // The cda and error definitions share every argument, including 1000.0 and m^2, except
        // their name and field number.
        SET_SUMMARY_MESG.addField(new FieldDefinition("cda", CDA, 132, 1000.0, 0.0d, "m^2", false, localType));

        localType = FieldTypes.FieldType.UINT16;
        SET_SUMMARY_MESG.addField(new FieldDefinition("error", ERROR, 132, 1000.0, 0.0d, "m^2", false, localType));

        localType = FieldTypes.FieldType.CHECKSUM;
        SET_SUMMARY_MESG.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0d, "", false, localType));

        localType = FieldTypes.FieldType.BYTE;
        SET_SUMMARY_MESG.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0d, "", false, localType));
    }


    public SetSummaryMessage() {
        // Asks MessageTypes2 for message number 295, the same number SET_SUMMARY_MESG is declared
        // with.
        super(MessageTypes2.createMessage(295));
    }

    public SetSummaryMessage(FitMessage message) {
        super(message);
    }

    /**
     * Set MESSAGE_INDEX
     */
    public void setMessageIndex(Integer messageIndex) {
        // Every setter writes value index 0 of its field and passes the same 65535 as the last
        // argument; a null Integer is handed to setValue unchanged.
        setValue(MESSAGE_INDEX, 0, messageIndex, 65535);
    }

    /**
     * Set TIME_STAMP
     */
    public void setTimestamp(DateTime2 timestamp) {
        // Stores the raw timestamp taken from DateTime2; a null timestamp throws
        // NullPointerException before setValue runs.
        setValue(TIME_STAMP, 0, timestamp.getTimestamp(), 65535);
    }

    /**
     * Set SET_NUMBER
     */
    public void setSetNumber(Integer setNumber) {
        setValue(SET_NUMBER, 0, setNumber, 65535);
    }

    /**
     * Set BIKE_POSITION
     */
    public void setBikePosition(BikePosition bikePosition) {
        // The position is stored through its value field and the equipment through its code field;
        // passing a null enum throws NullPointerException.
        setValue(BIKE_POSITION, 0, bikePosition.value, 65535);
    }

    /**
     * Set BIKE_EQUIPMENT
     */
    public void setBikeEquipment(BikeAccessoryType bikeEquipment) {
        setValue(BIKE_EQUIPMENT, 0, bikeEquipment.code, 65535);
    }

    /**
     * Set CDA
     */
    public void setCda(Float drag) {
        setValue(CDA, 0, drag, 65535);
    }

    /**
     * Set ERROR
     */
    public void setError(Float error) {
        setValue(ERROR, 0, error, 65535);
    }

    /**
     * Set Checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    /**
     * Set Pad
     */
    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }

    /**
     * Get MESSAGE_INDEX
     */
    public Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX, 0, 65535);
    }

    /**
     * Get TIME_STAMP
     */
    public DateTime2 getTimestamp() {
        // Reads the raw timestamp as a long and converts it back to DateTime2 through toDate.
        return toDate(getLongValueAt(TIME_STAMP, 0, 65535));
    }

    /**
     * Get SET_NUMBER
     */
    public Integer getSetNumber() {
        return getIntegerValue(SET_NUMBER, 0, 65535);
    }

    /**
     * Get BIKE_POSITION
     */
    public BikePosition getBikePosition() {
        // An absent field is read as null and returned as null; any other code goes through
        // BikePosition.fromCode, and getBikeEquipment follows the same pattern with
        // BikeAccessoryType.
        Short code = getShortValue(BIKE_POSITION, 0, 65535);
        return code == null ? null : BikePosition.fromCode(code);
    }

    /**
     * Get BIKE_EQUIPMENT
     */
    public BikeAccessoryType getBikeEquipment() {
        Short code = getShortValue(BIKE_EQUIPMENT, 0, 65535);
        return code == null ? null : BikeAccessoryType.fromCode(code);
    }

    /**
     * Get CDA
     */
    public Float getCda() {
        return getFloatValue(CDA, 0, 65535);
    }

    /**
     * Get ERROR
     */
    public Float getError() {
        return getFloatValue(ERROR, 0, 65535);
    }

    /**
     * Get Checksum
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    /**
     * Get Pad
     */
    public Byte getPad() {
        return getByteValueAt(PAD, 0, 65535);
    }

}

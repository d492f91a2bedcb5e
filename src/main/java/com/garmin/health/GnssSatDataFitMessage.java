/*
 * Describes FIT message 325 and gives typed accessors for its fields: a timestamp, six one-byte
 * counts in units "bf", a checksum and a pad byte. The static block adds each field definition to
 * the shared MESG_DESCRIPTOR once, when the class loads. The accessors then read and write values
 * by field number through the FitMessage base, at index 0 and with the same trailing argument
 * 65535. Dates travel as seconds: setTimestamp stores getSeconds() and getTimestamp rebuilds a
 * DateTime2 with toDate.
 */
package com.garmin.health;

public class GnssSatDataFitMessage extends FitMessage {

    /**
     * Field numbers that every accessor uses as keys: the six counts take 0 to 5, while timestamp,
     * checksum and pad take 253, 252 and 251.
     */
    public static final int TIMESTAMP = 253;
    public static final int NUM_USED_TRACKED = 0;
    public static final int NUM_LBE_CPE = 1;
    public static final int NUM_APE_HDOP = 2;
    public static final int NUM_CNO_LOW_MID = 3;
    public static final int NUM_CNO_HIGH_ELEV_LOW = 4;
    public static final int NUM_ELEV_MID_HIGH = 5;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * Shared descriptor number 325, the same number the no-argument constructor passes to
     * MessageTypes2.forNumber, so the two stay paired.
     */
    protected static final FitMessage MESG_DESCRIPTOR = new FitMessage("gnss_sat_data_fit",
            325);

    static {
        // Registered once when the class loads; the timestamp is DATE_TIME in seconds, and each
        // count is UINT8 in units "bf", a range of 0 to 255.
        MESG_DESCRIPTOR.addField(new FieldDefinition("timestamp", TIMESTAMP, 134, 1, 0, "s", false,
                FieldTypes.FieldType.DATE_TIME));
        MESG_DESCRIPTOR.addField(new FieldDefinition("num_used_tracked", NUM_USED_TRACKED, 2, 1, 0, "bf",
                false, FieldTypes.FieldType.UINT8));
        MESG_DESCRIPTOR.addField(new FieldDefinition("num_lbe_cpe", NUM_LBE_CPE, 2, 1, 0, "bf", false,
                FieldTypes.FieldType.UINT8));
        MESG_DESCRIPTOR.addField(new FieldDefinition("num_ape_hdop", NUM_APE_HDOP, 2, 1, 0, "bf", false,
                FieldTypes.FieldType.UINT8));
        MESG_DESCRIPTOR.addField(new FieldDefinition("num_cno_low_mid", NUM_CNO_LOW_MID, 2, 1, 0, "bf", false,
                FieldTypes.FieldType.UINT8));
        MESG_DESCRIPTOR.addField(new FieldDefinition("num_cno_high_elev_low", NUM_CNO_HIGH_ELEV_LOW, 2, 1, 0,
                "bf", false, FieldTypes.FieldType.UINT8));
        MESG_DESCRIPTOR.addField(new FieldDefinition("num_elev_mid_high", NUM_ELEV_MID_HIGH, 2, 1, 0, "bf",
                false, FieldTypes.FieldType.UINT8));
        MESG_DESCRIPTOR.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1, 0, "", false,
                FieldTypes.FieldType.CHECKSUM));
        MESG_DESCRIPTOR.addField(new FieldDefinition("pad", PAD, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
    }

    public GnssSatDataFitMessage() {
        super(MessageTypes2.forNumber(325));
    }

    public void setTimestamp(DateTime2 timestamp) {
        // Stores the date as its second count, so a null timestamp throws NullPointerException at
        // getSeconds; the Short setters instead pass their boxed value, null included, straight to
        // setValue.
        setValue(TIMESTAMP, 0, timestamp.getSeconds(), 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    public void setNumApeHdop(Short numApeHdop) {
        setValue(NUM_APE_HDOP, 0, numApeHdop, 65535);
    }

    public void setNumCnoHighElevLow(Short numCnoHighElevLow) {
        setValue(NUM_CNO_HIGH_ELEV_LOW, 0, numCnoHighElevLow, 65535);
    }

    public void setNumCnoLowMid(Short numCnoLowMid) {
        setValue(NUM_CNO_LOW_MID, 0, numCnoLowMid, 65535);
    }

    public void setNumElevMidHigh(Short numElevMidHigh) {
        setValue(NUM_ELEV_MID_HIGH, 0, numElevMidHigh, 65535);
    }

    public void setNumLbeCpe(Short numLbeCpe) {
        setValue(NUM_LBE_CPE, 0, numLbeCpe, 65535);
    }

    public DateTime2 getTimestamp() {
        // Reads the stored seconds as a long and rebuilds the date with the base toDate, reversing
        // setTimestamp.
        return this.toDate(getLongValueAt(TIMESTAMP, 0, 65535));
    }

    public void setNumUsedTracked(Short numUsedTracked) {
        setValue(NUM_USED_TRACKED, 0, numUsedTracked, 65535);
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    public Short getNumApeHdop() {
        return getShortValue(NUM_APE_HDOP, 0, 65535);
    }

    public Short getNumCnoHighElevLow() {
        return getShortValue(NUM_CNO_HIGH_ELEV_LOW, 0, 65535);
    }

    public Short getNumCnoLowMid() {
        return getShortValue(NUM_CNO_LOW_MID, 0, 65535);
    }

    public Short getNumElevMidHigh() {
        return getShortValue(NUM_ELEV_MID_HIGH, 0, 65535);
    }

    public Short getNumLbeCpe() {
        return getShortValue(NUM_LBE_CPE, 0, 65535);
    }

    public Short getNumUsedTracked() {
        return getShortValue(NUM_USED_TRACKED, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(PAD, 0, 65535);
    }

    /**
     * Wraps an existing FitMessage through the base copy constructor so that its fields can be
     * read with these typed getters.
     */
    public GnssSatDataFitMessage(FitMessage other) {
        super(other);
    }

    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }
}

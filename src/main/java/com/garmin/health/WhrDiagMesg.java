package com.garmin.health;

/**
 * Accessor for message number 233. The field numbers below must match those added to PROFILE.
 */
public class WhrDiagMesg extends Mesg {

    public static final int TIMESTAMP_FIELD = 253;
    public static final int FRACTIONAL_TIMESTAMP_FIELD = 1;
    public static final int PAGE_DATA_FIELD = 2;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;
    protected static final Mesg PROFILE;
    static {
        // The constructor fetches the same number 233 from MessageTypes2, so the two must change
        // together.
        PROFILE =  new Mesg("whr_diag", 233);

        PROFILE.addField(new FieldDefinition("timestamp", WhrDiagMesg.TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // The 32768.0 scale means the stored value is seconds times 32768. For example, 0.5
        // seconds is stored as 16384.
        PROFILE.addField(new FieldDefinition("fractional_timestamp", WhrDiagMesg.FRACTIONAL_TIMESTAMP_FIELD, 132, 32768.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        PROFILE.addField(new FieldDefinition("page_data", WhrDiagMesg.PAGE_DATA_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
        PROFILE.addField(new FieldDefinition("checksum", WhrDiagMesg.CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", WhrDiagMesg.PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public WhrDiagMesg() {
        super(MessageTypes2.getMesg(233));
    }

    public WhrDiagMesg(com.garmin.health.Mesg mesg) {
        super(mesg);
    }


/**
 * Set #TIMESTAMP_FIELD value.
 *
 * @param ts seconds
 */
    public void setTimestamp(com.garmin.health.DateTime2 ts) {
        // Stores only the whole seconds taken from the DateTime2.
        setValue(WhrDiagMesg.TIMESTAMP_FIELD, 0, ts.getSeconds(), 65535);
    }


/**
 * Get #TIMESTAMP_FIELD value.
 *
 * @return ts seconds as DateTime object
 */
    public com.garmin.health.DateTime2 getTimestamp() {
        Long value = getLongValueAt(WhrDiagMesg.TIMESTAMP_FIELD, 0, 65535);
        return toDate(value);
    }


/**
 * Set #FRACTIONAL_TIMESTAMP_FIELD value.
 *
 * @param fractionalTimestamp seconds
 */
    public void setFractionalTimestamp(Float fractionalTimestamp) {
        setValue(WhrDiagMesg.FRACTIONAL_TIMESTAMP_FIELD, 0, fractionalTimestamp, 65535);
    }

    /**
     * Get #FRACTIONAL_TIMESTAMP_FIELD value.
     *
     * @return fractional_timestamp seconds
     */
    public Float getFractionalTimestamp() {
        return getFloatValue(WhrDiagMesg.FRACTIONAL_TIMESTAMP_FIELD, 0, 65535);
    }

    /**
     * Get number of #PAGE_DATA_FIELD values.
     *
     * @return the number of #PAGE_DATA_FIELD values
     */
    public int getPageDataCount() {
        // This is the number of values held in page_data, which is the valid index range for
        // getPageDataAt.
        return getCount(WhrDiagMesg.PAGE_DATA_FIELD, 65535);
    }


/**
 * Set #CHECKSUM_FIELD value.
 *
 * @param checksum
 */
    public void setChecksum(Short checksum) {
        setValue(WhrDiagMesg.CHECKSUM_FIELD, 0, checksum, 65535);
    }


/**
 * Get #CHECKSUM_FIELD value.
 *
 * @return checksum
 */
    public Short getChecksum() {
        return getShortValue(WhrDiagMesg.CHECKSUM_FIELD, 0, 65535);
    }


/**
 * Set #PAD_FIELD value.
 *
 * @param pad
 */
    public void setPad(Byte pad) {
        setValue(WhrDiagMesg.PAD_FIELD, 0, pad, 65535);
    }


/**
 * Get #PAD_FIELD value.
 *
 * @return pad
 */
    public Byte getPad() {
        return getByteValueAt(WhrDiagMesg.PAD_FIELD, 0, 65535);
    }


/**
 * Get page_data #PAGE_DATA_FIELD values as Byte array.
 *
 * @return page_data
 */
    public Byte[] getPageData() {
        return getByteArray(WhrDiagMesg.PAGE_DATA_FIELD, 65535);
    }


/**
 * Get page_data #PAGE_DATA_FIELD Byte value.
 *
 * @param index
 * @return page_data at the given index
 */
    public Byte getPageDataAt(int index) {

        return getByteValueAt(WhrDiagMesg.PAGE_DATA_FIELD, index, 65535);

    }



    /**
     * Sets a single page_data element. index picks the position within the array field.
     */
    public void setPageDataAt(int index, Byte pageData) {
        setValue(WhrDiagMesg.PAGE_DATA_FIELD, index, pageData, 65535);
    }
}

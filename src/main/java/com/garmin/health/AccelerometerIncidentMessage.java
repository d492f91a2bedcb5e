/*
 * Gives typed access to a generic record numbered 380 and named incident_accelerometer_data,
 * holding a message index, a parent index, a sample count, a repeated samples field, a checksum
 * and a pad byte. The static block builds the field layout once, at class load. Each accessor then
 * reads or writes one field by its numeric field number, and samples are addressed by position.
 * The literals in the accessors repeat the field constants and must stay equal to them, or an
 * accessor will touch a different field.
 */
package com.garmin.health;

public class AccelerometerIncidentMessage extends Mesg {
    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int PARENT_INDEX_FIELD = 0;
    public static final int SAMPLE_COUNT_FIELD = 1;
    public static final int SAMPLES_FIELD = 2;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    protected static final Mesg PROFILE = new Mesg("incident_accelerometer_data", 380);

    static {
        PROFILE.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FitProfile.Type.MESSAGE_INDEX));
        PROFILE.addField(new FieldDefinition("parent_index", PARENT_INDEX_FIELD, 132, 1.0, 0.0, "", false, FitProfile.Type.MESSAGE_INDEX));
        PROFILE.addField(new FieldDefinition("sample_cnt", SAMPLE_COUNT_FIELD, 2, 1.0, 0.0, "", false, FitProfile.Type.UINT8));
        PROFILE.addField(new FieldDefinition("samples", SAMPLES_FIELD, 132, 1.0, 0.0, "", false, FitProfile.Type.UINT16));
        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FitProfile.Type.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FitProfile.Type.BYTE));
    }

    public AccelerometerIncidentMessage() {
        // Takes its layout from ConfigIds.createMesg with the same number, 380, that PROFILE uses,
        // so the two must stay in step.
        super(ConfigIds.createMesg(380));
    }

    public AccelerometerIncidentMessage(Mesg mesg) {
        super(mesg);
    }

    public void setChecksum(Short checksum) {
        this.setValue(252, 0, checksum, 65535);
    }

    public void setMessageIndex(Integer messageIndex) {
        this.setValue(254, 0, messageIndex, 65535);
    }

    public void setPad(Byte pad) {
        this.setValue(251, 0, pad, 65535);
    }

    public void setParentIndex(Integer parentIndex) {
        this.setValue(0, 0, parentIndex, 65535);
    }

    /**
     * The index picks the position within the repeated samples field, the same position getSample
     * reads back.
     */
    public void setSample(int index, Integer sample) {
        this.setValue(2, index, sample, 65535);
    }

    public void setSampleCount(Short sampleCount) {
        this.setValue(1, 0, sampleCount, 65535);
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    public Integer getMessageIndex() {
        return this.getIntegerValue(254, 0, 65535);
    }

    /**
     * Counts the stored sample values, which is separate from the sample_cnt field; nothing here
     * keeps the two equal.
     */
    public int getNumSamples() {
        return this.getCount(2, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    public Integer getParentIndex() {
        return this.getIntegerValue(0, 0, 65535);
    }

    public Integer getSample(int index) {
        return this.getIntegerValue(2, index, 65535);
    }

    public Short getSampleCount() {
        return this.getShortValue(1, 0, 65535);
    }

    public Integer[] getSamples() {
        return this.getIntArray(2, 65535);
    }
}

package com.garmin.health;

/**
 * FIT message "algorithm_profile" (message number 355).
 */
public class ResponseEvent extends FitMessage {

    // Field numbers

    public static final int ALGORITHM_TYPE_ID = 0;

    public static final int ALGORITHM_RUNS_ON_ID = 1;

    public static final int SOFTWARE_VERSION_ID = 2;

    public static final int CHECKSUM_ID = 252;

    public static final int PAD_ID = 251;


    // Protected fields

    protected static final FitMessage ALGORITHM_PROFILE;

    static {
        ALGORITHM_PROFILE = new FitMessage("algorithm_profile", 355);
        // Field Definitions
        ALGORITHM_PROFILE.addField(new FieldDefinition("algorithm_type", ALGORITHM_TYPE_ID, 132, 1.0, 0, "", false, FieldTypes.FieldType.ALGORITHM_TYPE));
        // Under FIT base type codes, 132 (0x84) is uint16, 2 is uint8 and 13 is byte.
        ALGORITHM_PROFILE.addField(new FieldDefinition("algorithm_runs_on", ALGORITHM_RUNS_ON_ID, 132, 1.0, 0, "", false, FieldTypes.FieldType.ALGORITHM_RUNS_ON));
        // Scale 100 under FIT scaling: a raw value of 250 stands for version 2.50, which is why
        // the accessors use Float.
        ALGORITHM_PROFILE.addField(new FieldDefinition("software_version", SOFTWARE_VERSION_ID, 132, 100.0, 0, "", false, FieldTypes.FieldType.UINT16));
        // Checksum and pad use ids 252 and 251, well apart from the data fields 0 to 2.
        ALGORITHM_PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_ID, 2, 1.0, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        ALGORITHM_PROFILE.addField(new FieldDefinition("pad", PAD_ID, 13, 1.0, 0, "", false, FieldTypes.FieldType.BYTE));
    }


    /**
     * Default constructor
     */
    public ResponseEvent() {
        // Takes the definition from MessageTypes2 by number 355, the same number ALGORITHM_PROFILE
        // is registered under.
        super(MessageTypes2.getMessage(355));
    }

    /**
     * Set Algorithm Runs On value
     *
     * @param algorithmRunsOn
     */
    public void setAlgorithmRunsOn(Integer algorithmRunsOn) {
        setValue(ALGORITHM_RUNS_ON_ID, 0, algorithmRunsOn, 65535);
    }

    /**
     * Set Algorithm Type value
     *
     * @param algorithmType
     */
    public void setAlgorithmType(Integer algorithmType) {
        setValue(ALGORITHM_TYPE_ID, 0, algorithmType, 65535);
    }

    /**
     * Get Algorithm Runs On value
     *
     * @return Algorithm Runs On
     */
    public Integer getAlgorithmRunsOn() {
        return getIntegerValue(ALGORITHM_RUNS_ON_ID, 0, 65535);
    }

    /**
     * Get Algorithm Type value
     *
     * @return Algorithm Type
     */
    public Integer getAlgorithmType() {
        return getIntegerValue(ALGORITHM_TYPE_ID, 0, 65535);
    }

    /**
     * Get Checksum value
     *
     * @return Checksum
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_ID, 0, 65535);
    }

    /**
     * Get Pad value
     *
     * @return Pad
     */
    public Byte getPad() {
        return getByteValueAt(PAD_ID, 0, 65535);
    }

    /**
     * Get Software Version value
     *
     * @return Software Version
     */
    public Float getSoftwareVersion() {
        // The only accessor returning Float, matching the scaled definition of this field.
        return getFloatValue(SOFTWARE_VERSION_ID, 0, 65535);
    }

    /**
     * Constructor
     *
     * @param fitMessage FitMessage to be copied
     */
    public ResponseEvent(FitMessage fitMessage) {
        super(fitMessage);
    }

    /**
     * Set Software Version value
     *
     * @param softwareVersion
     */
    public void setSoftwareVersion(Float softwareVersion) {
        setValue(SOFTWARE_VERSION_ID, 0, softwareVersion, 65535);
    }

    /**
     * Set Checksum value
     *
     * @param checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_ID, 0, checksum, 65535);
    }

    /**
     * Set Pad value
     *
     * @param pad
     */
    public void setPad(Byte pad) {
        setValue(PAD_ID, 0, pad, 65535);
    }
}

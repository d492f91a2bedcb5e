/*
 * Typed view of the glucose_config message, number 64. The static block describes its four data
 * fields plus checksum and pad, and the accessors read and write each field at index 0 through the
 * inherited FitMessage methods. Setters for the measurement type, tester and sample location store
 * the wrapper's value. The matching getters rebuild the wrapper with fromValue and return null
 * when the raw short read is null.
 */
package com.garmin.health;

public class GlucoseConfig extends FitMessage {
    // Constants
    public static final int MEASUREMENT_TYPE_FIELD = 0;
    public static final int STRIP_CODE_FIELD = 1;
    public static final int TESTER_FIELD = 2;
    public static final int SAMPLE_LOCATION_FIELD = 3;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    /**
     * Built once at class initialisation; each definition's number is one of the field constants
     * above.
     */
    protected static final FitMessage GLUCOSE_CONFIG;

    static {
        GLUCOSE_CONFIG = new FitMessage("glucose_config", 64);
        GLUCOSE_CONFIG.addField(new FieldDefinition("measurement_type", MEASUREMENT_TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.GLUCOSE_MEASUREMENT_TYPE));
        GLUCOSE_CONFIG.addField(new FieldDefinition("strip_code", STRIP_CODE_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldProfile.UINT16));
        GLUCOSE_CONFIG.addField(new FieldDefinition("tester", TESTER_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.GLUCOSE_TESTER));
        GLUCOSE_CONFIG.addField(new FieldDefinition("sample_location", SAMPLE_LOCATION_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.GLUCOSE_SAMPLE_LOCATION));
        GLUCOSE_CONFIG.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldProfile.CHECKSUM));
        GLUCOSE_CONFIG.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldProfile.BYTE));
    }

    /**
     * Gets its message type from MessageTypes2 by the same number, 64, that the static descriptor
     * uses.
     */
    public GlucoseConfig() {
        super(MessageTypes2.forNumber(64));
    }

    public GlucoseConfig(FitMessage other) {
        super(other);
    }

    /**
     * measurementType must not be null, since its value is read before setValue; setTester and
     * setSampleLocation have the same precondition.
     */
    public void setMeasurementType(BloodSampleType measurementType) {
        setValue(MEASUREMENT_TYPE_FIELD, 0, measurementType.value, 65535);
    }

    /**
     * The strip code is passed through as a boxed Integer and read back with getIntegerValue;
     * every UINT16 value, up to 65535, fits in an Integer.
     */
    public void setStripCode(Integer stripCode) {
        setValue(STRIP_CODE_FIELD, 0, stripCode, 65535);
    }

    public void setTester(TesterType tester) {
        setValue(TESTER_FIELD, 0, tester.value, 65535);
    }

    public void setSampleLocation(SampleLocation location) {
        setValue(SAMPLE_LOCATION_FIELD, 0, location.value, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    public BloodSampleType getMeasurementType() {
        Short measurementType = getShortValue(MEASUREMENT_TYPE_FIELD, 0, 65535);
        return measurementType != null ? BloodSampleType.fromValue(measurementType) : null;
    }

    public Integer getStripCode() {
        return getIntegerValue(STRIP_CODE_FIELD, 0, 65535);
    }

    public TesterType getTester() {
        Short tester = getShortValue(TESTER_FIELD, 0, 65535);
        return tester != null ? TesterType.fromValue(tester) : null;
    }

    /**
     * Same null-guarded mapping as the other enum getters, here through SampleLocation.fromValue.
     */
    public SampleLocation getSampleLocation() {
        Short location = getShortValue(SAMPLE_LOCATION_FIELD, 0, 65535);
        return location != null ? SampleLocation.fromValue(location) : null;
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }
}

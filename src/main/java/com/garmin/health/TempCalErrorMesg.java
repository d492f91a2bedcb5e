package com.garmin.health;

import com.garmin.health.FitProfile.BaseType;

/**
 * Temperature calibration error message.
 *
 */
public class TempCalErrorMesg extends FitMessage {
    /**
     * Field numbers 0 to 7, plus checksum and pad. The accessors pass these same numbers, with
     * 0xFFFF for the main field.
     */
    public static final int ERROR_CODE = 0;
    public static final int MIN_TEMP = 1;
    public static final int MAX_TEMP = 2;
    public static final int INIT_TEMP = 3;
    public static final int RISE_TEMP = 4;
    public static final int START_TEMP = 5;
    public static final int STOP_TEMP = 6;
    public static final int STATE = 7;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

/**
 * @hide
 */
    protected static final FitMessage PROFILE =  new FitMessage("temp_cal_error", 119);
    static {
        // error_code and state keep scale 1 and are read as Integer. Only the six temperature
        // fields are scaled.
        PROFILE.addField( new FieldDefinition("error_code", ERROR_CODE, 0x84, 1.0, 0.0, "", false, BaseType.UINT16));
        // Temperatures use scale 32, so a stored 800 reads as 25.0. The UINT16 raw range caps
        // readings just under 2048. No unit string is recorded.
        PROFILE.addField( new FieldDefinition("min_temp", MIN_TEMP, 0x84, 32.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("max_temp", MAX_TEMP, 0x84, 32.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("init_temp", INIT_TEMP, 0x84, 32.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("rise_temp", RISE_TEMP, 0x84, 32.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("start_temp", START_TEMP, 0x84, 32.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("stop_temp", STOP_TEMP, 0x84, 32.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("state", STATE, 0x84, 1.0, 0.0, "", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("checksum", CHECKSUM, 0x02, 1.0, 0.0, "", false, BaseType.CHECKSUM));
        PROFILE.addField( new FieldDefinition("pad", PAD, 0x0d, 1.0, 0.0, "", false, BaseType.BYTE));
    }
/**
 * Constucts a new TempCalErrorMesg
 */
    public TempCalErrorMesg() {
        super(MessageTypes2.createMessage(119));
    }
/**
 * Construct a new TempCalErrorMesg
 * @param other a FitMessage to copy data from
 */
    public TempCalErrorMesg(FitMessage other) {
        super(other);
    }
/**
 * Set field error_code
 * @param errorCode new value
 */
    public void setErrorCode(Integer errorCode) {
        setValue(0, 0, errorCode, 0xFFFF);
    }
/**
 * Set field min_temp
 * @param minTemp new value
 */
    public void setMinTemp(Float minTemp) {
        setValue(1, 0, minTemp, 0xFFFF);
    }
/**
 * Set field max_temp
 * @param maxTemp new value
 */
    public void setMaxTemp(Float maxTemp) {
        setValue(2, 0, maxTemp, 0xFFFF);
    }
/**
 * Set field init_temp
 * @param initTemp new value
 */
    public void setInitTemp(Float initTemp) {
        setValue(3, 0, initTemp, 0xFFFF);
    }
/**
 * Set field rise_temp
 * @param riseTemp new value
 */
    public void setRiseTemp(Float riseTemp) {
        setValue(4, 0, riseTemp, 0xFFFF);
    }
/**
 * Set field start_temp
 * @param startTemp new value
 */
    public void setStartTemp(Float startTemp) {
        setValue(5, 0, startTemp, 0xFFFF);
    }
/**
 * Set field stop_temp
 * @param stopTemp new value
 */
    public void setStopTemp(Float stopTemp) {
        setValue(6, 0, stopTemp, 0xFFFF);
    }
/**
 * Set field state
 * @param state new value
 */
    public void setState(Integer state) {
        setValue(7, 0, state, 0xFFFF);
    }
/**
 * Set field checksum
 * @param checksum new value
 */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 0xFFFF);
    }
/**
 * Set field pad
 * @param pad new value
 */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 0xFFFF);
    }
/**
 * Get field error_code
 */
    public Integer getErrorCode() {
        return getIntegerValue(0, 0, 0xFFFF);
    }
/**
 * Get field min_temp
 */
    public Float getMinTemp() {
        return getFloatValue(1, 0, 0xFFFF);
    }
/**
 * Get field max_temp
 */
    public Float getMaxTemp() {
        return getFloatValue(2, 0, 0xFFFF);
    }
/**
 * Get field init_temp
 */
    public Float getInitTemp() {
        return getFloatValue(3, 0, 0xFFFF);
    }
/**
 * Get field rise_temp
 */
    public Float getRiseTemp() {
        return getFloatValue(4, 0, 0xFFFF);
    }
/**
 * Get field start_temp
 */
    public Float getStartTemp() {
        return getFloatValue(5, 0, 0xFFFF);
    }
/**
 * Get field stop_temp
 */
    public Float getStopTemp() {
        return getFloatValue(6, 0, 0xFFFF);
    }
/**
 * Get field checksum
 */
    public Short getChecksum() {
        return getShortValue(252, 0, 0xFFFF);
    }
/**
 * Get field pad
 */
    public Byte getPad() {
        return getByteValueAt(251, 0, 0xFFFF);
    }
/**
 * Get field state
 */
    public Integer getState() {
        return getIntegerValue(7, 0, 0xFFFF);
    }
}

/*
 * Typed view over message number 110, which holds a flash key, a calibration option, a checksum
 * and a pad byte. The static block registers these four fields by number and type on a template
 * Message. The no-argument constructor starts from MessageFactory.createMesg(110), and the other
 * constructor wraps a supplied Message. The accessors read and write index 0 of each field,
 * converting the option between its raw short and SpindleTemperatureCalOption.
 */
package com.garmin.health;

public class SpindleTemperatureCalMode extends Message {

    public static final int FLASH_KEY_FIELD = 0;

    public static final int OPTION_FIELD = 1;

    public static final int CHECKSUM_FIELD = 252;

    public static final int PAD_FIELD = 251;

    /**
     * Template whose field numbers 0, 1, 251 and 252 are the ones the accessors below pass as
     * literals.
     */
    protected static final Message CAL_MODE;
    static {
        CAL_MODE = new Message("spindle_enter_temperature_cal_mode", 110);
        CAL_MODE.addField(new FieldDefinition("flash_key", FLASH_KEY_FIELD, 2, 1, 0, "", false, FieldProfile.FieldType.UINT8));
        CAL_MODE.addField(new FieldDefinition("option", OPTION_FIELD, 0, 1, 0, "", false, FieldProfile.FieldType.SPINDLE_TEMPERATURE_CAL_OPTION));
        CAL_MODE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1, 0, "", false, FieldProfile.FieldType.CHECKSUM));
        CAL_MODE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1, 0, "", false, FieldProfile.FieldType.BYTE));
    }

    public SpindleTemperatureCalMode() {
        super(MessageFactory.createMesg(110));
    }

    public SpindleTemperatureCalMode(Message mesg) {
        super(mesg);
    }

    /**
     * Get flash_key field
     *
     * @return flash_key
     */
    public Short getFlashKey() {
        // Returns the raw short from field 0 with no conversion.
        return getShortValue(0, 0, 65535);
    }

    /**
     * Set flash_key field
     *
     * @param flashKey flash_key
     */
    public void setFlashKey(Short flashKey) {
        setValue(0, 0, flashKey, 65535);
    }

    /**
     * Get option field
     *
     * @return option
     */
    public SpindleTemperatureCalOption getOption() {
        // An unset option returns null before fromCode is reached.
        Short value = getShortValue(1, 0, 65535);
        if (value == null) return null;
        return SpindleTemperatureCalOption.fromCode(value);
    }

    /**
     * Set option field
     *
     * @param option option
     */
    public void setOption(SpindleTemperatureCalOption option) {
        // Stores option.code as a Short; a null option throws NullPointerException.
        setValue(1, 0, Short.valueOf(option.code), 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    /**
     * Set checksum field
     *
     * @param checksum checksum
     */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    /**
     * Get pad field
     *
     * @return pad
     */
    public Byte getPad() {
        // Pad is read as a byte through getByteValueAt.
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Set pad field
     *
     * @param pad pad
     */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }
}

/*
 * Typed view over a generic Mesg for a message with four boolean light settings plus checksum and
 * pad fields. The static block registers each field definition once on a shared template built
 * under message number 181. The no-arg constructor starts from the configuration for that same
 * number, while the other constructor wraps an existing Mesg. Each accessor passes its field
 * number with index 0 to the base class's setValue or typed getter, so the constants below must
 * match the numbers used in the static block.
 */
package com.garmin.health;

public class BikelightAutoSettings extends Mesg {

    /**
     * Field numbers, as the accessors below use them.
     */
    public static final int ON_OFF_NUM = 0;
    public static final int LIGHT_INTENSITY_NUM = 1;
    public static final int TURN_SIGNAL_CANCELLATION_NUM = 2;
    public static final int BEAM_MODE_NUM = 3;
    /**
     * Checksum and pad use 252 and 251, outside the 0 to 3 range taken by the four settings
     * fields.
     */
    public static final int CHECKSUM_NUM = 252;
    public static final int PAD_NUM = 251;

    /**
     * Static and shared by every instance, so its field list is built once when the class loads
     * rather than per object.
     */
    protected static final com.garmin.health.Mesg bikelightAutoSettings = new com.garmin.health.Mesg("bikelight_controller_auto_settings", 181);
    
    static {
        // Each of the four settings fields uses the BOOL base type, which is why their accessors
        // convert through BoolValue.
        bikelightAutoSettings.addField(new FieldDefinition("on_off", ON_OFF_NUM, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.BOOL));
        bikelightAutoSettings.addField(new FieldDefinition("light_intensity", LIGHT_INTENSITY_NUM, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.BOOL));
        bikelightAutoSettings.addField(new FieldDefinition("turn_signal_cancellation", TURN_SIGNAL_CANCELLATION_NUM, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.BOOL));
        bikelightAutoSettings.addField(new FieldDefinition("beam_mode", BEAM_MODE_NUM, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.BOOL));
        bikelightAutoSettings.addField(new FieldDefinition("checksum", CHECKSUM_NUM, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
        bikelightAutoSettings.addField(new FieldDefinition("pad", PAD_NUM, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    public BikelightAutoSettings() {
        // Uses the same message number, 181, as the template, so a new instance and the template
        // describe the same message.
        super(ConfigIds.forMesgNum(181));
    }

    /**
     * Set beam_mode.
     */
    public void setBeamMode(BoolValue beamMode) {
        // Reads beamMode.value directly, so passing null throws a NullPointerException before
        // anything is stored.
        setValue(BEAM_MODE_NUM, 0, beamMode.value, 0xFFFF);
    }

    /**
     * Set light_intensity.
     */
    public void setLightIntensity(BoolValue lightIntensity) {
        setValue(LIGHT_INTENSITY_NUM, 0, lightIntensity.value, 0xFFFF);
    }

    /**
     * Set on_off.
     */
    public void setOnOff(BoolValue onOff) {
        setValue(ON_OFF_NUM, 0, onOff.value, 0xFFFF);
    }

    /**
     * Set turn_signal_cancellation.
     */
    public void setTurnSignalCancellation(BoolValue turnSignalCancellation) {
        setValue(TURN_SIGNAL_CANCELLATION_NUM, 0, turnSignalCancellation.value, 0xFFFF);
    }

    /**
     * Get beam_mode.
     */
    public BoolValue getBeamMode() {
        // When getShortValue yields null, null is returned instead of calling BoolValue.fromValue.
        Short value = this.getShortValue(BEAM_MODE_NUM, 0, 0xFFFF);
        if (value == null)
            return null;
        return com.garmin.health.BoolValue.fromValue(value);
    }

    /**
     * Get checksum.
     */
    public Short getChecksum() {
        // Returned as the raw Short with no conversion, unlike the BOOL fields.
        return this.getShortValue(CHECKSUM_NUM, 0, 0xFFFF);
    }

    /**
     * Get light_intensity.
     */
    public BoolValue getLightIntensity() {
        Short value = this.getShortValue(LIGHT_INTENSITY_NUM, 0, 0xFFFF);
        if (value == null)
            return null;
        return com.garmin.health.BoolValue.fromValue(value);
    }

    /**
     * Get on_off.
     */
    public BoolValue getOnOff() {
        Short value = this.getShortValue(ON_OFF_NUM, 0, 0xFFFF);
        if (value == null)
            return null;
        return com.garmin.health.BoolValue.fromValue(value);
    }

    /**
     * Get pad.
     */
    public Byte getPad() {
        // Pad is read through getByteValueAt, matching its BYTE base type in the static block.
        return this.getByteValueAt(PAD_NUM, 0, 0xFFFF);
    }

    /**
     * Get turn_signal_cancellation.
     */
    public BoolValue getTurnSignalCancellation() {
        Short value = this.getShortValue(TURN_SIGNAL_CANCELLATION_NUM, 0, 0xFFFF);
        if (value == null)
            return null;
        return com.garmin.health.BoolValue.fromValue(value);
    }

    /**
     * Construct @{link BikelightAutoSettings} by wrapping the given @{link Mesg}.
     *
     * @param mesg the @{link Mesg} to wrap.
     */
    public BikelightAutoSettings(Mesg mesg) {
        // Wraps an existing message, so the fields read here are whatever that message already
        // holds.
        super(mesg);
    }

    /**
     * Set pad.
     */
    public void setPad(Byte pad) {
        // The Byte is passed on unchanged; unlike the BoolValue setters, this line does not
        // dereference the argument.
        setValue(PAD_NUM, 0, pad, 0xFFFF);
    }

    /**
     * Set checksum.
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_NUM, 0, checksum, 0xFFFF);
    }

}

/*
 * Typed view of message 188, ohr_settings, whose fields are declared once in the static SETTINGS
 * template and then read or written through the Mesg base by field number at index 0. Getters turn
 * the raw short into OnOffState or BoolValue and pass null through when no value comes back.
 * Setters store the enum's short code, or the raw value, under the same numbers. The public *_ID
 * constants repeat those numbers.
 */
package com.garmin.health;

public class OhrSettings extends Mesg {

    public static final int TIMESTAMP_ID = 253;
    public static final int ENABLED_ID = 0;
    public static final int SAMPLE_RATE_ID = 1;
    public static final int TRANSMIT_HR_ID = 2;
    public static final int BROADCAST_ID = 3;
    public static final int SWIM_ID = 4;
    public static final int SLEEP_ID = 5;
    public static final int CHECKSUM_ID = 252;
    public static final int PAD_ID = 251;

    /**
     * Template filled by the static block; the no-argument constructor does not use it directly
     * but asks ConfigIds for message 188.
     */
    protected static final Mesg SETTINGS = new Mesg("ohr_settings", 188);

    static {

        FieldTypes.BaseType timestamp_type = FieldTypes.BaseType.DATE_TIME;
        // The second argument is the field number; it must match the *_ID constant and the number
        // the accessors pass, here 253 for the timestamp.
        SETTINGS.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, timestamp_type));

        FieldTypes.BaseType enabled_type = FieldTypes.BaseType.SWITCH;
        SETTINGS.addField(new FieldDefinition("enabled", 0, 0, 1.0, 0.0, "", false, enabled_type));

        FieldTypes.BaseType var_sample_rate = FieldTypes.BaseType.UINT16;
        SETTINGS.addField(new FieldDefinition("sample_rate", 1, 132, 1.0, 0.0, "s", false, var_sample_rate));

        FieldTypes.BaseType bot_type = FieldTypes.BaseType.BOOL;
        SETTINGS.addField(new FieldDefinition("transmit_hr_enabled", 2, 0, 1.0, 0.0, "", false, bot_type));

        FieldTypes.BaseType broadcast_during_activity_type = FieldTypes.BaseType.SWITCH;
        SETTINGS.addField(new FieldDefinition("broadcast_during_activity", 3, 0, 1.0, 0.0, "", false, broadcast_during_activity_type));

        FieldTypes.BaseType swim_type = FieldTypes.BaseType.SWITCH;
        SETTINGS.addField(new FieldDefinition("swim_enabled", 4, 0, 1.0, 0.0, "", false, swim_type));

        FieldTypes.BaseType ohr_during_sleep_type = FieldTypes.BaseType.SWITCH;
        SETTINGS.addField(new FieldDefinition("during_sleep_enabled", 5, 0, 1.0, 0.0, "", false, ohr_during_sleep_type));

        FieldTypes.BaseType checksum_type = FieldTypes.BaseType.CHECKSUM;
        SETTINGS.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, checksum_type));

        FieldTypes.BaseType pad_type = FieldTypes.BaseType.BYTE;
        SETTINGS.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, pad_type));
    }

    public OhrSettings() {
        super(ConfigIds.getMesg(188));
    }


    public DateTime2 getTimestamp() {
        // The raw long is turned into a DateTime2 by the inherited toDate.
        return toDate(this.getLongValueAt(253, 0, 65535));
    }

    public OnOffState getBroadcastDuringActivity() {
        Short val = this.getShortValue(3, 0, 65535);
        // Null is returned as is, because fromValue is only called on a value that is present.
        return val == null ? null : OnOffState.fromValue(val);
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    public OnOffState getDuringSleepEnabled() {
        Short val = this.getShortValue(5, 0, 65535);
        return val == null ? null : OnOffState.fromValue(val);
    }

    public OnOffState getEnabled() {
        Short val = this.getShortValue(0, 0, 65535);
        return val == null ? null : OnOffState.fromValue(val);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    public Integer getSampleRate() {
        // Read as an Integer because the field is declared UINT16, whose range up to 65535 exceeds
        // a signed short.
        return this.getIntegerValue(1, 0, 65535);
    }

    public OnOffState getSwimEnabled() {
        Short val = this.getShortValue(4, 0, 65535);
        return val == null ? null : OnOffState.fromValue(val);
    }

    public BoolValue getTransmitHrEnabled() {
        Short val = this.getShortValue(2, 0, 65535);
        // Uses BoolValue rather than OnOffState because field 2 is declared BOOL, not SWITCH.
        return val == null ? null : BoolValue.fromValue(val);
    }

    /**
     * Wraps an existing Mesg instead of the one ConfigIds supplies for 188.
     */
    public OhrSettings(Mesg message) {
        super(message);
    }

    public void setDuringSleepEnabled(OnOffState onOffState) {
        // Writes the enum's short code into field 5; a null argument throws before anything is
        // stored.
        this.setValue(5, 0, Short.valueOf(onOffState.value), 65535);
    }

    public void setTransmitHrEnabled(BoolValue boolVal) {
        this.setValue(2, 0, Short.valueOf(boolVal.value), 65535);
    }

    public void setSwimEnabled(OnOffState onOffState) {
        this.setValue(4, 0, Short.valueOf(onOffState.value), 65535);
    }

    public void setTimestamp(DateTime2 timestamp) {
        // Stores the raw value of the DateTime2, the counterpart of toDate in getTimestamp.
        this.setValue(253, 0, timestamp.getRawValue(), 65535);
    }

    public void setEnabled(OnOffState onOffState) {
        this.setValue(0, 0, Short.valueOf(onOffState.value), 65535);
    }

    public void setPad(Byte val) {
        this.setValue(251, 0, val, 65535);
    }

    public void setSampleRate(Integer sampleRate) {
        this.setValue(1, 0, sampleRate, 65535);
    }

    public void setBroadcastDuringActivity(OnOffState onOffState) {
        this.setValue(3, 0, Short.valueOf(onOffState.value), 65535);
    }

    public void setChecksum(Short val) {
        this.setValue(252, 0, val, 65535);
    }

}

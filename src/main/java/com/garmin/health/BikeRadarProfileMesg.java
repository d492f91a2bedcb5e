package com.garmin.health;

import com.garmin.health.FitProfile.BaseType;

/**
 * Bike radar profile message, FIT message number 212. Each constant below is a field number, and
 * the accessors pass these same numbers as their first argument.
 */
public class BikeRadarProfileMesg extends FitMessage {
    public static final int MESSAGE_INDEX = 254;
    public static final int ENABLED = 0;
    public static final int RADAR_ANT_ID = 1;
    public static final int RADAR_ANT_ID_TRANS_TYPE = 2;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

/**
 * @hide
 */
    protected static final FitMessage PROFILE =  new FitMessage("bike_radar_profile", 212);
    static {
        // The field numbers here must match the constants above, because the setters and getters
        // address fields by the same numbers.
        PROFILE.addField( new FieldDefinition("message_index", MESSAGE_INDEX, 0x84, 1.0, 0.0, "", false, BaseType.MESSAGE_INDEX));
        PROFILE.addField( new FieldDefinition("enabled", ENABLED, 0, 1.0, 0.0, "", false, BaseType.BOOL));
        PROFILE.addField( new FieldDefinition("radar_ant_id", RADAR_ANT_ID, 0x8b, 1.0, 0.0, "", false, BaseType.UINT16Z));
        PROFILE.addField( new FieldDefinition("radar_ant_id_trans_type", RADAR_ANT_ID_TRANS_TYPE, 0x0a, 1.0, 0.0, "", false, BaseType.UINT8Z));
        PROFILE.addField( new FieldDefinition("checksum", CHECKSUM, 0x02, 1.0, 0.0, "", false, BaseType.CHECKSUM));
        PROFILE.addField( new FieldDefinition("pad", PAD, 0x0d, 1.0, 0.0, "", false, BaseType.BYTE));
    }
/**
 * Constucts a new BikeRadarProfileMesg
 */
    public BikeRadarProfileMesg() {
        super(MessageTypes2.createMessage(212));
    }
/**
 * Construct a new BikeRadarProfileMesg
 * @param other a FitMessage to copy data from
 */
    public BikeRadarProfileMesg(FitMessage other) {
        super(other);
    }
/**
 * Set field message_index
 * @param messageIndex new value
 */
    public void setMessageIndex(Integer messageIndex) {
        // The trailing 0xFFFF selects the main field rather than a subfield. Every accessor in
        // this class passes it.
        setValue(254, 0, messageIndex, 0xFFFF);
    }
/**
 * Set field enabled
 * @param enabled new value
 */
    public void setEnabled(BoolValue enabled) {
        // A null enabled throws NullPointerException before anything is stored.
        setValue(0, 0, enabled.value, 0xFFFF);
    }
/**
 * Set field radar_ant_id
 * @param radarAntId new value
 */
    public void setRadarAntId(Integer radarAntId) {
        setValue(1, 0, radarAntId, 0xFFFF);
    }
/**
 * Set field radar_ant_id_trans_type
 * @param radarAntIdTransType new value
 */
    public void setRadarAntIdTransType(Short radarAntIdTransType) {
        setValue(2, 0, radarAntIdTransType, 0xFFFF);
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
 * Get field message_index
 */
    public Integer getMessageIndex() {
        return getIntegerValue(254, 0, 0xFFFF);
    }
/**
 * Get field enabled
 */
    public BoolValue getEnabled() {
        // A missing field comes back as null and is returned as null without being mapped to a
        // constant.
        Short value = getShortValue(0, 0, 0xFFFF);
        if( value == null ) return null;
        return BoolValue.fromValue(value);
    }
/**
 * Get field radar_ant_id
 */
    public Integer getRadarAntId() {
        return getIntegerValue(1, 0, 0xFFFF);
    }
/**
 * Get field radar_ant_id_trans_type
 */
    public Short getRadarAntIdTransType() {
        return getShortValue(2, 0, 0xFFFF);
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
}

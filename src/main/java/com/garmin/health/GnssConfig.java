/*
 * Typed view of the gnss_config message, number 327, covering a timestamp, three UINT8 fields
 * marked enum, three UINT32 fields marked bf, a bool field, and the checksum and pad. The static
 * block records each field with its unit string, and the accessors write and read each field at
 * index 0 through the inherited FitMessage methods. The timestamp is stored through
 * DateTime2.getValue and rebuilt with toDate. The bool field goes through BoolValue in both
 * directions.
 */
package com.garmin.health;

public class GnssConfig extends FitMessage {
    // Constants
    public static final int TIMESTAMP_FIELD = 253;
    public static final int BAUD_RATE_FIELD = 0;
    public static final int FIX_RATE_FIELD = 1;
    public static final int NAV_MODE_FIELD = 2;
    public static final int HOTFIX_MODE_FIELD = 3;
    public static final int PACKET_CONFIG_FIELD = 4;
    public static final int MISC_CONFIG_FIELD = 5;
    public static final int PPS_ENABLE_FIELD = 6;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    /**
     * Filled once at class initialisation; the field numbers in it come from the constants above
     * and must match the ones the accessors use.
     */
    protected static final FitMessage GNSS_CONFIG;

    static {
        GNSS_CONFIG = new FitMessage("gnss_config", 327);
        GNSS_CONFIG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldProfile.DATE_TIME));
        GNSS_CONFIG.addField(new FieldDefinition("baud_rate", BAUD_RATE_FIELD, 2, 1.0, 0.0, "enum", false, FieldTypes.FieldProfile.UINT8));
        GNSS_CONFIG.addField(new FieldDefinition("fix_rate", FIX_RATE_FIELD, 2, 1.0, 0.0, "enum", false, FieldTypes.FieldProfile.UINT8));
        GNSS_CONFIG.addField(new FieldDefinition("nav_mode", NAV_MODE_FIELD, 2, 1.0, 0.0, "enum", false, FieldTypes.FieldProfile.UINT8));
        GNSS_CONFIG.addField(new FieldDefinition("hotfix_mode_bf", HOTFIX_MODE_FIELD, 134, 1.0, 0.0, "bf", false, FieldTypes.FieldProfile.UINT32));
        GNSS_CONFIG.addField(new FieldDefinition("packet_config_bf", PACKET_CONFIG_FIELD, 134, 1.0, 0.0, "bf", false, FieldTypes.FieldProfile.UINT32));
        GNSS_CONFIG.addField(new FieldDefinition("misc_config_bf", MISC_CONFIG_FIELD, 134, 1.0, 0.0, "bf", false, FieldTypes.FieldProfile.UINT32));
        GNSS_CONFIG.addField(new FieldDefinition("pps_enable", PPS_ENABLE_FIELD, 0, 1.0, 0.0, "bool", false, FieldTypes.FieldProfile.BOOL));
        GNSS_CONFIG.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldProfile.CHECKSUM));
        GNSS_CONFIG.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldProfile.BYTE));
    }

    /**
     * Takes its message type from MessageTypes2 by number 327, the number given to the static
     * descriptor.
     */
    public GnssConfig() {
        super(MessageTypes2.forNumber(327));
    }

    public GnssConfig(FitMessage other) {
        super(other);
    }

    /**
     * timestamp must be non-null, since getValue is called on it; the same goes for ppsEnable in
     * setPpsEnable.
     */
    public void setTimestamp(DateTime2 timestamp) {
        setValue(TIMESTAMP_FIELD, 0, timestamp.getValue(), 65535);
    }

    /**
     * The three enum-marked fields are plain Short codes here; no mapping to a named type is done
     * in either direction.
     */
    public void setBaudRate(Short baudRate) {
        setValue(BAUD_RATE_FIELD, 0, baudRate, 65535);
    }

    public void setFixRate(Short fixRate) {
        setValue(FIX_RATE_FIELD, 0, fixRate, 65535);
    }

    public void setNavMode(Short navMode) {
        setValue(NAV_MODE_FIELD, 0, navMode, 65535);
    }

    /**
     * The bf fields are written and read as Long, which holds every UINT32 value, for example
     * 4294967295, that an int could not.
     */
    public void setHotfixMode(Long hotfixMode) {
        setValue(HOTFIX_MODE_FIELD, 0, hotfixMode, 65535);
    }

    public void setPacketConfig(Long packetConfig) {
        setValue(PACKET_CONFIG_FIELD, 0, packetConfig, 65535);
    }

    public void setMiscConfig(Long miscConfig) {
        setValue(MISC_CONFIG_FIELD, 0, miscConfig, 65535);
    }

    public void setPpsEnable(BoolValue ppsEnable) {
        setValue(PPS_ENABLE_FIELD, 0, ppsEnable.value, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    public DateTime2 getTimestamp() {
        // Rebuilds a DateTime2 from the stored long with the inherited toDate, the reverse of
        // setTimestamp.
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Short getBaudRate() {
        return getShortValue(BAUD_RATE_FIELD, 0, 65535);
    }

    public Short getFixRate() {
        return getShortValue(FIX_RATE_FIELD, 0, 65535);
    }

    public Short getNavMode() {
        return getShortValue(NAV_MODE_FIELD, 0, 65535);
    }

    public Long getHotfixMode() {
        return getLongValueAt(HOTFIX_MODE_FIELD, 0, 65535);
    }

    public Long getPacketConfig() {
        return getLongValueAt(PACKET_CONFIG_FIELD, 0, 65535);
    }

    public Long getMiscConfig() {
        return getLongValueAt(MISC_CONFIG_FIELD, 0, 65535);
    }

    public BoolValue getPpsEnable() {
        // Returns null without calling BoolValue.fromValue when the raw short read returns null.
        Short enable = getShortValue(PPS_ENABLE_FIELD, 0, 65535);
        return enable != null ? BoolValue.fromValue(enable) : null;
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }
}

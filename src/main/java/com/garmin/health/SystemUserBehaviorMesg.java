/*
 * Typed view of the system_user_behavior message, number 291. A static block describes each field
 * once in MESG_DEFINITION, giving its field number (the same as the matching public constant), a
 * base type code, a scale of 1.0 and an offset of 0.0. The getters and setters then read and write
 * the inherited field storage by those numbers. They use value index 0, except for session_id,
 * which can hold several values. Enum-typed fields are stored as their short codes and converted
 * on access.
 */
package com.garmin.health;

public class SystemUserBehaviorMesg extends FitMessage {
    public static final int TIMESTAMP = 253;
    public static final int SYSTEM_EVENT = 0;
    public static final int SYSTEM_POPUP = 1;
    public static final int BATTERY_PERCENT = 2;
    public static final int SESSION_ID = 3;
    public static final int SPORT = 4;
    public static final int SUB_SPORT = 5;
    public static final int CONNECTED_GPS = 6;
    public static final int HND_CAL_TYPE = 7;
    public static final int HND_CAL_EVENT = 8;
    public static final int SMRT_NOTI_CNT = 9;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * Filled in by the static block below when the class loads.
     */
    protected static final FitMessage MESG_DEFINITION = new FitMessage("system_user_behavior", 291);

    static {
        // The accessors below use literal field numbers rather than the constants, so a number
        // changed here must also be changed there; for example, timestamp is 253 in both places.
        FieldTypes.FieldType timestampFt = FieldTypes.FieldType.DATE_TIME;
        MESG_DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0d, 0.0d, "", false, timestampFt));
        FieldTypes.FieldType system_eventFt = FieldTypes.FieldType.SYSTEM_EVENT;
        MESG_DEFINITION.addField(new FieldDefinition("system_event", 0, 140, 1.0d, 0.0d, "", false, system_eventFt));
        FieldTypes.FieldType system_popupFt = FieldTypes.FieldType.SYSTEM_POPUP;
        MESG_DEFINITION.addField(new FieldDefinition("system_popup", 1, 0, 1.0d, 0.0d, "", false, system_popupFt));
        FieldTypes.FieldType battery_percentFt = FieldTypes.FieldType.UINT8;
        FieldTypes.FieldType session_idFt = FieldTypes.FieldType.UINT8;
        MESG_DEFINITION.addField(new FieldDefinition("battery_percent", 2, 2, 1.0d, 0.0d, "", false, battery_percentFt));
        MESG_DEFINITION.addField(new FieldDefinition("session_id", 3, 2, 1.0d, 0.0d, "", false, session_idFt));
        FieldTypes.FieldType sportFt = FieldTypes.FieldType.SPORT;
        MESG_DEFINITION.addField(new FieldDefinition("sport", 4, 0, 1.0d, 0.0d, "", false, sportFt));
        FieldTypes.FieldType sub_sportFt = FieldTypes.FieldType.SUB_SPORT;
        MESG_DEFINITION.addField(new FieldDefinition("sub_sport", 5, 0, 1.0d, 0.0d, "", false, sub_sportFt));
        FieldTypes.FieldType connected_gpsFt = FieldTypes.FieldType.CONNECTED_GPS;
        MESG_DEFINITION.addField(new FieldDefinition("connected_gps", 6, 0, 1.0d, 0.0d, "", false, connected_gpsFt));
        FieldTypes.FieldType hnd_cal_typeFt = FieldTypes.FieldType.HND_CAL_TYPE;
        MESG_DEFINITION.addField(new FieldDefinition("hnd_cal_type", 7, 0, 1.0d, 0.0d, "", false, hnd_cal_typeFt));
        FieldTypes.FieldType hnd_cal_eventFt = FieldTypes.FieldType.HND_CAL_EVENT;
        MESG_DEFINITION.addField(new FieldDefinition("hnd_cal_event", 8, 140, 1.0d, 0.0d, "", false, hnd_cal_eventFt));
        FieldTypes.FieldType smrt_noti_cntFt = FieldTypes.FieldType.UINT32;
        MESG_DEFINITION.addField(new FieldDefinition("smrt_noti_cnt", 9, 134, 1.0d, 0.0d, "", false, smrt_noti_cntFt));
        FieldTypes.FieldType checksumFt = FieldTypes.FieldType.CHECKSUM;
        MESG_DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0d, 0.0d, "", false, checksumFt));
        FieldTypes.FieldType padFt = FieldTypes.FieldType.BYTE;
        MESG_DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0d, 0.0d, "", false, padFt));
    }

    /**
     * Starts from the definition registered under number 291, the same number MESG_DEFINITION is
     * created with.
     */
    public SystemUserBehaviorMesg() {
        super(MessageTypes2.getMesg(291));
    }

    /**
     * Wraps an existing generic message, so a decoded message of this type can be read through the
     * typed accessors.
     */
    public SystemUserBehaviorMesg(FitMessage mesg) {
        super(mesg);
    }

    /**
     * Reads the raw timestamp as a long and lets toDate turn it into a DateTime2.
     */
    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(253, 0, 65535));
    }

    /**
     * Stores value.getTimestamp(), so a null argument throws NullPointerException.
     */
    public void setTimestamp(DateTime2 value) {
        setValue(253, 0, value.getTimestamp(), 65535);
    }

    public Long getSystemEvent() {
        return getLongValueAt(0, 0, 65535);
    }

    public void setSystemEvent(Long value) {
        setValue(0, 0, value, 65535);
    }

    /**
     * Returns null when the field is absent; otherwise the stored code is mapped through
     * SystemPopup.fromValue. The sport, sub sport, GPS and calibration type getters follow the
     * same pattern.
     */
    public SystemPopup getSystemPopup() {
        Short value = getShortValue(1, 0, 65535);
        if (value == null) {
            return null;
        }
        return SystemPopup.fromValue(value);
    }

    /**
     * Unboxes the enum's code, so a null argument throws NullPointerException; the other enum
     * setters behave the same way.
     */
    public void setSystemPopup(SystemPopup value) {
        setValue(1, 0, Short.valueOf(value.value), 65535);
    }

    public Short getBatteryPercent() {
        return getShortValue(2, 0, 65535);
    }

    public void setBatteryPercent(Short value) {
        setValue(2, 0, value, 65535);
    }

    /**
     * Returns how many session_id values are stored, not a session id itself; use it as the bound
     * for getSessionIdAt.
     */
    public int getSessionId() {
        return getCount(3, 65535);
    }

    public Short getSessionIdAt(int index) {
        return getShortValue(3, index, 65535);
    }

    public void setSessionIdAt(int index, Short value) {
        setValue(3, index, value, 65535);
    }

    /**
     * Returns all stored session_id values at once.
     */
    public Short[] getSessionIds() {
        return getShortArray(3, 65535);
    }

    public Sport2 getSport() {
        Short value = getShortValue(4, 0, 65535);
        if (value == null) {
            return null;
        }
        return Sport2.fromValue(value);
    }

    public void setSport(Sport2 value) {
        setValue(4, 0, Short.valueOf(value.value), 65535);
    }

    public SubSport getSubSport() {
        Short value = getShortValue(5, 0, 65535);
        if (value == null) {
            return null;
        }
        return SubSport.fromValue(value);
    }

    public void setSubSport(SubSport value) {
        setValue(5, 0, Short.valueOf(value.value), 65535);
    }

    public ConnectedGpsType getConnectedGps() {
        Short value = getShortValue(6, 0, 65535);
        if (value == null) {
            return null;
        }
        return ConnectedGpsType.fromValue(value);
    }

    public void setConnectedGps(ConnectedGpsType value) {
        setValue(6, 0, Short.valueOf(value.value), 65535);
    }

    public HndCalType getHndCalType() {
        Short value = getShortValue(7, 0, 65535);
        if (value == null) {
            return null;
        }
        return HndCalType.fromValue(value);
    }

    public void setHndCalType(HndCalType value) {
        setValue(7, 0, Short.valueOf(value.value), 65535);
    }

    public Long getHndCalEvent() {
        return getLongValueAt(8, 0, 65535);
    }

    public void setHndCalEvent(Long value) {
        setValue(8, 0, value, 65535);
    }

    /**
     * Field 9 is declared as UINT32 and is read and written as a Long.
     */
    public Long getSmrtNotiCnt() {
        return getLongValueAt(9, 0, 65535);
    }

    public void setSmrtNotiCnt(Long value) {
        setValue(9, 0, value, 65535);
    }

    /**
     * checksum is field 252 and pad is field 251; both use the same index-0 access as the
     * single-valued fields.
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public void setChecksum(Short value) {
        setValue(252, 0, value, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public void setPad(Byte value) {
        setValue(251, 0, value, 65535);
    }
}

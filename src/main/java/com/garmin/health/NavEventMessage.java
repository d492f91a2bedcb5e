/*
 * Gives typed access to a generic Mesg record numbered 261, where each getter and setter reads or
 * writes slot 0 of one numbered field. The static block builds the field layout for that record
 * number. The no-argument constructor asks Factory for a new record with the same number, and the
 * Mesg constructor wraps one that already exists. getNavEvent returns null when the nav_event
 * field holds no value.
 */
package com.garmin.health;

/**
 * Navigation event message.
 */
public class NavEventMessage extends Mesg
{
    /**
     * These numbers are the same field numbers that the accessors below pass as literals and that
     * the FieldDefinitions in the static block declare, so the three must stay in step.
     */
    public static final int FIELD_TIMESTAMP = 253;
    public static final int FIELD_NAV_EVENT = 0;
    public static final int FIELD_POSITION_LAT = 1;
    public static final int FIELD_POSITION_LONG = 2;
    public static final int FIELD_DATA = 3;
    public static final int FIELD_CHECKSUM = 252;
    public static final int FIELD_PAD = 251;


    /**
     * 261 is the same number passed to Factory.createMesg in the constructor, so the template and
     * the records it creates describe the same message.
     */
    protected static final Mesg NAV_EVENT_MESG = new Mesg("nav_event", 261);
    static {
        NAV_EVENT_MESG.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        NAV_EVENT_MESG.addField(new FieldDefinition("nav_event", 0, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.NAV_EVENT));
        NAV_EVENT_MESG.addField(new FieldDefinition("position_lat", 1, 133, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT32));
        NAV_EVENT_MESG.addField(new FieldDefinition("position_long", 2, 133, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT32));
        NAV_EVENT_MESG.addField(new FieldDefinition("data", 3, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        NAV_EVENT_MESG.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        NAV_EVENT_MESG.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public NavEventMessage() {
        super(Factory.createMesg(261));
    }

    public void setTimestamp(DateTime2 timestamp) {
        // Stores the raw value from DateTime2.getTimestamp(), so a null timestamp throws
        // NullPointerException; getTimestamp turns the stored long back into a DateTime2 through
        // toDate.
        setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    public void setPositionLong(Integer positionLong) {
        setValue(2, 0, positionLong, 65535);
    }


    public DateTime2 getTimestamp() {

        return toDate(getLongValueAt(253, 0, 65535));
    }

    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    public Long getData() {
        return getLongValueAt(3, 0, 65535);
    }

    public void setData(Long data) {
        setValue(3, 0, data, 65535);
    }

    /**
     * Reads the raw short, returns null when the field is absent, and otherwise lets
     * NavEvent.fromValue pick the constant.
     */
    public NavEvent getNavEvent() {
        Short value = getShortValue(0, 0, 65535);
        if(value == null) { return null; }
        return NavEvent.fromValue(value);
    }

    public void setNavEvent(NavEvent value) {
        // Writes the constant's value field, so a null argument throws NullPointerException.
        setValue(0, 0, value.value, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }

    public Integer getPositionLat() {
        return getIntegerValue(1, 0, 65535);
    }

    public void setPositionLat(Integer lat) {
        setValue(1, 0, lat, 65535);
    }

    public Integer getPositionLong() {
        return getIntegerValue(2, 0, 65535);
    }


    /**
     * Wraps an existing record instead of creating a new one through Factory.
     */
    public NavEventMessage(Mesg mesg) {
        super(mesg);
    }

}

/*
 * Typed accessors for a multisport leg message. Each getter and setter reads or writes one
 * numbered field at index 0, and unset fields read as null. Enum-valued fields are stored as their
 * raw short code and converted back with the enum's fromValue. The static block builds
 * LEG_DEFINITION, the field layout under message number 144, which is the same number the
 * no-argument constructor passes to ConfigIds.getConfigId.
 */
package com.garmin.health;

public class MultisportLegMessage extends Mesg {
    /**
     * Field numbers shared by the accessors and by LEG_DEFINITION; changing one here changes both,
     * so they stay aligned.
     */
    public static final int MESSAGE_INDEX_FIELD = 254;

    public static final int SPORT_FIELD = 0;

    public static final int SUB_SPORT_FIELD = 1;

    public static final int SPORT_EVENT_FIELD = 2;

    public static final int NAME_FIELD = 3;

    public static final int CHECKSUM_FIELD = 252;

    public static final int PAD_FIELD = 251;

    /**
     * Built once in the static block; its field names and numbers describe the layout the
     * accessors read and write.
     */
    protected static final Mesg LEG_DEFINITION;

    public MultisportLegMessage() {
        super(ConfigIds.getConfigId(144));
    }

    public void setMessageIndex(Integer messageIndex) {
        setValue(MultisportLegMessage.MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(MultisportLegMessage.CHECKSUM_FIELD, 0, checksum, 65535);
    }

    public Short getChecksum() {
        return getShortValue(MultisportLegMessage.CHECKSUM_FIELD, 0, 65535);
    }

    public String getLegName() {
        return getStringValue(MultisportLegMessage.NAME_FIELD, 0, 65535);
    }

    /**
     * Returns null when the field is unset; otherwise the raw short goes through
     * Sport2.fromValue.
     */
    public Sport2 getSport() {
        Short field = getShortValue(MultisportLegMessage.SPORT_FIELD, 0, 65535);

        if (field == null) {
            return null;
        }

        return Sport2.fromValue(field);
    }

    /**
     * Returns null when unset; otherwise the raw short goes through SportEvent.fromValue.
     */
    public SportEvent getSportEvent() {
        Short field = getShortValue(MultisportLegMessage.SPORT_EVENT_FIELD, 0, 65535);

        if (field == null) {
            return null;
        }

        return SportEvent.fromValue(field);
    }

    /**
     * Returns null when unset; otherwise the raw short goes through SubSport.fromValue.
     */
    public SubSport getSubSport() {
        Short field = getShortValue(MultisportLegMessage.SUB_SPORT_FIELD, 0, 65535);

        if (field == null) {
            return null;
        }

        return SubSport.fromValue(field);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(MultisportLegMessage.MESSAGE_INDEX_FIELD, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(MultisportLegMessage.PAD_FIELD, 0, 65535);
    }

    /**
     * Wraps an existing generic message so its fields can be read through these typed accessors.
     */
    public MultisportLegMessage(Mesg mesg) {
        super(mesg);
    }

    /**
     * The argument must be non-null, since its value field is read before storing.
     */
    public void setSport(Sport2 sport) {
        setValue(MultisportLegMessage.SPORT_FIELD, 0, Short.valueOf(sport.value), 65535);
    }

    public void setSubSport(SubSport subSport) {
        setValue(MultisportLegMessage.SUB_SPORT_FIELD, 0, Short.valueOf(subSport.value), 65535);
    }

    /**
     * As with setSport, a null argument fails when its value is read.
     */
    public void setSportEvent(SportEvent sportEvent) {
        setValue(MultisportLegMessage.SPORT_EVENT_FIELD, 0, Short.valueOf(sportEvent.value), 65535);
    }

    public void setPad(Byte pad) {
        setValue(MultisportLegMessage.PAD_FIELD, 0, pad, 65535);
    }

    public void setLegName(String legName) {
        setValue(MultisportLegMessage.NAME_FIELD, 0, legName, 65535);
    }

    static {
        // Registers one definition per field constant above, in the same order as the constants
        // are declared.
        LEG_DEFINITION = new Mesg("multisport_leg", 144);

        LEG_DEFINITION.addField(new FieldDefinition("message_index", MultisportLegMessage.MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.MESSAGE_INDEX));

        LEG_DEFINITION.addField(new FieldDefinition("leg_sport", MultisportLegMessage.SPORT_FIELD, 0, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.SPORT));

        LEG_DEFINITION.addField(new FieldDefinition("leg_sub_sport", MultisportLegMessage.SUB_SPORT_FIELD, 0, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.SUB_SPORT));

        LEG_DEFINITION.addField(new FieldDefinition("leg_sport_event", MultisportLegMessage.SPORT_EVENT_FIELD, 0, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.SPORT_EVENT));

        // leg_name is the only string field; getLegName and setLegName read and write it through
        // the String overloads.
        LEG_DEFINITION.addField(new FieldDefinition("leg_name", MultisportLegMessage.NAME_FIELD, 7, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.STRING));

        LEG_DEFINITION.addField(new FieldDefinition("checksum", MultisportLegMessage.CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.CHECKSUM));

        LEG_DEFINITION.addField(new FieldDefinition("pad", MultisportLegMessage.PAD_FIELD, 13, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.BaseType.BYTE));
    }
}

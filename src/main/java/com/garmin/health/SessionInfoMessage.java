/*
 * Typed view over FIT message 12. A static template declares the sport, sub sport and name fields,
 * and each accessor reads or writes index 0 of one field by number. Getters return null for an
 * absent field, and getSport is the same as getSportType.
 */
package com.garmin.health;

/**
 * The FIT sport message (12): the sport, sub sport and name of an activity.
 */
public class SessionInfoMessage extends Mesg {
    public static final int SPORT_FIELD = 0;
    public static final int SUB_SPORT_FIELD = 1;
    public static final int NAME_FIELD = 3;

    protected static final Mesg SPORT_MESG = new Mesg("sport", 12);

    static {
        SPORT_MESG.addField(new FieldDefinition("sport", SPORT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SPORT));
        SPORT_MESG.addField(new FieldDefinition("sub_sport", SUB_SPORT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SUB_SPORT));
        SPORT_MESG.addField(new FieldDefinition("name", NAME_FIELD, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
    }

    public SessionInfoMessage() {
        super(MessageTypes2.createMesg(12));
    }

    public SessionInfoMessage(FitMessage mesg) {
        super(mesg);
    }

    public Sport2 getSportType() {
        Short value = getShortValue(SPORT_FIELD, 0, 65535);
        // Any present code, even one Sport2 does not name, is passed to fromValue rather than
        // mapped to null.
        return value == null ? null : Sport2.fromValue(value);
    }

    public void setSport(Sport2 value) {
        // value.value is read before the call, so a null Sport2 throws NullPointerException; the
        // same holds for setSubSport.
        setValue(SPORT_FIELD, 0, value.value, 65535);
    }

    public SubSport getSubSport() {
        Short value = getShortValue(SUB_SPORT_FIELD, 0, 65535);
        return value == null ? null : SubSport.fromValue(value);
    }

    public void setSubSport(SubSport value) {
        setValue(SUB_SPORT_FIELD, 0, value.value, 65535);
    }

    public String getSportName() {
        return getStringValue(NAME_FIELD, 0, 65535);
    }

    public void setSportName(String value) {
        setValue(NAME_FIELD, 0, value, 65535);
    }

    public Sport2 getSport() {
        return getSportType();
    }
}

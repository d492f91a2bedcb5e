/*
 * Describes the message named "multisport" with number 143 and gives typed access to its fields.
 * The static block fills the shared MULTISPORT template with a FieldDefinition for each field
 * number (0 to 11, plus 251 and 252), tying a name and number to a FieldType. An instance is
 * either built from the message type looked up by number 143 or wraps an existing FitMessage. Its
 * getters and setters then go through the inherited FitMessage value methods, always at index 0.
 * BoolValue and SubSport fields are stored as their numeric value and converted back on read.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

/**
 * MultisportMessage file contains information for multi-sport messages.
 */
public class MultisportMessage extends FitMessage {

    /**
     * Field numbers that key each value in the message. NAME through SUB_SPORT run 0 to 11, while
     * PAD and CHECKSUM stand apart at 251 and 252.
     */
    public static final int NAME = 0;
    public static final int TRANSITIONS_ENABLED = 1;
    public static final int LEG_COUNT = 2;
    public static final int AUTO_PAUSE_ENABLED = 3;
    public static final int ALERTS_ENABLED = 4;
    public static final int AUTO_LAP_ENABLED = 5;
    public static final int EXTENDED_TIMEOUT_ENABLED = 6;
    public static final int AUTO_SCROLL_ENABLED = 7;
    public static final int REPEAT_ENABLED = 8;
    public static final int AUTO_LOCK_ENABLED = 9;
    public static final int AUTO_SPORT_CHANGE_ENABLED = 10;
    public static final int SUB_SPORT = 11;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * A shared template under name "multisport" and number 143. The static block below adds its
     * fields once, when the class is loaded.
     */
    protected static final FitMessage MULTISPORT = new FitMessage("multisport", 143);

    static {
        MULTISPORT.addField(new FieldDefinition("name",NAME, 7, 1.0, 0.0, "", false, FieldType.STRING));
        // The eight on/off settings all use FieldType.BOOL. Their getters read the stored short
        // and map it through BoolValue.fromValue.
        MULTISPORT.addField(new FieldDefinition("transitions_enabled",TRANSITIONS_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("leg_count",LEG_COUNT, 2, 1.0, 0.0, "", false, FieldType.UINT8));
        MULTISPORT.addField(new FieldDefinition("auto_pause_enabled",AUTO_PAUSE_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("alerts_enabled",ALERTS_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("auto_lap_enabled",AUTO_LAP_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("extended_timeout_enabled",EXTENDED_TIMEOUT_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("auto_scroll_enabled",AUTO_SCROLL_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("repeat_enabled",REPEAT_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("auto_lock_enabled",AUTO_LOCK_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        MULTISPORT.addField(new FieldDefinition("auto_sport_change_enabled",AUTO_SPORT_CHANGE_ENABLED, 0, 1.0, 0.0, "", false, FieldType.BOOL));
        // Typed FieldType.SUB_SPORT; getSubSport reads it back through SubSport.fromValue.
        MULTISPORT.addField(new FieldDefinition("sub_sport", SUB_SPORT, 0, 1.0, 0.0, "", false, FieldType.SUB_SPORT));
        MULTISPORT.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FieldType.CHECKSUM));
        MULTISPORT.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FieldType.BYTE));

    }

    /**
     * Starts from the message type for number 143, the same number the MULTISPORT template
     * carries.
     */
    public MultisportMessage() {
        super(MessageTypes.fromNumber(143));
    }

    /**
     * Lets an existing message be read through the typed getters; the argument goes straight to
     * the FitMessage(FitMessage) constructor.
     */
    public MultisportMessage(FitMessage message) {
        super(message);
    }

    /**
     * All BoolValue setters store value.value, so a null argument throws
     * NullPointerException; the matching getters turn a missing field into null instead.
     */
    public void setAlertsEnabled(BoolValue value) {
        setValue(ALERTS_ENABLED, 0, value.value, 65535);
    }

    public void setAutoLapEnabled(BoolValue value) {
        setValue(AUTO_LAP_ENABLED, 0, value.value, 65535);
    }

    /**
     * Unlike the BoolValue setters, the Short is passed through as is, so a null reaches setValue
     * without being dereferenced here.
     */
    public void setLegCount(Short value) {
        setValue(LEG_COUNT, 0, value, 65535);
    }

    public void setAutoPauseEnabled(BoolValue value) {
        setValue(AUTO_PAUSE_ENABLED, 0, value.value, 65535);
    }

    public void setAutoScrollEnabled(BoolValue value) {
        setValue(AUTO_SCROLL_ENABLED, 0, value.value, 65535);

    }

    /**
     * Overrides getName to return the string stored in the NAME field (field 0).
     */
    @Override
    public String getName() {
        return getStringValue(NAME, 0, 65535);
    }

    public void setAutoSportChangeEnabled(BoolValue value) {
        setValue(AUTO_SPORT_CHANGE_ENABLED, 0, value.value, 65535);

    }

    public void setExtendedTimeoutEnabled(BoolValue value) {
        setValue(EXTENDED_TIMEOUT_ENABLED, 0, value.value, 65535);
    }

    public void setRepeatEnabled(BoolValue value) {
        setValue(REPEAT_ENABLED, 0, value.value, 65535);
    }

    public void setTransitionsEnabled(BoolValue value) {
        setValue(TRANSITIONS_ENABLED, 0, value.value, 65535);
    }

    public BoolValue getAlertsEnabled() {
        // Stored as a short and mapped back through BoolValue.fromValue.
        Short temp = getShortValue(ALERTS_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    public BoolValue getAutoLapEnabled() {
        Short temp = getShortValue(AUTO_LAP_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    public void setName(String value) {
        setValue(NAME, 0, value, 65535);
    }

    public BoolValue getAutoPauseEnabled() {
        Short temp = getShortValue(AUTO_PAUSE_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    public BoolValue getAutoScrollEnabled() {
        Short temp = getShortValue(AUTO_SCROLL_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);

    }

    public BoolValue getAutoSportChangeEnabled() {
        Short temp = getShortValue(AUTO_SPORT_CHANGE_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    /**
     * Returns the raw stored short, or null when the field is absent.
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    public BoolValue getExtendedTimeoutEnabled() {
        Short temp = getShortValue(EXTENDED_TIMEOUT_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    /**
     * The leg count comes back as a plain Short with no conversion.
     */
    public Short getLegCount() {
        return getShortValue(LEG_COUNT, 0, 65535);
    }

    /**
     * PAD is read with getByteValueAt rather than getShortValue, in line with its FieldType.BYTE
     * definition.
     */
    public Byte getPad() {
        return getByteValueAt(PAD, 0, 65535);
    }

    public BoolValue getRepeatEnabled() {
        Short temp = getShortValue(REPEAT_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    /**
     * Null when unset; otherwise the stored short becomes a SubSport through SubSport.fromValue.
     */
    public SubSport getSubSport() {
        Short temp = getShortValue(SUB_SPORT, 0, 65535);
        return temp == null ? null : SubSport.fromValue(temp);
    }

    public BoolValue getTransitionsEnabled() {
        Short temp = getShortValue(TRANSITIONS_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    /**
     * Stores value.value, so a null SubSport throws NullPointerException.
     */
    public void setSubSport(SubSport value) {
        setValue(SUB_SPORT, 0, value.value, 65535);

    }

    /**
     * The Short is stored unconverted.
     */
    public void setChecksum(Short value) {
        setValue(CHECKSUM, 0, value, 65535);
    }

    public void setAutoLockEnabled(BoolValue value) {
        setValue(AUTO_LOCK_ENABLED, 0, value.value, 65535);
    }

    public BoolValue getAutoLockEnabled() {
        Short temp = getShortValue(AUTO_LOCK_ENABLED, 0, 65535);
        return temp == null ? null : BoolValue.fromValue(temp);
    }

    /**
     * The Byte is stored unconverted.
     */
    public void setPad(Byte value) {
        setValue(PAD, 0, value, 65535);
    }
}

/*
 * Typed view over message number 354, which holds twenty hot-key slots plus checksum and pad
 * fields, exposing each slot as a HotKey enum. The static block builds a template Message
 * describing every field by name, number and type. The no-argument constructor starts from
 * MessageFactory.createMesg(354), and the other constructor wraps a given Message. Each hot-key
 * getter reads the slot's raw short through the inherited accessors, returns null when there is no
 * value, and otherwise converts it with HotKey.fromCode; each setter writes the enum's code back.
 * Slot n lives in field number n - 1, so hot_key_20 is field 19.
 */
package com.garmin.health;

public class HotKeySettings extends Message {

    /**
     * Field number used by the checksum getter and setter, outside the 0 to 19 range taken by the
     * hot keys.
     */
    public static final int CHECKSUM_FIELD = 252;

    /**
     * Field number for the pad byte, which is read with getByteValueAt rather than getShortValue.
     */
    public static final int PAD_FIELD = 251;

    /**
     * Hot-key field numbers run from 0 for HOT_KEY_1 to 19 for HOT_KEY_20. The accessors below
     * repeat these numbers as literals, so renumbering a constant means changing the matching
     * getter and setter as well.
     */
    public static final int HOT_KEY_1 = 0;

    public static final int HOT_KEY_2 = 1;

    public static final int HOT_KEY_3 = 2;

    public static final int HOT_KEY_4 = 3;

    public static final int HOT_KEY_5 = 4;

    public static final int HOT_KEY_6 = 5;

    public static final int HOT_KEY_7 = 6;

    public static final int HOT_KEY_8 = 7;

    public static final int HOT_KEY_9 = 8;

    public static final int HOT_KEY_10 = 9;

    public static final int HOT_KEY_11 = 10;

    public static final int HOT_KEY_12 = 11;

    public static final int HOT_KEY_13 = 12;

    public static final int HOT_KEY_14 = 13;

    public static final int HOT_KEY_15 = 14;

    public static final int HOT_KEY_16 = 15;

    public static final int HOT_KEY_17 = 16;

    public static final int HOT_KEY_18 = 17;

    public static final int HOT_KEY_19 = 18;

    public static final int HOT_KEY_20 = 19;

    /**
     * Static template listing every field of message 354; the accessors address fields by the same
     * numbers registered here.
     */
    protected static final Message HOT_KEY_SETTINGS;
    static {
        // The name and message number 354 match the number passed to MessageFactory.createMesg in
        // the no-argument constructor.
        HOT_KEY_SETTINGS = new Message("hot_key_settings", 354);
        // Every hot-key slot uses the same definition arguments apart from its name and number,
        // and is typed as FieldProfile.FieldType.HOT_KEY.
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_1", HOT_KEY_1, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_2", HOT_KEY_2, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_3", HOT_KEY_3, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_4", HOT_KEY_4, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_5", HOT_KEY_5, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_6", HOT_KEY_6, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_7", HOT_KEY_7, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_8", HOT_KEY_8, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_9", HOT_KEY_9, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_10", HOT_KEY_10, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_11", HOT_KEY_11, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_12", HOT_KEY_12, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_13", HOT_KEY_13, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_14", HOT_KEY_14, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_15", HOT_KEY_15, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_16", HOT_KEY_16, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_17", HOT_KEY_17, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_18", HOT_KEY_18, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_19", HOT_KEY_19, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("hot_key_20", HOT_KEY_20, 0, 1, 0, "", false, FieldProfile.FieldType.HOT_KEY));
        // Checksum and pad are registered last, with their own CHECKSUM and BYTE types.
        HOT_KEY_SETTINGS.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1, 0, "", false, FieldProfile.FieldType.CHECKSUM));
        HOT_KEY_SETTINGS.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1, 0, "", false, FieldProfile.FieldType.BYTE));
    }

    public HotKeySettings() {
        super(MessageFactory.createMesg(354));
    }

    /**
     * Builds the typed view over a Message supplied by the caller instead of a new one from
     * MessageFactory.
     */
    public HotKeySettings(Message mesg) {
        super(mesg);
    }

    /**
     * Get hot_key_1 field
     *
     * @return hot_key_1
     */
    public HotKey getHotKey1() {
        // Reads field 0, which is HOT_KEY_1, at index 0; a missing value returns null here, so
        // HotKey.fromCode only ever receives a real short.
        Short value = getShortValue(0, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_1 field
     *
     * @param hotKey1 hot_key_1
     */
    public void setHotKey1(HotKey hotKey1) {
        // Writes the enum's code, boxed as a Short, into field 0; a null argument throws
        // NullPointerException when its code is read.
        setValue(0, 0, Short.valueOf(hotKey1.code), 65535);
    }

    /**
     * Get hot_key_2 field
     *
     * @return hot_key_2
     */
    public HotKey getHotKey2() {
        // Field 1 holds HOT_KEY_2; an unset slot yields null rather than a HotKey.
        Short value = getShortValue(1, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_2 field
     *
     * @param hotKey2 hot_key_2
     */
    public void setHotKey2(HotKey hotKey2) {
        // Stores hotKey2.code in field 1; the argument must not be null.
        setValue(1, 0, Short.valueOf(hotKey2.code), 65535);
    }

    /**
     * Get hot_key_3 field
     *
     * @return hot_key_3
     */
    public HotKey getHotKey3() {
        // Field 2 corresponds to HOT_KEY_3, one below the slot number.
        Short value = getShortValue(2, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_3 field
     *
     * @param hotKey3 hot_key_3
     */
    public void setHotKey3(HotKey hotKey3) {
        // Writes slot 3's code to field 2 at index 0.
        setValue(2, 0, Short.valueOf(hotKey3.code), 65535);
    }

    /**
     * Get hot_key_4 field
     *
     * @return hot_key_4
     */
    public HotKey getHotKey4() {
        // Field 3 holds HOT_KEY_4; a null read is passed straight back.
        Short value = getShortValue(3, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_4 field
     *
     * @param hotKey4 hot_key_4
     */
    public void setHotKey4(HotKey hotKey4) {
        // Stores the code of hotKey4 in field 3; null input is not allowed.
        setValue(3, 0, Short.valueOf(hotKey4.code), 65535);
    }

    /**
     * Get hot_key_5 field
     *
     * @return hot_key_5
     */
    public HotKey getHotKey5() {
        // Field 4 backs hot_key_5, matching the HOT_KEY_5 constant.
        Short value = getShortValue(4, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_5 field
     *
     * @param hotKey5 hot_key_5
     */
    public void setHotKey5(HotKey hotKey5) {
        // Writes into field 4; hotKey5 must be non-null.
        setValue(4, 0, Short.valueOf(hotKey5.code), 65535);
    }

    /**
     * Get hot_key_6 field
     *
     * @return hot_key_6
     */
    public HotKey getHotKey6() {
        // Field 5 backs hot_key_6; a missing value gives null.
        Short value = getShortValue(5, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_6 field
     *
     * @param hotKey6 hot_key_6
     */
    public void setHotKey6(HotKey hotKey6) {
        // Slot 6 is written to field 5.
        setValue(5, 0, Short.valueOf(hotKey6.code), 65535);
    }

    /**
     * Get hot_key_7 field
     *
     * @return hot_key_7
     */
    public HotKey getHotKey7() {
        // Field 6 holds hot_key_7.
        Short value = getShortValue(6, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_7 field
     *
     * @param hotKey7 hot_key_7
     */
    public void setHotKey7(HotKey hotKey7) {
        // Writes hotKey7.code, boxed, to field 6.
        setValue(6, 0, Short.valueOf(hotKey7.code), 65535);
    }

    /**
     * Get hot_key_8 field
     *
     * @return hot_key_8
     */
    public HotKey getHotKey8() {
        // Reads field 7 for hot_key_8; null means the slot has no value.
        Short value = getShortValue(7, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_8 field
     *
     * @param hotKey8 hot_key_8
     */
    public void setHotKey8(HotKey hotKey8) {
        // Slot 8 goes to field 7.
        setValue(7, 0, Short.valueOf(hotKey8.code), 65535);
    }

    /**
     * Get hot_key_9 field
     *
     * @return hot_key_9
     */
    public HotKey getHotKey9() {
        // Field 8 backs hot_key_9.
        Short value = getShortValue(8, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_9 field
     *
     * @param hotKey9 hot_key_9
     */
    public void setHotKey9(HotKey hotKey9) {
        // Writes field 8; a null argument fails when its code is read.
        setValue(8, 0, Short.valueOf(hotKey9.code), 65535);
    }

    /**
     * Get hot_key_10 field
     *
     * @return hot_key_10
     */
    public HotKey getHotKey10() {
        // Field 9 backs hot_key_10, the first two-digit slot.
        Short value = getShortValue(9, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_10 field
     *
     * @param hotKey10 hot_key_10
     */
    public void setHotKey10(HotKey hotKey10) {
        // Slot 10 writes field 9, not field 10.
        setValue(9, 0, Short.valueOf(hotKey10.code), 65535);
    }

    /**
     * Get hot_key_11 field
     *
     * @return hot_key_11
     */
    public HotKey getHotKey11() {
        // Field 10 holds hot_key_11.
        Short value = getShortValue(10, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_11 field
     *
     * @param hotKey11 hot_key_11
     */
    public void setHotKey11(HotKey hotKey11) {
        // Slot 11 is stored in field 10.
        setValue(10, 0, Short.valueOf(hotKey11.code), 65535);
    }

    /**
     * Get hot_key_12 field
     *
     * @return hot_key_12
     */
    public HotKey getHotKey12() {
        // Field 11 backs hot_key_12.
        Short value = getShortValue(11, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_12 field
     *
     * @param hotKey12 hot_key_12
     */
    public void setHotKey12(HotKey hotKey12) {
        // Slot 12 writes field 11.
        setValue(11, 0, Short.valueOf(hotKey12.code), 65535);
    }

    /**
     * Get hot_key_13 field
     *
     * @return hot_key_13
     */
    public HotKey getHotKey13() {
        // Field 12 backs hot_key_13; an unset slot gives null.
        Short value = getShortValue(12, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_13 field
     *
     * @param hotKey13 hot_key_13
     */
    public void setHotKey13(HotKey hotKey13) {
        // Slot 13 writes field 12.
        setValue(12, 0, Short.valueOf(hotKey13.code), 65535);
    }

    /**
     * Get hot_key_14 field
     *
     * @return hot_key_14
     */
    public HotKey getHotKey14() {
        // Field 13 backs hot_key_14.
        Short value = getShortValue(13, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_14 field
     *
     * @param hotKey14 hot_key_14
     */
    public void setHotKey14(HotKey hotKey14) {
        // Slot 14 writes field 13.
        setValue(13, 0, Short.valueOf(hotKey14.code), 65535);
    }

    /**
     * Get hot_key_15 field
     *
     * @return hot_key_15
     */
    public HotKey getHotKey15() {
        // Field 14 holds hot_key_15.
        Short value = getShortValue(14, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_15 field
     *
     * @param hotKey15 hot_key_15
     */
    public void setHotKey15(HotKey hotKey15) {
        // Slot 15 writes field 14.
        setValue(14, 0, Short.valueOf(hotKey15.code), 65535);
    }

    /**
     * Get hot_key_16 field
     *
     * @return hot_key_16
     */
    public HotKey getHotKey16() {
        // Field 15 backs hot_key_16.
        Short value = getShortValue(15, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_16 field
     *
     * @param hotKey16 hot_key_16
     */
    public void setHotKey16(HotKey hotKey16) {
        // Slot 16 writes field 15.
        setValue(15, 0, Short.valueOf(hotKey16.code), 65535);
    }

    /**
     * Get hot_key_17 field
     *
     * @return hot_key_17
     */
    public HotKey getHotKey17() {
        // Field 16 backs hot_key_17.
        Short value = getShortValue(16, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_17 field
     *
     * @param hotKey17 hot_key_17
     */
    public void setHotKey17(HotKey hotKey17) {
        // Slot 17 writes field 16.
        setValue(16, 0, Short.valueOf(hotKey17.code), 65535);
    }

    /**
     * Get hot_key_18 field
     *
     * @return hot_key_18
     */
    public HotKey getHotKey18() {
        // Field 17 holds hot_key_18.
        Short value = getShortValue(17, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_18 field
     *
     * @param hotKey18 hot_key_18
     */
    public void setHotKey18(HotKey hotKey18) {
        // Slot 18 writes field 17.
        setValue(17, 0, Short.valueOf(hotKey18.code), 65535);
    }

    /**
     * Get hot_key_19 field
     *
     * @return hot_key_19
     */
    public HotKey getHotKey19() {
        // Field 18 backs hot_key_19.
        Short value = getShortValue(18, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_19 field
     *
     * @param hotKey19 hot_key_19
     */
    public void setHotKey19(HotKey hotKey19) {
        // Slot 19 writes field 18.
        setValue(18, 0, Short.valueOf(hotKey19.code), 65535);
    }

    /**
     * Get hot_key_20 field
     *
     * @return hot_key_20
     */
    public HotKey getHotKey20() {
        // Field 19 is the last hot-key slot, hot_key_20.
        Short value = getShortValue(19, 0, 65535);
        if (value == null) return null;
        return HotKey.fromCode(value);
    }

    /**
     * Set hot_key_20 field
     *
     * @param hotKey20 hot_key_20
     */
    public void setHotKey20(HotKey hotKey20) {
        // Slot 20 writes field 19, the highest hot-key field number.
        setValue(19, 0, Short.valueOf(hotKey20.code), 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum
     */
    public Short getChecksum() {
        // The checksum is returned as a raw Short, with no enum conversion.
        return getShortValue(252, 0, 65535);
    }

    /**
     * Set checksum field
     *
     * @param checksum checksum
     */
    public void setChecksum(Short checksum) {
        // Writes field 252, which is CHECKSUM_FIELD.
        setValue(252, 0, checksum, 65535);
    }

    /**
     * Get pad field
     *
     * @return pad
     */
    public Byte getPad() {
        // Pad uses getByteValueAt, unlike the short-based accessors above, and reads field 251.
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Set pad field
     *
     * @param pad pad
     */
    public void setPad(Byte pad) {
        // Writes the pad byte to field 251, which is PAD_FIELD.
        setValue(251, 0, pad, 65535);
    }
}

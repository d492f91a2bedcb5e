/*
 * Typed view of the alarm_settings message, number 222. A static block builds a descriptor that
 * lists each field's name, number constant and profile type. The setters and getters each reach
 * one field through the inherited FitMessage setValue and get*Value calls. Enum-like arguments are
 * stored by their value or code. On read, the stored short is turned back into that wrapper with
 * fromValue or fromCode. The last-modified time is stored through DateTime2.getValue and rebuilt
 * with toDate.
 */
package com.garmin.health;

public class AlarmSettings extends FitMessage {
    // Constants
    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int TIME_FIELD = 0;
    public static final int DAYS_FIELD = 1;
    public static final int ENABLED_FIELD = 2;
    public static final int SOUND_FIELD = 3;
    public static final int BACKLIGHT_FIELD = 4;
    public static final int ID_FIELD = 5;
    public static final int ALARM_MESSAGE_FIELD = 6;
    public static final int SNOOZE_COUNT_FIELD = 7;
    public static final int LABEL_FIELD = 8;
    public static final int TYPE_FIELD = 9;
    public static final int ICON_FIELD = 10;
    public static final int LAST_MODIFIED_TIME_FIELD = 11;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    /**
     * Descriptor for message 222, filled once by the static block below when the class is
     * initialised; its field numbers are the constants above, so a constant and its definition
     * must change together.
     */
    protected static final FitMessage ALARM_SETTINGS;

    static {
        // Each addField call below pairs a field name with its number constant and a profile type;
        // all of them share the arguments 1.0, 0.0, an empty string and false, and differ only in
        // name, number, the third argument and the profile.
        ALARM_SETTINGS = new FitMessage("alarm_settings", 222);
        ALARM_SETTINGS.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldProfile.MESSAGE_INDEX));
        ALARM_SETTINGS.addField(new FieldDefinition("time", TIME_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldProfile.UINT16));
        ALARM_SETTINGS.addField(new FieldDefinition("days", DAYS_FIELD, 140, 1.0, 0.0, "", false, FieldTypes.FieldProfile.ALARM_DAYS_SET));
        ALARM_SETTINGS.addField(new FieldDefinition("enabled", ENABLED_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.BOOL));
        ALARM_SETTINGS.addField(new FieldDefinition("sound", SOUND_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.TONE));
        ALARM_SETTINGS.addField(new FieldDefinition("backlight", BACKLIGHT_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.BOOL));
        ALARM_SETTINGS.addField(new FieldDefinition("id", ID_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldProfile.UINT32));
        ALARM_SETTINGS.addField(new FieldDefinition("alarm_mesg", ALARM_MESSAGE_FIELD, 7, 1.0, 0.0, "", false, FieldTypes.FieldProfile.STRING));
        ALARM_SETTINGS.addField(new FieldDefinition("snooze_count", SNOOZE_COUNT_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldProfile.UINT8));
        ALARM_SETTINGS.addField(new FieldDefinition("label", LABEL_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.ALARM_LABEL));
        ALARM_SETTINGS.addField(new FieldDefinition("type", TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.ALARM_TYPE));
        ALARM_SETTINGS.addField(new FieldDefinition("icon", ICON_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldProfile.ALARM_ICON));
        ALARM_SETTINGS.addField(new FieldDefinition("last_modified_time", LAST_MODIFIED_TIME_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldProfile.DATE_TIME));
        ALARM_SETTINGS.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldProfile.CHECKSUM));
        ALARM_SETTINGS.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldProfile.BYTE));
    }

    /**
     * Takes its message type from MessageTypes2 by number 222, the same number the static
     * descriptor is built with.
     */
    public AlarmSettings() {
        super(MessageTypes2.forNumber(222));
    }

    /**
     * Passes an existing FitMessage to the superclass constructor so its fields can be read and
     * written through the typed accessors below.
     */
    public AlarmSettings(FitMessage other) {
        super(other);
    }

    /**
     * Every setter writes at index 0 with the same trailing argument 65535; boxed numeric setters
     * hand their argument to setValue unchanged, null included.
     */
    public  void setMessageIndex(Integer messageIndex) {
        setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    public  void setTime(Integer time) {
        setValue(TIME_FIELD, 0, time, 65535);
    }

    public  void setDays(Long days) {
        setValue(DAYS_FIELD, 0, days, 65535);
    }

    /**
     * The argument must not be null: its value field is read before setValue runs, so null throws
     * NullPointerException. The same holds for setSound, setBacklight, setLabel, setType, setIcon
     * and setLastModifiedTime.
     */
    public  void setEnabled(BoolValue enabled) {
        setValue(ENABLED_FIELD, 0, enabled.value, 65535);
    }

    public  void setSound(AlertType2 sound) {
        setValue(SOUND_FIELD, 0, sound.code, 65535);
    }

    public  void setBacklight(BoolValue backlight) {
        setValue(BACKLIGHT_FIELD, 0, backlight.value, 65535);
    }

    public  void setId(Long id) {
        setValue(ID_FIELD, 0, id, 65535);
    }

    public  void setAlarmMesg(String alarmMesg) {
        setValue(ALARM_MESSAGE_FIELD, 0, alarmMesg, 65535);
    }

    public  void setSnoozeCount(Short snoozeCount) {
        setValue(SNOOZE_COUNT_FIELD, 0, snoozeCount,  65535);
    }

    public  void setLabel(ReminderKind label) {
        setValue(LABEL_FIELD, 0, label.value, 65535);
    }

    /**
     * type is written from TaskType2.code and read back through TaskType2.fromCode, while icon
     * uses TaskType.value and TaskType.fromValue, so each setter and getter pair must use the same
     * wrapper for a value to survive a round trip.
     */
    public  void setType(TaskType2 type) {
        setValue(TYPE_FIELD, 0, type.code, 65535);
    }

    public  void setIcon(TaskType icon) {
        setValue(ICON_FIELD, 0, icon.value, 65535);
    }

    /**
     * What gets stored is the number returned by the argument's getValue, not the DateTime2 object
     * itself.
     */
    public  void setLastModifiedTime(DateTime2 lastModifiedTime) {
        setValue(LAST_MODIFIED_TIME_FIELD, 0, lastModifiedTime.getValue(), 65535);
    }

    public  void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    public  void setPad(Byte pad){
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    public  Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    public  Integer getTime() {
        return getIntegerValue(TIME_FIELD, 0, 65535);
    }

    public  Long getDays() {
        return getLongValueAt(DAYS_FIELD, 0, 65535);
    }

    public  BoolValue getEnabled() {
        // When the raw read returns null the getter returns null without calling fromValue; the
        // sound, backlight, label, type and icon getters follow the same pattern.
        Short enable = getShortValue(ENABLED_FIELD, 0, 65535);
        return enable != null ? BoolValue.fromValue(enable) : null;
    }

    public  AlertType2 getSound() {
        Short code = getShortValue(SOUND_FIELD, 0, 65535);
        return code != null ? AlertType2.fromCode(code) : null;
    }

    public  BoolValue getBacklight() {
        Short val = getShortValue(BACKLIGHT_FIELD, 0, 65535);
        return val != null ? BoolValue.fromValue(val) : null;
    }

    /**
     * Read as Long, which holds every UINT32 value, for example 4000000000, that would not fit in
     * an int.
     */
    public  Long getId() {
        return getLongValueAt(ID_FIELD, 0, 65535);
    }

    public  String getAlarmMesg() {
        return getStringValue(ALARM_MESSAGE_FIELD, 0, 65535);
    }

    public  Short getSnoozeCount() {
        return getShortValue(SNOOZE_COUNT_FIELD, 0, 65535);
    }

    public  ReminderKind getLabel() {
        Short val = getShortValue(LABEL_FIELD, 0, 65535);
        return val != null ? ReminderKind.fromValue(val) : null;
    }

    public  TaskType2 getType() {
        Short code = getShortValue(TYPE_FIELD, 0, 65535);
        return code != null? TaskType2.fromCode(code) : null;
    }

    public  TaskType getIcon() {
        Short val = getShortValue(ICON_FIELD, 0, 65535);
        return val != null? TaskType.fromValue(val) : null;
    }

    public  DateTime2 getLastModifiedTime() {
        // Rebuilds a DateTime2 from the stored long with the inherited toDate, the reverse of
        // setLastModifiedTime.
        return toDate(getLongValueAt(LAST_MODIFIED_TIME_FIELD, 0, 65535));
    }

    /**
     * checksum and pad use field numbers 252 and 251, outside the 0 to 11 range of the alarm
     * fields, yet are read and written like any other field.
     */
    public  Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    public  Byte getPad(){
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }
}

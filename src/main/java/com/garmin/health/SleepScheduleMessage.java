package com.garmin.health;

/**
 * The Class SleepScheduleMessage.
 *
 */
public class SleepScheduleMessage extends Mesg {

    /**
     * The Constant MESSAGE_INDEX_FIELD.
     */
    public static final int MESSAGE_INDEX_FIELD = 254;
    
    /**
     * The Constant FIXED_SLEEP_TIME_FIELD.
     */
    public static final int FIXED_SLEEP_TIME_FIELD = 0;
    
    /**
     * The Constant FIXED_WAKE_TIME_FIELD.
     */
    public static final int FIXED_WAKE_TIME_FIELD = 1;
    
    /**
     * The Constant CHECKSUM_FIELD.
     */
    public static final int CHECKSUM_FIELD = 252;
    
    /**
     * The Constant PAD_FIELD.
     */
    public static final int PAD_FIELD = 251;
    
    /**
     * The Constant PROFILE.
     */
    protected static final Mesg PROFILE = new Mesg("sleep_schedule_settings", 379);

    static {
        // Field numbers must equal the public constants, because every accessor looks its field up
        // by them.
        PROFILE.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));

        // Both schedule times are LOCALTIME_INTO_DAY fields, and their accessors use Long.
        PROFILE.addField(new FieldDefinition("fixed_sleep_time", FIXED_SLEEP_TIME_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.LOCALTIME_INTO_DAY));

        PROFILE.addField(new FieldDefinition("fixed_wake_time", FIXED_WAKE_TIME_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.LOCALTIME_INTO_DAY));

        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));

        PROFILE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Instantiates a new sleep schedule message.
     */
    public SleepScheduleMessage() {
        // The message number must match PROFILE's 379, or the message is built for a different
        // profile.
        super(MessageTypes2.createMesg(379));
    }

    /**
     * Sets the message index.
     *
     * @param messageIndex the new message index
     */
    public void setMessageIndex(Integer messageIndex) {
        setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    /**
     * Sets the fixed sleep time.
     *
     * @param fixedSleepTime the new fixed sleep time
     */
    public void setFixedSleepTime(Long fixedSleepTime) {
        // The value goes to setValue unchanged. The same is true of the wake-time setter.
        setValue(FIXED_SLEEP_TIME_FIELD, 0, fixedSleepTime, 65535);
    }

    /**
     * Sets the fixed wake time.
     *
     * @param fixedWakeTime the new fixed wake time
     */
    public void setFixedWakeTime(Long fixedWakeTime) {
        setValue(FIXED_WAKE_TIME_FIELD, 0, fixedWakeTime, 65535);
    }

    /**
     * Sets the checksum.
     *
     * @param checksum the new checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    /**
     * Gets the checksum.
     *
     * @return the checksum
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Gets the fixed sleep time.
     *
     * @return the fixed sleep time
     */
    public Long getFixedSleepTime() {
        return getLongValueAt(FIXED_SLEEP_TIME_FIELD, 0, 65535);
    }

    /**
     * Gets the fixed wake time.
     *
     * @return the fixed wake time
     */
    public Long getFixedWakeTime() {
        return getLongValueAt(FIXED_WAKE_TIME_FIELD, 0, 65535);
    }

    /**
     * Gets the message index.
     *
     * @return the message index
     */
    public Integer getMessageIndex() {
        // message_index is declared with the MESSAGE_INDEX type but read and written as a plain
        // Integer.
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    /**
     * Gets the pad.
     *
     * @return the pad
     */
    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }

    /**
     * Instantiates a new sleep schedule message.
     *
     * @param mesg the mesg
     */
    public SleepScheduleMessage(Mesg mesg) {
        // Wraps a message that was already decoded, with no check of its message number.
        super(mesg);
    }

    /**
     * Sets the pad.
     *
     * @param pad the new pad
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

}

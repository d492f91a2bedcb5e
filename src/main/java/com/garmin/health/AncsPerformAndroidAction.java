/*
 * Encodes and decodes the request that runs an action on an Android notification with a fixed byte
 * layout: the command id at offset 0, the notification id as 32 bits at 1, the action id as one
 * byte at 5, then optional text from offset 6. The field constructor and encode() build the bytes,
 * and the byte-array constructor reverses the layout after checking the command id.
 */
package com.garmin.health;

import com.garmin.android.gncs.LogStrings;

/**
 * ANCS request that performs an action on an Android notification.
 */
public class AncsPerformAndroidAction extends AncsRequest {
    private static final int VERSION = 1;
    private static final int HEADER_SIZE = 4;

    /** Identifies the notification; written as a 32-bit value */
    public final long notificationId;

    /** Action to execute */
    public final int actionId;

    /** Optional text sent with the action */
    public final String text;

    public AncsPerformAndroidAction(long notificationId, int actionId, String text) {
        super(AncsProtocol.ActionCommandId.PERFORM_ANDROID_ACTION);
        this.notificationId = notificationId;
        this.actionId = actionId;
        this.text = text;
    }

    @Override
    public byte[] encode() {
        byte[] data = new byte[computeSize()];
        AncsProtocol.writeByte(data, 0, commandId.id);
        // The cast keeps only the low 32 bits of the long id.
        AncsProtocol.writeInt(data, 1, (int) notificationId);
        // Only the low 8 bits of the action id fit in this byte.
        AncsProtocol.writeByte(data, 5, (byte) actionId);

        if (text != null) {
            AncsProtocol.writeString(data, 6, text);
        }

        return data;
    }

    @Override
    protected int computeSize() {
        // Text adds its encoded byte length plus one byte. For example, text "ok" gives 4 + 1 + 1
        // + 3 = 9 bytes, and no text gives 6.
        int textPayload = text == null ? 0 : text.getBytes().length + 1;
        return HEADER_SIZE + 1 + 1 + textPayload;
    }

    @Override
    public void logDetails() {

        GncsCoreUtil.debug("ANCSPerformAndroidAction\n" +
                "    NotificationId: " + notificationId + "\n" +
                "    ActionId: " + actionId + "\n" +
                "    Text: " + LogStrings.format(text)
        );
    }

    public AncsPerformAndroidAction(byte[] data) throws ParseException2, UnexpectedCommandException {
        super(AncsProtocol.ActionCommandId.PERFORM_ANDROID_ACTION);

        // check ID
        byte commandId = AncsProtocol.readByte(data, 0);
        // Rejects bytes that carry another command before any payload is parsed.
        if (commandId != this.commandId.id) {
            throw new UnexpectedCommandException(commandId);
        }

        try {
            this.notificationId = AncsProtocol.readInt(data, 1);

            this.actionId = AncsProtocol.readByte(data, 5);

            // Any bytes past offset 5 are read as text, so a message of exactly six bytes decodes
            // with null text.
            if (6 < data.length) {
                this.text = AncsProtocol.readString(data, 6);
            } else {
                this.text = null;
            }
        } catch (Exception e) {
            // Any exception from the payload reads is rewrapped as ParseException2.
            throw new ParseException2("Failed to perform Android action", e);
        }
    }
}

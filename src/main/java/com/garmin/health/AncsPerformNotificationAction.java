/*
 * Builds or parses the six-byte perform-notification-action request: byte 0 is the command id,
 * bytes 1 to 4 the notification id and byte 5 the action id. The parsing constructor rejects any
 * other command byte before reading further. AncsMessageManager uses the parsed ids to find the
 * cached notification and to pick positive or negative.
 */
package com.garmin.health;

/**
 * ANCS request that performs the positive or negative action of a notification: command id, a
 * 4-byte notification id and the action id.
 */
public class AncsPerformNotificationAction extends AncsRequest {
    public final long notificationId;
    public final byte actionId;

    public AncsPerformNotificationAction(long notificationId, byte actionId) {
        super(AncsProtocol.ActionCommandId.PERFORM_NOTIFICATION_ACTION);
        this.notificationId = notificationId;
        this.actionId = actionId;
    }

    public AncsPerformNotificationAction(byte[] data) throws ParseException2, UnexpectedCommandException {
        super(AncsProtocol.ActionCommandId.PERFORM_NOTIFICATION_ACTION);
        byte command = AncsProtocol.readByte(data, 0);
        if (command != commandId.id) {
            throw new UnexpectedCommandException(command);
        }
        // Any exception from the reads is rethrown as ParseException2, with it kept as the cause.
        try {
            this.notificationId = AncsProtocol.readInt(data, 1);
            this.actionId = AncsProtocol.readByte(data, 5);
        } catch (Exception e) {
            throw new ParseException2("Failed to parse notification action", e);
        }
    }

    @Override
    protected int computeSize() {
        return 6;
    }

    @Override
    public byte[] encode() {
        byte[] data = new byte[computeSize()];
        AncsProtocol.writeByte(data, 0, commandId.id);
        // Only the low 32 bits of notificationId are written, matching the four bytes the parser
        // reads.
        AncsProtocol.writeInt(data, 1, (int) notificationId);
        AncsProtocol.writeByte(data, 5, actionId);
        return data;
    }

    @Override
    public void logDetails() {
        GncsCoreUtil.debug("ANCSPerformNotificationAction\n    NotificationId: " + notificationId + "\n    ActionId: " + actionId);
    }
}

/*
 * Builds, encodes and parses the Get Notification Attributes command. Its byte layout is the
 * command id at byte 0, the notification id in bytes 1–4, and then one entry per attribute from
 * offset 5. Each entry is an id byte. Title, subtitle, message and phone number add a 2-byte max
 * length. Actions adds three single bytes: max length, max actions and action flags. Other ids add
 * nothing. The byte-array constructor uses parseAttributes to decode this layout, while
 * computeSize and encode produce it. The id-to-width switches in these three methods must agree,
 * or encode's buffer will not match what it writes.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AncsGetNotificationAttributesRequest extends AncsRequest {
    public final long notificationId;
    public final List<NotificationAttribute> attributes;

    public AncsGetNotificationAttributesRequest(long notificationId, List<NotificationAttribute> attributes) {
        super(AncsProtocol.ActionCommandId.GET_NOTIFICATION_ATTRIBUTES);

        this.notificationId = notificationId;
        this.attributes = Collections.unmodifiableList(attributes);
    }

    /**
     * Walks entries from offset 5 until the end of the array. For example, a 12-byte array holds
     * the 5-byte header, a title entry (1 + 2 bytes) and an actions entry (1 + 3 bytes). If a read
     * fails, the constructor wraps the exception as ParseException2.
     */
    private static List<NotificationAttribute> parseAttributes(byte[] data) {
        List<NotificationAttribute> attributes = new ArrayList<NotificationAttribute>();

        int offset = 5;
        while (offset < data.length) {
            AncsProtocol.NotificationAttributeId attributeId = AncsProtocol.NotificationAttributeId.fromId(AncsProtocol.readByte(data, offset++));
            // These stay zero for ids that carry no extra bytes, so such attributes are stored
            // with all limits at 0.
            int maxLength = 0;
            int maxActions = 0;
            int actionFlags = 0;
            switch (attributeId) {
                case TITLE:
                case SUBTITLE:
                case MESSAGE:
                case PHONE_NUMBER:
                    maxLength = AncsProtocol.readShort(data, offset);
                    offset += 2;
                    break;
                case ACTIONS:
                    maxLength = AncsProtocol.readByte(data, offset++);
                    maxActions = AncsProtocol.readByte(data, offset++);
                    actionFlags = AncsProtocol.readByte(data, offset++);
                    break;
            }
            attributes.add(new NotificationAttribute(attributeId, maxLength, maxActions, actionFlags));
        }

        return attributes;
    }

    @Override
    protected int computeSize() {
        // Starts from the 5 header bytes and adds 1 id byte plus the per-id extra bytes. For
        // example, TITLE and ACTIONS give 5 + 3 + 4 = 12.
        int size = 5;

        for (NotificationAttribute attribute : attributes) {
            size += 1;
            switch (attribute.attributeId) {
                case TITLE:
                case SUBTITLE:
                case MESSAGE:
                case PHONE_NUMBER:
                    size += 2;
                    break;
                case ACTIONS:
                    size += 3;
                    break;
            }
        }

        return size;
    }

    @Override
    public void logDetails() {
        StringBuilder builder = new StringBuilder();
        builder.append("ANCSGetNotificationAttributesRequest\n    NotificationId: ");
        builder.append(notificationId);
        builder.append('\n');
        // The header and notification id are always sent to debug, but the per-attribute lines are
        // added only when logging is enabled.
        if (AppConfig.getInstance().isLoggingEnabled()) {
            builder.append("    Attributes >>>\n");
            for (NotificationAttribute attribute : attributes) {
                builder.append("        ID: ");
                builder.append(attribute.attributeId);
                builder.append('\n');
                switch (attribute.attributeId) {
                    case TITLE:
                    case SUBTITLE:
                    case MESSAGE:
                    case PHONE_NUMBER:
                    case ACTIONS:
                        builder.append("        MaxLength: ");
                        builder.append(attribute.maxLength);
                        builder.append('\n');
                        break;
                }
                // Only the actions entry carries these two extra fields, matching the extra bytes
                // that encode writes for it.
                if (attribute.attributeId == AncsProtocol.NotificationAttributeId.ACTIONS) {
                    builder.append("        MaxActions: ");
                    builder.append(attribute.maxActions);
                    builder.append("\n        ActionFlags: ");
                    builder.append(attribute.actionFlags);
                    builder.append('\n');
                }
            }
        }
        GncsCoreUtil.debug(builder.toString());
    }

    /**
     * Checks the command byte first, then reads the notification id, then parses the attributes,
     * so each failure gets its own exception type.
     */
    public AncsGetNotificationAttributesRequest(byte[] data) throws ParseException2, UnexpectedCommandException, DataException {
        super(AncsProtocol.ActionCommandId.GET_NOTIFICATION_ATTRIBUTES);

        final byte commandId = AncsProtocol.readByte(data, 0);
        if (commandId != AncsProtocol.ActionCommandId.GET_NOTIFICATION_ATTRIBUTES.id) {
            throw new UnexpectedCommandException(AncsProtocol.readByte(data, 0));
        }

        try {
            this.notificationId = AncsProtocol.readInt(data, 1);
        } catch (Exception e) {
            throw new ParseException2("Failed to parse notification ID", e);
        }

        try {
            this.attributes = Collections.unmodifiableList(parseAttributes(data));
        } catch (Exception e) {
            throw new ParseException2("Failed to parse attributes", e);
        }

        // A header-only array, 5 bytes with no entries, parses without error but is rejected here.
        if (this.attributes.isEmpty()) {
            throw new DataException("No attributes specified");
        }
    }

    @Override
    public byte[] encode() {
        // The buffer length comes from computeSize, so every byte written below must be counted
        // there.
        byte[] data = new byte[computeSize()];

        AncsProtocol.writeByte(data, 0, commandId.id);
        // The cast keeps only the low 32 bits, so an id above the int range wraps. For example,
        // 0x100000001 is written as 1.
        AncsProtocol.writeInt(data, 1, (int) notificationId);

        int offset = 5;
        for (NotificationAttribute attribute : attributes) {
            AncsProtocol.writeByte(data, offset++, attribute.attributeId.id);
            switch (attribute.attributeId) {
                case TITLE:
                case SUBTITLE:
                case MESSAGE:
                case PHONE_NUMBER:
                    // The cast keeps the low 16 bits of maxLength. The actions fields below are
                    // cut to their low 8 bits.
                    AncsProtocol.writeShort(data, offset, (short) attribute.maxLength);
                    offset += 2;
                    break;
                case ACTIONS:
                    AncsProtocol.writeByte(data, offset++, (byte) attribute.maxLength);
                    AncsProtocol.writeByte(data, offset++, (byte) attribute.maxActions);
                    AncsProtocol.writeByte(data, offset++, (byte) attribute.actionFlags);
                    break;
            }
        }

        return data;
    }
}

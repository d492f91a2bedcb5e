/*
 * Encodes and decodes an ANCS get-notification-attributes message: one command byte, a four-byte
 * notification ID, then attributes packed back to back, each as one ID byte, a two-byte length and
 * the value bytes. One constructor takes the values directly; the other parses a raw payload and
 * rejects a wrong command byte, an unreadable ID or attribute run, or a run with no attributes.
 * computeSize and encode pass the same value-byte flag for each attribute, so the array that
 * encode allocates matches the bytes it writes.
 */
package com.garmin.health;

import com.garmin.android.gncs.BytesFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link AncsGetNotificationAttributesResponse} represents either a request signal to the peer or a response from the peer to get notification
 * attributes
 */
public class AncsGetNotificationAttributesResponse extends AncsRequest {

    public final long notificationId;
    public final List<NotificationAttribute> attributes;

    private static final int TYPE_ID_4 = 4;
    private static final int TYPE_ID_1 = 1;
    private static final int TYPE_ID_2 = 2;

    /**
     * Example: one attribute with a 10-byte value gives 4 + 1 + (1 + 2 + 10) = 18 bytes.
     */
    @Override
    public int computeSize() {
        int size = TYPE_ID_4 + TYPE_ID_1;

        for (NotificationAttribute attr : attributes) {
            size += TYPE_ID_1 + TYPE_ID_2 + attr.getValueLength(attr.attributeId != AncsProtocol.NotificationAttributeId.ACTIONS);
        }

        return size;
    }

    public AncsGetNotificationAttributesResponse(long notificationId, List<NotificationAttribute> attributes) {
        super(AncsProtocol.ActionCommandId.GET_NOTIFICATION_ATTRIBUTES);
        this.notificationId = notificationId;
        // The list is wrapped as a read-only view of the caller's list, not copied.
        this.attributes = Collections.unmodifiableList(attributes);
    }

    @Override
    public void logDetails() {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("ANCSGetNotificationAttributesResponse\n")
                .append("    NotificationId: ").append(this.notificationId).append('\n');

        // Attribute IDs and values are logged only when verbose logging is on; otherwise only the
        // notification ID is logged.
        if (AppConfig.getInstance().isVerboseLoggingEnabled()) {
            messageBuilder.append("    Attributes >>>\n");
            for (NotificationAttribute att : this.attributes) {
                messageBuilder.append("        ID: ").append(att.attributeId).append('\n')
                        .append("        Value: ")
                        .append(BytesFormatter.format(att.getValueBytes(att.attributeId != AncsProtocol.NotificationAttributeId.ACTIONS)))
                        .append('\n');
            }
        }

        GncsCoreUtil.debug(messageBuilder.toString());
    }

    public AncsGetNotificationAttributesResponse(byte[] payload) throws ParseException2, UnexpectedCommandException, DataException {
        super(AncsProtocol.ActionCommandId.GET_NOTIFICATION_ATTRIBUTES);
        int offset = 0;

        // The first byte must be the get-notification-attributes command ID; any other byte is
        // passed into the UnexpectedCommandException.
        if (AncsProtocol.readByte(payload, offset) != AncsProtocol.ActionCommandId.GET_NOTIFICATION_ATTRIBUTES.id) {
            throw new UnexpectedCommandException(AncsProtocol.readByte(payload, offset));
        }
        offset++;

        try {
            this.notificationId = AncsProtocol.readInt(payload, offset);
            offset += TYPE_ID_4;
        } catch (Exception e) {
            throw new ParseException2("Failed to parse notification ID", e);
        }

        // Any exception thrown while walking the attributes is rethrown as ParseException2, with
        // the original as its cause.
        try {
            this.attributes = Collections.unmodifiableList(parseAttributes(payload, offset));
        } catch (Exception e) {
            throw new ParseException2("Failed to parse attributes", e);
        }

        // A payload that ends right after the notification ID parses to an empty list and is
        // rejected here.
        if (this.attributes.isEmpty()) {
            throw new DataException("No attributes specified");
        }
    }

    @Override
    public byte[] encode() {
        byte[] encoded = new byte[computeSize()];
        int offset = 0;

        AncsProtocol.writeByte(encoded, offset, this.commandId.id);
        offset++;

        // The ID is narrowed to int before writing, so only its low 32 bits are encoded.
        AncsProtocol.writeInt(encoded, offset, (int) this.notificationId);
        offset += TYPE_ID_4;

        for (NotificationAttribute attr : attributes) {
            AncsProtocol.writeByte(encoded, offset, attr.attributeId.id);
            offset++;

            byte[] rawAttr = attr.getValueBytes(attr.attributeId != AncsProtocol.NotificationAttributeId.ACTIONS);
            AncsProtocol.writeShort(encoded, offset, (short) rawAttr.length);
            offset += TYPE_ID_2;

            AncsProtocol.writeBytes(encoded, offset, rawAttr);
            offset += rawAttr.length;
        }

        return encoded;
    }

    private static List<NotificationAttribute> parseAttributes(byte[] payload, int offset) {
        List<NotificationAttribute> attrs = new ArrayList<>();

        // Attributes carry no count field, so reading continues until the offset reaches the end
        // of the payload.
        while (offset < payload.length) {
            byte id = AncsProtocol.readByte(payload, offset);
            AncsProtocol.NotificationAttributeId attributeId = AncsProtocol.NotificationAttributeId.fromId(id);
            offset++;

            int attrLen = AncsProtocol.readShort(payload, offset);
            offset += TYPE_ID_2;
            // A zero length leaves the value null and does not move the offset past any value
            // bytes.
            byte[] value = attrLen > 0 ? AncsProtocol.readBytes(payload, offset, attrLen) : null;
            offset += attrLen;

            // empty text attributes get a default maximum length
            if (attrLen == 0 && (attributeId == AncsProtocol.NotificationAttributeId.TITLE
                    || attributeId == AncsProtocol.NotificationAttributeId.SUBTITLE
                    || attributeId == AncsProtocol.NotificationAttributeId.MESSAGE
                    || attributeId == AncsProtocol.NotificationAttributeId.PHONE_NUMBER)) {
                // This runs after the offset has advanced, so it changes only the stored length
                // and not the parsing. Example: a TITLE entry with length 0 consumes 3 bytes,
                // keeps a null value and is stored with length 50.
                attrLen = 50;
            }

            attrs.add(new NotificationAttribute(attributeId, (short) attrLen, 0, 0, value));
        }

        return attrs;
    }
}

/*
 * Builds, encodes and decodes the request that asks for attributes of one application, given by
 * its identifier. The wire layout is one command byte, the identifier's bytes, a zero terminator,
 * then one byte per requested attribute id; computeSize, encode and the byte-array constructor all
 * follow this layout. Decoding checks the command byte first, then reads the identifier and the
 * attribute ids, and it rejects an empty identifier or an empty attribute list.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ANCS Get App Attributes request
 */
public class GetAppAttributesRequest extends AncsRequest {
    private static final int PROTOCOL_VERSION = 1;

    public final String appIdentifier;
    public final List<AppAttribute> attributes;

    public GetAppAttributesRequest(String appIdentifier, List<AppAttribute> attributes) {
        super(AncsProtocol.ActionCommandId.GET_APP_ATTRIBUTES);

        this.appIdentifier = appIdentifier;
        // An unmodifiable view, not a copy, so later changes to the caller's list still show
        // through.
        this.attributes = Collections.unmodifiableList(attributes);
    }

    private static List<AppAttribute> parseAttributes(byte[] raw) {
        // Attribute ids follow the identifier's terminator, and every remaining byte becomes one
        // attribute. For example, a command byte, two identifier bytes, a zero, then two id bytes
        // give two attributes.
        int offset = 1;

        // skip the zero-terminated application identifier
        for (; offset < raw.length && AncsProtocol.readByte(raw, offset++) != 0; ) {
        }

        List<AppAttribute> list = new ArrayList<>();
        while (offset < raw.length) {
            AncsProtocol.AppAttributeId attributeId =
                    AncsProtocol.AppAttributeId.fromId(AncsProtocol.readByte(raw, offset++));
            switch (attributeId) {
                case DISPLAY_NAME:
                    break;
                default:
                    break;
            }

            list.add(new AppAttribute(attributeId));
        }

        return list;
    }

    /**
     * Example: identifier "ab" with three attributes needs 2 + 1 + 1 + 3 = 7 bytes. The identifier
     * counts encoded bytes, not characters.
     */
    @Override
    protected int computeSize() {
        // command byte, identifier bytes, terminator and one byte per attribute
        return appIdentifier.getBytes().length + 1 + 1 + attributes.size();
    }

    @Override
    public void logDetails() {
        StringBuilder buf = new StringBuilder();
        buf.append("ANCSGetAppAttributesRequest\n").append("    AppIdentifier: ").append(appIdentifier).append('\n');
        // Attribute entries are listed only when verbose logging is on.
        if (AppConfig.getInstance().isVerboseLoggingEnabled()) {
            buf.append("    Attributes >>>\n");
            for (AppAttribute v : attributes) {
                buf.append("        ID: ").append(v.attributeId).append("\n        MaxLength: ").append(v.maxLength).append('\n');
            }
        }
        GncsCoreUtil.debug(buf.toString());
    }

    /**
     * @param raw Encoded Get App Attributes Request
     */
    public GetAppAttributesRequest(byte[] raw) throws ParseException2, DataException, UnexpectedCommandException {
        super(AncsProtocol.ActionCommandId.GET_APP_ATTRIBUTES);

        // The command byte is checked before any other parsing, so a different command fails with
        // UnexpectedCommandException carrying that byte.
        if (AncsProtocol.readByte(raw, 0) != AncsProtocol.ActionCommandId.GET_APP_ATTRIBUTES.id) {
            throw new UnexpectedCommandException(AncsProtocol.readByte(raw, 0));
        }

        try {
            appIdentifier = AncsProtocol.readString(raw, 1);
        } catch (Exception e) {
            throw new ParseException2("Failed to parse application identifier", e);
        }

        if (appIdentifier.isEmpty()) {
            throw new DataException("Application identifier is empty");
        }

        try {
            attributes = Collections.unmodifiableList(parseAttributes(raw));
        } catch (Exception e) {
            throw new ParseException2("Failed to parse attributes", e);
        }

        if (attributes.isEmpty()) {
            throw new DataException("No attributes specified");
        }
    }

    @Override
    public byte[] encode() {
        byte[] bytes = new byte[computeSize()];

        AncsProtocol.writeByte(bytes, 0, commandId.id);
        // Adding one leaves the byte after the identifier as the terminator counted in
        // computeSize; a new array is zero-filled, so that byte needs no write.
        int offset = AncsProtocol.writeString(bytes, 1, appIdentifier) + 1;
        for (AppAttribute v : attributes) {
            AncsProtocol.writeByte(bytes, offset, v.attributeId.id);
            offset++;
        }

        return bytes;
    }
}

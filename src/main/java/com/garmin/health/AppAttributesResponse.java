/*
 * Models the get-app-attributes message of the ANCS protocol, built either from an identifier and
 * attribute list or parsed from raw bytes, and turned back into bytes by encode. The byte layout
 * is one command byte, the app identifier, one more byte, then for each attribute an id byte, a
 * two-byte length and the value bytes. computeSize sizes the buffer that encode fills, and the
 * byte constructor checks the command byte, then hands the rest to parseAttributes.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppAttributesResponse extends AncsRequest {
  private static final int ID_LENGTH = 1;
  private static final int LENGTH_FIELD_SIZE = 2;
  public final String appIdentifier;
  public final List<AppAttribute> attributes;

  public AppAttributesResponse(String appIdentifier, List<AppAttribute> attributes) {
    super(AncsProtocol.ActionCommandId.GET_APP_ATTRIBUTES);
    this.appIdentifier = appIdentifier;
    // The list is wrapped, not copied, so later changes to the caller's list still show through.
    this.attributes = Collections.unmodifiableList(attributes);
  }

  @Override
  public int computeSize() {
    int size = 0;
    // Command byte, identifier bytes in the default charset, and one byte after them: identifier
    // "abc" gives 1 + 3 + 1 = 5.
    size += ID_LENGTH + appIdentifier.getBytes().length + ID_LENGTH;
    for (AppAttribute attribute : attributes) {
      // Each attribute costs 3 bytes plus its value, so a 4-byte value adds 7, giving 12 in all
      // with identifier "abc".
      size += ID_LENGTH + LENGTH_FIELD_SIZE + attribute.getLength();
    }
    return size;
  }

  @Override
  public void logDetails() {
    StringBuilder str = new StringBuilder();
    str.append("ANCSGetAppAttributesResponse").append('\n');
    str.append("    AppIdentifier: ").append(appIdentifier).append('\n');
    // Per-attribute id and maxLength are only logged when verbose logging is on.
    if (AppConfig.getInstance().isVerboseLoggingEnabled()) {
      str.append("    Attributes >>>").append('\n');
      for (AppAttribute attribute : attributes) {
        str.append("        ID: ")
                .append(attribute.attributeId)
                .append("\n        MaxLength: ")
                .append(attribute.maxLength)
                .append('\n');
      }
    }
    GncsCoreUtil.debug(str.toString());
  }

  public AppAttributesResponse(byte[] data)
          throws ParseException2, DataException, UnexpectedCommandException {
    super(AncsProtocol.ActionCommandId.GET_APP_ATTRIBUTES);
    int offset = 0;
    if (AncsProtocol.readByte(data, offset) != AncsProtocol.ActionCommandId.GET_APP_ATTRIBUTES.id) {
      // Any other first byte rejects the whole message before the identifier is read.
      throw new UnexpectedCommandException(AncsProtocol.readByte(data, offset));
    }
    offset += 1;
    try {
      // Any failure while reading the string is rethrown as ParseException2 with the cause kept.
      appIdentifier = AncsProtocol.readString(data, offset);
    } catch (Exception e) {
      throw new ParseException2("Failed to parse application identifier", e);
    }
    if (appIdentifier.isEmpty()) {
      throw new DataException("Application identifier is empty");
    }
    try {
      // parseAttributes scans from offset 1 again on its own, so it does not depend on how many
      // bytes readString consumed.
      List<AppAttribute> appAttributes = parseAttributes(data);
      attributes = Collections.unmodifiableList(appAttributes);
    } catch (Exception e) {
      throw new ParseException2("Failed to parse attributes", e);
    }
    // Also reached when the data has no zero byte after the identifier, since the first loop in
    // parseAttributes then runs to the end.
    if (attributes.isEmpty()) {
      throw new DataException("No attributes specified");
    }
  }

  @Override
  public byte[] encode() {
    byte[] data = new byte[computeSize()];
    int offset = 0;
    AncsProtocol.writeByte(data, offset, commandId.id);
    offset += 1;
    // writeString returns how many bytes it wrote, which moves the offset to the first attribute.
    offset += AncsProtocol.writeString(data, offset, appIdentifier);
    for (AppAttribute attribute : attributes) {
      AncsProtocol.writeByte(data, offset, attribute.attributeId.id);
      offset += 1;
      // The length is written as a short, matching the two bytes computeSize reserved.
      AncsProtocol.writeShort(data, offset, (short) attribute.getLength());
      offset += LENGTH_FIELD_SIZE;
      AncsProtocol.writeBytes(data, offset, attribute.getValue());
      offset += attribute.getLength();
    }
    return data;
  }

  private static List<AppAttribute> parseAttributes(byte[] data) {
    // Skip the command byte and the null-terminated app identifier
    int offset = 1;
    // Stops just after the first zero byte, or at the end of the data if there is none.
    while (offset < data.length) {
      byte value = AncsProtocol.readByte(data, offset);
      offset += 1;
      if (value == 0) {
        break;
      }
    }
    List<AppAttribute> appAttributes = new ArrayList<>();
    // Reads id, length and value records back to back until the data runs out.
    while (offset < data.length) {
      AncsProtocol.AppAttributeId appAttributeId = AncsProtocol.AppAttributeId.fromId(AncsProtocol.readByte(data, offset));
      offset += ID_LENGTH;
      short attributeLength = AncsProtocol.readShort(data, offset);
      offset += LENGTH_FIELD_SIZE;
      byte[] attributeData = AncsProtocol.readBytes(data, offset, attributeLength);
      // Advances by the length of the returned array rather than by attributeLength.
      offset += attributeData.length;
      appAttributes.add(new AppAttribute(appAttributeId, attributeData));
    }
    return appAttributes;
  }
}

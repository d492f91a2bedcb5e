/*
 * Wraps a record, number 326, holding a timestamp and two 32-bit unsigned values, a notification
 * type and a payload, plus a checksum and a pad. Values are stored and read by field number
 * through the inherited Mesg store. The static block builds the shared MESG template once, when
 * the class loads.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class GnssNtfctnMesg extends Mesg {

  public static final int TIMESTAMP_FIELD = 253;
  public static final int NTFCTN_TYPE_FIELD = 0;
  public static final int PAYLOAD_FIELD = 1;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;
  protected static final Mesg MESG = new Mesg("gnss_ntfctn", 326);

  public GnssNtfctnMesg() {
    super(ConfigIds.forMesgNum(326));
  }

  public void setTimestamp(DateTime2 timestamp) {
    setValue(TIMESTAMP_FIELD, 0, timestamp.getSeconds(), 65535);
  }

  public void setNtfctnType(Long ntfctnType) {
    // The type is kept as a raw Long with no enum mapping, even though its definition carries the
    // unit text "enum".
    setValue(NTFCTN_TYPE_FIELD, 0, ntfctnType, 65535);
  }

  public void setPayload(Long payload) {
    setValue(PAYLOAD_FIELD, 0, payload, 65535);
  }

  public DateTime2 getTimestamp() {
    // Reads the stored seconds and converts them with toDate, reversing the getSeconds call made
    // in setTimestamp.
    return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
  }

  public Short getChecksum() {
    return getShortValue(CHECKSUM_FIELD, 0, 65535);
  }

  public Long getNtfctnType() {
    return getLongValueAt(NTFCTN_TYPE_FIELD, 0, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(PAD_FIELD, 0, 65535);
  }

  public Long getPayload() {
    return getLongValueAt(PAYLOAD_FIELD, 0, 65535);
  }

  public GnssNtfctnMesg(Mesg mesg) {
    super(mesg);
  }

  public void setPad(Byte pad) {
    setValue(PAD_FIELD, 0, pad, 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(CHECKSUM_FIELD, 0, checksum, 65535);
  }

  static {
    FieldType timestampType = FieldType.DATE_TIME;
    MESG.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, timestampType));
    // A single UINT32 type serves both the notification type and the payload.
    FieldType uint32Type = FieldType.UINT32;
    MESG.addField(new FieldDefinition("ntfctn_type", 0, 134, 1.0D, 0.0D, "enum", false, uint32Type));
    MESG.addField(new FieldDefinition("payload", 1, 134, 1.0D, 0.0D, "unitless", false, uint32Type));
    MESG.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldType.CHECKSUM));
    MESG.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldType.BYTE));
  }
}

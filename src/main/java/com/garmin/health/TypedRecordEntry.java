/*
 * Holds one record as a RecordSource description plus a RecordData payload, with an int sequence
 * number exposed through IntegerHolder's getValue and setValue. Most getters read through the
 * source or data only when both are set (isLoaded) and otherwise return null or a fallback such as
 * an invalid marker, 0 or 1. setSource copies the source's type and version into fields, so
 * getType and getVersion answer from those fields rather than from the source.
 */
package com.garmin.health;

import java.io.IOException;
import java.io.OutputStream;

public class TypedRecordEntry extends IntegerHolder {
  private short type;
  private RecordSource source;
  private RecordData data;
  private int sequence;

  /**
   * Stays 2 until setSource replaces it with the source's version.
   */
  private int version = 2;

  public TypedRecordEntry() {
    source = null;
  }

  protected void writeTo(OutputStream output) {
    try {
      // OutputStream.write(int) keeps only the low 8 bits, so a sequence of 300 is written as 44;
      // source must be non-null here because isLoaded is not consulted.
      output.write(source.getType().shortValue());
      output.write(this.sequence);
      output.write(source.getLength().shortValue());
    } catch (IOException ex) {
      throw new FitRuntimeException(ex);
    }
  }
  public Byte[] getDataBytes() {
    if (isLoaded()) return data.getBytes();
    else return null;
  }

  public long getIdentifier() {
    Long identifier = isLoaded() ? data.getIdentifier() : null;
    return identifier == null ? ProtocolConstants2.LONG_INVALID : identifier;
  }

  public SensorDataWrapper toBuilder() {
    return new SensorDataWrapper(this);
  }

  public short getLength() {
    Short length = isLoaded() ? source.getLength() : null;
    return length == null ? ProtocolConstants2.SHORT_INVALID : length;
  }

  public String getLabel() {
    return isLoaded() ? source.getLabel(0) : null;
  }

  public short getCategory() {
    Short category = isLoaded() ? source.getCategory() : null;
    return category == null ? ProtocolConstants2.SHORT_INVALID : category;
  }

  public short getType() {
    return type;
  }

  public short getOffset() {
    if (isLoaded()){
      Byte offset = source.getOffset();
      // An absent offset and the BYTE_INVALID marker both read as 0.
      if (offset != null && !offset.equals(ProtocolConstants2.BYTE_INVALID)){
        return source.getOffset().shortValue();
      }
    }

    return 0;
  }
  public short getSize() {
    // Size falls back to 1, not an invalid marker, when unloaded or unset.
    Short size = 1;
    if (isLoaded()){
      Short sz = source.getSize();
      if (sz != null && !sz.equals(ProtocolConstants2.SHORT_INVALID)){
        return source.getSize();
      }
    }

    return size;
  }
  public int getVersion() {
    return version;
  }

  public String getSourceName() {
    return isLoaded() ? source.getSourceName(0) : null;
  }

  public boolean isLoaded() {
    return source != null && data != null;
  }

  public TypedRecordEntry(RecordSource source, RecordData data) {
    setSource(source);
    setData(data);
  }

  public void setType(short type) {
    this.type = type;
  }

  public TypedRecordEntry(SensorDataWrapper field) {
    this(field.getData());
    sequence = field.getSequence();
  }

  @Override
  public int getValue() {
    return sequence;
  }

  @Override
  public void setValue(int value) {
    this.sequence = value;
  }

  public TypedRecordEntry(TypedRecordEntry other) {
    setSource(other.source);
    // Shares the same RecordData reference rather than copying it.
    this.data = other.data;
    this.sequence = other.getValue();
  }

  void setSource(RecordSource newSource) {
    this.source = newSource;
    // Dereferences newSource, so it must be non-null; every caller here passes its source straight
    // through.
    this.type = source.getType();
    this.version = source.getVersion().shortValue();
  }

  void setData(RecordData data) {
    this.data = data;
  }
}

/*
 * Holds three small numbers that writeTo emits as single bytes in major, minor, patch order; the
 * integer value read and written through getValue and setValue is minor.
 */
package com.garmin.health;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Three values written as single bytes. The middle value is exposed as the integer value.
 */
public class ThreeByteRecord extends IntegerHolder {

  protected int major;
  protected int minor;
  protected int patch;

  /**
   * Defaults to major 255, minor 0 and patch 0.
   */
  protected ThreeByteRecord() {
    this.major = 255;
    this.minor = 0;
  }

  protected void writeTo(OutputStream stream) {
    try {
      // OutputStream.write keeps only the low 8 bits, so 300 is written as 44.
      stream.write((major));
      stream.write((minor));
      stream.write((patch));
    } catch (IOException e1) {
    }
  }

  public int getMajor() {
    return major;
  }

  public int getPatch() {
    return patch;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ThreeByteRecord)) return false;

    ThreeByteRecord that = (ThreeByteRecord) o;

    if (major != that.major) return false;
    if (minor != that.minor) return false;
    if (patch != that.patch) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;

    // For major 1, minor 2 and patch 3 this gives (1+47)*31+2 = 1490, then 1490*19+3 = 28313.
    result = new Integer(major).hashCode() + 47;
    result = 31 * result + new Integer(minor).hashCode();
    result = 19 * result + new Integer(patch).hashCode();
    return result;
  }

  public ThreeByteRecord(FieldDefinition fields) {
    this.major = fields.getMajor();
    this.minor = fields.getMinor();
    this.patch = fields.getPatch();
  }

  @Override
  public void setValue(int version) {
    this.minor = version;
  }

  @Override
  public int getValue() {
    return this.minor;
  }
}

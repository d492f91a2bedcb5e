/*
 * Immutable value holder that pairs a numeric unit id and a USB id string with a JSON text.
 * Equality, hashing and toString all use these three fields.
 */
package com.garmin.health;

import java.util.Objects;

public class KnownDeviceDto {

  private final long   unitId;
  private final String usbId;
  private final String jsonString;

  public KnownDeviceDto(long mUnitId, String mUsbId, String mJsonString) {
    unitId = mUnitId;
    usbId = mUsbId;
    jsonString = mJsonString;
  }

  public String getJsonString() {
    return jsonString;
  }

  public long getUnitId() {
    return unitId;
  }

  public String getUsbId() {
    return usbId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    KnownDeviceDto that = (KnownDeviceDto) o;

    // Objects.equals tolerates nulls, so two null usbId or jsonString values count as equal.
    return unitId == that.unitId &&
            Objects.equals(usbId, that.usbId) &&
            Objects.equals(jsonString, that.jsonString);
  }

  @Override
  public int hashCode() {
    return Objects.hash(unitId, usbId, jsonString);
  }

  @Override
  public String toString() {
    return "KnownDeviceDto{" +
            "mUnitId=" + unitId +
            ", mUsbId='" + usbId + '\'' +
            ", mJsonString='" + jsonString + '\'' +
            '}';
  }
}

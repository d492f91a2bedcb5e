/*
 * Immutable record of a device seen in a BLE scan. It implements ScannedDevice and Parcelable, so
 * it can be passed between Android components. Fields are set once, either by the public
 * constructor or when rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in exactly the same order.
 */
package com.garmin.health;

import android.os.Parcel;

public class ScannedBleDevice implements ScannedDevice {

  private final String        address;
  private final String        friendlyName;
  private final String        productNumber;
  private final DeviceModel   deviceModel;
  private final Integer       rssi;
  private final boolean       inPairMode;
  private final boolean       gcmDevice;
  private final int           bondState;
  private final String        pin;
  private final Integer       serviceData;
  private final Long          deviceId;

  /**
   * Parameter order differs from both the field order and the parcel order, so callers must match
   * it by position.
   */
  public ScannedBleDevice(
      String address,
      String friendlyName,
      String productNumber,
      DeviceModel deviceModel,
      int bondState,
      boolean inPairMode,
      boolean gcmDevice,
      Integer serviceData,
      Long deviceId,
      String pin,
      Integer rssi) {

    this.address = address;
    this.friendlyName = friendlyName;
    this.productNumber = productNumber;
    this.deviceModel = deviceModel;
    this.pin = pin;
    this.rssi = rssi;
    this.bondState = bondState;
    this.inPairMode = inPairMode;
    this.gcmDevice = gcmDevice;
    this.serviceData = serviceData;
    this.deviceId = deviceId;
  }

  @Override
  public String address() {
    return address;
  }

  @Override
  public int bondState() {
    return bondState;
  }

  @Override
  public Long deviceId() {
    return deviceId;
  }

  @Override
  public DeviceModel deviceModel() {
    return deviceModel;
  }

  public boolean isGcmDevice() {
    return gcmDevice;
  }

  @Override
  public String friendlyName() {
    return friendlyName;
  }

  @Override
  public boolean isInPairMode() {
    return inPairMode;
  }

  @Override
  public String pin() {
    return null;
  }

  @Override
  public String productNumber() {
    return productNumber;
  }

  @Override
  public Integer rssi() {
    return rssi;
  }

  @Override
  public Integer serviceData() {
    return serviceData;
  }

  /**
   * Zero means the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(productNumber);
    dest.writeString(address);
    dest.writeString(friendlyName);
    dest.writeParcelable(deviceModel, flags);
    // Boxed fields go through ParcelHelper, and each must be read back with the matching
    // ParcelHelper reader.
    ParcelHelper.writeInteger(dest, rssi);
    ParcelHelper.writeBoolean(dest, inPairMode);
    dest.writeInt(bondState);
    ParcelHelper.writeBoolean(dest, gcmDevice);
    ParcelHelper.writeInteger(dest, serviceData);
    ParcelHelper.writeLong(dest, deviceId);
    dest.writeString(pin);
  }

  protected ScannedBleDevice(Parcel in) {
    this.productNumber = in.readString();
    this.address = in.readString();
    this.friendlyName = in.readString();
    // DeviceModel's own class loader is passed so its Parcelable creator can be found when
    // unparcelling.
    this.deviceModel = in.readParcelable(DeviceModel.class.getClassLoader());
    this.rssi = ParcelHelper.readInteger(in);
    this.inPairMode = ParcelHelper.readBoolean(in);
    this.bondState = in.readInt();
    this.gcmDevice = ParcelHelper.readBoolean(in);
    this.serviceData = ParcelHelper.readInteger(in);
    this.deviceId = ParcelHelper.readLong(in);
    this.pin = in.readString();
  }

  /**
   * Android uses this to rebuild instances from a Parcel through the protected constructor.
   */
  public static final Creator<ScannedBleDevice> CREATOR = new Creator<ScannedBleDevice>() {
    @Override
    public ScannedBleDevice createFromParcel(Parcel source) {
      return new ScannedBleDevice(source);
    }

    @Override
    public ScannedBleDevice[] newArray(int size) {
      return new ScannedBleDevice[size];
    }
  };
}

/*
 * Records a USB device's model, version, unit id and USB id as read from a UsbDeviceInterface, and
 * carries them between Android components as a Parcelable. All four fields are final and are read
 * once in the constructor. writeToParcel and the Parcel constructor must keep the same order:
 * model, version, unit id, USB id.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.DeviceModel;
import com.garmin.health.UsbDeviceInterface;

public class UsbDeviceInfo implements Parcelable {

    private final DeviceModel model;
    private final String version;
    private final long garminUnitId;
    private final int usbId;

    /**
     * Queries the device interface once for each value, so later changes on the device side are
     * not seen by this object.
     */
    public UsbDeviceInfo(UsbDeviceInterface device) {
        this.model = device.model();
        this.usbId = device.usbId();
        this.version = device.version();
        this.garminUnitId = device.garminUnitId();
    }

    /**
     * Get the model information of the target device.
     */
    public DeviceModel getModel() {
        return this.model;
    }

    /**
     * Get target device unique unit id.
     */
    public long getGarminUnitId() {
        return this.garminUnitId;
    }

    /**
     * Get the target device Usb id.
     * @return Device Usb id as an integer value.
     */
    public int getUsbId() {
        return this.usbId;
    }

    /**
     * Get the target device version.
     */
    public String getVersion() {
        return this.version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the model's class along with its data, so the read side must
        // pass a class loader that can find DeviceModel.
        dest.writeParcelable(this.model, flags);
        dest.writeString(this.version);
        dest.writeLong(this.garminUnitId);
        dest.writeInt(this.usbId);
    }

    protected UsbDeviceInfo(Parcel in) {
        this.model = in.readParcelable(DeviceModel.class.getClassLoader());
        this.version = in.readString();
        this.garminUnitId = in.readLong();
        this.usbId = in.readInt();
    }

    public static final Parcelable.Creator<UsbDeviceInfo> CREATOR = new Parcelable.Creator<UsbDeviceInfo>() {
        @Override
        public UsbDeviceInfo createFromParcel(Parcel in) {
            return new UsbDeviceInfo(in);
        }

        @Override
        public UsbDeviceInfo[] newArray(int size) {
            return new UsbDeviceInfo[size];
        }
    };
}

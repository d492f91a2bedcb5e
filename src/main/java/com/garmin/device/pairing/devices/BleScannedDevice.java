/*
 * Describes one device found by a BLE scan: its MAC address, display name, product number, an
 * optional passkey and a bitmask of service-data options. Two instances are equal when their MAC
 * addresses match ignoring case, and hashCode folds case the same way, so the pair stays
 * consistent in hash-based collections. Bit tests on the bitmask report whether the GDI and extra
 * flags are set. An empty passkey means further credentials are needed. The object round-trips
 * through a Parcel in a fixed field order.
 */
package com.garmin.device.pairing.devices;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class BleScannedDevice implements Parcelable {
    /**
     * These are bit 4 (value 16) and bit 8 (value 256); for example, options of 272 set both, and
     * 16 sets only the GDI bit.
     */
    private static final int GDI_FLAG = 1 << 4;
    private static final int EXTRA_FLAG = 1 << 8;

    public final String macAddress;
    public final String friendlyName;
    /**
     * Left mutable so a passkey can be filled in after the scan, at which point
     * areFurtherCredentialsNeeded turns false.
     */
    public String passkey;
    public final String productNumber;
    public final int serviceDataOptions;
    /**
     * -1 marks an unknown id, and PairingState.getUnitId ignores any unitId that is not positive.
     */
    public long remoteAntId = -1;
    public long unitId = -1;

    public BleScannedDevice(String macAddress, String friendlyName, int productNumber, int serviceDataOptions) {
        this.macAddress = macAddress;
        this.friendlyName = friendlyName;
        // Stored as a decimal string because PairingState looks up the device model by this
        // string; for example, 3 becomes "3".
        this.productNumber = String.valueOf(productNumber);
        this.serviceDataOptions = serviceDataOptions;
    }

    public boolean isSameDevice(BleScannedDevice other) {
        // The comparison ignores case, so "AA:BB" and "aa:bb" count as the same device.
        return macAddress.equalsIgnoreCase(other.macAddress);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BleScannedDevice) {
            return this.isSameDevice((BleScannedDevice)obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (macAddress == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < macAddress.length(); i++) {
            // Upper-casing and then lower-casing folds each character the way equalsIgnoreCase
            // compares it, so addresses that differ only in case get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(macAddress.charAt(i)));
        }
        return h;
    }

    public boolean areFurtherCredentialsNeeded() {
        return TextUtils.isEmpty(passkey);
    }

    public boolean isExtraFlagSet() {
        return (serviceDataOptions & EXTRA_FLAG) == EXTRA_FLAG;
    }

    public boolean isGdiAuthenticationEnabled() {
        return (serviceDataOptions & GDI_FLAG) == GDI_FLAG;
    }

    @NonNull
    @Override
    public String toString() {
        try{
            StringBuilder sb = new StringBuilder("BLEDevice.toString():");
            sb.append("\n  friendlyName:");
            if (friendlyName == null) sb.append("null");
            else  sb.append(friendlyName);
            sb.append("\n  macAddress:");
            if (macAddress == null) sb.append("null");
            else  sb.append(macAddress);
            sb.append("\n  unitId:").append(unitId);
            sb.append("\n  passkey:");
            if (passkey == null) sb.append("null");
            else sb.append(passkey);
            sb.append("\n  productNumber:");
            if (productNumber == null) sb.append("null");
            else sb.append(productNumber);
            sb.append("\n  areFurtherCredentialsNeeded:").append(areFurtherCredentialsNeeded());
            sb.append("\n  isGDIAuthenticationEnabled:").append(isGdiAuthenticationEnabled());
            sb.append("\n  serviceDataOptions:").append(serviceDataOptions);
            sb.append("\n");
            return sb.toString();
        } catch (Exception e) {
            // Ignored, fall back to an empty string
        }
        return "";
    }

    //Parcelable implementation below
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in this exact order, so both sides must change
        // together.
        dest.writeString(macAddress);
        dest.writeString(friendlyName);
        dest.writeString(passkey);
        dest.writeString(productNumber);
        dest.writeInt(serviceDataOptions);
        dest.writeLong(remoteAntId);
        dest.writeLong(unitId);
    }

    public BleScannedDevice(Parcel source) {
        macAddress = source.readString();
        friendlyName = source.readString();
        passkey = source.readString();
        productNumber = source.readString();
        serviceDataOptions = source.readInt();
        remoteAntId = source.readLong();
        unitId = source.readLong();
    }

    public BleScannedDevice(String macAddress, String friendlyName, String passkey, int serviceDataOptions, String productNumber, long remoteDeviceAntId, long unitId) {
        this.macAddress = macAddress;
        // Unlike the int-product constructor, this one uses the MAC address as the name when
        // friendlyName is null or empty.
        this.friendlyName = TextUtils.isEmpty(friendlyName) ? macAddress : friendlyName;
        this.passkey = passkey;
        this.serviceDataOptions = serviceDataOptions;
        this.productNumber = productNumber;
        this.remoteAntId = remoteDeviceAntId;
        this.unitId = unitId;
    }

    public static final Creator<BleScannedDevice> CREATOR = new Creator<BleScannedDevice>() {
        @Override
        public BleScannedDevice createFromParcel(Parcel source) {
            return new BleScannedDevice(source);
        }

        @Override
        public BleScannedDevice[] newArray(int size) {
            return new BleScannedDevice[size];
        }
    };
}

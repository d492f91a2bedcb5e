/*
 * Holds a device's identity (unit id, product number, MAC, name, software version, connection
 * type, configuration) in one of two modes: with explicit fields, or backed by a DeviceProfile.
 * Most getters read the profile when it is set and fall back to the stored fields otherwise.
 * Parceling writes a tag int first, then either the profile alone or the fields in a fixed order.
 * CREATOR reads the tag and then the same order back, so writeToParcel and CREATOR must change
 * together.
 */
package com.garmin.device.pairing.devices;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.garmin.android.gfdi.configuration.Configuration;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.DeviceInfo2;

import java.util.Collections;
import java.util.Set;

public class DeviceInfoDTO implements Parcelable, DeviceInfo2 {

    /**
     * The tag picks the constructor. Field values are read in the order writeToParcel writes them:
     * long, int, two strings, two ints, then the Configuration. Any other tag throws
     * IllegalStateException.
     */
    public static final Creator<DeviceInfoDTO> CREATOR = new Creator<DeviceInfoDTO>() {
        @Override
        public DeviceInfoDTO createFromParcel(Parcel in) {
            int storageType = in.readInt();

            switch (storageType) {
                case PARCELABLE_HAS_FIELDS:
                    return new DeviceInfoDTO(
                            in.readLong(),
                            in.readInt(),
                            in.readString(),
                            in.readString(),
                            in.readInt(),
                            in.readInt(),
                            in.readParcelable(Configuration.class.getClassLoader()));

                case PARCELABLE_HAS_PROFILE:
                    return new DeviceInfoDTO(
                            in.readParcelable(DeviceProfile.class.getClassLoader()));
                default:
                    throw new IllegalStateException("Invalid storage type");
            }
        }

        @Override
        public DeviceInfoDTO[] newArray(int size) {
            return new DeviceInfoDTO[size];
        }
    };

    /**
     * Tags written as the first int of the parcel; the two values must stay distinct and match
     * between writeToParcel and CREATOR.
     */
    private static final int PARCELABLE_HAS_PROFILE = 1;
    private static final int PARCELABLE_HAS_FIELDS = 2;

    private final long unitId;
    private final int productNumber;
    private final String macAddress;
    private final String deviceName;
    private final int softwareVersion;
    private final int connectionType;
    /**
     * When non-null, this profile overrides the stored fields in most getters; the field
     * constructor always sets it to null.
     */
    private final DeviceProfile mRemoteDeviceProfile;
    private final Configuration config;

    /**
     * Copies another DeviceInfo2, using its connection id as the MAC address; a null
     * connectionType becomes 0, and the Configuration is rebuilt from the source's flag set.
     */
    public DeviceInfoDTO(DeviceInfo2 gfdiDeviceInfo, Integer connectionType) {
        this(gfdiDeviceInfo.getUnitId(),
                gfdiDeviceInfo.getProductNumber(),
                gfdiDeviceInfo.getConnectionId(),
                gfdiDeviceInfo.getDeviceName(),
                gfdiDeviceInfo.getSoftwareVersion(),
                connectionType != null ? connectionType : 0,
                new Configuration(gfdiDeviceInfo.getConfigurationFlags()));
    }

    public DeviceInfoDTO(
            long unitId,
            int productNumber,
            @Nullable String macAddress,
            @Nullable String deviceName,
            int softwareVersion,
            int connectionType,
            @Nullable Configuration configuration) {
        this.unitId = unitId;
        this.productNumber = productNumber;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.softwareVersion = softwareVersion;
        this.connectionType = connectionType;
        this.mRemoteDeviceProfile = null;
        this.config = configuration;
    }

    /**
     * The profile supplies the real values, so the fields get placeholders (zeros, empty strings,
     * a default Configuration). Those placeholders surface only when the profile passed is null,
     * e.g. getUnitId then returns 0 and getDeviceName returns "".
     */
    public DeviceInfoDTO(
            @Nullable DeviceProfile remoteDeviceProfile) {
        this.unitId = 0;
        this.productNumber = 0;
        this.macAddress = "";
        this.deviceName = "";
        this.softwareVersion = 0;
        this.connectionType = 0;
        this.config = new Configuration();
        this.mRemoteDeviceProfile = remoteDeviceProfile;
    }

    @Override
    public long getUnitId() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getUnitId()
                : unitId;
    }

    @Override
    public int getProductNumber() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getProductNumber()
                : productNumber;
    }

    @Override
    public @Nullable String getDeviceName() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getDeviceName()
                : deviceName;
    }

    /**
     * There is no stored field for this, so field-backed instances always report 0.
     */
    @Override
    public int getBluetoothLimitation() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getBluetoothLimitation()
                : 0;
    }

    @Override
    public String getBleMacAddress() {
        // This reads getConnectionType(), so a profile-backed instance uses the profile's type.
        return getConnectionType() == 1
                ? getMacAddress()
                : getDualPairingMacAddress();
    }

    /**
     * Type 2 selects the primary MAC; any other type gives the dual-pairing MAC, which is null
     * without a profile. For a field instance with connectionType 1, this returns null while
     * getBleMacAddress returns macAddress.
     */
    @Override
    public String getBtcMacAddress() {
        return getConnectionType() == 2
                ? getMacAddress()
                : getDualPairingMacAddress();
    }

    @Override
    public int getSoftwareVersion() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getSoftwareVersion()
                : softwareVersion;
    }

    /**
     * Falls through three cases: profile flags, else the stored config's set, else an empty set
     * because the field constructor accepts a null Configuration.
     */
    @Override
    public @Nullable Set<Integer> getConfigurationFlags() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getConfigurationFlags()
                : config != null
                ? config.g()
                : Collections.emptySet();
    }

    /**
     * The connection id is the MAC, which is why the copying constructor feeds getConnectionId()
     * into macAddress.
     */
    @Override
    public @Nullable String getConnectionId() {
        return getMacAddress();
    }

    public int getConnectionType() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getConnectionType()
                : connectionType;
    }

    public String getDeviceFullName() {
        return getDeviceName();
    }

    /**
     * Unlike the other getters, a profile whose configuration is null falls back to config, which
     * for profile-backed instances is the default Configuration made in the constructor.
     */
    @Nullable
    public Configuration getConfiguration() {
        return mRemoteDeviceProfile != null && mRemoteDeviceProfile.getConfiguration() != null
                ? mRemoteDeviceProfile.getConfiguration()
                : config;
    }

    /**
     * Null whenever no profile is set, which the BLE and BTC MAC getters pass straight through.
     */
    public String getDualPairingMacAddress() { return mRemoteDeviceProfile != null
            ? mRemoteDeviceProfile.getDualPairingMacAddress()
            : null;
    }

    /**
     * False without a profile, as is isMultiLinkSupported.
     */
    @Override
    public boolean isDualBluetoothConnection() {
        return mRemoteDeviceProfile != null && mRemoteDeviceProfile.isDualBluetoothConnection();
    }

    public boolean isMultiLinkSupported() {
        return mRemoteDeviceProfile != null && mRemoteDeviceProfile.isMultiLinkSupported();
    }

    public DeviceProfile getRemoteDeviceProfile() {
        return mRemoteDeviceProfile;
    }

    public String getMacAddress() {
        return mRemoteDeviceProfile != null
                ? mRemoteDeviceProfile.getMacAddress()
                : macAddress;
    }

    /**
     * Built from the getters, so a profile-backed instance prints profile values; bluetooth
     * limitation and the dual-pairing MAC are not printed.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceInfoDTO:");
        builder.append("\n");
        builder.append("  unitId:");
        builder.append(getUnitId());
        builder.append("\n");
        builder.append("  productNumber:");
        builder.append(getProductNumber());
        builder.append("\n");
        builder.append("  deviceName:");
        builder.append(getDeviceName());
        builder.append("\n");
        builder.append("  softwareVersion:");
        builder.append(getSoftwareVersion());
        builder.append("\n");
        builder.append("  configuration:");
        builder.append(getConfiguration());
        builder.append("\n");
        builder.append("  dualBluetoothConnection:");
        builder.append(isDualBluetoothConnection());
        builder.append("\n");
        builder.append("  multiLinkSupported:");
        builder.append(isMultiLinkSupported());
        builder.append("\n");
        builder.append("  macAddress:");
        builder.append(getMacAddress());
        builder.append("\n");
        builder.append("  connectionType:");
        builder.append(getConnectionType());
        builder.append("\n");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When a profile is present, only the tag and the profile are written and the placeholder
     * fields are dropped. The field branch's write order is what CREATOR reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mRemoteDeviceProfile != null) {
            dest.writeInt(PARCELABLE_HAS_PROFILE);
            dest.writeParcelable(mRemoteDeviceProfile, flags);
        } else {
            dest.writeInt(PARCELABLE_HAS_FIELDS);
            dest.writeLong(unitId);
            dest.writeInt(productNumber);
            dest.writeString(macAddress);
            dest.writeString(deviceName);
            dest.writeInt(softwareVersion);
            dest.writeInt(connectionType);
            dest.writeParcelable(config, flags);
        }
    }
}

/*
 * Holds the identity and connection details of a paired device and carries them across Android
 * process boundaries as a Parcelable. A constructor sets every field once. The copy constructor
 * builds a new profile that differs only in its configuration flags, so changing the flags yields
 * a new object. The two Bluetooth address getters choose between the primary address and the
 * dual-pairing address by connection type. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR ties the two together.
 */
package com.garmin.device.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.gfdi.configuration.Configuration;
import com.garmin.health.DeviceInfo2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DeviceProfile implements Parcelable, DeviceInfo2 {


    private final long unitId;
    private final int productNumber;
    private final String deviceName;
    private final int softwareVersion;
    private final String macAddress;
    private final int connectionType;
    /**
     * Private copy of the caller's set, exposed only through an unmodifiable view, so the flags
     * cannot change after construction.
     */
    private final Set<Integer> configuration;
    private final String dualPairingMacAddress;
    private final boolean supportsMultiLink;
    private int bluetoothLimitation;

    public DeviceProfile(
            long unitId,
            int productNumber,
            String deviceName,
            int softwareVersion,
            String macAddress,
            int connectionType,
            Set<Integer> configuration,
            String dualPairingMacAddress,
            boolean supportsMultiLink,
            int bluetoothLimitation) {
        // Only the primary address is checked here; a null configuration set fails instead with a
        // NullPointerException from the HashSet copy below.
        if (macAddress == null) {
            throw new IllegalArgumentException("macAddress is null");
        }
        this.unitId = unitId;
        this.productNumber = productNumber;
        this.deviceName = deviceName;
        this.softwareVersion = softwareVersion;
        this.macAddress = macAddress;
        this.connectionType = connectionType;
        this.configuration = new HashSet<>(configuration);
        this.dualPairingMacAddress = dualPairingMacAddress;
        this.supportsMultiLink = supportsMultiLink;
        this.bluetoothLimitation = bluetoothLimitation;
    }

    /**
     * Passing null for configFlags keeps the source profile's flags; any other set, even an empty
     * one, replaces them.
     */
    public DeviceProfile(DeviceProfile deviceProfile, Set<Integer> configFlags) {
        this(
                deviceProfile.getUnitId(),
                deviceProfile.getProductNumber(),
                deviceProfile.getDeviceName(),
                deviceProfile.getSoftwareVersion(),
                deviceProfile.getMacAddress(),
                deviceProfile.getConnectionType(),
                configFlags == null ? deviceProfile.getConfigurationFlags() : configFlags,
                deviceProfile.getDualPairingMacAddress(),
                deviceProfile.isMultiLinkSupported(),
                deviceProfile.getBluetoothLimitation());
    }

    @Override
    public long getUnitId() {
        return unitId;
    }

    @Override
    public int getProductNumber() {
        return productNumber;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getConnectionType() {
        return connectionType;
    }

    @Override
    public boolean isDualBluetoothConnection() {
        // True whenever a dual-pairing address was supplied, whatever the connection type.
        return dualPairingMacAddress != null;
    }

    @Override
    public String getConnectionId() {
        return getMacAddress();
    }

    // connection type 2: the primary address is the classic Bluetooth one
    @Override
    public String getBtcMacAddress() {
        // For any other type, including 1, the dual-pairing address is returned, which may be
        // null.
        return getConnectionType() == 2 ? macAddress : dualPairingMacAddress;
    }

    // connection type 1: the primary address is the BLE one
    @Override
    public String getBleMacAddress() {
        // For type 2 this returns the dual-pairing address; for a type other than 1 or 2, both
        // address getters return that same dual-pairing address.
        return getConnectionType() == 1 ? macAddress : dualPairingMacAddress;
    }

    /**
     * This method is not nullable (when it is modified, a new object is created)
     *
     * @return the configuration flags
     */
    @Override
    public Set<Integer> getConfigurationFlags() {
        // The view reads through to the internal set but rejects add and remove with
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(configuration);
    }

    /**
     * @deprecated callers should use getConfigurationFlags()
     */
    @Deprecated
    public Configuration getConfiguration() {
        return new Configuration(configuration);
    }

    @Override
    public int getBluetoothLimitation() {
        return bluetoothLimitation;
    }

    public String getDualPairingMacAddress() {
        return dualPairingMacAddress;
    }

    public String getDeviceFullName() {
        return getDeviceName();
    }

    public boolean isMultiLinkSupported() {
        return supportsMultiLink;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lists the identity fields and the dual-connection flag only; the addresses, connection
        // type and configuration flags are left out.
        sb.append("RemoteDeviceProfile:")
          .append("\n")
          .append("  unitId:")
          .append(getUnitId())
          .append("\n")
          .append("  productNumber:")
          .append(getProductNumber())
          .append("\n")
          .append("  deviceName:")
          .append(getDeviceName())
          .append("\n")
          .append("  softwareVersion:")
          .append(getSoftwareVersion())
          .append("\n")
          .append("  dualBluetoothConnection:")
          .append(isDualBluetoothConnection())
          .append("\n");
        return sb.toString();
    }

    /**
     * Field order here must mirror writeToParcel exactly because a Parcel is read sequentially;
     * reordering either side shifts every later value.
     */
    protected DeviceProfile(Parcel in) {
        unitId = in.readLong();
        productNumber = in.readInt();
        deviceName = in.readString();
        softwareVersion = in.readInt();
        macAddress = in.readString();
        connectionType = in.readInt();
        dualPairingMacAddress = in.readString();
        supportsMultiLink = in.readByte() != 0;

        // The explicit count written by writeToParcel sizes the array before readIntArray fills
        // it, and readIntArray also checks the length that writeIntArray stored. Example: flags
        // {3, 7} travel as 2, then as the array [3, 7].
        final int configurationSize = in.readInt();
        final int[] configurationArray = new int[configurationSize];
        in.readIntArray(configurationArray);
        final HashSet<Integer> configFlags = new HashSet<>();
        for (int i = 0; i < configurationSize; ++i) {
            configFlags.add(configurationArray[i]);
        }
        configuration = configFlags;
        // Read last because it is written last, after the flag array.
        bluetoothLimitation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getUnitId());
        dest.writeInt(getProductNumber());
        dest.writeString(getDeviceName());
        dest.writeInt(getSoftwareVersion());
        dest.writeString(getMacAddress());
        dest.writeInt(getConnectionType());
        dest.writeString(getDualPairingMacAddress());
        dest.writeByte((byte) (supportsMultiLink ? 1 : 0));

        // Flattens the set into an int array in iteration order; the order does not matter because
        // the reader rebuilds a set.
        final int [] configurationArray = new int[configuration.size()];
        int index = 0;
        for (int config : configuration) {
            configurationArray[index] = config;
            ++index;
        }
        dest.writeInt(configurationArray.length);
        dest.writeIntArray(configurationArray);
        dest.writeInt(getBluetoothLimitation());

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; the framework finds it by this exact field name when it
     * rebuilds profiles.
     */
    public static final Parcelable.Creator<DeviceProfile> CREATOR = new Parcelable.Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel in) {
            return new DeviceProfile(in);
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };
}

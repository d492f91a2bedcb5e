/*
 * Holds the mutable state of one pairing attempt: the device model and handshake options fixed at
 * construction, the scanned BLE device, two device-info records, key material, and a set of
 * progress flags. When built from a scanned device, the model is looked up from that device's
 * product number. When no handshake options are passed, the model's own options are used. Identity
 * getters such as getUnitId and getProductNumber try the device-info record first and then the
 * deviceDto, and getUnitId also falls back to the scanned device. Every field except deviceDto
 * round-trips through a Parcel, and the writer and reader share one fixed field order.
 */
package com.garmin.device.pairing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.device.pairing.devices.BleScannedDevice;
import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.HandshakeOptions;
import com.garmin.health.DeviceInfo;
import com.garmin.health.DeviceModel2;
import com.garmin.health.DeviceManager2;

import java.util.Objects;

public class PairingState implements DeviceManager2.DeviceData, Parcelable {
    @Nullable
    private final DeviceModel2 deviceType;
    /**
     * Never null after construction: it holds either the caller's options or the device type's
     * own, and construction fails if neither exists.
     */
    private final HandshakeOptions handshakeOptions;

    @Nullable
    private BleScannedDevice bleDevice;
    @Nullable
    private DeviceInfoDTO deviceInfo;
    @Nullable
    private DeviceInfo deviceDto;

    /**
     * These key arrays are stored and returned by reference, not copied, and each stays null until
     * its setter runs.
     */
    private byte[] ediv = null;
    private byte[] rand = null;
    private byte[] longTermKey = null;

    private boolean requiresReset;
    private boolean newRegistration;
    /**
     * Boxed so it can stay null until setActiveTracker is called; the parcel encodes that unset
     * case as a third state.
     */
    private Boolean activeTracker;
    private boolean hasConfiguredPermissions;
    private byte[] garminXml;
    private boolean didReset;
    private long antId;
    private boolean sendPairingStart;
    private boolean failOnDisconnect;

    public PairingState(@NonNull BleScannedDevice BLEDevice) {
        this(BLEDevice, null);
    }

    public PairingState(@NonNull BleScannedDevice BLEDevice, @Nullable HandshakeOptions handshakeOptions) {
        // The chained constructor leaves bleDevice unset, so the scanned device is attached
        // afterwards; deviceDto stays null on this path.
        this(null, findDeviceType(BLEDevice.productNumber), handshakeOptions);

        setBleDevice(BLEDevice);
    }

    /**
     * Find device type by product number
     *
     * @param productNumber product number of the scanned device
     * @return the found device type, {@link DeviceModel2#NONE} if there isn't one with handshake options for that product number
     */
    @NonNull
    private static DeviceModel2 findDeviceType(@Nullable String productNumber) {
        // A model that is found but has no handshake options is treated the same as no match, so
        // callers get NONE instead of a model they could not fall back on.
        DeviceModel2 deviceModel2 = DeviceModel2.modelsByProductNumber.get(productNumber);

        if (deviceModel2 != null && deviceModel2.handshakeOptions != null) {
            return deviceModel2;
        }

        return DeviceModel2.NONE;
    }

    public PairingState(@Nullable DeviceInfo deviceDto, @Nullable DeviceModel2 deviceType) {
        this(deviceDto, deviceType, null);
    }

    public PairingState(@Nullable DeviceInfo deviceDto, @Nullable DeviceModel2 deviceType, @Nullable HandshakeOptions handshakeOptions) {
        this.deviceType = deviceType;

        // If a valid HandshakeOptions isn't provided, fall back to the defaults from the device type
        if (handshakeOptions != null) {
            this.handshakeOptions = handshakeOptions;
        } else {
            // Reached only when the caller passed no options; deviceType must then be non-null and
            // carry options.
            final HandshakeOptions deviceHandshakeOptions = deviceType.handshakeOptions;
            if (deviceHandshakeOptions == null) {
                throw new IllegalArgumentException("Cannot initialize with device type that doesn't have handshake options");
            }
            this.handshakeOptions = deviceHandshakeOptions;
        }

        this.deviceDto = deviceDto;
        // This flag starts true, while the other boolean flags start false and antId starts at 0.
        this.sendPairingStart = true;
    }

    public void setDeviceInfo(@Nullable DeviceInfoDTO deviceInfo) {
        this.deviceInfo = deviceInfo;

        if (deviceInfo != null && deviceDto != null) {
            // Keeps the DTO's device id in step with the unit id from the device-info record. A
            // unit id of 0 is copied too, and getUnitId later skips it because it is not positive.
            deviceDto.setDeviceId(deviceInfo.getUnitId());
        }
    }

    public void setHasConfiguredPermissions(boolean hasConfiguredPermissions) {
        this.hasConfiguredPermissions = hasConfiguredPermissions;
    }

    public void setNewRegistration(boolean newRegistration) {
        this.newRegistration = newRegistration;
    }

    public void setFailOnDisconnect(boolean failOnDisconnect) {
        this.failOnDisconnect = failOnDisconnect;
    }

    public void setLongTermKey(byte[] GBLELongTermKey) {
        longTermKey = GBLELongTermKey;
    }

    public void setRand(byte[] GBLERand) {
        rand = GBLERand;
    }

    public String getDeviceName() {
        if (deviceDto != null) {
            // The name comes first from the non-empty string returned by deviceDto.getImageUrl(),
            // then from the scanned device's friendlyName (which can itself be null), and
            // otherwise is an empty string.
            String dtoName = deviceDto.getImageUrl();
            if (!TextUtils.isEmpty(dtoName)) {
                return dtoName;
            }
        }

        if (bleDevice != null) {
            return bleDevice.friendlyName;
        }

        return "";
    }

    public void setSendPairingStart(boolean sendPairingStart) {
        this.sendPairingStart = sendPairingStart;
    }

    @Override
    public byte[] getDeviceData() {
        return garminXml;
    }

    @Override
    public long getUnitId() {
        // Device info service is checked first
        if (deviceInfo != null && deviceInfo.getUnitId() > 0) {
            return deviceInfo.getUnitId();
        }

        // Then the device DTO
        if (deviceDto != null && deviceDto.getDeviceId() > 0) {
            // Example: with a deviceInfo unit id of 0 and a DTO id of 4021, the first check fails
            // and 4021 is returned here.
            return deviceDto.getDeviceId();
        }

        // We rely on BLE device only as a fallback
        if (bleDevice != null && bleDevice.unitId > 0) {
            return bleDevice.unitId;
        }

        // Reached when no source has a positive id, for example no deviceInfo, no deviceDto and a
        // scanned device still at its default unitId of -1.
        return -1;
    }

    @Nullable
    @Override
    public String getMacAddress() {
        if (bleDevice != null) {
            return bleDevice.macAddress;
        }

        // Null when no scanned device is attached, as with a state built only from a DeviceInfo.
        return null;
    }

    @Nullable
    @Override
    public String getProductNumber() {
        // Product number from the device info service is preferred
        if (deviceInfo != null && deviceInfo.getProductNumber() > 0) {
            // The numeric product number is returned as a decimal string, so 3 becomes "3".
            return String.valueOf(deviceInfo.getProductNumber());
        }

        // Otherwise fall back to the device DTO
        if (deviceDto != null) {
            // The scanned device's productNumber is not consulted here, so with neither record
            // present the result is null.
            String applicationKey = deviceDto.getApplicationKey();
            if (!TextUtils.isEmpty(applicationKey)) {
                return applicationKey;
            }
        }

        return null;
    }

    @Nullable
    @Override
    public DeviceInfoDTO getDeviceInfoDto() {
        return deviceInfo;
    }

    public boolean isDidReset() {
        return didReset;
    }

    public long getAntId() {
        return antId;
    }

    @Nullable
    public BleScannedDevice getBleDevice() {
        return bleDevice;
    }

    @Nullable
    public DeviceInfo getDeviceDto() {
        return deviceDto;
    }

    public DeviceModel2 getDeviceType() {
        return deviceType;
    }

    public byte[] getEdiv() {
        return ediv;
    }

    public byte[] getLongTermKey() {
        return longTermKey;
    }

    public byte[] getRand() {
        return rand;
    }

    public HandshakeOptions getHandshakeOptions() {
        return handshakeOptions;
    }

    public boolean hasConfiguredPermissions() {
        return hasConfiguredPermissions;
    }

    public boolean isNewRegistration() {
        return newRegistration;
    }

    public boolean requiresReset() {
        return requiresReset;
    }

    public boolean isFailOnDisconnect() {
        return failOnDisconnect;
    }

    public Boolean getActiveTracker() {
        return activeTracker;
    }

    public void setBleDevice(@Nullable BleScannedDevice BLEDevice) {
        this.bleDevice = BLEDevice;
    }

    public void setEdiv(byte[] GBLEEdiv) {
        ediv = GBLEEdiv;
    }

    public void setActiveTracker(boolean activeTracker) {
        this.activeTracker = activeTracker;
    }

    // A reset clears the configured permissions
    public void setDidReset(boolean didReset) {
        this.didReset = didReset;
        if (didReset) {
            // Only true clears the permission flag, and false leaves it unchanged. A later
            // setHasConfiguredPermissions(true) therefore overrides the clearing.
            this.hasConfiguredPermissions = false;
        }
    }

    public void setRequiresReset(boolean requiresReset) {
        this.requiresReset = requiresReset;
    }

    public void setAntId(long antId) {
        this.antId = antId;
    }

    public void setGarminXml(byte[] garminDeviceXMLBytes) {
        this.garminXml = garminDeviceXMLBytes;
    }

    public void setDeviceDto(DeviceInfo deviceDto) {
        this.deviceDto = deviceDto;
    }

    // Parcelable implementation
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is a wire format that the Parcel constructor reads back field by field, so
        // any write that is added, removed or reordered must be mirrored there. deviceType must be
        // non-null here.
        dest.writeString(deviceType.name());
        dest.writeParcelable(handshakeOptions, flags);
        // Null bleDevice or deviceInfo is allowed; writeParcelable records a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(bleDevice, flags);
        dest.writeParcelable(deviceInfo, flags);
        dest.writeByteArray(ediv);
        dest.writeByteArray(rand);
        dest.writeByteArray(longTermKey);
        dest.writeByte((byte) (requiresReset ? 1 : 0));

        // Tri-state activeTracker: 0 = null, 1 = true, 2 = false
        if (activeTracker == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) (activeTracker ? 1 : 2));
        }

        dest.writeByteArray(garminXml);

        dest.writeByte((byte) (didReset ? 1 : 0));
        dest.writeByte((byte) (hasConfiguredPermissions ? 1 : 0));
        dest.writeByte((byte) (newRegistration ? 1 : 0));

        // Written as a full long, so ids beyond the int range survive the round trip.
        dest.writeLong(antId);

        dest.writeByte((byte) (sendPairingStart ? 1 : 0));

        // deviceDto is not written, so a restored state has deviceDto null and its DTO-based
        // fallbacks in getUnitId, getProductNumber and getDeviceName find nothing.
        dest.writeByte((byte) (failOnDisconnect ? 1 : 0));
    }

    public boolean isSendPairingStart() {
        return sendPairingStart;
    }

    protected PairingState(Parcel in) {
        // Reads must follow writeToParcel's order exactly, and the string must name an existing
        // DeviceModel2 constant.
        deviceType = DeviceModel2.valueOf(in.readString());
        // Options are mandatory, so a parcel carrying null here fails with NullPointerException
        // instead of producing a state without options.
        handshakeOptions = Objects.requireNonNull(in.readParcelable(HandshakeOptions.class.getClassLoader()));
        bleDevice = in.readParcelable(BleScannedDevice.class.getClassLoader());
        deviceInfo = in.readParcelable(DeviceInfoDTO.class.getClassLoader());
        // createByteArray returns null for an array that was written as null, so unset key
        // material stays null after restoring.
        ediv = in.createByteArray();
        rand = in.createByteArray();
        longTermKey = in.createByteArray();
        requiresReset = in.readByte() != 0;

        // Tri-state activeTracker: 0 = null, 1 = true, 2 = false
        byte b = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value (normally 2)
        // gives false.
        activeTracker = (b != 0) ? (b == 1) : null;

        garminXml = in.createByteArray();

        didReset = in.readByte() != 0;
        hasConfiguredPermissions = in.readByte() != 0;
        newRegistration = in.readByte() != 0;

        antId = in.readLong();

        sendPairingStart = in.readByte() != 0;
        failOnDisconnect = in.readByte() != 0;
    }

    /**
     * Used by Parcel.readParcelable and the framework to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<PairingState> CREATOR = new Creator<PairingState>() {
        @Override
        public PairingState createFromParcel(Parcel in) {
            return new PairingState(in);
        }

        @Override
        public PairingState[] newArray(int size) {
            return new PairingState[size];
        }
    };
}

/*
 * Holds one paired device's record: its unit id and MAC address, product and firmware numbers,
 * name, a JSON string, last-connected time, minimum Android version code, categories, the ltk,
 * ediv and rand byte arrays, and an int flag for logging settings. Four constructors build it from
 * full stored values, from a DeviceRecord, from raw pairing bytes, or from discovery fields.
 * updateFrom merges a newer record into this one in place. equals and hashCode cover the same
 * fields and compare arrays by content, and the nested DtoJsonShim and ShimContents are Gson
 * targets for a small JSON profile.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public class DeviceInfoDto {
    /**
     * unitId and macAddress are final, so a record keeps its identity and updateFrom can only
     * merge the other fields.
     */
    private final long unitId;
    private final String macAddress;
    private int productNumber;
    private String deviceName;
    private int firmwareVersion;
    private String jsonString;
    private long lastConnectedTimestamp;
    private int minAndroidVersionCode;
    private String categories;
    private byte[] ltk;
    private byte[] ediv;
    private byte[] rand;
    /**
     * Stored as an int: isLoggingSettingsDirty reads only 1 as true, while the boolean setter
     * writes 1 or 0.
     */
    private int loggingSettingsDirty;

    public DeviceInfoDto(long mUnitId, String mMacAddress, int mProductNumber, String mDeviceName, int mFirmwareVersion, String mJsonString, long mLastConnectedTimestamp, int mMinAndroidVersionCode, String mCategories, byte[] mLtk, byte[] mEdiv, byte[] mRand, int loggingSettingsDirty) {
        this.unitId = mUnitId;
        this.macAddress = mMacAddress;
        this.productNumber = mProductNumber;
        this.deviceName = mDeviceName;
        this.firmwareVersion = mFirmwareVersion;
        this.jsonString = mJsonString;
        this.lastConnectedTimestamp = mLastConnectedTimestamp;
        this.minAndroidVersionCode = mMinAndroidVersionCode;
        this.categories = mCategories;
        this.ltk = mLtk;
        this.ediv = mEdiv;
        this.rand = mRand;
        this.loggingSettingsDirty = loggingSettingsDirty;
    }

    /**
     * Stores the raw value unchanged, so passing 2 makes isLoggingSettingsDirty return false.
     */
    public void setLoggingSettingsDirty(int mLoggingSettingsDirty) {
        this.loggingSettingsDirty = mLoggingSettingsDirty;
    }

    public String getCategories() {
        return this.categories;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    /**
     * Returns the same deviceName that getDeviceName returns.
     */
    public String getDeviceLabel() {
        return this.deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DeviceInfoDto)) {
            return false;
        } else {
            DeviceInfoDto that = (DeviceInfoDto) o;
            // Primitives are compared first, then strings. macAddress and deviceName are
            // dereferenced directly, so this expects them to be non-null, while jsonString and
            // categories go through Objects.equals and may be null on both sides. The three byte
            // arrays are compared by content.
            return unitId != that.unitId || productNumber != that.productNumber || firmwareVersion != that.firmwareVersion || lastConnectedTimestamp != that.lastConnectedTimestamp || minAndroidVersionCode != that.minAndroidVersionCode || loggingSettingsDirty != that.loggingSettingsDirty || !macAddress.equals(that.macAddress) || !deviceName.equals(that.deviceName) || !Objects.equals(jsonString, that.jsonString) || !Objects.equals(categories, that.categories) ? false : (Arrays.equals(ltk, that.ltk) && Arrays.equals(ediv, that.ediv) && Arrays.equals(rand, that.rand));
        }
    }

    public byte[] getEdiv() {
        return this.ediv;
    }

    public int getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the scalar and string fields, then each array's content hash is
        // folded in with a multiplier of 31, in the order ltk, ediv, rand. Arrays with equal
        // content therefore hash alike, which matches equals.
        int result = 31 * Objects.hash(new Object[]{unitId, macAddress, productNumber, deviceName, firmwareVersion, jsonString, lastConnectedTimestamp, minAndroidVersionCode, categories, loggingSettingsDirty}) + Arrays.hashCode(ltk);
        int result2 = 31 * result + Arrays.hashCode(ediv);
        return (31 * result2) + Arrays.hashCode(rand);
    }

    public long getLastConnectedTimestamp() {
        return this.lastConnectedTimestamp;
    }

    public int getLoggingSettingsDirty() {
        return this.loggingSettingsDirty;
    }

    public byte[] getLtk() {
        return this.ltk;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getMinAndroidVersionCode() {
        return this.minAndroidVersionCode;
    }

    public int getProductNumber() {
        return this.productNumber;
    }

    public byte[] getRand() {
        return this.rand;
    }

    /**
     * Returns the same value as getFirmwareVersion.
     */
    public int getFirmwareVersionCode() {
        return firmwareVersion;
    }

    public long getUnitId() {
        return this.unitId;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names. Arrays print through Arrays.toString, so a null array
        // prints as "null".
        StringBuilder result = new StringBuilder();
        result.append("DeviceInfoDto{");
        result.append("mUnitId=");
        result.append(unitId);
        result.append(", mMacAddress='");
        result.append(macAddress);
        result.append('\'');
        result.append(", mProductNumber=");
        result.append(productNumber);
        result.append(", mDeviceName='");
        result.append(deviceName);
        result.append('\'');
        result.append(", mFirmwareVersion=");
        result.append(firmwareVersion);
        result.append(", mJsonString='");
        result.append(jsonString);
        result.append('\'');
        result.append(", mLastConnectedTimestamp=");
        result.append(lastConnectedTimestamp);
        result.append(", mMinAndroidVersionCode=");
        result.append(minAndroidVersionCode);
        result.append(", mCategories='");
        result.append(categories);
        result.append('\'');
        result.append(", mLtk=");
        result.append(Arrays.toString(ltk));
        result.append(", mEdiv=");
        result.append(Arrays.toString(ediv));
        result.append(", mRand=");
        result.append(Arrays.toString(rand));
        result.append(", mLoggingSettingsDirty=");
        result.append(loggingSettingsDirty);
        result.append('}');
        return result.toString();
    }

    public boolean isLoggingSettingsDirty() {
        return loggingSettingsDirty == 1;
    }

    public void setLoggingSettingsDirty(boolean mLoggingSettingsDirty) {
        this.loggingSettingsDirty = mLoggingSettingsDirty ? 1 : 0;
    }

    // Keeps the higher firmware version and the existing keys where the update has none.
    public void updateFrom(DeviceInfoDto updated) {
        // For example, a stored firmware version of 300 and an update with 250 leave 300.
        // productNumber and deviceName are never copied, and the next four fields are overwritten
        // even when the update holds null or -1.
        this.firmwareVersion = Math.max(updated.firmwareVersion, this.firmwareVersion);
        this.jsonString = updated.jsonString;
        this.lastConnectedTimestamp = updated.lastConnectedTimestamp;
        this.minAndroidVersionCode = updated.minAndroidVersionCode;
        this.categories = updated.categories;
        // A non-null key array is taken by reference from the update, not copied.
        this.ltk = updated.getLtk() == null ? getLtk() : updated.getLtk();
        this.ediv = updated.getEdiv() == null ? getEdiv() : updated.getEdiv();
        this.rand = updated.getRand() == null ? getRand() : updated.getRand();
    }

    /**
     * lastConnectedTimestamp becomes the current time. deviceName is set to "" and then
     * overwritten by the friendly name. minAndroidVersionCode, categories and loggingSettingsDirty
     * keep their Java defaults of 0, null and 0.
     */
    public DeviceInfoDto(DeviceRecord newDevice) {
        this.deviceName = "";
        this.unitId = newDevice.getUnitId();
        this.macAddress = newDevice.getMacAddress();
        this.jsonString = null;
        this.lastConnectedTimestamp = System.currentTimeMillis();
        this.ltk = newDevice.getLtk();
        this.ediv = newDevice.getEdiv();
        this.rand = newDevice.getRand();
        this.deviceName = newDevice.getFriendlyName();
        this.firmwareVersion = newDevice.getSoftwareVersion();
        this.productNumber = newDevice.getProductNumber();
    }

    /**
     * Uses -1 for the timestamp and the minimum Android version code and empty strings for
     * jsonString and categories. productNumber and firmwareVersion stay 0.
     */
    public DeviceInfoDto(long unitId, String macAddress, byte[] garminDeviceXML, byte[] gbleEdiv, byte[] gbleRand, byte[] gbleLongTermKey) {
        this.deviceName = "";
        this.unitId = unitId;
        this.macAddress = macAddress;
        this.ediv = gbleEdiv;
        this.rand = gbleRand;
        this.ltk = gbleLongTermKey;
        this.jsonString = "";
        this.lastConnectedTimestamp = -1;
        this.minAndroidVersionCode = -1;
        this.categories = "";
    }

    /**
     * deviceName takes the friendly name. jsonString, categories and the key arrays stay null, and
     * the numeric fields not passed stay 0.
     */
    public DeviceInfoDto(long unitId, String macAddress, int productNumber, String aPeripheralName, String aPeripheralFriendlyName, int firmwareVersion) {
        this.macAddress = macAddress;
        this.unitId = unitId;
        this.productNumber = productNumber;
        this.deviceName = aPeripheralFriendlyName;
        this.firmwareVersion = firmwareVersion;
    }

    public DeviceModel getDeviceModel() {
        return null;
    }

    /**
     * Gson fills remoteDeviceProfile from the JSON key mRemoteDeviceProfile. toString prints the
     * nested ShimContents, or "null" when that key was absent.
     */
    public static class DtoJsonShim {
        @SerializedName("mRemoteDeviceProfile")
        public ShimContents remoteDeviceProfile;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("DtoJsonShim{");
            sb.append("contents=");
            sb.append(this.remoteDeviceProfile);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Gson maps each field from the JSON key of the same name. A missing key leaves 0 or null.
     */
    public static class ShimContents {
        @SerializedName("productNumber")
        public int productNumber;
        @SerializedName("deviceName")
        public String deviceName;
        @SerializedName("softwareVersion")
        public int softwareVersion;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ShimContents{");
            sb.append("productNumber=");
            sb.append(this.productNumber);
            sb.append(", deviceName='");
            sb.append(this.deviceName);
            sb.append('\'');
            sb.append(", softwareVersion=");
            sb.append(this.softwareVersion);
            sb.append('}');
            return sb.toString();
        }
    }
}

/*
 * Describes a Bluetooth LE device found by scanning. It is built either by parsing a ScanResult
 * through the companion's parseScanResult, or by pairing an existing DeviceIdentity with a
 * BluetoothDevice. Parsing needs a scan record, a manufacturer id, generic service data and a
 * name, and any missing piece yields null. Fields are exposed through DeviceIdentity, with
 * friendlyName serving as serialNumber and modelType as modelName. The object is passed around as
 * a Parcelable that writes and reads its fields in one fixed order, and the companion supplies a
 * comparator that ranks devices by signal strength.
 */
package com.garmin.device.discovery

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.Parcel
import android.os.Parcelable
import com.garmin.device.discovery.scan.GarminGenericServiceData
import com.garmin.health.DeviceIdentity
import com.garmin.health.DiscoveryCriteria
import com.garmin.health.getDeviceId
import com.garmin.health.getManufacturerId
import com.google.gson.annotations.SerializedName

data class DiscoveredDevice(
    @SerializedName("friendlyName")
    private val friendlyName: String,

    @SerializedName("macAddress")
    override val macAddress: String,

    @SerializedName("productNumber")
    override val productNumber: String,

    @SerializedName("device")
    private val device: BluetoothDevice?,

    @SerializedName("serviceDataOptions")
    val serviceDataOptions: Int? = null,

    @SerializedName("passkey")
    val passkey: String? = null,

    @SerializedName("antId")
    val antId: Long? = null,

    @SerializedName("unitId")
    override val unitId: Long? = null,

    @SerializedName("modelType")
    private val modelType: String? = null,

    /**
     * RSSI value for the device at the time it was discovered.
     */
    @SerializedName("rssi")
    override val rssi: Int? = null

) : DeviceIdentity, Parcelable {

    /**
     * Copies identity fields from another DeviceIdentity and attaches btDevice. The service data
     * options, passkey and antId are kept only when the source is itself a DiscoveredDevice. A
     * null serial or product number becomes an empty string, and rssi is not carried over, so it
     * stays null.
     */
    constructor(
        existingDevice: DeviceIdentity,
        btDevice: BluetoothDevice
    ) : this(
        existingDevice.serialNumber ?: "",
        existingDevice.macAddress,
        existingDevice.productNumber ?: "",
        btDevice,
        (existingDevice as? DiscoveredDevice)?.serviceDataOptions,
        (existingDevice as? DiscoveredDevice)?.passkey,
        (existingDevice as? DiscoveredDevice)?.antId,
        existingDevice.unitId,
        existingDevice.modelName
    ) {
        // The check runs after the primary constructor has already built the object, so a mismatch
        // throws before the caller ever receives an instance.
        if (existingDevice.macAddress != btDevice.address) {
            throw IllegalArgumentException("Mac address mismatch between DiscoveredDevice and BluetoothDevice")
        }
    }

    /**
     * Read-only view: the serial number seen through DeviceIdentity is the name taken from the
     * scan record or the Bluetooth device.
     */
    override val serialNumber: String
        get() = friendlyName

    override val bluetoothDevice
        get() = device

    override val modelName
        get() = modelType

    /**
     * Whether bit 0 of the service data options is set.
     */
    val isFlagOneSet @JvmName("isFlagOneSet")
    get() = (serviceDataOptions?.and(1) == 1)

    override fun toString(): String =
        "DiscoveredDevice(friendlyName=$friendlyName, macAddress=$macAddress, productNumber=$productNumber, device=$device, serviceDataOptions=$serviceDataOptions, passkey=$passkey, antId=$antId, unitId=$unitId, modelType=$modelType, rssi=$rssi)"

    /**
     * Compares the same ten values that hashCode combines, so equal objects always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        // Passes through to the default equals impl if it is not a DiscoveredDevice, but ultimately returns false.
        if (this === other) return true
        if (other !is DiscoveredDevice) return Any().equals(other)
        return this.serialNumber == other.serialNumber
                && this.macAddress == other.macAddress
                && this.productNumber == other.productNumber
                && this.bluetoothDevice == other.bluetoothDevice
                && this.serviceDataOptions == other.serviceDataOptions
                && this.passkey == other.passkey
                && this.antId == other.antId
                && this.unitId == other.unitId
                && this.modelName == other.modelName
                && this.rssi == other.rssi
    }

    /**
     * Standard 31-multiplier combination in constructor order, where a null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = friendlyName.hashCode()
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + productNumber.hashCode()
        result = 31 * result + (device?.hashCode() ?: 0)
        result = 31 * result + (serviceDataOptions?.hashCode() ?: 0)
        result = 31 * result + (passkey?.hashCode() ?: 0)
        result = 31 * result + (antId?.hashCode() ?: 0)
        result = 31 * result + (unitId?.hashCode() ?: 0)
        result = 31 * result + (modelType?.hashCode() ?: 0)
        result = 31 * result + (rssi?.hashCode() ?: 0)
        return result
    }

    companion object factory {
        /**
         * The comparator sorts in descending order. For rssi -40 versus -70, compareValues(-70,
         * -40) is negative, so the -40 device comes first.
         */
        private val rssiOrder = Comparator { first: DeviceIdentity, second: DeviceIdentity -> compareRssi(first, second) }

        // Strongest RSSI first; a device without an RSSI sorts before any device that has one.
        private fun compareRssi(first: DeviceIdentity, second: DeviceIdentity): Int =
            if (first.rssi == second.rssi) 0
            else if (first.rssi == null) -1
            else if (second.rssi == null) 1
            else compareValues(second.rssi, first.rssi)

        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveredDevice> = ParcelCreator()

        /**
         * @param scanResult ScanResult to parse.
         * @param discoveryCriteria not used when parsing.
         * @return A discovered Garmin device if valid data exists in the scanResult params, else null.
         */
        fun fromScanResult(scanResult: ScanResult?,
                           discoveryCriteria: DiscoveryCriteria
        ): DiscoveredDevice? = parseScanResult(scanResult)

        /**
         * @param scanResult ScanResult to parse.
         * @param getModelTypeFunc maps the product number to a model type; a null result rejects the
         * scan result, an exception leaves the model type unset.
         * @return A discovered Garmin device if valid data exists in the scanResult params, else null.
         */
        fun parseScanResult(
            scanResult: ScanResult?,
            getModelTypeFunc: ((String) -> String?)? = null
        ): DiscoveredDevice? {
            scanResult ?: return null

            val device = scanResult.device
            val scanRecord = scanResult.scanRecord ?: return null
            // The manufacturer id is required; it becomes the product number as its decimal
            // string, for example 1234 gives "1234".
            val manufacturerId = scanRecord.getManufacturerId() ?: return null

            // Without parsable generic service data the scan result is rejected. When present, it
            // supplies the options, passkey and antId.
            val serviceData = GarminGenericServiceData.fromScanRecord(scanRecord) ?: return null
            val antDeviceNumber = serviceData.antId

            val productNumber = manufacturerId.toString()
            val modelType: String? = if (getModelTypeFunc != null) {
                try {
                    // This return exits parseScanResult itself, not just the try block. A null
                    // mapping therefore discards the whole scan result, while a thrown exception
                    // falls through to the catch below.
                    getModelTypeFunc(productNumber) ?: return null
                } catch (exception: Exception) {
                    null
                }
            } else {
                null
            }

            val unitId = scanRecord.getDeviceId()

            // The advertised name takes priority over the cached Bluetooth device name. If neither
            // exists, no device is produced.
            val deviceName: String = scanRecord.deviceName ?: device.name ?: return null

            val classicDevice = DiscoveredDevice(
                deviceName,
                device.address,
                productNumber,
                device,
                serviceData.serviceDataOptions,
                serviceData.passkey,
                antDeviceNumber,
                unitId,
                modelType,
                scanResult.rssi
            )
            return classicDevice
        }

        /**
         * Both this function and defaultComparator return the same shared rssiOrder instance.
         */
        fun rssiComparator(): Comparator<DeviceIdentity> = rssiOrder

        fun defaultComparator(): Comparator<DeviceIdentity> = rssiOrder
    }

    /**
     * Each nullable number is preceded by an int flag, 1 if present and 0 if null, because Parcel
     * has no null marker for primitives. Strings are written directly. The order here must match
     * createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(friendlyName)
        parcel.writeString(macAddress)
        parcel.writeString(productNumber)
        parcel.writeParcelable(device, flags)
        serviceDataOptions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(passkey)
        antId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        unitId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(modelType)
        rssi?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<DiscoveredDevice> {
        /**
         * The reads mirror writeToParcel field by field. The first three strings must be non-null,
         * or the !! throws. Each flag int decides whether the following value is read; for
         * example, flag 0 for antId leaves it null and moves on to the unitId flag.
         */
        override fun createFromParcel(parcel: Parcel): DiscoveredDevice = DiscoveredDevice(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(DiscoveredDevice::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        /**
         * Returns an array with every slot null, sized as the framework requests.
         */
        override fun newArray(size: Int): Array<DiscoveredDevice?> = arrayOfNulls(size)
    }
}

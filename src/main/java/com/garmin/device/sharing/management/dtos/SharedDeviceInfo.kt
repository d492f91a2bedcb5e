/*
 * Holds one device's identity metadata, optional BLE connection data (MAC address, connection-type
 * int, three key byte arrays, capability bytes) and its registered-device record, and carries them
 * across Android Parcels. Builder assembles instances from a registered-device DTO or an existing
 * instance, optionally overlaid with a ConnectionInfoDto whose Base64 keys and capabilities it
 * decodes; build() then snapshots the builder's fields. The query methods decide whether sharing
 * is possible and whether connection types are compatible. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in exactly the same order, and equals and hashCode
 * compare array contents.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64
import kotlin.math.max

/**
 * Data class for shared device information, parcelable for Android.
 */
data class SharedDeviceInfo(
    // Device metadata
    val unitId: Long,
    val displayName: String,
    val partNumber: String,
    val productDisplayName: String,
    val productNumber: String,
    val softwareVersion: String?,
    val imageUrl: String,
    val applicationKey: String,
    // Connection and security information (may be null)
    val macAddress: String?,
    val connectionType: Int?,
    val encryptionDiversifier: ByteArray?,
    val rand: ByteArray?,
    val longTermKey: ByteArray?,
    val capabilities: ByteArray?,
    val registeredDevice: IRegisteredDeviceDto? = null
) : Parcelable {
    /**
     * @return Whether the device has all GBLE encryption keys.
     */
    fun hasEncryptionKeys(): Boolean =
        encryptionDiversifier != null && rand != null && longTermKey != null

    /**
     * @return Whether the device has a non-empty MAC address.
     */
    fun hasMacAddress(): Boolean =
        macAddress?.isNotEmpty() == true

    /**
     * Whether the device can be shared to a secondary device. Requires a MAC address and either
     * the encryption keys or a MAC address contained in the bonded devices.
     */
    fun isSharableWith(bondedDevices: Collection<String>): Boolean =
        hasMacAddress() && (hasEncryptionKeys() || bondedDevices.contains(macAddress))

    /**
     * Overridden because a data class's generated equals compares ByteArray properties by
     * reference, so two instances with identical key bytes would otherwise differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class comparison rather than an is-check; a null other also fails here, since
        // its javaClass is null.
        if (other?.javaClass != SharedDeviceInfo::class.java) return false

        other as SharedDeviceInfo

        if (unitId != other.unitId) return false
        if (displayName != other.displayName) return false
        if (partNumber != other.partNumber) return false
        if (productDisplayName != other.productDisplayName) return false
        if (productNumber != other.productNumber) return false
        if (softwareVersion != other.softwareVersion) return false
        if (imageUrl != other.imageUrl) return false
        if (applicationKey != other.applicationKey) return false
        if (macAddress != other.macAddress) return false
        if (connectionType != other.connectionType) return false
        // The nullable contentEquals treats two null arrays as equal and a null array and an empty
        // array as different.
        if (!encryptionDiversifier.contentEquals(other.encryptionDiversifier)) return false
        if (!rand.contentEquals(other.rand)) return false
        if (!longTermKey.contentEquals(other.longTermKey)) return false
        if (!capabilities.contentEquals(other.capabilities)) return false
        if (registeredDevice != other.registeredDevice) return false
        return true
    }

    /**
     * Mirrors equals: arrays contribute contentHashCode, so equal instances always hash equally.
     */
    override fun hashCode(): Int {
        var result = unitId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + partNumber.hashCode()
        result = 31 * result + productDisplayName.hashCode()
        result = 31 * result + productNumber.hashCode()
        result = 31 * result + (softwareVersion?.hashCode() ?: 0)
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + applicationKey.hashCode()
        result = 31 * result + (macAddress?.hashCode() ?: 0)
        // A null connectionType and a connectionType of 0 hash the same, but equals still tells
        // them apart.
        result = 31 * result + (connectionType ?: 0)
        result = 31 * result + (encryptionDiversifier?.contentHashCode() ?: 0)
        result = 31 * result + (rand?.contentHashCode() ?: 0)
        result = 31 * result + (longTermKey?.contentHashCode() ?: 0)
        result = 31 * result + (capabilities?.contentHashCode() ?: 0)
        result = 31 * result + (registeredDevice?.hashCode() ?: 0)
        return result
    }

    /**
     * Key fields only report whether they are set; applicationKey, capabilities and
     * registeredDevice are left out of the text.
     */
    override fun toString(): String {
        // Encryption key data is not displayed
        return "SharedDeviceInfo{" +
                "connectionType='" + connectionType +
                "', unitID=" + unitId +
                ", displayName='" + displayName + '\''.toString() +
                ", partNumber='" + partNumber + '\''.toString() +
                ", productDisplayName='" + productDisplayName + '\''.toString() +
                ", productNumber='" + productNumber + '\''.toString() +
                ", softwareVersion='" + softwareVersion + '\''.toString() +
                ", imageURL='" + imageUrl + '\''.toString() +
                ", macAddress='" + macAddress + '\''.toString() +
                ", gbleEdiv=[" + (if (encryptionDiversifier == null) "" else "not null") + "]" +
                ", gbleRand=[" + (if (rand == null) "" else "not null") + "]" +
                ", gbleLongTermKey=[" + (if (longTermKey == null) "" else "not null") + "]" +
                '}'.toString()
    }

    /**
     * Compares only the fields identifying the device, unlike equals().
     */
    fun isSameDevice(other: SharedDeviceInfo?): Boolean {
        // Looser than equals, for example two instances that differ only in MAC address or keys
        // count as the same device here.
        if (other == null) return false
        if (this === other) return true

        if (unitId != other.unitId) return false
        if (displayName != other.displayName) return false
        if (partNumber != other.partNumber) return false
        if (productDisplayName != other.productDisplayName) return false
        if (productNumber != other.productNumber) return false
        // Software version, MAC address, connection type, capabilities and encryption fields are
        // not compared.
        if (imageUrl != other.imageUrl) return false
        // The comparison on registeredDevice relies on that DTO's own equals.
        if (applicationKey != other.applicationKey) return false
        if (registeredDevice != other.registeredDevice) return false
        return true
    }

    /**
     * Symmetric check where 0 and null act as wildcards on either side, for example (null, 5) and
     * (3, 0) give true, while (3, 5) gives false.
     */
    fun matchesConnectionType(otherConnectionType: Int?): Boolean {
        // Note that if the connection type is not set (null or 0), we assume it can be connected to
        if (connectionType == null || connectionType == 0 ||
            otherConnectionType == null || otherConnectionType == 0
        ) return true

        // Both sides are non-null and non-zero here, so this is a plain Int comparison.
        return connectionType == otherConnectionType
    }

    /**
     * Unlike matchesConnectionType, an empty supportedConnectionTypes still accepts an unset type
     * but rejects every set one, for example 4 against an empty collection gives false.
     */
    fun supportsConnectionType(supportedConnectionTypes: Collection<Int>): Boolean {
        // Note that if the connection type is not set (null or 0), we assume it can be connected to
        return connectionType == null || connectionType == 0 ||
                supportedConnectionTypes.contains(connectionType)
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<SharedDeviceInfo> {

        /**
         * Each read consumes the next value written by writeToParcel, so reordering either method
         * without the other misassigns every later field.
         */
        override fun createFromParcel(parcel: Parcel): SharedDeviceInfo {
            // Parcels are serialized/deserialized in a specific order.
            val unitId = parcel.readLong()
            // Throws NullPointerException if the parcel holds null here; writeToParcel always
            // writes a non-null String for these fields, so a round trip holds.
            val displayName = parcel.readString()!!
            val partNumber = parcel.readString()!!
            val productDisplayName = parcel.readString()!!
            val productNumber = parcel.readString()!!
            val softwareVersion = parcel.readString()
            val productImageURL = parcel.readString()!!
            val appKey = parcel.readString()!!
            val macAddress = parcel.readString()
            // Reads the presence flag first and the value only when the flag is non-zero, matching
            // the 0 or 1-then-value layout written by writeToParcel.
            val connectionType = if (parcel.readInt() == 0) null else parcel.readInt()

            // createByteArray returns null where writeByteArray wrote a null array, so missing
            // keys stay null instead of becoming empty.
            val gbleEdiv = parcel.createByteArray()
            val gbleRand = parcel.createByteArray()
            val gbleKey = parcel.createByteArray()
            val capabilities = parcel.createByteArray()
            // The class loader of this class is passed so the concrete IRegisteredDeviceDto
            // implementation can be found.
            val registeredDevice: IRegisteredDeviceDto? =
                parcel.readParcelable(SharedDeviceInfo::class.java.classLoader)

            return SharedDeviceInfo(
                unitId,
                displayName,
                partNumber,
                productDisplayName,
                productNumber,
                softwareVersion,
                productImageURL,
                appKey,
                macAddress,
                connectionType,
                gbleEdiv,
                gbleRand,
                gbleKey,
                capabilities,
                registeredDevice
            )
        }

        /**
         * Required by Parcelable.Creator for unparceling typed arrays; the entries start out null.
         */
        override fun newArray(size: Int): Array<SharedDeviceInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No special parcel contents are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write data to the [Parcel]. This has to be done in the defined order in which the [Parcel]
     * is deserialized.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(unitId)
        parcel.writeString(displayName)
        parcel.writeString(partNumber)
        parcel.writeString(productDisplayName)
        parcel.writeString(productNumber)
        parcel.writeString(softwareVersion)
        parcel.writeString(imageUrl)
        parcel.writeString(applicationKey)
        parcel.writeString(macAddress)
        // A presence flag is written because a bare Int could not distinguish null, so a null type
        // is stored as 0 alone and a set type as 1 followed by its value.
        if (connectionType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(connectionType)
        }
        parcel.writeByteArray(encryptionDiversifier)
        parcel.writeByteArray(rand)
        parcel.writeByteArray(longTermKey)
        parcel.writeByteArray(capabilities)
        // flags is passed through so the nested Parcelable follows the same write semantics as
        // this object.
        parcel.writeParcelable(registeredDevice, flags)
    }

    /**
     * Builder for [SharedDeviceInfo].
     */
    class Builder() {
        // Device metadata
        var unitId: Long = 0
        /**
         * Defaults are empty strings and zero, and build() performs no validation, so a builder
         * used without a constructor or setters yields an instance with blank metadata.
         */
        var displayName = ""
        var partNumber = ""
        var productDisplayName = ""
        var productNumber = ""
        var softwareVersion: String? = null
        var imageUrl = ""
        var applicationKey = ""
        // Connection and security information (may be null)
        var macAddress: String? = null
        var connectionType: Int? = null
        var encryptionDiversifier: ByteArray? = null
        var rand: ByteArray? = null
        var longTermKey: ByteArray? = null
        var capabilities: ByteArray? = null
        var registeredDevice: IRegisteredDeviceDto? = null

        /**
         * Constructor using the [IRegisteredDeviceDto] class. The connection info, if given, is
         * applied as well.
         */
        constructor(deviceDTO: IRegisteredDeviceDto, connectionInfoDto: ConnectionInfoDto?) : this() {
            // Copies only identity fields; softwareVersion is cleared and MAC address, type and
            // keys come only from connectionInfoDto, when it is given.
            unitId = deviceDTO.deviceId
            productNumber = deviceDTO.applicationKey ?: ""
            partNumber = deviceDTO.partNumber ?: ""
            softwareVersion = null
            imageUrl = deviceDTO.imageUrl ?: ""
            displayName = deviceDTO.displayName ?: ""
            productDisplayName = deviceDTO.productDisplayName ?: ""
            applicationKey = deviceDTO.productKey ?: ""

            if (connectionInfoDto != null) {
                applyConnectionInfo(connectionInfoDto)
            }

            // Set after applyConnectionInfo, which does not touch registeredDevice.
            registeredDevice = deviceDTO
        }

        /**
         * Delegates to the two-argument constructor with no connection info, then populateFrom
         * restores the connection and key fields, giving a full copy whose ByteArray fields
         * reference the same arrays as other.
         */
        constructor(other: SharedDeviceInfo) : this(other, null) {
            populateFrom(other)
        }

        /**
         * Carries over identity and registeredDevice but not the other instance's MAC address,
         * connection type, keys or capabilities; those come only from connectionInfoDto.
         */
        constructor(other: SharedDeviceInfo, connectionInfoDto: ConnectionInfoDto?) : this() {
            unitId = other.unitId
            partNumber = other.partNumber
            productNumber = other.productNumber
            softwareVersion = other.softwareVersion
            imageUrl = other.imageUrl
            displayName = other.displayName
            productDisplayName = other.productDisplayName
            applicationKey = other.applicationKey

            // Without connection info the connection fields keep their defaults, so
            // hasMacAddress() and hasEncryptionKeys() are false on the built result.
            if (connectionInfoDto != null) {
                applyConnectionInfo(connectionInfoDto)
            }

            registeredDevice = other.registeredDevice
        }

        /**
         * Assigns array references, so mutating a source array later also changes what this
         * builder builds.
         */
        fun populateFrom(other: SharedDeviceInfo): Builder {
            softwareVersion = other.softwareVersion
            macAddress = other.macAddress
            connectionType = other.connectionType
            // Capabilities are copied by reference together with the keys below.
            capabilities = other.capabilities
            // Copy encryption keys
            encryptionDiversifier = other.encryptionDiversifier
            rand = other.rand
            longTermKey = other.longTermKey
            return this
        }

        /**
         * Clearing any single key is enough for hasEncryptionKeys() to return false, but all three
         * are cleared here.
         */
        fun clearEncryptionKeys(): Builder {
            // Remove encryption keys
            encryptionDiversifier = null
            rand = null
            longTermKey = null
            return this
        }

        /**
         * A null or empty string clears capabilities rather than keeping a previous value.
         */
        fun setCapabilitiesBase64(capabilitiesBase64: String?): Builder {
            capabilities = decodeBase64(capabilitiesBase64)
            return this
        }

        /**
         * Apply the connection information contained in [ConnectionInfoDto] to this Builder.
         */
        fun applyConnectionInfo(connectionInfoDto: ConnectionInfoDto): Builder {
            // Overwrites the MAC address even with null, discarding one set earlier.
            macAddress = connectionInfoDto.macAddress
            // The connection type is stored as its legacy int value; 2 is used when it is absent.
            connectionType = if (connectionInfoDto.connectionType != null)
                connectionInfoDto.connectionType.legacyValue()
            else
                2

            // Keys are replaced only when bondingInfo is present; otherwise any keys already in
            // the builder stay.
            connectionInfoDto.bondingInfo?.let {
                setKeysBase64(it.encryptionDiversifierBase64, it.randBase64, it.longTermKeyBase64)
            }

            // Always called, so a DTO without capabilities resets capabilities to null.
            setCapabilitiesBase64(connectionInfoDto.capabilitiesBase64)

            return this
        }

        /**
         * Stores the arrays as given, without copying or length checks.
         */
        fun setKeys(
            encryptionDiversifier: ByteArray?,
            rand: ByteArray?,
            longTermKey: ByteArray?,
        ): Builder {
            this.encryptionDiversifier = encryptionDiversifier
            this.rand = rand
            this.longTermKey = longTermKey
            return this
        }

        /**
         * Keys are passed in as Base64 encoded strings and will be decoded.
         */
        fun setKeysBase64(
            encryptionDiversifierBase64: String?,
            randBase64: String?,
            longTermKeyBase64: String?,
        ): Builder {
            // Each key is decoded on its own, so one empty string nulls only that key, yet it
            // still makes hasEncryptionKeys() false; malformed Base64 makes Base64.decode throw
            // IllegalArgumentException.
            encryptionDiversifier = decodeBase64(encryptionDiversifierBase64)
            rand = decodeBase64(randBase64)
            longTermKey = decodeBase64(longTermKeyBase64)
            return this
        }

        fun setCapabilities(capabilitiesArray: ByteArray?): Builder {
            this.capabilities = capabilitiesArray
            return this
        }

        /**
         * Set the software version to the larger of both values if both are numerical. Otherwise
         * the first value is used, or the second one if the first is null.
         */
        fun mergeSoftwareVersion(swVersion: String?, otherSwVersion: String? = null): Builder {
            // toIntOrNull rejects values such as "1.2" or "", which sends them to the fallback
            // branch.
            val swVersionInt: Int? = swVersion?.toIntOrNull()
            val otherSwVersionInt: Int? = otherSwVersion?.toIntOrNull()

            // The versions are compared numerically, not as text: ("9", "12") gives "12", ("007",
            // "5") gives "7", ("1.2", "3") keeps "1.2", and (null, "3") gives "3".
            softwareVersion = if (swVersionInt != null && otherSwVersionInt != null)
                max(swVersionInt, otherSwVersionInt).toString()
            else
                swVersion ?: otherSwVersion

            return this
        }

        /**
         * Each call builds a new instance from the current builder fields, so the builder can be
         * changed and reused afterwards.
         */
        fun build(): SharedDeviceInfo {
            return SharedDeviceInfo(
                unitId,
                displayName,
                partNumber,
                productDisplayName,
                productNumber,
                softwareVersion,
                imageUrl,
                applicationKey,
                macAddress,
                connectionType,
                encryptionDiversifier,
                rand,
                longTermKey,
                capabilities,
                registeredDevice
            )
        }

        /**
         * Decode a Base64 encoded string and return a ByteArray. Returns null if the string is null
         * or empty.
         */
        private fun decodeBase64(s: String?): ByteArray? =
            if (TextUtils.isEmpty(s)) null else Base64.decode(s, Base64.DEFAULT)
    }
}

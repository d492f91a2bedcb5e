/*
 * Reads the devices known to another installed app through its devices content provider and turns
 * each row into a SharedDeviceInfo. getKnownDevices checks the connection types, confirms that the
 * package exists, picks a query path and passes the cursor to readDevices. readDevices drops rows
 * that have no address or a connection type that was not requested. Writing connection info back
 * does nothing.
 */
package com.garmin.health

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.garmin.device.sharing.management.dtos.ConnectionInfoDto
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import org.slf4j.LoggerFactory

/**
 * GCM Content Provider based connection info retriever
 */
class ContentProviderRetriever(private val context: Context) : ConnectionInfoRetriever {

    companion object {
        private const val PRODUCT_NUMBERS_PATH = "devices/product_nbrs/"
        private const val DEVICES_PATH = "devices"

        private val log = LoggerFactory.getLogger("DM#ContentProviderRetriever")

        private val CONTENT_URI = Uri.parse("content://com.garmin.android.apps.connectmobile.contentprovider.devices")
    }

    /**
     * The exception comes from getPackageInfo, which sits outside the try. A missing package
     * therefore reaches the caller instead of producing an empty result.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    override fun getKnownDevices(
        deviceTypes: Collection<String>,
        connectionTypes: Collection<Int>
    ): Collection<SharedDeviceInfo> {
        val devices: Set<SharedDeviceInfo> = emptySet()

        // With no connection types no row could pass the filter in readDevices, so the query is
        // skipped.
        if (connectionTypes.isEmpty()) {
            log.warn("getKnownDevices called without supplying types")
            return devices
        }

        val pm = context.packageManager
        pm.getPackageInfo(SharingType.GCM.packageName, 0) // just to verify it exists...
        var cursor: Cursor? = null
        try {
            val supportedDeviceTypes = joinDeviceTypes(deviceTypes)
            // Types ["123","456"] give the path "devices/product_nbrs/123,456,", trailing comma
            // included. An empty collection queries all devices.
            val cursorPath = if (deviceTypes.isNotEmpty()) PRODUCT_NUMBERS_PATH + supportedDeviceTypes else DEVICES_PATH

            val cursorProvider = context.contentResolver
            cursor = cursorProvider.query(Uri.withAppendedPath(CONTENT_URI, cursorPath), null, null, null, null)
            if (cursor == null || cursor.count == 0) {
                log.debug("getKnownDevices content provider cursor empty")
                return devices
            }
            return readDevices(cursor, connectionTypes)
        } catch (e: Exception) {
            log.error("getKnownDevices failed", e)
            return devices
        } finally {
            cursor?.close()
        }
    }

    private fun joinDeviceTypes(supportedProducts: Collection<String>): String {
        val builder = StringBuilder()
        for (supportedDevice in supportedProducts) {
            builder.append(supportedDevice)
            builder.append(",")
        }
        return builder.toString()
    }

    private fun readDevices(cursor: Cursor, connectionTypes: Collection<Int>): List<SharedDeviceInfo> {
        val devices = ArrayList<SharedDeviceInfo>(cursor.count)
        while (cursor.moveToNext()) {
            // Columns are read by position: 0 unit id, 1 part number, 2 product number, 3 software
            // version, 4 image URL, 5 display name, 6 product display name, 7 MAC address, 8
            // transport, 9 to 11 keys, 12 capabilities and 13 application key.
            val address: String = cursor.getString(7) ?: ""
            val deviceType: String = cursor.getString(6)
            val unitID = cursor.getLong(0)
            if (TextUtils.isEmpty(address)) {
                // an empty address means the device is not paired
                log.warn("loopCursor: skipping unpaired unitID [$unitID], " +
                    "productDisplayName [$deviceType]")
                continue
            }
            val builder = SharedDeviceInfo.Builder()
            builder.unitId = unitID
            builder.partNumber = cursor.getString(1)
            builder.productNumber = cursor.getString(2)
            builder.softwareVersion = cursor.getString(3)
            builder.imageUrl = cursor.getString(4)
            builder.displayName = cursor.getString(5)
            builder.productDisplayName = deviceType
            builder.macAddress = address

            // 1 for "ble", 2 for any other connection
            var connType = 1
            // Any value other than exactly "ble", including null, counts as type 2.
            if ("ble" != cursor.getString(8)) {
                connType = 2
            }
            // A row whose type is not in connectionTypes is dropped, so asking for [1] returns
            // only ble devices.
            if (!connectionTypes.contains(connType)) {
                log.warn("loopCursor: skipping non-queried connection type [$connType], " +
                    "unitID [$unitID], productDisplayName [$deviceType]")
                continue
            }
            builder.connectionType = connType

            builder.setKeysBase64(cursor.getString(9), cursor.getString(10), cursor.getString(11))
            builder.setCapabilitiesBase64(cursor.getString(12))
            builder.applicationKey = cursor.getString(13)

            val info = builder.build()
            devices.add(info)

            log.debug("loopCursor:\n$info")
        }
        return devices
    }

    override fun setConnectionInfo(deviceId: Long, connInfo: ConnectionInfoDto) {
        // no-op
    }
}

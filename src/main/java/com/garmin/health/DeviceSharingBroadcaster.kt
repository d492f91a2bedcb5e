/*
 * Sends app-wide Android broadcasts when a device is paired or removed. Each broadcast carries the
 * unit id, the product number and the sender's package name. The String overloads parse the
 * product number and then call the Int overloads; text that is not a number becomes null. All four
 * public methods build their intent in broadcastDeviceEvent.
 */
package com.garmin.health

import android.content.Context
import android.content.Intent

object DeviceSharingBroadcaster {
    const val ACTION_NEW_DEVICE_PAIRED = "com.garmin.device.sharing.management.ACTION_NEW_DEVICE_PAIRED"
    const val ACTION_DEVICE_REMOVED = "com.garmin.device.sharing.management.ACTION_DEVICE_REMOVED"

    const val EXTRA_UNIT_ID = "com.garmin.device.sharing.management.EXTRA_UNIT_ID"
    const val EXTRA_PRODUCT_NUMBER = "com.garmin.device.sharing.management.EXTRA_PRODUCT_NUMBER"
    const val EXTRA_SOURCE_PACKAGE = "com.garmin.device.sharing.management.EXTRA_SOURCE_PACKAGE"

    @JvmStatic
    fun notifyNewDevicePaired(context: Context, unitId: Long, productNumber: String?) {
        // A non-numeric string such as "abc" is sent as a null product number rather than
        // rejected.
        notifyNewDevicePaired(context, unitId, productNumber?.toIntOrNull())
    }

    @JvmStatic
    fun notifyDeviceRemoved(context: Context, unitId: Long, productNumber: String?) {
        notifyDeviceRemoved(context, unitId, productNumber?.toIntOrNull())
    }

    @JvmStatic
    fun notifyNewDevicePaired(context: Context, unitId: Long, productNumber: Int?) {
        broadcastDeviceEvent(context, ACTION_NEW_DEVICE_PAIRED, unitId, productNumber)
    }

    @JvmStatic
    fun notifyDeviceRemoved(context: Context, unitId: Long, productNumber: Int?) {
        broadcastDeviceEvent(context, ACTION_DEVICE_REMOVED, unitId, productNumber)
    }

    private fun broadcastDeviceEvent(
        context: Context,
        action: String,
        unitId: Long,
        productNumber: Int?
    ) {
        val intent = Intent(action).apply {
            putExtra(EXTRA_UNIT_ID, unitId)
            putExtra(EXTRA_PRODUCT_NUMBER, productNumber)
            putExtra(EXTRA_SOURCE_PACKAGE, context.packageName)
        }
        // A null receiver permission means any registered receiver can get this broadcast.
        context.sendBroadcast(intent, null)
    }
}

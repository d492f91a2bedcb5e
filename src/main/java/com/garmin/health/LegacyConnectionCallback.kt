/*
 * Rebroadcasts connection, disconnection and connection-failure events as intents through
 * Broadcaster. Each event is packed into a Bundle holding the device profile, MAC address, unit id
 * and, where present, the GATT status or failure code. A single shared instance comes from obtain,
 * which creates it on the first call with that context and then keeps it.
 */
package com.garmin.health

import android.content.Context
import android.os.Bundle

@Deprecated("Implement app level ConnectionCallback")
class LegacyConnectionCallback private constructor(private val context: Context) : DetailsListener {

    override fun onDetailsUpdated(details: DisconnectionEvent) {
        val b = Bundle()
        b.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", details.profile)
        b.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", details.profile.macAddress)
        b.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", details.profile.unitId)
        b.putInt("com.garmin.android.gdi.EXTRA_GATT_STATUS_VALUE", details.gattStatus)

        Broadcaster.sendBroadcast("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED", b, TAG, context)
    }

    override fun onDetailsUpdated(details: ConnectionEvent) {
        val b = Bundle()
        b.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", details.profile)
        b.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", details.profile.macAddress)
        b.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", details.profile.unitId)

        Broadcaster.sendBroadcast("com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED", b, TAG, context)
    }

    override fun onDetailsUpdated(details: ConnectionFailureEvent) {
        val b = Bundle()
        b.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", details.macAddress)
        b.putString("com.garmin.android.gdi.EXTRA_FAILURE_CODE", details.failureCode.name)
        // isFatal is checked before isRecoverable, so an event that is both fatal and recoverable
        // is reported as a connecting timeout. Only events that are neither get the generic
        // failure action.
        val action = when {
            details.isFatal -> "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_TIMEOUT"
            details.isRecoverable() -> "com.garmin.android.gdi.ACTION_BAD_BLUETOOTH_LE_STATE"
            else -> "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_FAILURE"
        }

        Broadcaster.sendBroadcast(action, b, TAG, context)
    }

    companion object {

        private const val TAG = "LegacyConnectionCallback"

        private var instance: LegacyConnectionCallback? = null

        @JvmStatic
        fun obtain(context: Context): LegacyConnectionCallback {
            synchronized(LegacyConnectionCallback::class) {
                // Creation happens under the class lock, so concurrent first calls build only one
                // instance. Later calls ignore their context and return the instance made first.
                if (null == instance) {
                    instance = LegacyConnectionCallback(context)
                }
                return instance!!
            }
        }
    }
}

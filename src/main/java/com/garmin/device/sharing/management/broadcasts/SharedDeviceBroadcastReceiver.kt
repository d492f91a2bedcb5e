/*
 * Listens for device-paired and device-removed broadcasts from other apps and turns them into
 * attach and detach callbacks on the shared device config. register and unregister add or drop the
 * receiver at most once, guarded by the registered flag. onReceive reads the unit ID, source
 * package and product number, drops broadcasts from packages the config does not allow or
 * explicitly lists, and routes by action. Removals are deduplicated per unit within a time window.
 * The matching shared devices then go to the local delegate on the background handler, before the
 * detach callback is posted to the main thread.
 */
package com.garmin.device.sharing.management.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.LongSparseArray
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import com.garmin.health.LogUtil
import com.garmin.health.SharedDeviceManager
import com.garmin.health.SharingType

class SharedDeviceBroadcastReceiver internal constructor(
   private val backgroundHandler: Handler,
   private val context: Context?,
   private val config: SharedDeviceManager.SharedDeviceConfig,
   private val packageName: String? = context?.packageName)
: BroadcastReceiver() {

    companion object {
        private val log = LogUtil.getLogger("DM#OtherAppBroadcastReceiver")

        private val actions = setOf(
            "com.garmin.device.sharing.management.ACTION_NEW_DEVICE_PAIRED",
            "com.garmin.device.sharing.management.ACTION_DEVICE_REMOVED"
        )

        /**
         * Milliseconds within which a second removal broadcast for the same unit ID is treated as
         * a duplicate.
         */
        internal const val DEVICE_REMOVAL_WINDOW_MS = 2000
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var registered: Boolean = false

    /**
     * Maps a unit ID to the time in milliseconds of its last accepted removal broadcast; access is
     * synchronized on this object.
     */
    private val deviceRemovalTracker = LongSparseArray<Long>()

    fun register() {
        if (context == null) {
            log.warn("Cannot register. Missing context")
            return
        }
        // The flag keeps a repeated register call from registering the receiver twice.
        if (!registered) {
            val filter = IntentFilter()
            actions.forEach { filter.addAction(it) }
            // Exported from API 33, as before it: the other apps send these.
            context.registerReceiver(this, filter, null, null,
                if (Build.VERSION.SDK_INT >= 33) Context.RECEIVER_EXPORTED else 0)
            registered = true
        }
    }

    fun unregister() {
        if (context == null) {
            log.warn("Cannot unregister. Missing context")
            return
        }
        if (registered) {
            try {
                context.unregisterReceiver(this)
            } catch (e: IllegalArgumentException) {
                // This protects against crashes somewhere registration is somehow lost
                log.error("somewhere registration is lost", e)
            } finally {
                // Cleared even when unregistering throws, so a later register call can register
                // again.
                registered = false
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent ends here; a missing extra yields -1, which the check below rejects along
        // with zero.
        val unitId = intent?.getLongExtra(
            "com.garmin.device.sharing.management.EXTRA_UNIT_ID", -1
        ) ?: return
        if (unitId <= 0) {
            return
        }
        val sourcePackage = intent.getStringExtra("com.garmin.device.sharing.management.EXTRA_SOURCE_PACKAGE")
        // Unless allowedTypes holds ALL, the sender's package must match one of its types; after
        // that, any sender whose package appears in sharingTypes is dropped.
        if (!config.allowedTypes.contains(SharingType.ALL) &&
            config.allowedTypes.none { it.packageName == sourcePackage }) {
            log.debug("Ignoring ${intent.action} from unregistered app [$sourcePackage]")
            return
        }
        if (config.sharingTypes.any { it.packageName == sourcePackage }) {
            log.debug("Ignoring ${intent.action} from specifically excluded app [$sourcePackage]")
            return
        }
        val productNumberFromBroadcast =
            intent.getIntExtra("com.garmin.device.sharing.management.EXTRA_PRODUCT_NUMBER", 0).takeIf { it > 0 }?.toString() ?: ""
        when (intent.action) {
            "com.garmin.device.sharing.management.ACTION_NEW_DEVICE_PAIRED" -> {
                log.debug("ACTION_NEW_DEVICE_PAIRED")
                handleNewDeviceAdded(
                    unitId,
                    productNumberFromBroadcast,
                    fromOtherApp = sourcePackage != context?.packageName)
            }
            "com.garmin.device.sharing.management.ACTION_DEVICE_REMOVED" -> {
                synchronized(deviceRemovalTracker) {
                    val lastReceived = deviceRemovalTracker[unitId] ?: 0
                    val now = System.currentTimeMillis()
                    // Example: if the last removal was accepted at 10000 ms, one arriving at 11500
                    // ms is dropped because 12000 > 11500, while one at 12500 ms is processed and
                    // recorded. A unit with no entry counts from 0, so it passes.
                    if (lastReceived + DEVICE_REMOVAL_WINDOW_MS > now) {
                        log.trace("Ignoring duplicate broadcast ${intent.action} for [$unitId].")
                        return // early broadcast receiver.onReceive early return
                    } else {
                        deviceRemovalTracker.put(unitId, now)
                    }
                }
                log.debug("ACTION_DEVICE_REMOVED")
                onDeviceRemoved(unitId, productNumberFromBroadcast, fromOtherApp = sourcePackage != packageName)
            }
        }
    }

    /**
     * @param fromOtherApp true if this was a request from another package.
     */
    private fun onDeviceRemoved(
        deviceId: Long,
        productNumber: String,
        fromOtherApp: Boolean
    ) {
        fun ignore(pn: String) {
            log.trace("Ignoring ACTION_DEVICE_REMOVED for product number [$pn] from broadcast")
        }

        // An empty product number skips the product check; a non-empty one must match the
        // configured product numbers or the broadcast is ignored.
        if (!TextUtils.isEmpty(productNumber) && !SharedDeviceManager.matchesProduct(
                this.config.deviceProductNumbers,
                productNumber
            )
        ) {
            ignore(productNumber)
            return
        }

        backgroundHandler.post {
            val toRemove = HashSet<SharedDeviceInfo>()
            toRemove.addAll(this.config.sharedDevices.filter { it.unitId == deviceId })
            // A removal from this app still reaches the detach callback even when no stored device
            // has this unit ID.
            if (fromOtherApp && toRemove.isEmpty()) {
                log.debug("Ignoring ACTION_DEVICE_REMOVED for unknown device $deviceId")
                return@post
            }
            // addDevice is the local delegate's removal: it drops the bond and the stored device
            // (as syncDevices uses it for devices gone from the account).
            toRemove.forEach {
                this.config.localDeviceDelegate.addDevice(it)
            }

            // The detach callback runs on the main thread, only after the delegate calls have
            // finished on the background handler.
            mainHandler.post {
                this.config.onProductDetached(deviceId, productNumber, fromOtherApp)
            }
        }
    }

    private fun handleNewDeviceAdded(
        deviceId: Long,
        productNumber: String,
        fromOtherApp: Boolean
    ) {
        fun ignore(pn: String) {
            log.trace("Ignoring onNewDeviceAdded for product number [$pn]")
        }
        // Unlike removal, an empty product number is ignored here, and attach is called directly
        // on the receiving thread without posting.
        if (!TextUtils.isEmpty(productNumber) && SharedDeviceManager.matchesProduct(
                this.config.deviceProductNumbers,
                productNumber,
            )
        ) {
            this.config.onProductAttached(deviceId, productNumber, fromOtherApp)
        } else {
            ignore(productNumber)
        }
    }
}

package com.garmin.health

import android.app.Activity
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.IntentSender
import android.os.Build
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Supplier

/**
 * Utility class used to implement the HealthSDK pairing using the Android CompanionDeviceManager
 * class.
 *
 * @see [CompanionDeviceManager](https://developer.android.com/reference/android/companion/CompanionDeviceManager)
 *
 */
class CompanionDevicePairing(private val contextSupplier: Supplier<Context>) :
  StatusChecker {

  companion object {
    private const val INITIAL_FLAG: Int = 0
    private val LOG = GarminLogger.getLogger(CompanionDevicePairing::class.java)

    private val logger: GarminLogger
      get() = LOG

    private fun startAssociation(
      companionDeviceManager: CompanionDeviceManager,
      pairingRequest: AssociationRequest,
      activity: Activity,
      macAddress: String,
      future: SettableFuture<Boolean>,
    ) {
      // associate() is given a null Handler, so the framework delivers both callbacks on the main
      // thread.
      companionDeviceManager.associate(
        pairingRequest,
        object : CompanionDeviceManager.Callback() {
          override fun onDeviceFound(chooserLauncher: IntentSender) {
            activity.startIntentSenderForResult(
              chooserLauncher,
              INITIAL_FLAG,
              null,
              INITIAL_FLAG,
              INITIAL_FLAG,
              INITIAL_FLAG,
            )
            logger.debug("Found device [$macAddress] through CompanionDeviceManager")
            // True means only that the chooser was found and launched. It does not mean the user
            // confirmed the device in it.
            future.set(true)
          }

          override fun onFailure(error: CharSequence?) {
            logger.error("Attempt to pair CompanionDevice failed: error=$error")
            // A failure completes the future with false, so the waiting caller gets a result and
            // does not wait for the full timeout.
            future.set(false)
          }
        },
        null,
      )
    }

    /**
     * Resolves the partner [Activity] from the supplied [Context].
     *
     * @param [activityContextSupplier] Supplier of the partner [Context].
     * @return The partner [Activity], or null if the context is missing or not an [Activity].
     */
    private fun resolveActivity(activityContextSupplier: Supplier<Context>?): Activity? {
      val context = activityContextSupplier?.get()
      if (context == null) {
        logger.debug("Could not register CompanionDevice, partner Activity Context was null")
        return null
      }

      // An `as` cast to Activity throws when the context is not an Activity. That throw is caught
      // here and turned into a null result.
      return try {
        context as Activity
      } catch (e: Throwable) {
        logger.debug("Partner context could not be cast to Activity")
        null
      }
    }

    /**
     * Gets the [CompanionDeviceManager] from a [Context].
     *
     * @param [activity] The partner [Activity].
     * @return The [CompanionDeviceManager] instance if found, null otherwise.
     */
    private fun getCompanionDeviceManager(activity: Activity): CompanionDeviceManager? {
      // A null PackageManager counts as "feature missing", so this returns null instead of
      // throwing.
      val hasCompanionFeature =
        activity.packageManager?.hasSystemFeature("android.software.companion_device_setup") == true
      return if (hasCompanionFeature) {
        activity.getSystemService(CompanionDeviceManager::class.java)
      } else {
        logger.debug("Failed to retrieve instance of CompanionDeviceManager")
        null
      }
    }

    /**
     * Whether or not the current OS supports the [CompanionDeviceManager] instance.
     *
     * @param [activity] The parnter [Activity].
     * @return Whether the CompanionDevice framework is supported.
     */
    fun isCompanionDeviceSupported(activity: Activity): Boolean {
      // Below Android O this returns false without calling getCompanionDeviceManager().
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        logger.debug("Android API version does not support CompanionDevice")
        return false
      }

      return getCompanionDeviceManager(activity) != null
    }
  }

  /**
   * Whether or not the devicce has already been paired with the partner App.
   *
   * @param macAddress The device MAC address used to check if it is paired.
   * @return `true` if [macAddress] is paired, `false` otherwise.
   */
  override fun isAvailable(macAddress: String): Boolean {
    val activity = resolveActivity(contextSupplier) ?: return false

    if (isCompanionDeviceSupported(activity)) {
      val companionDeviceManager = getCompanionDeviceManager(activity)
      if (companionDeviceManager != null) {
        // This is an exact, case-sensitive string match against the MAC addresses returned by
        // associations.
        return macAddress in companionDeviceManager.associations
      }

      logger.debug("CompanionDeviceManager could not be retrieved, cancelling check")
    }

    return false
  }

  /**
   * Unpairs a device recently paired with CompanionDevice.
   *
   * Returns false if called in an incompatible OS or partner context.
   *
   * @param [macAddress] The device MAC address used to check if it is paired.
   * @return Whether or not the unpairing process was successful.
   */
  override fun isEnabled(macAddress: String): Boolean {
    val activity = resolveActivity(contextSupplier) ?: return false
    if (isCompanionDeviceSupported(activity)) {
      val companionDeviceManager = getCompanionDeviceManager(activity)
      if (companionDeviceManager != null) {
        // True is returned as soon as disassociate() returns. Any exception it throws reaches the
        // caller.
        companionDeviceManager.disassociate(macAddress)
        return true
      } else {
        logger.debug("CompanionDeviceManager could not be retrieved, cancelling unpair")
      }
    }

    return false
  }

  /**
   * Pairs a device with the partner App using CompanionDevice.
   *
   * The associated device will not be unpaired as soon as the partner App is closed or stopped.
   * You must manually call [.isEnabled] using the same MAC address once your App is
   * finished with the device.
   *
   * The process is asynchronous and will attempt to make the association synchronous with a
   * deadline to avoid hanging the thread.
   *
   * This function will fail if invoked on an OS version older than Android Oreo, or from a
   * partner Context that is not an [Activity].
   *
   * Will fail if completed after 30 seconds.
   *
   * @param [macAddress] Device MAC hint used to filter Bluetooth devices and find the target
   * device.
   * @return Whether or not pairing was successful.
   */
  override fun isSupported(macAddress: String): Boolean {
    val activity = resolveActivity(contextSupplier) ?: return false
    if (isCompanionDeviceSupported(activity)) {
      val companionDeviceManager = getCompanionDeviceManager(activity)

      return if (companionDeviceManager != null) {
        associateDevice(companionDeviceManager, macAddress)
      } else {
        logger.debug("CompanionDeviceManager could not be retrieved, cancelling pair")
        false
      }
    }
    return false
  }

  /**
   * Associates the current partner [Context] with the target device.
   *
   * The process is asynchronous and will attempt to make the association synchronous with a
   * deadline to avoid hanging the thread.
   *
   * Will fail if completed after 30 seconds.
   *
   * @param companionDeviceManager The instance manager of the Bluetooth-to-Companion
   * interaction.
   * @param deviceId MAC address to use as pairing filter.
   */
  private fun associateDevice(
    companionDeviceManager: CompanionDeviceManager,
    deviceId: String,
  ): Boolean {
    // The Activity is resolved again here, so the supplier may return a different context than the
    // one isSupported checked.
    val activity = resolveActivity(contextSupplier) ?: return false
      val deviceFilter: BluetoothDeviceFilter = BluetoothDeviceFilter.Builder()
        .setAddress(deviceId)
        .build()

      // setSingleDevice(true) limits the request to one device, namely the one matching the
      // address filter.
      val pairingRequest: AssociationRequest = AssociationRequest.Builder()
        .addDeviceFilter(deviceFilter)
        .setSingleDevice(true)
        .build()

      val future = SettableFuture.create<Boolean>()
      // The association must start on the UI thread. This thread then blocks on the future until a
      // callback completes it.
      activity.runOnUiThread {
        startAssociation(
          companionDeviceManager,
          pairingRequest,
          activity,
          deviceId,
          future,
        )
      }

      // Guava's get() throws TimeoutException after 30 seconds without a callback. That case, and
      // an interrupted wait, return false.
      return try {
        future.get(30, TimeUnit.SECONDS)
      } catch (e: TimeoutException) {
        logger.debug("No CompanionDevice callback received within 30 seconds")
        false
      } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        false
      }
  }
}

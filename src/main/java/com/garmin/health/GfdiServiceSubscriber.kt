/*
 * Opens the read and write characteristic streams of a BLE device, then in a background coroutine
 * turns on notifications for the read characteristic with retries and connects a GfdiDevice over
 * those streams. The result is attached to a GfdiDevice2 created in initialize, and handshake
 * failure or completion is reported through HandshakeBroadcaster. A GarminAuthException during
 * connect turns notifications off and on again, then reconnects. close cancels the coroutine
 * scope, disconnects the GfdiDevice2 and unregisters its MAC address from the session registry.
 */
package com.garmin.health

import android.content.Context
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/** Subscribes to the GFDI service and creates a [GfdiDevice] */
internal class GfdiServiceSubscriber(
  context: Context,
  private val gatt: BleDevice,
  private val serviceUuid: UUID,
  private val readCharUuid: UUID,
  private val writeCharUuid: UUID,
) : BleService {
  private val appContext: Context = context.applicationContext

  /**
   * Set by initialize and reused by later initialize calls; close clears it so the teardown block
   * runs at most once.
   */
  private var gfdiDevice: GfdiDevice2? = null

  private val logger: Logger =
    LoggerFactory.getLogger(
      LogTagBuilder.build("GDI#", "GfdiSubscriber", this, gatt.macAddress),
    )
  private val scope = CoroutineScope(CoroutineName("GfdiServiceSubscriber"))

  override fun close() {
    // Cancelling first stops a running handshake coroutine at its next suspension point before the
    // device is torn down.
    scope.cancel("GfdiServiceSubscriber closed")
    gfdiDevice?.let { device ->
      gfdiDevice = null
      device.disconnect()
      val registry =
        ServiceRegistry.getOrInitialize(appContext).sessionManager as ConnectedDeviceRegistry
      registry.unregister(gatt.macAddress)
    }
  }

  override fun initialize(
    service: UUID,
    characteristics: Array<UUID>,
  ): Boolean {
    val macAddress = gatt.macAddress
    if (gfdiDevice == null) {
      gfdiDevice = GfdiDevice2.create(appContext, macAddress, 1)
    }

    val input: InputStream
    val output: OutputStream
    try {
      input = gatt.openInputStream(serviceUuid, readCharUuid)
      output = gatt.openOutputStream(serviceUuid, writeCharUuid)
    } catch (e: IOException) {
      logger.error("Failed to open characteristics", e)
      return false
    }

    // The true return only means the streams opened; the handshake result arrives later through
    // HandshakeBroadcaster.
    scope.launch {
      supervisorScope {
        enableNotifications(macAddress, input, output)
      }
    }
    return true
  }

  private suspend fun enableNotifications(
    macAddress: String,
    input: InputStream,
    output: OutputStream,
  ) {
    try {
      setNotificationsRetrying(MAX_RETRIES, true)
    } catch (e: Exception) {
      // A DeviceException whose code is Int.MIN_VALUE is treated as a disconnect, so it is logged
      // at trace level and not reported as a handshake failure.
      if (e is DeviceException && e.code != Int.MIN_VALUE) {
        HandshakeBroadcaster.notifyHandshakeFailure(macAddress, e.message)
      } else {
        logger.trace("Device disconnected before notifications were enabled.")
      }
      return
    }
    // Reached only after notifications are on, so the handshake timer stops before the host
    // configuration check and the GFDI connect.
    HandshakeBroadcaster.stopHandshakeTimer(macAddress)

    val hostConfig = ServiceRegistry.getOrInitialize(appContext).getHostConfig()
    if (hostConfig == null) {
      logger.error("No HostConfiguration has been set")
      HandshakeBroadcaster.notifyHandshakeFailure(
        macAddress,
        "No HostConfiguration has been set",
      )
      return
    }

    try {
      val device = GfdiDevice.connect(input, output, macAddress, hostConfig)
      gfdiDevice?.let { registered ->
        registered.attachDevice(device)
        registered.profile?.let { profile ->
          HandshakeBroadcaster.notifyHandshakeCompleted(profile)
        }
      }
    } catch (e: GarminAuthException) {
      logger.warn("Device started Garmin Auth while bonded. Attempting to reset connection")
      // Turns notifications off and then calls enableNotifications again, which retries the whole
      // connect.
      disableNotifications(macAddress, input, output)
    } catch (e: Throwable) {
      logger.error("Failed to create GfdiDevice", e)
      HandshakeBroadcaster.notifyHandshakeFailure(
        macAddress,
        "Failed to create GfdiDevice",
      )
    }
  }

  private suspend fun disableNotifications(
    macAddress: String,
    input: InputStream,
    output: OutputStream,
  ) {
    try {
      setNotificationsRetrying(MAX_RETRIES, false)
    } catch (e: Exception) {
      logger.error("Failed to disable notifications on retry", e)
      HandshakeBroadcaster.notifyHandshakeFailure(
        macAddress,
        "Failed to disable notifications on retry",
      )
      return
    }
    enableNotifications(macAddress, input, output)
  }

  /**
   * Example with MAX_RETRIES 3: attempts run with retries 3, 2 and 1, and a failure at 1 rethrows
   * because retries - 1 is 0. A code of Int.MIN_VALUE rethrows at once. Any other DeviceException
   * from the first two attempts starts the next attempt.
   */
  private tailrec suspend fun setNotificationsRetrying(retries: Int, enabled: Boolean) {
    // No attempts left: give up silently
    if (retries <= 0) return

    val notificationState = when (enabled) {
      true -> "enabled"
      false -> "disabled"
    }

    val onOff = when (enabled) {
      true -> "on"
      false -> "off"
    }

    logger.trace("Turning $onOff notifications. Remaining retries: ${retries - 1}")
    val future = gatt.setNotificationEnabled(serviceUuid, readCharUuid, enabled)
    try {
      future.await()
      logger.debug("Notification successfully $notificationState")
      return
    } catch (e: DeviceException) {
      logger.trace("Caught exception turning $onOff notifications", e)
      if (retries - 1 == 0 || e.code == Int.MIN_VALUE) {
        throw e
      }
    }
    setNotificationsRetrying(retries - 1, enabled)
  }

  class GfdiSubscriberFactory(
    private val serviceUuid: UUID,
    private val readCharUuid: UUID,
    private val writeCharUuid: UUID,
  ) : BleService.BleServiceFactory {
    override fun create(
      context: Context,
      configuration: ClientConfiguration,
      gatt: BleDevice,
    ): BleService {
      // Each call builds a new subscriber for the given device with this factory's service and
      // characteristic UUIDs.
      return GfdiServiceSubscriber(context, gatt, serviceUuid, readCharUuid, writeCharUuid)
    }
  }

  companion object {
    private const val MAX_RETRIES = 3
  }
}

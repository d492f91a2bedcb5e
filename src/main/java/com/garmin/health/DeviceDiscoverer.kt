/*
 * Runs one device discovery session. Construction starts the criteria filterer, the BLE scan,
 * optional probing of bonded devices, and an optional timeout. Scan results arrive through
 * onDevice and go to the filterer on an IO coroutine; devices it accepts come back through
 * onDeviceDiscovered and are passed to the caller's callback on the main thread. The started flag
 * and the filterer's running state together decide whether anything is still delivered. Failures,
 * including the timeout, reset the session before they are reported.
 */
package com.garmin.health

import android.content.Context
import ch.qos.logback.classic.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DeviceDiscoverer private constructor(
    private val filterer: CriteriaFilterer,
    private val scanner: BleScanner,
    private val callback: DeviceCallback,
    context: Context?,
    criteria: DiscoveryCriteria,
    timeoutSeconds: Int,
    probeFunc: BluetoothDeviceCallbackListener?
) : DeviceCallback, DeviceListener2, Resettable, DiscoveredDeviceSource {

    private val probe: DiscoveryProbeManager?
    private val timeoutJob: Job?
    private val started = AtomicBoolean(true)

    constructor(scanner: BleScanner,
                callback: DeviceCallback,
                context: Context?,
                criteria: DiscoveryCriteria,
                timeoutSeconds: Int,
                probeFunc: BluetoothDeviceCallbackListener? = null) : this(CriteriaFilterer(),
        scanner, callback, context, criteria, timeoutSeconds, probeFunc)

    init {
        filterer.start(criteria, this)
        scanner.startScan(criteria, this)
        if (probeFunc != null) {
            probe = DiscoveryProbeManager.getInstance(context)
            probe.probeBondedDevices(criteria.excludedMacAddresses, probeFunc, this)
        } else {
            probe = null
        }
        // A positive timeout, for example 30, waits 30000 ms and then fails the session with
        // DISCOVERY_TIMEOUT; zero or a negative value sets no timeout.
        timeoutJob = if (timeoutSeconds > 0) GlobalScope.launch(Dispatchers.IO) {
            delay(timeoutSeconds * 1000L)
            onFailure(DiscoveryErrorCode.DISCOVERY_TIMEOUT)
        } else {
            null
        }
    }

    override val isOpen get() = super<DeviceCallback>.isOpen

    override fun onDevice(device: DeviceIdentity) {
        GlobalScope.launch(Dispatchers.IO) { filterer.onDeviceFound(device) }
    }

    /**
     * Devices reported after reset, or after the filterer has stopped, are dropped.
     */
    override fun onDeviceDiscovered(device: DeviceIdentity) {
        if (!isComplete()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) { callback.onDevice(device) }
    }

    override fun onFailure(failure: DiscoveryErrorCode) {
        logger.warn("onDiscoveryFailed $failure")
        if (!isComplete()) {
            return
        }

        reset()
        GlobalScope.launch(Dispatchers.Main) {
            // Even when a timeout is not passed on because the callback's isOpen is true, the
            // session has already been reset above.
            if (failure == DiscoveryErrorCode.DISCOVERY_TIMEOUT && callback.isOpen) {
                return@launch
            }
            callback.onFailure(failure)
        }
    }

    override fun isComplete(): Boolean = started.get() && filterer.isRunning

    override fun reset() {
        // compareAndSet lets only the first caller run the teardown, so a timeout racing a
        // caller's reset stops the filterer, probe and scan just once.
        if (started.compareAndSet(true, false)) {
            timeoutJob?.cancel()
            if (filterer.isRunning) {
                logger.debug("stopDiscovery")
                filterer.stop()
                probe?.resetCallback()
                scanner.stopScan()
            }
        }
    }

    /**
     * Both queries read from the filterer, so results remain readable after reset.
     */
    override fun getNextDiscoveredDevice(
        matchRules: Boolean,
        condition: ((DeviceIdentity) -> Boolean)?
    ) =
        filterer.getNextDiscoveredDevice(matchRules, condition)

    override fun getDiscoveredDevices(
        matchRules: Boolean,
        comparator: Comparator<DeviceIdentity>
    ) =
        filterer.getDiscoveredDevices(matchRules, comparator)

    companion object {
        private val logger: Logger = DiscoveryManager.log
    }
}

package com.garmin.health

import android.content.Context
import ch.qos.logback.classic.Logger

/**
 * Performs device discovery one session at a time.
 */
internal class DiscoveryManager(
    private val scannerFactory: (DiscoveryCriteria) -> BleScanner,
    private val probeFactory: (() -> BluetoothDeviceCallbackListener?)? = null
) : Resettable {

    companion object {
        const val TAG_PREFIX = "DISC#"
        val log: Logger = LogUtil.getLogger("${TAG_PREFIX}DiscoveryManager")
    }

    /**
     * Guarded by lock. At most one session is held, and it is replaced by startSession.
     */
    private var discoverySession: DeviceDiscoverer? = null
    private val lock = Any()

    /**
     * False when no session has been started yet.
     */
    override fun isComplete(): Boolean = synchronized(lock) { discoverySession?.isComplete() ?: false }

    /**
     * Initiate searching for nearby devices. One process is active at a time.
     *
     * @param checker: Pre-Requisites checker.
     * @param context: host checked for the pre-requisites and supplying the Android context.
     * @param criteria: Which devices to include or exclude.
     * @param callback: Callback during success or failure.
     * @param timeoutSeconds: Timeout in seconds handed to the discovery session.
     */
    fun startDiscovery(
        checker: PreReqChecker,
        context: PermissionHost,
        criteria: DiscoveryCriteria,
        callback: DeviceCallback,
        timeoutSeconds: Int = 0
    ) = checker.checkPreRequisites(context)?.let { subFailureReason ->
        log.warn("Discovery PreReqs not met: $subFailureReason. Cannot startDiscovery")
        // On a prerequisite failure only the callback is notified and no session is created.
        callback.onFailure(subFailureReason)
    } ?: startSession(criteria, callback, timeoutSeconds, context.context)

    /**
     * Starts discovery without checking prereqs, stopping any running session first.
     */
    fun startSession(
        criteria: DiscoveryCriteria,
        callback: DeviceCallback,
        timeoutSeconds: Int = 0,
        context: Context? = null
    ) {
        synchronized(lock) {
            // Runs under the same lock as the assignment below, so the previous session is reset
            // before it is replaced. reset() does not clear the field, so queries until then still
            // go to the old session.
            reset()
            log.debug("startDiscovery")
            discoverySession =
                DeviceDiscoverer(
                    scanner = scannerFactory(criteria),
                    callback = callback,
                    context = context,
                    criteria = criteria,
                    timeoutSeconds = timeoutSeconds,
                    probeFunc = probeFactory?.invoke()
                )
        }
    }

    override fun reset() {
        synchronized(lock) { discoverySession?.reset() }
    }

    /**
     * List of devices found by the current discovery session; empty if there is no session.
     */
    override fun getDiscoveredDevices(
        matchRules: Boolean,
        comparator: Comparator<DeviceIdentity>
    ): List<DeviceIdentity> {
        // The lock is held while delegating, so startSession cannot swap the session in the middle
        // of a query.
        return synchronized(lock) {
            discoverySession?.getDiscoveredDevices(matchRules, comparator)
        }
    ?: emptyList()
    }

    /**
     * Next device of the current discovery session that satisfies [condition], or null if there is no session.
     */
    override fun getNextDiscoveredDevice(
        matchRules: Boolean,
        condition: ((DeviceIdentity) -> Boolean)?
    ): DeviceIdentity? {
        return synchronized(lock) {
            discoverySession?.getNextDiscoveredDevice(matchRules, condition)
        }
    }
}

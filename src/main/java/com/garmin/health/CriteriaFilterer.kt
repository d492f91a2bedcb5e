package com.garmin.health

import android.os.SystemClock
import com.garmin.device.discovery.DiscoveredDevice
import java.util.ArrayList
import java.util.Comparator
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

/**
 * Filters discovered devices against the rules of a [DiscoveryCriteria] and reports accepted
 * devices to the callback given to [start].
 */
internal class CriteriaFilterer : DiscoveredDeviceSource {

    /**
     * Guards rules, matchedMacs (a plain HashSet), callback, timer and startTimeSeconds across
     * caller threads and the Timer thread.
     */
    private val lock = Any()

    /**
     * Holds the supplied rules ([DeviceOperation]) to be used when processing a newly
     * found device (See [processFoundDevice]).
     */
    private val rules = ArrayList<DeviceOperation>()

    /**
     * Contains the devices found via the [processFoundDevice] function that were not rejected.
     */
    private val devicesByMac = ConcurrentHashMap<String, DeviceIdentity>()

    /**
     * MAC addresses of the devices that matched one of the [rules].
     */
    private val matchedMacs = HashSet<String>()

    /**
     * Start time of the session in seconds. This is set by the [start] function.
     */
    private var startTimeSeconds: TimeSeconds = 0

    /**
     * Timer used to check for
     * [the matching new rules][checkForNewRules] at [PERIOD_MS] periods.
     */
    private var timer: Timer? = null

    private val nowSeconds: TimeSeconds get() = SystemClock.elapsedRealtime() / 1000

    /**
     * Reports 0 until start has set startTimeSeconds. Values are whole seconds since start.
     */
    private val elapsedSeconds: TimeSeconds
        get() = synchronized(lock) { if (startTimeSeconds <= 0) 0 else nowSeconds - startTimeSeconds }

    private var callback: DeviceListener2? = null

    val isRunning: Boolean
        get() = synchronized(lock) { callback != null }

    /**
     * Clearing callback makes isRunning false, so later found devices are dropped. Collected
     * devices and matches are kept until the next start.
     */
    fun stop() {
        synchronized(lock) {
            timer?.cancel()
            callback = null
        }
    }

    override fun getDiscoveredDevices(
        matchRules: Boolean,
        comparator: Comparator<DeviceIdentity>
    ): List<DeviceIdentity> = synchronized(lock) {
        // Copies the values first, so callers get a sorted snapshot that later puts do not change.
        devicesByMac.values.toList()
            .filter { !matchRules || matchedMacs.contains(it.macAddress) }
            .sortedWith(comparator)
    }

    fun processFoundDevice(device: DeviceIdentity, secondsElapsed: TimeSeconds): Unit = synchronized(lock) {
        if (!isRunning) {
            LOG.trace("processFoundDevice: ${device.serialNumber} ${device.macAddress} called before start() or after stop()")
            return
        }

        // The first rule whose threshold is reached and which does not return NOT_MATCH decides
        // the outcome, so the order of rules matters.
        val (foundRule, match) = findMatchingRule(device, secondsElapsed)
        if (match == CriteriaMatch.REJECT) {
            LOG.trace("processFoundDevice: ${device.serialNumber} ${device.macAddress} ignoring based on [${foundRule?.name}] rule")
            return
        }

        // The stored identity is always replaced with the latest sighting, including for devices
        // that were already accepted.
        val existingDevice = devicesByMac.put(device.macAddress, device)

        // Ignore any devices that have already been accepted.
        if (existingDevice != null && matchedMacs.contains(device.macAddress)) {
            return
        } // else continue to process device below

        // Logs only the first sighting of a MAC.
        if (existingDevice == null) {
            LOG.debug(
                "processFoundDevice: found ${device.serialNumber} ${device.unitId} ${device.macAddress} bonded:${device.isBonded()} ${device.modelName}"
            )
        }

        // NOT_MATCH devices stay in devicesByMac, so checkForNewRules can test them again once
        // later rules become active.
        if (match == CriteriaMatch.ACCEPT) {
            acceptDevice(device,"processFoundDevice",foundRule)
        }
    }

    override fun getNextDiscoveredDevice(
        matchRules: Boolean,
        condition: ((DeviceIdentity) -> Boolean)?
    ): DeviceIdentity? = synchronized(lock) {
        // Returns the first device in getDiscoveredDevices order that passes both filters, or null
        // if none does.
        for (device in getDiscoveredDevices()) {
            if (matchRules && !matchedMacs.contains(device.macAddress)) {
                continue
            }
            if (condition != null && !condition(device)) {
                continue
            }
            return device
        }
        return null
    }

    /**
     * Start the CriteriaFilterer with the rules of the given criteria.
     *
     * @param criteria The [DiscoveryCriteria] to be used by the filterer
     * @param callback The [DeviceListener2] to be called when a device is accepted.
     */
    fun start(criteria: DiscoveryCriteria, callback: DeviceListener2) {
        synchronized(lock) {
            devicesByMac.clear()
            matchedMacs.clear()
            rules.clear()
            rules.addAll(criteria.rules)
            this.callback = callback
            startTimeSeconds = nowSeconds
            // The longest rule timeout sets how long a timer keeps checking for new matching rules.
            timer?.cancel()
            // The longest rule timeout is used, or 30 when there are no rules. A value of zero or
            // less means no timer is started.
            val scan = rules.maxByOrNull { it.timeout}?.timeout ?: 30L
            if (scan > 0) {
                timer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            synchronized(lock) {
                                val elapsed = elapsedSeconds
                                // With a 5 s period and scan = 12, checks run at about 5 s and 10
                                // s. At 15 s the timer cancels itself.
                                if (elapsed <= scan) {
                                    // still within the longest rule timeout
                                    checkForNewRules(elapsed)
                                } else {
                                    // the scan period is over
                                    timer?.cancel()
                                }
                            }
                        }
                    }, PERIOD_MS, PERIOD_MS)
                }
            }
        }
    }

    /**
     * Pass a found device to the established filtration rules, using the current session duration.
     *
     * @param device A device found during a discovery session.
     */
    fun onDeviceFound(
        device: DeviceIdentity
    ) = synchronized(lock) {
        processFoundDevice(device, elapsedSeconds)
    }

    /**
     * Get the first rule in [rules] that matches the provided device.
     *
     * @param device A [DeviceIdentity] object to examine for matching rules.
     * @param secondsElapsed The current discovery session's duration.
     * @return A [Pair] containing the matching rule and whether it should be accepted or rejected.
     */
    private fun findMatchingRule(
        device: DeviceIdentity,
        secondsElapsed: TimeSeconds
    ): Pair<DeviceOperation?, CriteriaMatch> =
        synchronized(lock) {
            for (rule in rules) {
                // Check that the rule has elapsed enough since the beginning of the filter
                // session to be considered for matches.
                if (rule.isThresholdReached(secondsElapsed)) {
                    val match = rule.builder(device)
                    if (match != CriteriaMatch.NOT_MATCH) {
                        return Pair(rule, match)
                    }
                }
            }
            return Pair(null, CriteriaMatch.NOT_MATCH)
        }

    /**
     * Entry point for the timer invocation of checking for new rules. The current duration in
     * seconds is passed to this function.
     *
     * @param elapsedSeconds  The current discovery session in seconds.
     */
    fun checkForNewRules(elapsedSeconds: TimeSeconds): Unit = synchronized(lock) {
        LOG.trace("checkForNewRules $elapsedSeconds")
        // collect the devices that have not been matched yet
        val devices = devicesByMac
            .filterKeys { !matchedMacs.contains(it) }
            .map { it.value }

        if (devices.isEmpty()) {
            return
        }
        // if no rule has recently become applicable then there's no point proceeding.
        val shouldProceed = rules.any {
            it.isThresholdReached(elapsedSeconds) &&
            it.timeout > elapsedSeconds - MAX_RULE_SECONDS
        }
        if (!shouldProceed) {
            LOG.trace("checkForNewRules: No new rules detected, skipping check")
            return
        }

        // Check the devices for any new rule matches (if any) and call the listener accordingly,
        devices.sortedWith(DiscoveredDevice.factory.rssiComparator()).forEach { device ->
            val (foundRule, match) = findMatchingRule(device, elapsedSeconds)
            if (match == CriteriaMatch.ACCEPT) {
                acceptDevice(device,"checkForNewRules",foundRule)
            }
        }
    }

    /**
     *  Mark the device as matched and invoke the callback object's [DeviceListener2.onDeviceDiscovered] method.
     */
    private fun acceptDevice(
        device: DeviceIdentity,
        methodTag: String,
        foundRule: DeviceOperation?
    ) {
        // Both callers already hold lock, so onDeviceDiscovered runs with lock held. The listener
        // should not block or wait on another thread that needs this filterer.
        var callbackLocal: DeviceListener2? = null
        synchronized(lock) {
            LOG.info(
                "$methodTag: match ${device.serialNumber} ${device.macAddress} by rule [${foundRule?.name}]"
            )
            // add returns false for a MAC that was already matched, which limits the callback to
            // one notification per device.
            if (matchedMacs.add(device.macAddress)) {
                // Only notify if this is a new match!
                callbackLocal =  this.callback
            }
        }
        callbackLocal?.onDeviceDiscovered(device)
    }

    companion object {
        /**
         * Matches the 5 s timer period, so each rule's timeout falls within one check window.
         */
        private const val MAX_RULE_SECONDS = 5

        // Check for new rules every 5 seconds
        private const val PERIOD_MS = 5000L
        private val LOG = LogUtil.getLogger("DISC#CriteriaFilterer")
    }
}

/*
 * Each state optionally carries the discovery error it amounts to. Only the rejections have one,
 * so hasFailure is false for RESOLVED and for the two in-progress states.
 */
package com.garmin.health

/**
 * Where the discovery prerequisites (Bluetooth on, location permission, location services) stand
 * after the user answered a prompt. The rejections carry the discovery failure they amount to.
 */
enum class PreReqResult(private val failure: DiscoveryErrorCode? = null) {
    RESOLVED,
    BLUETOOTH_RESOLVE_IN_PROGRESS,
    LOCATION_RESOLVE_IN_PROGRESS,
    USER_REJECTED_BLUETOOTH_ENABLE(DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_BT),
    USER_REJECTED_LOCATION_PERMISSION(DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_LOCATION),
    USER_DID_NOT_ENABLE_LOCATION_PERMISSION(DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_LOCATION),
    USER_REJECTED_LOCATION_ENABLE(DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_LOCATION);

    fun hasFailure(): Boolean = failure != null

    fun getFailure(): DiscoveryErrorCode? = failure

    companion object {
        /** No failure means resolved; a failure gives the first result that carries it. */
        @JvmStatic
        fun fromFailure(failure: DiscoveryErrorCode?): PreReqResult =
            if (failure == null) RESOLVED else values().first { it.failure == failure }
    }
}

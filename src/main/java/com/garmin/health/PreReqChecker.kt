/*
 * Checks the conditions device discovery needs in a fixed order: Bluetooth on, location permission
 * held, and, from SDK 23, location services on. The first unmet condition makes the constructor's
 * PermissionPrompt show its rationale and yields a DiscoveryErrorCode; reportPreRequisites turns
 * that code into a Callback call. When the host returns with a request code, resolveActivityResult
 * maps it to a PreReqResult. That result is a specific rejection or in-progress status, or, once
 * the condition holds, the outcome of a fresh full check. handleActivityResult then routes it to
 * the Callback.
 */
package com.garmin.health

import ch.qos.logback.classic.Logger

/**
 * This checks pre-req conditions needed for device discovery. Accepts callback as constructor
 * parameter for its dependencies, and has methods for handling host framework onActivityResult.
 */
class PreReqChecker(private val callback: PermissionPrompt) {

    /**
     * Receives outcomes from reportPreRequisites and handleActivityResult; onFailure has an empty
     * default, so implementers may leave failures unhandled.
     */
    interface Callback {
        fun onSuccess()
        fun onFailure(failure: DiscoveryErrorCode) {}
        fun onStatus(status: PreReqResult)
    }

    companion object {
        private val logger: Logger = LogUtil.getLogger("DISC#PreReqChecker")
    }

    /** Checks all discovery pre-requisites and returns the first failure. */
    fun checkPreRequisites(context: PermissionHost): DiscoveryErrorCode? {
        // Checks stop at the first failure, so each call shows at most one rationale.
        val helper = LocationBluetoothHelper

        if (!helper.isBluetoothEnabled()) {
            logger.error("BT not enabled")
            callback.showBluetoothRationale(context)
            return DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_BT
        }
        if (!helper.hasLocationPermission(context.context)) {
            callback.showLocationPermissionRationale(context)
            return DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_LOCATION
        }
        // location services only need to be on from API level 23
        if (helper.sdkVersion >= 23 &&
            !helper.isLocationEnabled(context.context)) {
            logger.error("Location not enabled")
            callback.showLocationEnableRationale(context)
            return DiscoveryErrorCode.DISCOVERY_PRE_REQS_NOT_MET_LOCATION
        }

        return null
    }

    /**
     * Checks the discovery pre-requisites and reports the outcome to the given callback.
     */
    fun reportPreRequisites(context: PermissionHost, callback: Callback) {
        // The callback parameter shadows the constructor's prompt field here, but
        // checkPreRequisites still shows rationales through that field.
        val result = checkPreRequisites(context)
        if (result == null) {
            callback.onSuccess()
        } else {
            callback.onFailure(result)
        }
    }

    /**
     * Resolves result of the activity on return from the OS rationale or OS permission settings
     * UI via result listener. Invokes callback for success, failure or status.
     * Returns false if the request code is not one of ours.
     */
    fun handleActivityResult(context: PermissionHost, requestCode: Int,
                             callback: Callback): Boolean {
        // Null means the request code is none of the prompt's codes.
        val resolveActivityResult = resolveActivityResult(context, requestCode)
        if (resolveActivityResult == null) {
            return false
        } else if (resolveActivityResult == PreReqResult.RESOLVED) {
            callback.onSuccess()
        } else if (resolveActivityResult.hasFailure()) {
            // Relies on getFailure being non-null whenever hasFailure is true.
            callback.onFailure(resolveActivityResult.getFailure()!!)
        } else {
            // Results that are neither resolved nor failures go to onStatus.
            callback.onStatus(resolveActivityResult)
        }

        return true
    }

    fun resolveActivityResult(context: PermissionHost, requestCode: Int): PreReqResult? {
        // Each branch tests only the condition its request code was about; if that condition now
        // holds, control falls through to the full re-check at the end.
        if (requestCode == callback.bluetoothRequestCode) {
            if (!LocationBluetoothHelper.isBluetoothEnabled()) {
                logger.error("handleBluetoothEnableResult: BT still not enabled")
                // While the prompt still requires Bluetooth, the result is in-progress rather than
                // a rejection.
                return if (callback.isBluetoothRequired(context)) {
                    PreReqResult.BLUETOOTH_RESOLVE_IN_PROGRESS
                } else {
                    PreReqResult.USER_REJECTED_BLUETOOTH_ENABLE
                }
            }
        } else if (requestCode == callback.bluetoothDeniedRequestCode) {
            if (!LocationBluetoothHelper.isBluetoothEnabled()) {
                logger.error("handleBluetoothDeniedResult: BT still not enabled")
                return PreReqResult.USER_REJECTED_BLUETOOTH_ENABLE
            }
        } else if (requestCode == callback.locationEnableRequestCode) {
            if (!LocationBluetoothHelper.isLocationEnabled(context.context)) {
                logger.error("handleLocationEnableResult: Location still not enabled")

                return PreReqResult.USER_REJECTED_LOCATION_ENABLE
            }
        } else if (requestCode == callback.resultRequestCode) {
            val helper = LocationBluetoothHelper
            if (!helper.hasLocationPermission(context.context)) {
                // If both permission tests fail, the result depends on whether the prompt still
                // requires the permission; if only the helper's test fails, it is reported as a
                // rejection.
                if (!helper.isLocationPermissionGranted(context)) {
                    return if (callback.isLocationPermissionRequired(context)) {
                        PreReqResult.LOCATION_RESOLVE_IN_PROGRESS
                    } else {
                        PreReqResult.USER_DID_NOT_ENABLE_LOCATION_PERMISSION
                    }
                }
                logger.error("handleLocationPermissionResult: Location permission wasn't enabled")

                return PreReqResult.USER_REJECTED_LOCATION_PERMISSION
            }
        } else if (requestCode == callback.rationaleRequestCode) {
            if (!LocationBluetoothHelper.hasLocationPermission(context.context)) {
                logger.error("handleLocationDeniedResult: Location permission still not enabled")

                return PreReqResult.USER_DID_NOT_ENABLE_LOCATION_PERMISSION
            }
        } else {
            // Unknown request codes are the only case that returns null.
            return null
        }

        // The re-check can show the rationale for the next unmet condition, for example missing
        // permission once Bluetooth is on, so one prompt leads to the next.
        return PreReqResult.fromFailure(checkPreRequisites(context))
    }
}

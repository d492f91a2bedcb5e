/*
 * Lists the ways device discovery can fail: four entries carry an Android ScanCallback error code
 * and two are marked as unmet prerequisites. isOsError also counts SCAN_FAILED_UNKNOWN_OS_CODE,
 * even though it carries no code.
 */
package com.garmin.health

import android.bluetooth.le.ScanCallback

enum class DiscoveryErrorCode(
        val osErrorCode: Int? = null,
        private val preReq: Boolean = false
) {
    SCAN_FAILED_ALREADY_STARTED(ScanCallback.SCAN_FAILED_ALREADY_STARTED),
    SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED),
    SCAN_FAILED_INTERNAL_ERROR(ScanCallback.SCAN_FAILED_INTERNAL_ERROR),
    SCAN_FAILED_FEATURE_UNSUPPORTED(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED),
    SCAN_FAILED_UNKNOWN_OS_CODE,

    DISCOVERY_PRE_REQS_NOT_MET_BT(preReq = true),
    DISCOVERY_PRE_REQS_NOT_MET_LOCATION(preReq = true),
    DISCOVERY_TIMEOUT;

    fun isOsError(): Boolean {
        return osErrorCode != null || this == SCAN_FAILED_UNKNOWN_OS_CODE
    }

    fun isPreReq(): Boolean {
        return preReq
    }

    companion object {
        fun fromOsErrorCode(errorCode: Int): DiscoveryErrorCode {
            // Any OS code that matches no entry maps to SCAN_FAILED_UNKNOWN_OS_CODE instead of
            // failing.
            return values().find { it.osErrorCode == errorCode } ?: SCAN_FAILED_UNKNOWN_OS_CODE
        }
    }
}

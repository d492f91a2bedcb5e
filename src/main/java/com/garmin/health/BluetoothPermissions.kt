/*
 * Decides whether a Bluetooth scan is needed for an optional device, checking Android runtime
 * permissions chosen by SDK level along with the system location mode. shouldScan first checks the
 * bond-state permissions and reads the bond state, and a bonded device means no scan. Otherwise
 * every scan permission must pass, and a scan is wanted only when no device is given or its type
 * is unknown. checkPermissions walks a permission array in order and stops at the first failure;
 * the coarse-or-fine marker and fine location also require location mode to be on. Warnings carry
 * the last logTag set, and only shouldScan sets it, so other public methods log with whatever tag
 * an earlier shouldScan left, or null.
 */
package com.garmin.health

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import org.slf4j.Logger

class BluetoothPermissions(
    private val ctx: Context,
    val device: BluetoothDevice?,
    val logger: Logger?,
    private val logWarnIfPermissionsNotSatisfied: Boolean = true,
) {

    /**
     * Chooses which permission array checkAction uses, and its name is printed in warnings.
     */
    private enum class Action {
        GET_BOND_STATE,
        SCAN;
    }

    /**
     * SDK levels missing from the map fall back to its last entry; mapOf keeps insertion order, so
     * SDK 33 gets BLUETOOTH_CONNECT, and so does anything below LOLLIPOP.
     */
    private val requiredPermissions: Array<String>
        get() = PERMISSIONS_BY_SDK[Build.VERSION.SDK_INT]?.first ?: PERMISSIONS_BY_SDK.entries.last().value.first

    /**
     * Uses the same fallback as requiredPermissions, so unlisted SDK levels get BLUETOOTH_SCAN.
     */
    val scanPermissions: Array<String>
        get() = PERMISSIONS_BY_SDK[Build.VERSION.SDK_INT]?.second ?: PERMISSIONS_BY_SDK.entries.last().value.second

    /**
     * Stays null until shouldScan first runs, and it is never reset afterwards.
     */
    private var logTag: String? = null

    val isCoarseLocationGranted: Boolean
        get() {
            return ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        }

    val isFineLocationGranted: Boolean
        get() {
            return ContextCompat
                .checkSelfPermission(
                    ctx, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Checks only the grants, without looking at location mode and without logging.
     */
    fun hasLocationPermission(): Boolean {
        return isFineLocationGranted || isCoarseLocationGranted
    }

    /**
     * Backs the LOCATION_COARSE_OR_FINE_KEY marker: either permission must be granted and location
     * mode must be on.
     */
    private fun hasCoarseOrFineLocation(): Boolean {
        if (!hasLocationPermission()) {
            logWarning("not granted, at least one of [${Manifest.permission.ACCESS_COARSE_LOCATION}], [${Manifest.permission.ACCESS_FINE_LOCATION}]")
            return false
        }

        return isLocationModeOn()
    }

    fun isLocationModeOn(): Boolean {
        // A missing LOCATION_MODE setting counts as off; the exception goes to the logger, or to
        // stderr when there is no logger.
        val locationOn = try {
            Settings.Secure.getInt(ctx.contentResolver, Settings.Secure.LOCATION_MODE) !=
                    Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            logger?.error("isLocationModeOn", e) ?: e.printStackTrace()
            false
        }

        if (!locationOn) {
            logWarning("location not enabled")
        }

        return locationOn
    }

    fun shouldScan(): Boolean {
        logTag = "shouldScan"

        // The bond state is read only if the GET_BOND_STATE permissions pass; if they fail,
        // control falls through to the scan check instead of returning.
        if (
            device != null
            && checkAction(Action.GET_BOND_STATE)
            && BluetoothDevice.BOND_BONDED == device.bondState
        ) {
            return false
        }

        if (!checkAction(Action.SCAN)) {
            return false
        }

        // A known device type means a scan is not needed, even when the device is unbonded.
        return device == null || device.type == BluetoothDevice.DEVICE_TYPE_UNKNOWN
    }

    private fun checkAction(action: Action): Boolean {
        return when (action) {
            Action.GET_BOND_STATE -> checkPermissions(action, requiredPermissions)
            Action.SCAN -> checkPermissions(action, scanPermissions)
        }
    }

    private fun logWarning(msg: String) {
        // Turning logging off silences warnings only and leaves every result unchanged.
        if (logWarnIfPermissionsNotSatisfied) {
            logger?.warn(
                "$logTag: Android API ${Build.VERSION.SDK_INT}, $msg",
            )
        }
    }

    private fun checkPermissions(action: Action, permissions: Array<String>): Boolean {
        // An empty array passes, and the first failed permission returns false without checking
        // the rest.
        permissions.forEach { perm ->
            val result = when (perm) {
                LOCATION_COARSE_OR_FINE_KEY -> hasCoarseOrFineLocation()
                // This branch returns straight from checkPermissions, so later entries are
                // skipped; in the Q and R table rows, fine location is the final entry.
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    if (!isFineLocationGranted) {
                        logWarning("not granted [${perm}] to perform $action")
                        return false
                    }
                    return isLocationModeOn()
                }
                else -> {
                    (ContextCompat.checkSelfPermission(
                        ctx,
                        perm,
                    ) == PackageManager.PERMISSION_GRANTED).also {
                        if (!it) {
                            logWarning("not granted [${perm}] to perform $action")
                        }
                    }
                }
            }

            if (!result) {
                return false
            }
        }

        return true
    }

    companion object {

        /**
         * A marker rather than a platform permission; only checkPermissions recognizes it.
         */
        const val LOCATION_COARSE_OR_FINE_KEY = "LOCATION_COARSE_OR_FINE"

        // Permissions by Android SDK version. The first array is checked before reading the bond state,
        // the second before scanning. LOCATION_COARSE_OR_FINE_KEY stands for either location permission.
        val PERMISSIONS_BY_SDK = mapOf<Int, Pair<Array<String>, Array<String>>>(
            Build.VERSION_CODES.LOLLIPOP to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN)
            ),
            Build.VERSION_CODES.LOLLIPOP_MR1 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN)
            ),
            Build.VERSION_CODES.M to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, LOCATION_COARSE_OR_FINE_KEY)
            ),
            Build.VERSION_CODES.N to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, LOCATION_COARSE_OR_FINE_KEY)
            ),
            Build.VERSION_CODES.N_MR1 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, LOCATION_COARSE_OR_FINE_KEY)
            ),
            Build.VERSION_CODES.O to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, LOCATION_COARSE_OR_FINE_KEY)
            ),
            Build.VERSION_CODES.O_MR1 to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, LOCATION_COARSE_OR_FINE_KEY)
            ),
            Build.VERSION_CODES.P to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, LOCATION_COARSE_OR_FINE_KEY)
            ),
            Build.VERSION_CODES.Q to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
            ),
            Build.VERSION_CODES.R to Pair(
                arrayOf(Manifest.permission.BLUETOOTH),
                arrayOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
            ),
            Build.VERSION_CODES.S to Pair(
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
                arrayOf(Manifest.permission.BLUETOOTH_SCAN)
            ),
        )
    }
}

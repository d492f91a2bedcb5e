/*
 * Gathers helpers for the Bluetooth and location prerequisites: checks for whether location
 * services, Bluetooth and the location permission are on, plus non-cancelable dialogs that lead
 * the user to fix each one. Each show…Dialog builds an AlertDialog on the host's context. Its
 * positive button dismisses the dialog and calls the matching open or request method, passing the
 * same request code on to the PermissionHost. Its negative button dismisses the dialog and runs
 * the optional declined callback.
 */
package com.garmin.health

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat

object LocationBluetoothHelper {
    fun isLocationEnabled(context: Context): Boolean {
        // Starts at 0, the value of LOCATION_MODE_OFF, so a missing setting makes the catch branch
        // report location as off.
        var gpsEnabled = 0
        return try {
            gpsEnabled = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            gpsEnabled != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            gpsEnabled != Settings.Secure.LOCATION_MODE_OFF
        }
    }

    fun isBluetoothEnabled(): Boolean {
        // A device with no Bluetooth has no default adapter; it counts as disabled rather than
        // failing.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return bluetoothAdapter.isEnabled
    }

    fun requestBluetoothEnable(context: PermissionHost, requestCode: Int?) {
        // ACTION_REQUEST_ENABLE asks the system to show its own prompt for turning Bluetooth on,
        // without leaving for the settings screen.
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        context.startActivityForResult2(intent, requestCode)
    }

    fun showAppSettingsDialog(
        context: PermissionHost,
        message: String?,
        positiveString: String?,
        negativeString: String?,
        requestCode: Int?,
        declinedRunnable: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context.context)
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user can leave only through one of the two buttons, and one of the two callbacks runs.
        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveString) { dialog, _ ->
                onAppSettingsConfirmed(context, requestCode, dialog)
            }
            .setNegativeButton(negativeString) { dialog, _ ->
                onAppSettingsDeclined(declinedRunnable, dialog)
            }
        val alert = builder.create()
        alert.show()
    }

    fun showEnableBluetoothDialog(
        context: PermissionHost,
        message: String,
        positiveString: String,
        negativeString: String,
        requestCode: Int?,
        declinedRunnable: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context.context)
        // Confirming leads to requestBluetoothEnable with requestCode; declining runs
        // declinedRunnable if one was given, otherwise it only closes the dialog.
        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveString) { dialog, _ ->
                onBluetoothEnableConfirmed(context, requestCode, dialog)
            }
            .setNegativeButton(negativeString) { dialog, _ ->
                onBluetoothEnableDeclined(declinedRunnable, dialog)
            }
        val alert = builder.create()
        alert.show()
    }

    fun showLocationSettingsDialog(
        context: PermissionHost,
        message: String,
        positiveString: String,
        negativeString: String,
        requestCode: Int?,
        declinedRunnable: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context.context)
        // Confirming opens the system location source settings with requestCode; declining runs
        // declinedRunnable if one was given.
        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveString) { dialog, _ ->
                onLocationSettingsConfirmed(context, requestCode, dialog)
            }
            .setNegativeButton(negativeString) { dialog, _ ->
                onLocationSettingsDeclined(declinedRunnable, dialog)
            }
        val alert = builder.create()
        alert.show()
    }

    fun openLocationSettings(context: PermissionHost, requestCode: Int? = null) {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        context.startActivityForResult2(intent, requestCode)
    }

    fun openAppSettings(context: PermissionHost, requestCode: Int? = null) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri =
            Uri.fromParts("package", context.context.packageName, null)
        intent.data = uri
        context.startActivityForResult2(intent, requestCode)
    }

    private fun onBluetoothEnableConfirmed(context: PermissionHost, requestCode: Int?, dialog: DialogInterface) {
        dialog.dismiss()
        requestBluetoothEnable(context, requestCode)
    }

    private fun onBluetoothEnableDeclined(declinedRunnable: (() -> Unit)?, dialog: DialogInterface) {
        dialog.dismiss()
        declinedRunnable?.invoke()
    }

    fun openBluetoothSettings(context: PermissionHost, requestCode: Int? = null) {
        val intent = Intent()
        intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
        context.startActivityForResult2(intent, requestCode)
    }

    fun requestLocationPermission(
        context: PermissionHost,
        requestCode: Int?,
        rationaleString: String? = null,
        requestButtonLabel: String? = null
    ) {
        // If the host says a rationale should be shown (its hasPermission) and valid strings to show supplied, show the rationale dialog
        if (isLocationPermissionGranted(context)
            && !TextUtils.isEmpty(rationaleString) && !TextUtils.isEmpty(requestButtonLabel)
        ) {
            // TextUtils.isEmpty treats null and "" alike, so if either string is missing the
            // rationale is skipped. This dialog has only a request button and cannot be cancelled,
            // so its only exit dismisses it and requests the permission.
            val builder = AlertDialog.Builder(context.context)
            builder.setMessage(rationaleString)
                .setCancelable(false)
                .setPositiveButton(requestButtonLabel) { dialog, _ ->
                    onPermissionConfirmed(context, requestCode, dialog)
                }
            val alert = builder.create()
            alert.show()
        } else {
            // If no rationale for requesting permissions is shown request it
            requestPermission(context, requestCode)
        }
    }

    /**
     * Checks the grant through a plain Context, while isLocationPermissionGranted asks the PermissionHost
     * (whose hasPermission tells whether a rationale should be shown); both use the same permission name.
     */
    fun hasLocationPermission(context: Context): Boolean {
        // Any result other than PERMISSION_GRANTED, such as a denial, gives false.
        return ActivityCompat.checkSelfPermission(
            context,
            locationPermissionName
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isLocationPermissionGranted(context: PermissionHost): Boolean {
        // Uses the same permission name as hasLocationPermission, chosen by SDK level, but asks
        // the host instead of the system.
        return context.hasPermission(locationPermissionName)
    }

    private fun requestPermission(context: PermissionHost, requestCode: Int?) {
        // Requests only the single permission chosen by locationPermissionName, never both fine
        // and coarse together.
        context.requestPermissions(requestCode, locationPermissionName)
    }

    private fun onPermissionConfirmed(context: PermissionHost, requestCode: Int?, dialog: DialogInterface) {
        dialog.dismiss()
        requestPermission(context, requestCode)
    }

    private fun onLocationSettingsConfirmed(context: PermissionHost, requestCode: Int?, dialog: DialogInterface) {
        dialog.dismiss()
        openLocationSettings(context, requestCode)
    }

    private fun onLocationSettingsDeclined(declinedRunnable: (() -> Unit)?, dialog: DialogInterface) {
        dialog.dismiss()
        declinedRunnable?.invoke()
    }

    /**
     * Read from Build.VERSION.SDK_INT on every access; locationPermissionName depends on it.
     */
    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    private val locationPermissionName: String
        get() = if (sdkVersion >= Build.VERSION_CODES.Q) {
            android.Manifest.permission.ACCESS_FINE_LOCATION
        } else {
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        }

    private fun onAppSettingsConfirmed(
        context: PermissionHost,
        requestCode: Int?,
        dialog: DialogInterface
    ) {
        dialog.dismiss()
        openAppSettings(context, requestCode)
    }

    private fun onAppSettingsDeclined(declinedRunnable: (() -> Unit)?, dialog: DialogInterface) {
        dialog.dismiss()
        declinedRunnable?.invoke()
    }
}

/*
 * Finds which phone and SMS permissions the app has not been granted and broadcasts their names
 * under an action scoped to the app's package, and separately reads an optional broadcast
 * permission name from the app's manifest metadata. sendPermissionsNeededBroadcast gathers the
 * missing names through addMissingPermission, builds the action with
 * getNotificationRequiresPermissionAction and sends only when at least one is missing.
 * getBroadcastPermission does not depend on the other functions.
 */
package com.garmin.health

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

private const val NOTIFICATION_REQUIRES_PERMISSION_ACTION =
    "com.garmin.android.gncs.NOTIFICATION_REQUIRES_PERMISSION"
/**
 * Public key under which receivers read the list of missing permission names.
 */
const val PERMISSIONS_NEEDED_EXTRA = "com.garmin.android.gncs.PERMISSIONS_NEEDED"

/**
 * Appends the permission only when checkSelfPermission does not report it as granted; the list
 * order follows the call order.
 */
private fun addMissingPermission(
    permissionsNeeded: java.util.ArrayList<String?>,
    appContext: Context,
    permission: String,
) {
    if (ContextCompat.checkSelfPermission(appContext, permission) !=
        PackageManager.PERMISSION_GRANTED
    ) {
        permissionsNeeded.add(permission)
    }
}

/**
 * Prefixes the action with the app's package name, e.g. package com.example yields
 * com.example/com.garmin.android.gncs.NOTIFICATION_REQUIRES_PERMISSION.
 */
fun getNotificationRequiresPermissionAction(context: Context): String =
    context.applicationContext.packageName + "/" + NOTIFICATION_REQUIRES_PERMISSION_ACTION

fun sendPermissionsNeededBroadcast(appContext: Context) {
    val permissionsNeeded = java.util.ArrayList<String?>()

    addMissingPermission(permissionsNeeded, appContext, Manifest.permission.READ_PHONE_STATE)
    addMissingPermission(permissionsNeeded, appContext, Manifest.permission.CALL_PHONE)
    addMissingPermission(permissionsNeeded, appContext, Manifest.permission.READ_CALL_LOG)

    // ANSWER_PHONE_CALLS exists only from API level 26, so it is checked only on those versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        addMissingPermission(permissionsNeeded, appContext, Manifest.permission.ANSWER_PHONE_CALLS)
    }

    addMissingPermission(permissionsNeeded, appContext, Manifest.permission.SEND_SMS)

    if (permissionsNeeded.isEmpty()) {
        return // Nothing is missing. Good job!
    }

    // Uses the same package-scoped action that getNotificationRequiresPermissionAction returns,
    // with the missing names attached as a string list extra.
    val broadcast = Intent(getNotificationRequiresPermissionAction(appContext))
    broadcast.putStringArrayListExtra(PERMISSIONS_NEEDED_EXTRA, permissionsNeeded)
    appContext.sendBroadcast(broadcast)
}

/**
 * Reads the com.garmin.android.gncs.permission metadata string from the app's own manifest; any
 * exception, including a null metaData bundle, is logged and the initial value is returned.
 */
fun getBroadcastPermission(context: Context): String {
    var permission = ""
    try {
        val applicationContext = context.applicationContext

        val ai =
            applicationContext.packageManager.getApplicationInfo(
                applicationContext.packageName,
                PackageManager.GET_META_DATA,
            )
        val bundle = ai.metaData
        val custom = bundle.getString("com.garmin.android.gncs.permission")
        if (custom != null) {
            GncsCoreUtil.debug("PermissionUtil.getBroadcastPermission -> using perm '$custom'")
            permission = custom
        }
    } catch (examException: Exception) {
        GncsCoreUtil.logError("PermissionUtil.getBroadcastPermission", examException)
    }
    return permission
}

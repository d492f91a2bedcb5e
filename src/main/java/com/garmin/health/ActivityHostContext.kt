/*
 * Implements PermissionHost for hosts that are themselves an Activity, routing activity launches
 * and permission requests through that Activity.
 */
package com.garmin.health

import android.app.Activity
import android.content.Intent

import androidx.core.app.ActivityCompat

interface ActivityHostContext : PermissionHost {
    /**
     * Fails with an error when the implementing object is not an Activity.
     */
    override val context: Activity
        get() = if (this is Activity) this else error("Use HostContext if ActivityHostContext isn't Activity")

    override fun startActivityForResult2(intent: Intent?, requestCode: Int?) {
        // A null, zero or negative request code launches without a result, e.g. 5 uses
        // startActivityForResult and 0 uses startActivity.
        if (requestCode != null && requestCode > 0) context.startActivityForResult(intent, requestCode)
        else context.startActivity(intent)
    }

    override fun requestPermissions(requestCode: Int?, vararg permissions: String?) {
        // A null request code is passed on as 0.
        ActivityCompat.requestPermissions(context, permissions, requestCode ?: 0)
    }

    override fun hasPermission(permission: String?): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(context, permission!!)
}

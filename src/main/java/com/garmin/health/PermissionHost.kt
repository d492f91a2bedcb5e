/*
 * Abstracts a host that supplies a Context, starts activities for results, and requests and checks
 * permissions.
 */
package com.garmin.health

import android.content.Context
import android.content.Intent

interface PermissionHost {
    val context: Context

    fun startActivityForResult2(intent: Intent?, requestCode: Int?)

    fun requestPermissions(requestCode: Int?, vararg permissions: String?)

    fun hasPermission(permission: String?): Boolean
}

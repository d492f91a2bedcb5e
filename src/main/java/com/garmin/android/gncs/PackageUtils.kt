/*
 * Gives a readable app name for a package, or the package name itself when the package manager
 * does not know the package.
 */
package com.garmin.android.gncs

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    /**
     * The label the package manager shows for the app, or the package name itself when the
     * package is not installed.
     */
    fun getPackageDisplayName(context: Context, packageName: String): String {
        val pm = context.packageManager
        return try {
            // Flag 0 asks for no extra data. Only an unknown package throws NameNotFoundException,
            // and the catch turns that into the fallback.
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        } catch (_: PackageManager.NameNotFoundException) {
            packageName
        }
    }
}

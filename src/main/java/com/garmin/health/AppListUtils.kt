/*
 * Builds a sorted list of launchable apps, each with a display name, an icon and a disabled flag.
 * loadApps starts the query on the main dispatcher. queryAppList moves to the IO dispatcher, asks
 * the package manager for launcher activities, drops repeated and configured-excluded packages,
 * and sorts the rest by label. The public wrappers pass through to private helpers that turn
 * exceptions into null or false.
 */
package com.garmin.health

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.garmin.android.gncs.PackageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun getAppIcon(packageName: String, context: Context): Drawable? {
    return loadAppIcon(packageName, context)
}

suspend fun loadAppList(context: Context): List<AppInfo> {
    return queryAppList(context)
}

fun loadApps(appContext: Context, onLoaded: (List<AppInfo>) -> Unit) {
    // Because this runs on the main dispatcher, onLoaded runs on the main thread. Any throwable,
    // from the query or from onLoaded itself, is logged and not rethrown, so onLoaded may never be
    // called.
    GlobalScope.launch(Dispatchers.Main) {
        try {
            onLoaded(loadAppList(appContext))
        } catch (e: Throwable) {
            GncsCoreUtil.logError("AppListLoader.loadApps", e)
        }
    }
}

fun isExcludedPackage(packageName: String): Boolean {
    return checkExcludedPackage(packageName)
}

private suspend fun queryAppList(appContext: Context): List<AppInfo> = withContext(Dispatchers.IO) {
    // If the config singleton cannot be obtained, no packages are excluded by configuration.
    val appConfig = try {
        AppConfig.getInstance()
    } catch (_: Exception) {
        null
    }
    val excludedPkgs = appConfig?.excludedPackages ?: emptyList()
    val existing = mutableSetOf<String>()
    val appList = mutableListOf<AppInfo>()
    val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    val resolveInfos = appContext.packageManager.queryIntentActivities(launcherIntent, 0)
    for (resolveInfo in resolveInfos) {
        val pkg = resolveInfo.activityInfo.packageName
        // Several launcher activities can share one package, so only the first one produces an
        // entry.
        if (pkg in existing) continue
        if (pkg in excludedPkgs) continue
        existing += pkg
        val entry = PackageUtils.getPackageDisplayName(appContext, pkg)
        val icon = getAppIcon(pkg, appContext)
        // This is separate from the configured exclusions: these entries stay in the list and are
        // only flagged by the disabled registry.
        val excluded = isExcludedPackage(pkg)
        appList += AppInfo(pkg, entry, icon, excluded)
    }
    if (appList.size > 1) {
        appList.sortWith(AppLabelComparator())
    }
    appList
}

private fun loadAppIcon(packageName: String, appContext: Context): Drawable? {
    // Phone and voicemail entries are not installed packages and have no icon to load
    if (packageName == "com.garmin.gncs.phone.incoming" ||
        packageName == "com.garmin.gncs.phone.missed" ||
        packageName == "com.garmin.gncs.voicemail") {
        return null
    }
    return try {
        val pm = appContext.packageManager
        val packageInfo = pm.getPackageInfo(packageName, 0)
        // A null applicationInfo gives a null icon. A package that is not found throws, and that
        // also yields null.
        packageInfo.applicationInfo?.loadIcon(pm)
    } catch (_: Exception) {
        null
    }
}

private fun checkExcludedPackage(packageName: String): Boolean {
    return try {
        // If the registry fails, the package counts as not disabled.
        DisabledAppRegistry.getInstance().isDisabled(packageName)
    } catch (_: Exception) {
        false
    }
}

package com.garmin.health

import android.content.Context
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Handles the details of getting application metadata from the database and upgrading stored settings into it.
 */
internal class AppManager {
    private fun getSharedGnclPreferences(context: Context) = context.applicationContext.getSharedPreferences("gncs", Context.MODE_PRIVATE)

    private suspend fun performUpgrade(context: Context): Unit = withContext(Dispatchers.IO) {
        val applicationsDao = GNCSApplicationsDatabase.getInstance().applicationsDao()
        // A non-empty table means an earlier run already converted, because the marker row below
        // is counted too.
        if (applicationsDao.count() > 0) {
            GncsCoreUtil.debug("GNCSSettings.performUpgrade -> no upgrade to perform, user already converted to database")
            return@withContext
        }

        getSharedGnclPreferences(context).also {
            val apps = it.getString("blocked_notifications", null)
            if (apps != null) {
                // The stored list is removed only after its rows are inserted, so a failed insert
                // keeps it for the next upgrade.
                applicationsDao.insertAll(parseBlockedApps(apps))
                it.edit().remove("blocked_notifications").commit()
                GncsCoreUtil.debug("GNCSSettings.performUpgrade -> not upgrading because user has already set list of apps")
            }
        }

        // The marker row goes in last, so the table is never empty after a finished upgrade, even
        // when no blocked list was ever stored, while a failed insert above leaves it empty and the
        // upgrade runs again.
        applicationsDao.insert(BlockAppEvent("com.garmin.gncs.upgraded", false))
    }

    /**
     * Never throws. Every listed package is stored as disabled, and on malformed JSON the entries
     * parsed before the error are kept.
     */
    private fun parseBlockedApps(json: String) = ArrayList<BlockAppEvent>().apply {
        try {
            JSONArray(json).also {
                ensureCapacity(it.length())
                repeat(it.length()) {i -> add(BlockAppEvent(it.getJSONObject(i).getString("packageName"), false))}
            }
        } catch (e: Throwable) {
            GncsCoreUtil.logError("AppManager.toBlockedApps", e)
        }
    }

    fun upgrade(appContext: Context) {
        // Runs off the caller's thread, and failures are only logged, so the caller cannot tell
        // whether the upgrade finished.
        GlobalScope.launch {
            try {
                performUpgrade(appContext)
            } catch (e: Throwable) {
                GncsCoreUtil.logError("AppManager.upgrade", e)
            }
        }
    }

    /**
     * Gets whether or not notifications from a particular application should be displayed.
     */
    fun isNotificationAllowed(packageName: String) =
        GNCSApplicationsDatabase.getInstance().applicationsDao().getApplicationInfo(packageName).let {
            // A package with no row is allowed; only a stored row with enabled false blocks it.
            it == null || it.enabled
        }

    fun saveAppInfo(appInfo: BlockAppEvent) {
        GlobalScope.launch {
            try {
                saveAppInfoInternal(appInfo)
            } catch (e: Throwable) {
                GncsCoreUtil.logError("AppManager.save", e)
            }
        }
    }

    private suspend fun saveAppInfoInternal(appInfo: BlockAppEvent) {
        withContext(Dispatchers.IO) {
            // Only blocked apps are kept as rows, so enabling an app deletes its row, which counts
            // as allowed.
            if (appInfo.enabled) {
                GNCSApplicationsDatabase.getInstance().applicationsDao().delete(appInfo.packageName)
            } else {
                GNCSApplicationsDatabase.getInstance().applicationsDao().insert(appInfo)
            }
        }
    }

    fun enableApp(packageName: String) {
        GlobalScope.launch {
            try {
                GNCSApplicationsDatabase.getInstance().applicationsDao().delete(packageName)
            } catch (e: Throwable) {
                GncsCoreUtil.logError("AppManager.enable", e)
            }
        }
    }
}

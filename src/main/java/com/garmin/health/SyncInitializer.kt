/*
 * Holds the sync configuration and delegates, which the rest of the sync code reads through static
 * accessors, and sets them in initialize under a lock. The lateinit properties throw if they are
 * read before initialize runs. It also caches the host app's version code and version name from
 * the package manager, using the context from dataCallback.
 */
package com.garmin.health

import android.content.Context
import android.text.TextUtils
import com.garmin.android.lib.connectdevicesync.SyncStore
import org.slf4j.Logger

internal object SyncInitializer {

    @JvmStatic
    lateinit var dataCallback: SyncConfig
        private set
    @JvmStatic
    lateinit var syncServerDelegate: RemoteSettingsClient
        private set
    @JvmStatic
    var syncAnalyticsCallback : AnalyticEventListener? = null
        private set
    @JvmStatic
    var failureNotificationCallback: SyncFailureCallback? = null
        private set
    @JvmStatic
    var customStrategyDelegate : DeviceSyncHooks? = null
        private set

    /**
     * Whether [initialize] has completed; guarded by [lock].
     */
    private var initialized = false

    private var cachedVersionCode: Int? = null
    private var cachedAppVersion: String? = null
    private val logger: Logger = LogUtil.getLogger("SyncInitializer")
    /**
     * A zero-length array used only as the monitor for initialize and isInitialized.
     */
    private val lock: ByteArray

    init {
        lock = ByteArray(0)
    }

    @JvmStatic
    fun initialize(
        dataCallback: SyncConfig,
        syncServerDelegate: RemoteSettingsClient,
        syncAnalyticsCallback: AnalyticEventListener? = null,
        failureNotificationCallback: SyncFailureCallback? = null,
        customStrategyDelegate: DeviceSyncHooks? = null
    ) {
        synchronized(lock) {
            this.dataCallback = dataCallback
            this.syncAnalyticsCallback = syncAnalyticsCallback
            this.failureNotificationCallback = failureNotificationCallback
            this.customStrategyDelegate = customStrategyDelegate
            // The store is set up from the config's context before syncServerDelegate is assigned
            // and before initialized becomes true. As a result, isInitialized reports true only
            // after every field is in place.
            SyncStore.initialize(dataCallback.context)
            this.syncServerDelegate = syncServerDelegate
            this.initialized = true
        }
    }

    /**
     * Attempts to obtain the current application's version code. Returns 0 on unsuccessful parsing
     *
     * @return The current version code, or 0 if version code cannot be obtained
     */
    @JvmStatic
    fun getVersionCode(): Int {
        // The first result is cached even when it is 0, so a failed lookup is not retried. The
        // cache is not synchronized and survives later initialize calls.
        if (cachedVersionCode == null) {
            var versionCode = 0
            try {
                val context = this.dataCallback.context
                versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: Exception) {
                // Ignore
            }
            cachedVersionCode = versionCode
            return versionCode
        } else {
            return cachedVersionCode!!
        }
    }

    /**
     * Where a sync's audit result is saved: the app's files folder.
     */
    @JvmStatic
    fun getAuditOptions(): java.io.File = dataCallback.context.filesDir

    // Is SyncInitializer initialized?
    @JvmStatic
    fun isInitialized(): Boolean {
        var initStatus = false
        synchronized(lock) {
            initStatus = this.initialized
        }
        return initStatus
    }

    @JvmStatic
    fun getAppVersionName(): String {
        // isEmpty treats null as empty, so the lookup runs again until a value has been cached.
        if (TextUtils.isEmpty(cachedAppVersion)) {
            var appVersion: String
            val context: Context = this.dataCallback.context
            val packageManager = context.packageManager
            try {
                val packageInfo =
                    packageManager.getPackageInfo(context.packageName, 0)
                // A null versionName makes !! throw, and the catch turns that into the "1.0"
                // fallback as well.
                appVersion = packageInfo.versionName!!
            } catch (e: Exception) {
                logger.error("Cannot get app version from package manager! Returning default [1.0] from getAppVersion()")
                appVersion = "1.0"
            }
            cachedAppVersion = appVersion
            return appVersion
        }
        return cachedAppVersion!!
    }

    @JvmStatic
    fun resetState() { }

    @JvmStatic
    fun onSyncStarted(){ }

    @JvmStatic
    fun onSyncCompleted() { }
    @JvmStatic
    fun onSyncFailed(){ }

    @JvmStatic
    fun onSyncCancelled() { }


}

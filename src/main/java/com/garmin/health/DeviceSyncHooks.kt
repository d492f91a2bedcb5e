package com.garmin.health

import android.content.Context
import com.garmin.android.lib.connectdevicesync.AbstractSyncStrategy
import com.garmin.device.datatypes.DeviceProfile
import java.io.File

/**
 * Every member has a default, so an implementer overrides only the hooks it needs. A null result
 * means the hook supplies nothing.
 */
interface DeviceSyncHooks {

    /**
     * Returns the strategies used to sync content of a connected device.
     *
     * @param context The current context.
     * @param gdiProxy An implementation of [DeviceConnectionManager]
     * @return The strategies to use, or null by default.
     */
    fun listConnectedDevices(context: Context, gdiProxy: DeviceConnectionManager) : List<AbstractSyncStrategy>? {
        // Returns null rather than an empty list, so callers must handle null.
        return null
    }

    fun reset() {
        // Do nothing by default
    }

    fun initialize(context: Context) {
        // Do nothing by default
    }

    /**
     * Returns the strategies used to sync content of a device.
     *
     * @param context The current context
     * @param gdiProxy An implementation of [DeviceConnectionManager]
     * @return The strategies to use, or null by default.
     */
    fun listDevices(context: Context, gdiProxy: DeviceConnectionManager): List<AbstractSyncStrategy>? {
        return null
    }

    /**
     * Returns an additional uploader for this [item], or null if there is none.
     */
    fun resolveItem(item: FileSyncItem): BaseFileUploader? {
        return null
    }

    /**
     * Resolves the file for an item.
     * @param fileDir The directory of the file
     * @param fileName The file name
     * @param deviceProfile The device profile, if any
     * @param item The item the file belongs to
     * @return A [File], or null
     */
    fun resolveFile(fileDir: String, fileName: String, deviceProfile: DeviceProfile?, item: FileSyncItem): File? {
        return null
    }
}

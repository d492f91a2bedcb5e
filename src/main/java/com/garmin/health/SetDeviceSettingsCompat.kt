package com.garmin.health

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class SetDeviceSettingsCompat(
    deviceInfo: DeviceInfo2,
    private val currentTimeManager: CurrentTimeManager?
) {

    private val logger: Logger =
        LoggerFactory.getLogger(LogTagBuilder.build("GDI#", "SetDeviceSettingsCompat", this, deviceInfo.connectionId))

    fun setCurrentTime(callback: TimeSyncService.SyncCallback?) {
        logger.debug("setCurrentTime")
        // If currentTimeManager is null the coroutine ends without calling the callback, so
        // neither onComplete nor onTimeout fires. Only SyncException2 reaches onTimeout.
        GlobalScope.launch {
            try {
                (currentTimeManager ?: return@launch).syncTime()
                callback?.onComplete()
            } catch (e: SyncException2) {
                logger.warn("Sync time failed", e)
                callback?.onTimeout()
            }
        }
    }
}

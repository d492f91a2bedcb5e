package com.garmin.health

import ch.qos.logback.classic.Level

/**
 * Established configuration to be used across all loggers
 * Some properties apply to file logging and others apply to logcat
 */
class LogConfig(
    val logType: LogType,
    val logLevel: Level,
    val fileLoggers: ArrayList<LogFile> = ArrayList(),
) {
    /**
     * Null until set. Only the file-logging properties use it.
     */
    var filePath: String? = null
    var isLogcatEnabled = false
    var isFileEnabled = false
    var isAppend = false
    /**
     * The only fixed setting. The others can be changed after construction.
     */
    val maxFiles = 5
    var maxHistory = 2
    var maxFileSize = "5MB"
    // %.-1level prints only the first character of the level
    var pattern = "%d{MMM-dd;h:mm:ss.SSSaa} [%thread] %.-1level/%logger{50} - %msg%n"
    /**
     * Same layout as pattern, with a 12-hour clock and AM/PM marker.
     */
    var filePattern = "%d{MMM-dd;h:mm:ss.SSSaa} [%thread] %.-1level/%logger{50} - %msg%n"
    enum class LogType {
        LOG_TYPE_LOGCAT,
        LOG_TYPE_FILE,
        LOG_TYPE_LOGCAT_AND_FILE
    }

    companion object {
        /**
         * Logs to both logcat and file at every level.
         */
        fun createDefaultConfig(): LogConfig = LogConfig(LogType.LOG_TYPE_LOGCAT_AND_FILE, Level.ALL)
    }

}

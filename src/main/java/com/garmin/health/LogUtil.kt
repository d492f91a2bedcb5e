/*
 * Gives static entry points that forward logging setup, lookup and removal to the shared
 * LoggingSetup.manager. Initialization marks logging as configured and hands the context and a
 * LogConfig to the manager; the default config is used when none is given. Logger creation wraps a
 * name and a file path in a LogFile and attaches it through the manager; the variants without a
 * path pass an empty one, and attachToRoot is passed on unchanged.
 */
package com.garmin.health

import android.content.Context
import ch.qos.logback.classic.Logger

object LogUtil {
    @JvmStatic
    var isConfigured = false

    @JvmStatic
    fun getConfig(): LogConfig {
        return LoggingSetup.manager.getCurrentConfig()
    }

    @JvmStatic
    fun removeLogger(
            name: String,
    ) {
        // Removes the logger but keeps its log file.
        LoggingSetup.manager.removeLogger(name, false)
    }

    @JvmStatic
    fun getRootLogger(): Logger {
        // "ROOT" is the name Logback gives its root logger.
        return LoggingSetup.manager.getLogger("ROOT")
    }

    @JvmStatic
    fun createDefaultConfig(): LogConfig {
        return LogConfig.createDefaultConfig()
    }

    @JvmStatic
    fun initialize(appContext: Context) {
        initialize(appContext, LogConfig.createDefaultConfig())
    }

    @JvmStatic
    fun getLogger(
            name: String,
    ): Logger {
        return LoggingSetup.manager.getLogger(name)
    }

    @JvmStatic
    fun hasLogger(
            name: String,
    ): Boolean {
        return LoggingSetup.manager.loggerExists(name)
    }

    @JvmStatic
    fun initialize(
            appContext: Context,
            config: LogConfig,
    ) {
        isConfigured = true
        LoggingSetup.manager.init(appContext, config)
    }

    @JvmStatic
    fun removeLogger(
            name: String,
            removeFile: Boolean,
    ) {
        LoggingSetup.manager.removeLogger(name, removeFile)
    }

    @JvmStatic
    fun createLogger(name: String): Logger {
        val logger = LogFile(name, "")
        return LoggingSetup.manager.attachFileLogger(logger)
    }

    @JvmStatic
    fun createFileLogger(
            name: String,
            filePath: String,
    ): Logger {
        val logger = LogFile(name, filePath)
        return LoggingSetup.manager.attachFileLogger(logger)
    }

    @JvmStatic
    fun createLogger(name: String, attachToRoot: Boolean): Logger {
        val logger = LogFile(name, "")
        return LoggingSetup.manager.attachFileLogger(logger, false, attachToRoot)
    }

    @JvmStatic
    fun createFileLogger(
            name: String,
            filePath: String,
            attachToRoot: Boolean,
    ): Logger {
        val logger = LogFile(name, filePath)
        return LoggingSetup.manager.attachFileLogger(logger, false, attachToRoot)
    }

    @JvmStatic
    fun clear() {
    }
}

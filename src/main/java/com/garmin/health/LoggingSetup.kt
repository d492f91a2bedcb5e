/*
 * Sets up logback through SLF4J for an Android app and hands out named loggers that can write to
 * their own rolling log files. init stores the files directory and LogConfig, waits for SLF4J to
 * bind to a logback LoggerContext, resets it, and gives the root logger logcat and/or file output
 * according to the log type. attachFileLogger gives a logger its own file appender and records it
 * in config.fileLoggers, and configureRoot rebuilds those appenders on each init. Names of the
 * form "base#sub" share their base logger's file: toFileKey strips the suffix, and getLogger and
 * createRollingFileAppender route such names to the base's appender. init must run first, because
 * filesDir and config are lateinit.
 */
package com.garmin.health

import android.content.Context
import android.util.Log
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import ch.qos.logback.core.util.FileSize
import java.io.File
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

internal class LoggingSetup {
    companion object {
        const val LOG_DIRECTORY_NAME = "logs"
        /**
         * Returns the companion object itself, so callers can write
         * LoggingSetup.manager.getLogger(...).
         */
        val manager get() = this
        /**
         * Assigned only in init; a method that reads filesDir or config before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var filesDir: String
        private lateinit var config: LogConfig
        /**
         * Guards adds and removes on config.fileLoggers in attachFileLogger; removeLogger locks on
         * the fileLoggers collection itself instead.
         */
        private val lock = byteArrayOf(0)

        /**
         * Log lines are formatted with config.filePattern, and the logcat tag is the logger name,
         * shortened to at most 32 characters by %logger{32}. Each encoder is started before it is
         * given to the appender, and the appender is started last.
         */
        private fun createLogcatAppender(lc: LoggerContext): LogcatAppender {
            val encoder = PatternLayoutEncoder().apply {
                context = lc
                pattern = config.filePattern
                start()
            }

            val tagEncoder = PatternLayoutEncoder().apply {
                context = lc
                pattern = "%logger{32}"
                start()
            }

            return LogcatAppender().apply {
                context = lc
                this.encoder = encoder
                this.tagEncoder = tagEncoder
                name = "logcat"
                start()
            }
        }

        fun init(appContext: Context, loggerConfig: LogConfig) {
            filesDir = appContext.filesDir.absolutePath
            config = loggerConfig

            // Only the default directory filesDir/logs is deleted, even when config.filePath
            // points elsewhere. This runs before any appender is created, so every file starts
            // empty.
            if (config.isFileEnabled) {
                val dir = File(appContext.filesDir, LOG_DIRECTORY_NAME)
                if (dir.exists() && dir.isDirectory) {
                    dir.deleteRecursively()
                }
            }

            synchronized(LoggerFactory::class) {
                // maxHistory doubles as a retry count for the wait below: with maxHistory 10 the
                // thread blocks for at most about 1 s, 100 ms per try. If SLF4J is still not bound
                // after that, the cast below throws ClassCastException, which is caught and
                // logged.
                var loop = config.maxHistory
                // Wait until SLF4J is bound to the logback context
                runBlocking {
                    while (LoggerFactory.getILoggerFactory() !is LoggerContext && loop-- > 0) {
                        delay(100)
                    }
                }

                try {
                    val lc = (LoggerFactory.getILoggerFactory() as LoggerContext)
                    // Clears the context's existing appenders and levels, so calling init again
                    // rebuilds the setup instead of adding a second set of appenders.
                    lc.reset()
                    configureRoot(lc)
                } catch (e: IllegalStateException) {
                    Log.e("Glogger", "Failed to initialize logging framework", e)
                } catch (e: ClassCastException) {
                    Log.e("Glogger", "Failed to get LoggerContext during initialization", e)
                }
            }
        }

        /**
         * Example: for "app#net", when "app" writes to ".../logs/app.log", the directory
         * ".../logs" is passed to attachFileLogger. Its appender then resolves to the same app.log
         * and reuses the base appender.
         */
        fun getLogger(name: String): Logger {
            // A name like "base#sub" is tied to the logger "base". When "base" has a file
            // appender, the derived logger is attached to that appender too and writes to its file.
            if (name.contains("#")) {
                val rootLoggerName = name.substring(0, name.indexOf("#"))

                if (loggerExists(rootLoggerName)) {
                    val rootLogger = LoggerFactory.getLogger(rootLoggerName) as Logger
                    val rootAppender = rootLogger.getAppender("file:$rootLoggerName")
                    val hasFileAppender = rootAppender != null && rootAppender is RollingFileAppender<*>

                    if (loggerExists(name)) {
                        val namedLogger = LoggerFactory.getLogger(name) as Logger
                        val appender = namedLogger.getAppender("file:$name")

                        return if (appender != null && appender is RollingFileAppender<*>) {
                            namedLogger
                        } else {
                            if (hasFileAppender) {
                                // Cuts the file path at its last "/" to get the directory. The
                                // path always contains "/" because createRollingFileAppender
                                // builds it from a directory that ends in "/".
                                val rootFilePath = (rootAppender as RollingFileAppender<ILoggingEvent>).file.substring(0, rootAppender.file.lastIndexOf("/"))
                                return attachFileLogger(
                                    logger = LogFile(name, rootFilePath)
                                )
                            }
                            namedLogger
                        }
                    } else if (hasFileAppender) {
                        val rootFilePath = (rootAppender as RollingFileAppender<ILoggingEvent>).file.substring(0, rootAppender.file.lastIndexOf("/"))
                        return attachFileLogger(
                            logger = LogFile(name, rootFilePath)
                        )
                    }
                }
            }

            // Names without "#", or whose base logger does not exist yet, get a plain logback
            // logger that LoggerFactory creates on demand.
            return LoggerFactory.getLogger(name) as Logger
        }

        /**
         * LoggerContext.exists returns null rather than creating the logger, so this check does
         * not register a new logger.
         */
        fun loggerExists(name: String) = (LoggerFactory.getILoggerFactory() as LoggerContext).exists(name) != null

        fun removeLogger(name: String, removeFile: Boolean = false) {
            if (loggerExists(name)) {
                val logger = LoggerFactory.getLogger(name) as Logger
                var filePath: String? = null

                (logger.getAppender("file:$name"))?.let { appender ->
                    if (appender is RollingFileAppender<*>) {
                        // The appender is stopped before it is detached, which closes its file.
                        appender.stop()
                        logger.detachAppender("file:$name")
                        val file = appender.file
                        filePath = file

                        synchronized(config.fileLoggers) {
                            config.fileLoggers.remove(LogFile(name, file.substring(0, file.lastIndexOf("/"))))
                        }
                    }
                }

                // Only a base name cascades: removing "app" also removes every "app#..." logger.
                // Those removals never delete files, because removeFile keeps its default of
                // false.
                if (!name.contains("#")) {
                    // Remove Named loggers
                    val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
                    loggerContext.getLoggerList().forEach { namedLogger ->
                        if (namedLogger.name.startsWith("$name#")) {
                            removeLogger(namedLogger.name)
                        }
                    }
                }

                // filePath is set only when the logger had a rolling file appender named
                // "file:<name>".
                if (removeFile && filePath != null) {
                    val f = File(filePath!!)

                    if (f.exists()) {
                        f.delete()
                    }

                    // For "/x/logs/app.log" with maxFiles 2, this deletes app1, app1.gz,
                    // app2 and app2.gz if they exist.
                    for (i in 1..config.maxFiles) {
                        // The active file is fileKey + ".log", so removing the extension gives the
                        // same prefix that the roll pattern uses for "fileKey%i" and
                        // "fileKey%i.gz".
                        val dot = filePath!!.substring(0, filePath!!.lastIndexOf("."))
                        val logFilePath = "$dot$i"
                        val zippedLogFilePath = "$dot$i.gz"

                        val logFile = File(logFilePath)
                        if (logFile.exists()) {
                            logFile.delete()
                        }

                        val zai = File(zippedLogFilePath)
                        if (zai.exists()) {
                            zai.delete()
                        }
                    }
                }
            }
        }

        /**
         * LOG_TYPE_LOGCAT_AND_FILE gets both appenders, LOG_TYPE_LOGCAT only logcat, and
         * LOG_TYPE_FILE only the file "gh.log" in the resolved directory. Any other type gets
         * neither.
         */
        private fun configureRoot(lc: LoggerContext) {
            val logcat = if (config.logType == LogConfig.LogType.LOG_TYPE_LOGCAT_AND_FILE) {
                createLogcatAppender(lc)
            } else if (config.logType == LogConfig.LogType.LOG_TYPE_LOGCAT) {
                createLogcatAppender(lc)
            } else {
                null
            }

            val file = if (config.logType == LogConfig.LogType.LOG_TYPE_LOGCAT_AND_FILE) {
                createRollingFileAppender(lc, "gh", "")
            } else if (config.logType == LogConfig.LogType.LOG_TYPE_FILE) {
                createRollingFileAppender(lc, "gh", "")
            } else {
                null
            }

            val rootLogger = lc.getLogger("ROOT")
            rootLogger.level = config.logLevel

            if (logcat != null) { // Null when the log type has no logcat output
                rootLogger.addAppender(logcat)
            }

            if (file != null) {
                rootLogger.addAppender(file)
            }

            // After lc.reset() the listed loggers have no file appender, so each one gets a new
            // appender. overrideCheck true makes this happen even though the entry is already
            // listed, and it keeps the entry from being added a second time.
            config.fileLoggers.forEach {
                attachFileLogger(it, true)
            }
        }

        /**
         * Throws if init has not run yet.
         */
        fun getCurrentConfig(): LogConfig {
            return config
        }

        /**
         * Examples: "/a/b" becomes "/a/b/" and "/a/b/" stays as it is. "" becomes config.filePath
         * + "/" or, when that is null, "<filesDir>/logs/". The result always ends with "/".
         */
        private fun resolveLogDirectory(filePath: String): String {
            if (filePath.isNotEmpty()) {
                return when {
                    filePath.endsWith("/") -> filePath
                    else -> "$filePath/"
                }
            } else {
                return if (config.filePath != null) {
                    config.filePath + "/"
                } else {
                    "$filesDir/$LOG_DIRECTORY_NAME/"
                }
            }
        }

        /**
         * Each call adds another logcat appender to the logger. With additivity true, events also
         * reach the root appenders.
         */
        fun createLogger(name: String, additivity: Boolean = true): Logger {
            val logger = getLogger(name)
            logger.addAppender(createLogcatAppender(LoggerFactory.getILoggerFactory() as LoggerContext))
            logger.isAdditive = additivity
            return logger
        }

        fun attachFileLogger(logger: LogFile, overrideCheck: Boolean = false, additivity: Boolean = true): Logger {
            // Changes the LogFile in place, so the caller's object keeps the resolved directory
            // ending in "/".
            logger.filePath = resolveLogDirectory(logger.filePath)

            if (loggerExists(logger.name)) {
                val existingLogger = LoggerFactory.getLogger(logger.name) as Logger
                (existingLogger.getAppender("file:" + logger.name))?.let { appender ->
                    val fileName = toFileKey(logger.name)
                    if (appender is RollingFileAppender<*>) {
                        val rlf = appender as RollingFileAppender<ILoggingEvent>
                        // The same file means the logger is already set up and is returned
                        // unchanged. A different file means the directory has moved: a notice is
                        // written to the old file, then that appender is detached and stopped, and
                        // its entry is removed from fileLoggers.
                        if (rlf.file == logger.filePath + fileName.lowercase(Locale.getDefault()) + ".log") {
                            return LoggerFactory.getLogger(logger.name) as Logger
                        } else {
                            (LoggerFactory.getLogger(logger.name) as Logger).also {
                                it.info("File for logger ${logger.name} moved to ${logger.filePath + fileName.lowercase(Locale.getDefault()) + ".log"}")
                                it.detachAppender(appender)
                                appender.stop()
                                val oldLogFile = LogFile(logger.name, rlf.file.substring(0, rlf.file.lastIndexOf("/")))
                                synchronized(lock) {
                                    config.fileLoggers.remove(oldLogFile)
                                }
                            }
                        }
                    }
                }
            }

            if (!config.fileLoggers.contains(logger) || overrideCheck) {
                val fileLogger: Logger = LoggerFactory.getLogger(logger.name) as Logger
                val file = createRollingFileAppender(LoggerFactory.getILoggerFactory() as LoggerContext, logger.name, logger.filePath)
                fileLogger.isAdditive = additivity

                if (!overrideCheck) {
                    synchronized(lock) {
                        config.fileLoggers.add(logger)
                    }
                }

                fileLogger.addAppender(file)
                return fileLogger
            }

            return (LoggerFactory.getLogger(logger.name) as Logger).also { it.isAdditive = additivity }
        }

        /**
         * Example: fileName "App#Net" with filePath "" gives fileKey "app" and writes
         * "<filesDir>/logs/app.log" when config.filePath is null. It returns the appender of "App"
         * if that appender already writes there.
         */
        private fun createRollingFileAppender(lc: LoggerContext, fileName: String, filePath: String): RollingFileAppender<ILoggingEvent> {
            val fileKey = toFileKey(fileName)
            val fullPath =
                "${resolveLogDirectory(filePath)}${fileKey.lowercase(Locale.getDefault())}.log"
            // A "base#sub" logger writing to its base logger's file shares the base's appender:
            // logback does not start a second appender on a file that one already writes.
            val baseName = fileName.substringBefore("#")
            (lc.exists(baseName)?.getAppender("file:$baseName") as? RollingFileAppender<ILoggingEvent>)?.let { base ->
                if (baseName != fileName && base.file == fullPath) return base
            }
            return RollingFileAppender<ILoggingEvent>().apply appender@{

                context = lc
                // With isAppend true, the file is opened on the first event instead of when the
                // appender starts.
                lazy = config.isAppend

                val f = File(fullPath)
                // Logs the file's current size before it is attached; a file that does not exist
                // reports 0.
                getLogger("ROOT").debug("${f.length()}")

                file = fullPath
                // "file:<fileName>" is the key that getLogger, removeLogger and attachFileLogger
                // look up with getAppender.
                name = "file:$fileName"

                val encoder = PatternLayoutEncoder().apply {
                    context = lc
                    pattern = config.pattern
                }
                encoder.start()
                this.encoder = encoder

                val triggerPolicy = SizeBasedTriggeringPolicy<ILoggingEvent>().apply {
                    // The size string is parsed by FileSize.valueOf, for example "5MB", and the
                    // file rolls over once it grows past that size.
                    setMaxFileSize(FileSize.valueOf(config.maxFileSize))
                    context = lc
                }
                triggerPolicy.start()

                val rollingPolicy = FixedWindowRollingPolicy().apply {
                    context = lc
                    setParent(this@appender)
                    // A pattern ending in ".gz" makes FixedWindowRollingPolicy gzip each rolled
                    // file. For fileKey "app" with maxFiles 3, the rolled files are app1.gz to
                    // app3.gz, or app1 to app3, without ".log".
                    fileNamePattern =
                        if (config.isLogcatEnabled) resolveLogDirectory(filePath) + "$fileKey%i.gz" else resolveLogDirectory(filePath) + "$fileKey%i"
                    // Only indices 1 to maxFiles are kept; on rollover the file at maxIndex is
                    // dropped and the others shift up by one.
                    minIndex = 1
                    maxIndex = config.maxFiles
                }
                rollingPolicy.start()

                // start() needs both policies set, so they are assigned before the appender is
                // started.
                this.triggeringPolicy = triggerPolicy
                this.rollingPolicy = rollingPolicy

                start()
            }
        }

        /**
         * Examples: "App#Net" becomes "app" and "Gh" becomes "gh". Lowercasing uses the default
         * locale, so every logger in one "base#..." family gets the same key.
         */
        fun toFileKey(fileName: String): String {
            val key = if (fileName.contains("#")) {
                fileName.substring(0, fileName.indexOf("#"))
            } else {
                fileName
            }
            return key.lowercase(Locale.getDefault())
        }
    }
}

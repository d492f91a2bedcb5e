/*
 * Logs through a logback Logger from LogUtil, or through android Log when LogUtil was not
 * configured when the instance was built. A static level shared by every instance filters messages
 * before either path. initialize configures LogUtil and that level once, so loggers created before
 * it keep the Log fallback for their whole life. The formatted variants build the string first and
 * then go through the matching plain method.
 */
package com.garmin.health;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.garmin.health.internal.InitArgs;

import java.util.ArrayList;

/** Wrapper for logger backend. */
public class Logger2 {

  // Log levels, from most to least verbose
  public static final int LEVEL_VERBOSE = 0;
  public static final int LEVEL_DEBUG = 1;
  public static final int LEVEL_INFO = 2;
  public static final int LEVEL_WARN = 3;
  public static final int LEVEL_ERROR = 4;

  /**
   * Shared by all instances and changed only by initialize, so every level passes until then.
   */
  private static int currentLevel = Logger2.LEVEL_VERBOSE;
  /**
   * Used only for its locale when the formatted methods build their strings.
   */
  private final Configuration configuration = new Configuration();
  private final String tag;
  /**
   * Stays null if LogUtil was not configured at construction; because it is final, that instance
   * never switches to logback.
   */
  private final Logger backend;

  protected Logger2(Class<?> clazz) {
    this.tag = clazz.getSimpleName();
    this.backend = createLogger(tag);
  }

  public static Logger2 create(Class<?> clazz) {
    return new Logger2(clazz);
  }

  public static Logger2 getLogger(Class<?> clazz) {
    return create(clazz);
  }

  public static Logger2 createLogger(Class<?> clazz) {
    return create(clazz);
  }

  /**
   * Returns null, after warning with the class and process id, instead of fetching a logger before
   * LogUtil is configured.
   */
  private Logger createLogger(String tag) {
    int pid = android.os.Process.myPid();

    if (!LogUtil.isConfigured()) {
      Log.w(
          "Garmin Logger",
          String.format(
              "Logger was initialized before root log framework was ready [Class=%s, Process=%d].",
              tag, pid));
      return null;
    }
    return LogUtil.getLogger(tag);
  }

  public void debug(String msg) {
    // A message passes when its level is at least currentLevel; with currentLevel at LEVEL_INFO
    // (2), debug (1) is dropped and warn (3) is logged.
    if (Logger2.LEVEL_DEBUG >= currentLevel) {
      if (backend != null) {
        backend.debug(msg);
      } else {
        Log.d(tag, message(msg));
      }
    }
  }

  public void error(String msg) {
    if (Logger2.LEVEL_ERROR >= currentLevel) {
      if (backend != null) {
        backend.error(msg);
      } else {
        Log.e(tag, message(msg));
      }
    }
  }

  public void verboseFormatted(String format, Object... formatArgs) {
    this.verbose(String.format(configuration.locale, format, formatArgs));
  }

  public void verbose(String msg) {
    // Verbose messages are sent to the backend's debug level.
    if (currentLevel <= Logger2.LEVEL_VERBOSE) {
      if (backend != null) {
        backend.debug(msg);
      } else {
        Log.v(tag, message(msg));
      }
    }
  }

  public void warn(String msg) {
    if (Logger2.LEVEL_WARN >= currentLevel) {
      if (backend != null) {
        backend.warn(msg);
      } else {
        Log.w(tag, message(msg));
      }
    }
  }

  public void debugFormatted(String format, Object... formatArgs) {
    this.debug(String.format(configuration.locale, format, formatArgs));
  }

  public void info(String msg) {
    if (Logger2.LEVEL_INFO >= currentLevel) {
      if (backend != null) {
        backend.info(msg);
      } else {
        Log.i(tag, message(msg));
      }
    }
  }

  public void debugWithThrowable(String msg, Throwable throwable) {
    if (Logger2.LEVEL_DEBUG >= currentLevel) {
      if (backend != null) {
        backend.debug(msg, throwable);
      } else {
        Log.d(tag, message(msg), throwable);
      }
    }
  }

  public void infoFormatted(String format, Object... formatArgs) {
    this.info(String.format(configuration.locale, format, formatArgs));
  }

  // Not filtered by the current level
  public void trace(String format, Object... arguments) {
    // Skips the level filter; the Log fallback prints the raw format string and drops the
    // arguments.
    if (backend != null) {
      backend.trace(format, arguments);
    } else {
      Log.d(tag, message(format));
    }
  }

  public void warnFormatted(String format, Object... formatArgs) {
    this.warn(String.format(configuration.locale, format, formatArgs));
  }

  public void warnWithThrowable(String msg, Throwable throwable) {
    if (Logger2.LEVEL_WARN >= currentLevel) {
      if (backend != null) {
        backend.warn(msg, throwable);
      } else {
        Log.w(tag, message(msg), throwable);
      }
    }
  }

  public void errorWithThrowableFormatted(String format, Throwable throwable, Object... formatArgs) {
    this.errorWithThrowable(String.format(configuration.locale, format, formatArgs), throwable);
  }

  /**
   * Adds the thread name, and is used only on the android Log path.
   */
  private String message(String msg) {
    return "[" + Thread.currentThread().getName() + "] " + msg;
  }

  public void errorWithThrowable(String msg, Throwable throwable) {
    if (Logger2.LEVEL_ERROR >= currentLevel) {
      if (backend != null) {
        backend.error(msg, throwable);
      } else {
        Log.e(tag, message(msg), throwable);
      }
    }
  }

  public void errorFormatted(String format, Object... formatArgs) {
    this.error(String.format(configuration.locale, format, formatArgs));
  }

  public static enum BuildType {
    DEBUG("debug", Logger2.LEVEL_VERBOSE),
    RELEASE("release", Logger2.LEVEL_INFO);
    private final String buildTypeString;
    private final int logLevel;

    private BuildType(String pBuildTypeString, int pLogLevel) {
      this.buildTypeString = pBuildTypeString;
      this.logLevel = pLogLevel;
    }

    /**
     * Matching ignores case; null or unknown strings give DEBUG.
     */
    public static Logger2.BuildType fromString(String buildTypeString) {
      for (Logger2.BuildType buildType : values()) {
        if (buildType.buildTypeString.equalsIgnoreCase(buildTypeString)) {
          return buildType;
        }
      }

      return DEBUG;
    }

    public int getLogLevel() {
      return this.logLevel;
    }
  }

  /**
   * Only the first call has effect, because the check returns early once LogUtil is configured.
   */
  public static void initialize(Context context, InitArgs args) {
    if (LogUtil.isConfigured()) {
      return;
    }

    LogConfig.LogType logType;
    int logLevel;

    // Forced file logging, internal and debug runs all log to logcat and file at DEBUG; any other
    // run logs to logcat only, at the level given in args.
    if (args.isForceFileLogging() || args.isInternal() || args.isDebug()) {
      logType = LogConfig.LogType.LOG_TYPE_LOGCAT_AND_FILE;
      logLevel = Level.DEBUG_INT;
    } else {
      logType = LogConfig.LogType.LOG_TYPE_LOGCAT;
      logLevel = args.getLoggerLevel();
    }

    LogConfig garminLogConfig = new LogConfig(logType, Level.toLevel(logLevel), new ArrayList<>());
    // This sets the wrapper's own filter, which is separate from the backend level passed to
    // LogConfig, so a message must pass both.
    setLogLevel(args.getHealthSdkLogLevel());
    if (args.isForceFileLogging()) {
      garminLogConfig.setFileEnabled(true);
      // Forced file logging also turns the file on and caps its size.
      garminLogConfig.setMaxFileSize("100MB");
    }

    LogUtil.initialize(context, garminLogConfig);

    // Logged after LogUtil.initialize, so the warning goes through the configured framework.
    if (args.isForceFileLogging()) {
      LogUtil.getLogger("Glogger Initialization")
              .warn("Health SDK File Logging Enabled, Use With Caution in Production");
    }
  }

  private static void setLogLevel(int logLevel) {
    currentLevel = logLevel;
  }
}

package com.garmin.health.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.garmin.health.BbiDao
import com.garmin.health.GarminLogger
import com.garmin.health.GyroscopeDao
import com.garmin.health.HeartRateLogDao
import com.garmin.health.LoggingDataSource
import com.garmin.health.Marker
import com.garmin.health.PulseOxLogDao
import com.garmin.health.RawAccelerometerLogDao
import com.garmin.health.RawEcgDao
import com.garmin.health.RawPpgStore
import com.garmin.health.RespirationLogSource
import com.garmin.health.StepLogDao
import com.garmin.health.StoredEntry
import com.garmin.health.StoredEntryRepository
import com.garmin.health.StressLogStore
import com.garmin.health.ThreadPools
import com.garmin.health.ZeroCrossingLogRepository
import com.garmin.health.customlog.LegacyLoggingResult
import com.garmin.health.customlog.LoggingType
import com.garmin.health.database.dtos.HeartRateLog
import com.garmin.health.database.dtos.HeartRateVariabilityLog
import com.garmin.health.database.dtos.PulseOxLog
import com.garmin.health.database.dtos.RawAccelerometerLog
import com.garmin.health.database.dtos.RawEcgLog
import com.garmin.health.database.dtos.RawGyroscopeLog
import com.garmin.health.database.dtos.RawPpgLog
import com.garmin.health.database.dtos.RespirationLog
import com.garmin.health.database.dtos.StepLog
import com.garmin.health.database.dtos.StressLog
import com.garmin.health.database.dtos.ZeroCrossingLog
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import net.sqlcipher.database.SupportFactory
import java.io.IOException
import java.util.EnumSet
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

/**
 * Only one instance is ever built, through initialize(). The database and DAO set live in the
 * companion, so every accessor reads that shared state.
 */
internal class GHLoggingDatabaseManager @Throws(IOException::class) private constructor(
  context: Context,
  passphrase: ByteArray?
) {

  val daos: Set<LoggingDataSource<out Marker>>
    get() = sDaos

  val database: LoggingDatabase
    get() = sLoggingDatabase

  init {
    // A file reported as UNLOCKED is encrypted in place with the passphrase before opening. That
    // way the SupportFactory below opens it with the same key.
    val state = DatabaseFileManager.getDatabaseState(context, databaseName)
    if (state == DatabaseFileManager.DatabaseState.UNLOCKED){
      DatabaseFileManager.encrypt(context, databaseName, passphrase)
    }
    val factory = SupportFactory(passphrase)
    // Room needs a migration chain from every older schema up to version 10. A new schema version
    // needs its migration appended here.
    sLoggingDatabase = Room.databaseBuilder(context, LoggingDatabase::class.java, databaseName)
        .addMigrations(
          Migration1To2(),
          Migration2To3(),
          Migration3To4(),
          Migration4To5(),
          Migration5To6(),
          LoggingMigration6To7(),
          LoggingMigration7To8(),
          LoggingMigration8To9(),
          LoggingMigration9To10()
        )
        .openHelperFactory(factory)
        .build()
    // eventDao is left out of this set, so getLegacyLogs and hasLoggedData never query the Event
    // table.
    sDaos = setOf(
        sLoggingDatabase.rawEcgLogDao(),
        sLoggingDatabase.rawAccelerometerLogDao(),
        sLoggingDatabase.heartRateLogDao(),
        sLoggingDatabase.heartRateVariabilityLogDao(),
        sLoggingDatabase.rawPpgLogDao(),
        sLoggingDatabase.pulseOxLogDao(),
        sLoggingDatabase.respirationLogDao(),
        sLoggingDatabase.stepLogDao(),
        sLoggingDatabase.stressLogDao(),
        sLoggingDatabase.zeroCrossingLogDao(),
        sLoggingDatabase.rawGyroscopeLogDao()
    )
  }

  /**
   * This version must equal the target of the last migration added in init.
   */
  @Database(
    entities = [
      RawAccelerometerLog::class,
      HeartRateLog::class,
      HeartRateVariabilityLog::class,
      RawPpgLog::class,
      PulseOxLog::class,
      RawEcgLog::class,
      RespirationLog::class,
      StepLog::class,
      StressLog::class,
      ZeroCrossingLog::class,
      StoredEntry::class,
      RawGyroscopeLog::class,
    ],
    version = 10
  )
  /**
   * Room generates the implementation. Each accessor is named after the log it stores, the names
   * the logging callbacks call it by.
   */
  internal abstract class LoggingDatabase : RoomDatabase() {
    abstract fun rawEcgLogDao(): RawEcgDao
    abstract fun rawAccelerometerLogDao(): RawAccelerometerLogDao
    abstract fun heartRateLogDao(): HeartRateLogDao
    abstract fun heartRateVariabilityLogDao(): BbiDao
    abstract fun rawPpgLogDao(): RawPpgStore
    abstract fun pulseOxLogDao(): PulseOxLogDao
    abstract fun respirationLogDao(): RespirationLogSource
    abstract fun stepLogDao(): StepLogDao
    abstract fun stressLogDao(): StressLogStore
    abstract fun zeroCrossingLogDao(): ZeroCrossingLogRepository
    abstract fun eventDao(): StoredEntryRepository
    abstract fun rawGyroscopeLogDao(): GyroscopeDao
  }

  companion object {

    /* *** Static Variables *** */

    private val logger = GarminLogger.forClass(javaClass)

    /**
     * This file name is used both for the encryption state check and for opening the Room
     * database.
     */
    private const val databaseName = "logging_database"
    private var instance: GHLoggingDatabaseManager? = null

    // Shared state, set up when the instance is created
    private lateinit var sDaos: Set<LoggingDataSource<out Marker>>
    private lateinit var sLoggingDatabase: LoggingDatabase

    /* *** Static Methods *** */

    /**
     * Get the current instance of the GHLoggingDatabaseManager
     */
    @Synchronized
    fun getInstance(): GHLoggingDatabaseManager {
      // Throws IllegalStateException if initialize() has not run yet.
      return checkNotNull(instance) { "Database not properly initialized." }
    }

    /**
     * Check if the database manager has been initialized.
     *
     * @return `true` if the database manager has been initialized, `false` otherwise
     */
    fun isInitialized(): Boolean {
      return instance != null
    }

    /**
     * Initialize the database manager with a passphrase.
     * This will create a new instance of the database manager if it does not already exist.
     *
     * @param passphrase
     * the database encryption key
     */
    @Throws(IOException::class)
    fun initialize(context: Context, passphrase: ByteArray?) {
      // A later call does nothing, so the passphrase from the first call stays in effect.
      if (instance == null) {
        instance = GHLoggingDatabaseManager(context, passphrase)
      }
    }

    /**
     * Collect Legacy log data for a specific DAO.
     *
     * @param dao
     * the DAO to retrieve data from
     * @param macAddress
     * the MAC Address to filter the data by
     * @param startTimestampMillis
     * the start time for the data window
     * @param endTimestampMillis
     * the end time for the data window
     * @param loggingRequestFuture
     * the result to collect the data into
     * @param latch
     * the SettableFuture to set when the data is ready
     */
    private fun <T : Marker> collectLegacyLogs(
      dao: LoggingDataSource<T>, macAddress: String, startTimestampMillis: Long,
      endTimestampMillis: Long,
      loggingRequestFuture: LegacyLoggingResult,
      latch: SettableFuture<Void?>?) {
      // A DAO with no entries in the window adds nothing to the shared result.
      val entryCount = dao.getEntryCount(macAddress, startTimestampMillis, endTimestampMillis)
      if (entryCount > 0) {
        dao.onLoggingResult(
            loggingRequestFuture,
            macAddress,
            startTimestampMillis,
            endTimestampMillis
        )
      }
      // The latch is set only after onLoggingResult returns, so the waiter sees this DAO's data
      // already added.
      latch!!.set(null)
    }

    /**
     * Check if there is data in a specific DAO.
     *
     * @param future
     * the SettableFuture to set the data
     * @param dao
     * the DAO to retrieve data from
     * @param macAddress
     * the MAC Address to filter the data by
     * @param startTimestampMillis
     * the start time for the data window
     * @param endTimestampMillis
     * the end time for the data window
     */
    private fun <T : Marker> checkHasDataInDao(
      future: SettableFuture<Boolean>, dao: LoggingDataSource<T>, macAddress: String,
      startTimestampMillis: Long, endTimestampMillis: Long) {
      // A count of zero, or of less than zero, reports no data.
      val entryCount = dao.getEntryCount(macAddress, startTimestampMillis, endTimestampMillis)
      future.set(entryCount > 0)
    }

    /**
     * Delete data in a specific range immediately.
     *
     * @param macAddress
     * the MAC Address to filter the data by
     * @param startTimestampSeconds
     * the start time for the data window
     * @param endTimestampSeconds
     * the end time for the data window
     * @param future
     * the void SettableFuture to set when the operation is complete
     */
    private fun deleteDataInRangeNow(
      macAddress: String, startTimestampSeconds: Long, endTimestampSeconds: Long,
      future: SettableFuture<Void?>) {
      // Heart rate, zero crossing, steps, SpO2, stress and respiration take seconds. BBI,
      // accelerometer, gyroscope, raw PPG and ECG take milliseconds, so a 60 s bound becomes
      // 60000. If one delete throws, the tables after it are not cleared.
      try {
        getInstance().database.heartRateLogDao()
            .deleteInRange(macAddress, startTimestampSeconds, endTimestampSeconds)
        getInstance().database.heartRateVariabilityLogDao().deleteInRange(
          macAddress,
          startTimestampSeconds * 1000,
          endTimestampSeconds * 1000
        )
        getInstance().database.zeroCrossingLogDao().deleteInRange(
          macAddress,
          startTimestampSeconds,
          endTimestampSeconds
        )
        getInstance().database.stepLogDao().deleteBetween(
          macAddress,
          startTimestampSeconds,
          endTimestampSeconds
        )
        getInstance().database.pulseOxLogDao()
            .deleteByAddressAndTimeRange(macAddress, startTimestampSeconds, endTimestampSeconds)
        getInstance().database.stressLogDao()
            .deleteStressLogs(macAddress, startTimestampSeconds, endTimestampSeconds)
        getInstance().database.respirationLogDao()
            .delete(macAddress, startTimestampSeconds, endTimestampSeconds)
        getInstance().database.rawAccelerometerLogDao().deleteInRange(
          macAddress, startTimestampSeconds * 1000, endTimestampSeconds * 1000
        )
        getInstance().database.rawGyroscopeLogDao().deleteInRange(
          macAddress,
          startTimestampSeconds * 1000,
          endTimestampSeconds * 1000
        )
        getInstance().database.rawPpgLogDao()
            .deleteRawPpg(macAddress, startTimestampSeconds*1000, endTimestampSeconds*1000)
        getInstance().database.rawEcgLogDao()
          .deleteRange(macAddress, startTimestampSeconds * 1000, endTimestampSeconds * 1000)
      } finally {
        // Make sure we always release the future, even if we hit an exception or cancellation
        future.set(null)
      }
    }

    /**
     * Delete data for a specific logging type immediately.
     *
     * @param loggingType
     * the logging type to delete data for
     * @param macAddress
     * the MAC Address to filter the data by
     * @param startTimestampSeconds
     * the start time for the data window
     * @param endTimestampSeconds
     * the end time for the data window
     */
    private fun deleteDataForTypesNow(
      loggingType: EnumSet<LoggingType>, macAddress: String,
      startTimestampSeconds: Long, endTimestampSeconds: Long,) {
      // An empty set deletes nothing. Types not matched below, and only those, go to zeroCrossingLogDao. No
      // type reaches rawPpgLogDao or rawEcgLogDao.
      for (type in loggingType) {
        when (type) {
          LoggingType.HEART_RATE -> {
            getInstance().database.heartRateLogDao()
                .deleteInRange(macAddress, startTimestampSeconds, endTimestampSeconds)
          }

          // BBI, accelerometer and gyroscope bounds are scaled from seconds to milliseconds. The
          // other branches pass seconds unchanged.
          LoggingType.BBI -> {
            getInstance().database.heartRateVariabilityLogDao().deleteInRange(
              macAddress,
              startTimestampSeconds * 1000,
              endTimestampSeconds * 1000
            )
          }

          LoggingType.SPO2 -> {
            getInstance().database.pulseOxLogDao()
                .deleteByAddressAndTimeRange(macAddress, startTimestampSeconds, endTimestampSeconds)
          }

          LoggingType.RESPIRATION -> {
            getInstance().database.respirationLogDao()
                .delete(macAddress, startTimestampSeconds, endTimestampSeconds)
          }

          LoggingType.STEPS -> {
            getInstance().database.stepLogDao().deleteBetween(
              macAddress,
              startTimestampSeconds,
              endTimestampSeconds
            )
          }

          LoggingType.STRESS -> {
            getInstance().database.stressLogDao().deleteStressLogs(
              macAddress,
              startTimestampSeconds,
              endTimestampSeconds
            )
          }

          LoggingType.ACCELEROMETER -> {
            getInstance().database.rawAccelerometerLogDao().deleteInRange(
              macAddress, startTimestampSeconds * 1000, endTimestampSeconds * 1000
            )
          }

          LoggingType.GYROSCOPE -> {
            getInstance().database.rawGyroscopeLogDao().deleteInRange(
              macAddress, startTimestampSeconds * 1000, endTimestampSeconds * 1000
            )
          }

          else -> {
            // Several unmatched types in one set each repeat this same delete.
            getInstance().database.zeroCrossingLogDao().deleteInRange(
              macAddress,
              startTimestampSeconds,
              endTimestampSeconds
            )
          }
        }
      }
    }
  }

  /* *** Public Methods *** */

  /**
   * Collect legacy log data from all DAOs for a key and a time window.
   *
   * @return the collected legacy log data
   */
  fun getLegacyLogs(
    key: String, startTimestampMillis: Long,
    endTimestampMillis: Long,): LegacyLoggingResult {
    // If these are still in seconds convert the timestamps to milliseconds
    val startTimestamp =
      if (startTimestampMillis <= Long.MAX_VALUE / 1000
      ) TimeUnit.SECONDS.toMillis(startTimestampMillis) else startTimestampMillis
    // Values up to Long.MAX_VALUE / 1000 are multiplied by 1000. Only larger values pass through
    // unchanged, and this bound keeps the multiplication from overflowing.
    val endTimestamp =
      if (endTimestampMillis <= Long.MAX_VALUE / 1000
      ) TimeUnit.SECONDS.toMillis(endTimestampMillis) else endTimestampMillis

    // Each query runs on a background executor and is awaited before the next one starts
    val loggingRequestFuture = LegacyLoggingResult()
    // All DAOs write into the same LegacyLoggingResult, one query at a time in set order.
    for (dao in getInstance().daos) {
      val latch = SettableFuture.create<Void?>()
      ThreadPools.getListeningExecutor()
          .execute { collectLegacyLogs(dao, key, startTimestamp, endTimestamp, loggingRequestFuture, latch) }
      ThreadPools.getOrNull(latch)
    }
    return loggingRequestFuture
  }

  /**
   * Check if there is data in the logging database for a specific MAC Address.
   *
   * @param macAddress
   * the MAC Address to filter the data by
   * @param startTimestampMillis
   * the start time for the data window
   * @param endTimestampMillis
   * the end time for the data window
   * @return true if there is data in the logging database
   */
  fun hasLoggedData(
    macAddress: String, startTimestampMillis: Long,
    endTimestampMillis: Long
  ): Boolean {

    // If these are still in seconds convert the timestamps to milliseconds
    val startTimestamp =
      if (startTimestampMillis <= Long.MAX_VALUE / 1000
      ) TimeUnit.SECONDS.toMillis(startTimestampMillis) else startTimestampMillis
    // This uses the same scaling rule as getLegacyLogs: values up to Long.MAX_VALUE / 1000 are
    // multiplied by 1000.
    val endTimestamp =
      if (endTimestampMillis <= Long.MAX_VALUE / 1000
      ) TimeUnit.SECONDS.toMillis(endTimestampMillis) else endTimestampMillis

    for (dao in getInstance().daos) {
      val future = SettableFuture.create<Boolean>()
      ThreadPools.getListeningExecutor().execute {
        checkHasDataInDao(
          future,
          dao,
          macAddress,
          startTimestamp,
          endTimestamp
        )
      }
      // The loop stops at the first DAO that has data. A null result from getOrNull counts as no
      // data, and the loop moves on to the next DAO.
      if (ThreadPools.getOrNull(future) == true) {
        return true
      }
    }
    return false
  }

  /**
   * Clear the logging database for a specific MAC Address.
   *
   * @param macAddress
   * the MAC Address to filter the data by
   * @param shouldKeepLoggingData
   * whether to keep the data or not
   * @return a future that completes when the operation is complete
   */
  fun clearLoggingData(
    macAddress: String,
    shouldKeepLoggingData: Boolean,
  ): ListenableFuture<Void?> {
    val returner: ListenableFuture<Void?>
    if (!shouldKeepLoggingData) {
      logger.debug("Clearing Logging Database Data")
      // 0 to Long.MAX_VALUE / 1000 seconds covers every stored row. That end is 9223372036854775
      // s, so scaling it by 1000 gives 9223372036854775000 ms. This stays just under
      // Long.MAX_VALUE for the millisecond tables.
      returner = deleteDataInRange(
        macAddress, 0,
        Long.MAX_VALUE / 1000
      ) ?: Futures.immediateFuture(null)
    } else {
      logger.debug("Clearing Logging Data On Unpair Was Suppressed")
      // When logging data is kept, the returned future is already complete and the database is not
      // touched.
      returner = Futures.immediateFuture(null)
    }
    return returner
  }

  /**
   * Delete data in a specific range.
   *
   * @param address
   * the MAC Address to filter the data by
   * @param startTimestampSeconds
   * the start time for the data window
   * @param endTimestampSeconds
   * the end time for the data window
   * @return a SettableFuture<Void> that can be used to get a callback when the operation is complete
   */
  fun deleteDataInRange(
    address: String, startTimestampSeconds: Long,
    endTimestampSeconds: Long,): ListenableFuture<Void?> {
    val future = SettableFuture.create<Void?>()
    // The returned future completes once deleteDataInRangeNow finishes, whether or not a delete
    // threw.
    ThreadPools.getListeningExecutor().execute {
      deleteDataInRangeNow(
        address,
        startTimestampSeconds,
        endTimestampSeconds,
        future
      )
    }
    return future
  }

  /**
   * Delete data for a specific logging type.
   *
   * @param address
   * the MAC Address to filter the data by
   * @param types
   * the logging types to delete data for, use [LoggingType] to specify the data type's
   * @param startTimestampSeconds
   * the start time for the data window
   * @param endTimestampSeconds
   * the end time for the data window
   */
  fun deleteDataForTypes(
    address: String, types: EnumSet<LoggingType>,
    startTimestampSeconds: Long, endTimestampSeconds: Long) {
    // No future is returned, so callers cannot wait for these deletes to finish.
    ThreadPools.getListeningExecutor().execute {
      deleteDataForTypesNow(
        types,
        address,
        startTimestampSeconds,
        endTimestampSeconds
      )
    }
  }

  /**
   * This returns the DAOs for every type not in loggingTypes. An empty set yields the DAO of every
   * type.
   */
  private fun getDaosExcluding(loggingTypes: EnumSet<LoggingType>): Set<LoggingDataSource<out Marker?>> {
    // The LinkedHashSet keeps insertion order, and it stores otherDao once even when several
    // unmatched types reach it.
    val daos: MutableSet<LoggingDataSource<out Marker?>> = LinkedHashSet()
    for (type in EnumSet.complementOf(loggingTypes)) {
      when (type) {
        LoggingType.HEART_RATE -> {
          daos.add(database.heartRateLogDao())
        }

        LoggingType.BBI -> {
          daos.add(database.heartRateVariabilityLogDao())
        }

        LoggingType.SPO2 -> {
          daos.add(database.pulseOxLogDao())
        }

        LoggingType.RESPIRATION -> {
          daos.add(database.respirationLogDao())
        }

        LoggingType.STEPS -> {
          daos.add(database.stepLogDao())
        }

        LoggingType.STRESS -> {
          daos.add(database.stressLogDao())
        }

        LoggingType.ACCELEROMETER -> {
          daos.add(database.rawAccelerometerLogDao())
        }

        LoggingType.GYROSCOPE -> {
          daos.add(database.rawGyroscopeLogDao())
        }

        else -> {
          daos.add(database.zeroCrossingLogDao())
        }
      }
    }
    return daos
  }
}

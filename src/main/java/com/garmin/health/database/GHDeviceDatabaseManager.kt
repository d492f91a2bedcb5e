package com.garmin.health.database

import android.content.Context
import androidx.room.Room
import com.garmin.health.DeviceInfoDto
import com.garmin.health.ThreadPools
import net.sqlcipher.database.SupportFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException

/**
 * Owns the device database: known devices and their addresses, settings, device XML and
 * connection auth details. Only one instance is built, through initialize(), and it opens the
 * file through SQLCipher with the passphrase of the first call.
 */
class GHDeviceDatabaseManager @Throws(IOException::class) private constructor(
  context: Context,
  passphrase: ByteArray?
) {

  val deviceDatabase: DeviceDatabase

  init {
    // A plaintext file is encrypted in place first, so that it matches the key the factory opens
    // it with.
    if (DatabaseFileManager.getDatabaseState(context, databaseName) == DatabaseFileManager.DatabaseState.UNLOCKED) {
      DatabaseFileManager.encrypt(context, databaseName, passphrase)
    }
    deviceDatabase = Room.databaseBuilder(context, DeviceDatabase::class.java, databaseName)
        .openHelperFactory(SupportFactory(passphrase))
        .addMigrations(Migration6To7(), Migration7To8(), Migration8To9(), Migration9To10())
        .build()
  }

  /** The bond keys live in the ltk, ediv and rand columns of every device_info row of the address. */
  fun saveBondKeys(macAddress: String, ltk: ByteArray?, ediv: ByteArray?, rand: ByteArray?) {
    deviceDatabase.openHelper.writableDatabase.execSQL(
        "UPDATE device_info SET ltk = ?, ediv = ?, rand = ? WHERE mac_address = ?",
        arrayOf<Any?>(ltk, ediv, rand, macAddress))
  }

  fun getLtk(macAddress: String): ByteArray? = findDevice(macAddress)?.ltk

  fun getEdiv(macAddress: String): ByteArray? = findDevice(macAddress)?.ediv

  fun getRand(macAddress: String): ByteArray? = findDevice(macAddress)?.rand

  /** Blocks on the lookup; an unknown address or a failed query gives null. */
  private fun findDevice(macAddress: String): DeviceInfoDto? =
      ThreadPools.getOrNull(deviceDatabase.deviceInfoDao().findByMacAddress(macAddress))?.firstOrNull()

  companion object companion {
    private const val databaseName = "device_database"
    private val logger: Logger = LoggerFactory.getLogger(GHDeviceDatabaseManager::class.java)
    private var instance: GHDeviceDatabaseManager? = null

    @JvmStatic
    fun getLogger(): Logger = logger

    /** A later call does nothing, so the passphrase of the first call stays in effect. */
    @Synchronized
    @Throws(IOException::class)
    fun initialize(context: Context, passphrase: ByteArray?) {
      if (instance == null) {
        instance = GHDeviceDatabaseManager(context, passphrase)
      }
    }

    /** Throws IllegalStateException until initialize has run. */
    @Synchronized
    fun getInstance(): GHDeviceDatabaseManager {
      return checkNotNull(instance) { "Database not properly initialized." }
    }
  }
}

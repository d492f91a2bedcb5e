/*
 * Stores paired devices in the encrypted device database: their device_info rows, device XML blobs
 * and bond keys. The constructor encrypts a plaintext file before Room opens it with the SQLCipher
 * factory and the migrations up to version 10. The PairedDeviceDatabaseDelegate methods pass DAO
 * results to ThreadPools helpers and wait on them, except fetchAsync, which works on the listening
 * executor and reports to a listener. Bond keys bypass the DAOs and go in by raw SQL, so a device
 * row must exist before its keys are saved.
 */
package com.garmin.health.database

import android.content.Context
import androidx.room.Room
import com.garmin.health.BondingKeys
import com.garmin.health.DeviceInfoDto
import com.garmin.health.DeviceXmlDto
import com.garmin.health.PairedDeviceDatabaseDelegate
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
) : PairedDeviceDatabaseDelegate {

  val deviceDatabase: DeviceDatabase

  init {
    // A plaintext file is encrypted in place first, so that it matches the key the factory opens
    // it with.
    if (DatabaseFileManager.getDatabaseState(context, databaseName) == DatabaseFileManager.DatabaseState.UNLOCKED) {
      DatabaseFileManager.encrypt(context, databaseName, passphrase)
    }
    // The migrations chain 6 to 7 through 9 to 10, so a file at any of those versions is stepped
    // up one version at a time.
    deviceDatabase = Room.databaseBuilder(context, DeviceDatabase::class.java, databaseName)
        .openHelperFactory(SupportFactory(passphrase))
        .addMigrations(Migration6To7(), Migration7To8(), Migration8To9(), Migration9To10())
        .build()
  }

  /** The bond keys live in the ltk, ediv and rand columns of every device_info row of the address. */
  fun saveBondKeys(macAddress: String, ltk: ByteArray?, ediv: ByteArray?, rand: ByteArray?) {
    // An address with no device_info row updates nothing and raises no error, and a null array
    // stores NULL in its column.
    deviceDatabase.openHelper.writableDatabase.execSQL(
        "UPDATE device_info SET ltk = ?, ediv = ?, rand = ? WHERE mac_address = ?",
        arrayOf<Any?>(ltk, ediv, rand, macAddress))
  }

  /**
   * Each key getter does its own lookup; with several rows for one address, the first row returned
   * supplies the key.
   */
  fun getLtk(macAddress: String): ByteArray? = findDevice(macAddress)?.ltk

  fun getEdiv(macAddress: String): ByteArray? = findDevice(macAddress)?.ediv

  fun getRand(macAddress: String): ByteArray? = findDevice(macAddress)?.rand

  /** A paired device: its row, its device XML and its bond keys. Blocks until they are stored. */
  override fun writeRecord(deviceInfo: DeviceInfoDto, record: ByteArray?, bondingKeys: BondingKeys?) {
    // The row insert has to finish first, because saveBondKeys only updates rows that already
    // exist.
    ThreadPools.getOrThrow(deviceDatabase.deviceInfoDao().insert(deviceInfo))
    // putRecord's result is not checked here, so the bond keys are written whether or not the XML
    // save succeeded.
    record?.let { putRecord(deviceInfo.unitId, it) }
    bondingKeys?.let { saveBondKeys(deviceInfo.macAddress, it.ltk, it.ediv, it.rand) }
  }

  /** The device XML of a unit. */
  override fun putRecord(offset: Long, data: ByteArray): Boolean =
      ThreadPools.getError(deviceDatabase.deviceXmlDao().saveDeviceXml(DeviceXmlDto(offset, data))) == null

  /**
   * Removes a unit's row and device XML, as its callers (a forget, a pairing started again) need;
   * the listener gets null once they are gone, or the error.
   */
  override fun fetchAsync(deviceId: Long, errorListener: PairedDeviceDatabaseDelegate.ErrorListener) {
    ThreadPools.getListeningExecutor().execute {
      // The XML delete is only called when the row delete gave no error, so the listener receives
      // the first error or null.
      errorListener.onError(ThreadPools.getError(deviceDatabase.deviceInfoDao().deleteById(deviceId))
          ?: ThreadPools.getError(deviceDatabase.deviceXmlDao().deleteByUnitId(deviceId)))
    }
  }

  /**
   * offset is used as the unit id here, matching the unitId that writeRecord passes to putRecord.
   */
  override fun getRecord(offset: Long): ByteArray? =
      ThreadPools.getOrNull(deviceDatabase.deviceXmlDao().loadDeviceXml(offset))?.deviceXmlBytes

  override fun getName(deviceId: Long): String? =
      ThreadPools.getOrNull(deviceDatabase.deviceInfoDao().findByUnitId(deviceId))?.deviceName

  /** Blocks on the lookup; an unknown address or a failed query gives null. */
  private fun findDevice(macAddress: String): DeviceInfoDto? =
      ThreadPools.getOrNull(deviceDatabase.deviceInfoDao().findByMacAddress(macAddress))?.firstOrNull()

  companion object companion {
    private const val databaseName = "device_database"
    private val logger: Logger = LoggerFactory.getLogger(GHDeviceDatabaseManager::class.java)
    // Guarded by the companion's synchronized methods.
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

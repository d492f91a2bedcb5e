/*
 * Moves device records from the old device_info_dto table, where product number, name and software
 * version sat only inside a JSON string, into a device_info table with one column per field.
 * migrate reads every old row through a cursor into an in-memory list of DeviceInfoDto, using Gson
 * to pull those fields out of the JSON. It then drops the old table, creates the new one and
 * inserts the list. All of this runs in one transaction, and the rows must be read into the list
 * before the drop, since the list is then the only copy.
 */
package com.garmin.health.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.garmin.health.DeviceInfoDto
import com.google.gson.Gson

/**
 * Migrates the device database from version 6 to version 7. The rows of device_info_dto are
 * parsed and moved into the new device_info table, which stores each field in its own column.
 */
internal class Migration6To7 internal constructor() : Migration(6, 7) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // If an exception escapes before setTransactionSuccessful, endTransaction in the finally
        // block rolls back the drop and the create, so the version 6 table survives.
        database.beginTransaction()
        try {
            val jsonParser = Gson()

            // old table holding the device info
            val deviceInfoDtoQuery = "SELECT * FROM device_info_dto"
            val deviceInfoCursor: Cursor = database.query(deviceInfoDtoQuery)

            //list to collect device info
            val deviceInfoList = mutableListOf<DeviceInfoDto>()

            //iterate through db and collect device info
            while (deviceInfoCursor.moveToNext()) {

                // getColumnIndexOrThrow throws if a column is missing from the old table, which
                // aborts and rolls back the whole migration.
                val unitId = deviceInfoCursor.getLong(deviceInfoCursor.getColumnIndexOrThrow("unit_id"))
                val macAddress = deviceInfoCursor.getString(deviceInfoCursor.getColumnIndexOrThrow("mac_address"))
                val jsonString = deviceInfoCursor.getString(deviceInfoCursor.getColumnIndexOrThrow("json_string"))
                val lastConnected = deviceInfoCursor.getLong(deviceInfoCursor.getColumnIndexOrThrow("last_connected"))
                val androidVersion = deviceInfoCursor.getInt(deviceInfoCursor.getColumnIndexOrThrow("android_version"))
                val categories = deviceInfoCursor.getString(deviceInfoCursor.getColumnIndexOrThrow("categories"))
                val ltk = deviceInfoCursor.getBlob(deviceInfoCursor.getColumnIndexOrThrow("ltk"))
                val ediv = deviceInfoCursor.getBlob(deviceInfoCursor.getColumnIndexOrThrow("ediv"))
                val rand = deviceInfoCursor.getBlob(deviceInfoCursor.getColumnIndexOrThrow("rand"))
                val loggingSettingDirty = deviceInfoCursor.getInt(deviceInfoCursor.getColumnIndexOrThrow("logging_setting_dirty"))
                // Rows with a null address are skipped, because mac_address is NOT NULL and part
                // of the primary key in the new table.
                if (macAddress == null){
                    continue
                }
                try {
                    // Malformed or null JSON, or any failure while reading the profile, is caught
                    // below, and that row alone is dropped.
                    val shim = jsonParser.fromJson(jsonString, DeviceInfoDto.DtoJsonShim::class.java)
                    val profile = shim.remoteDeviceProfile
                    val productNumber = profile.productNumber
                    val deviceName = profile.deviceName
                    val firmwareVersion = profile.softwareVersion

                    // The full original JSON is kept alongside the extracted fields.
                    deviceInfoList.add(DeviceInfoDto(unitId, macAddress, productNumber, deviceName, firmwareVersion, jsonString, lastConnected, androidVersion, categories, ltk, ediv, rand, loggingSettingDirty))
                } catch (e: Throwable) {
                    // rows whose json cannot be parsed are not carried over
                }
            }
            // The cursor is closed before the table it reads from is dropped.
            deviceInfoCursor.close()

            //removes old database table
            database.execSQL("DROP TABLE device_info_dto")

            //reads the schema of the dropped table; a failure is only logged
            val removeSql = "SELECT sql\n" +
                    "FROM sqlite_master\n" +
                    "WHERE tbl_name = 'device_info_dto';"
            try {
                // The result is closed at once. A failure is only logged, so the migration carries
                // on.
                database.query(removeSql).close()
            } catch (e: Exception) {
                GHDeviceDatabaseManager.getLogger().error("Error Attempting to Read dropped database table.", e)
            }

            //create new table to store all device info components separately
            val createNewDevice = "CREATE TABLE IF NOT EXISTS `device_info` (" +
                    "`unit_id` INTEGER NOT NULL, " +
                    "`mac_address` TEXT NOT NULL, " +
                    "`product_number` INTEGER NOT NULL, " +
                    "`device_name` TEXT NOT NULL, " +
                    "`firmware_version` INTEGER NOT NULL, " +
                    "`json_string` TEXT, " +
                    "`last_connected` INTEGER NOT NULL, " +
                    "`android_version` INTEGER NOT NULL, " +
                    "`categories` TEXT, " +
                    "`ltk` BLOB, " +
                    "`ediv` BLOB, " +
                    "`rand` BLOB, " +
                    "`logging_setting_dirty` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`unit_id`, `mac_address`)" +
                    ")"

            // Because of IF NOT EXISTS, an existing device_info table keeps its own schema and the
            // inserts go into it.
            database.execSQL(createNewDevice)

            //reads the schema of the new table; a failure is only logged
            try {
                val checkNew = "SELECT sql\n" +
                        "FROM sqlite_master\n" +
                        "WHERE tbl_name = 'device_info';"

                database.query(checkNew).close()
            } catch (e: Exception) {
                GHDeviceDatabaseManager.getLogger().error("Error Attempting to Read newly created database table.", e)
            }

            //insert old info into new database table
            for (deviceInfo in deviceInfoList) {
                val values = ContentValues().apply {
                    put("unit_id", deviceInfo.unitId)
                    put("mac_address", deviceInfo.macAddress)
                    put("product_number", deviceInfo.productNumber)
                    // Property names differ from column names here, for example deviceLabel goes
                    // to device_name and lastConnectedTimestamp goes to last_connected.
                    put("device_name", deviceInfo.deviceLabel)
                    put("firmware_version", deviceInfo.firmwareVersion)
                    put("last_connected", deviceInfo.lastConnectedTimestamp)
                    put("android_version", deviceInfo.minAndroidVersionCode)
                    put("categories", deviceInfo.categories)
                    put("ltk", deviceInfo.ltk)
                    put("ediv", deviceInfo.ediv)
                    put("rand", deviceInfo.rand)
                    put("logging_setting_dirty", deviceInfo.loggingSettingsDirty)
                    put("json_string", deviceInfo.jsonString)
                }
                try {
                    // With CONFLICT_IGNORE, old rows sharing a unit_id and mac_address pair
                    // collapse to the first one inserted. For example, two rows with unit_id 5 and
                    // the same address yield one new row. A failed insert is swallowed so the
                    // remaining rows are still written.
                    database.insert("device_info", SQLiteDatabase.CONFLICT_IGNORE, values)
                } catch (e: Exception) {
                }
            }
            // This line is reached only if nothing above threw, and it lets endTransaction commit
            // instead of rolling back.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}

/*
 * Exercises the device database on Robolectric in four ways: its DAOs on an in-memory Room
 * database, the migrations from a hand-built version-6 file to the current schema, bond keys saved
 * through GHDeviceDatabaseManager, and how DatabaseFileManager classifies a file on disk. DAO
 * calls return futures, so each one is finished with get() before a later step depends on its
 * result.
 */
package com.garmin.health.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.DeviceInfoDto;
import com.garmin.health.DeviceUnit;
import com.garmin.health.DeviceXmlDto;
import com.garmin.health.KnownDeviceDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void storesAndReadsBackThroughItsDaos() throws Exception {
        DeviceDatabase db = Room.inMemoryDatabaseBuilder(context, DeviceDatabase.class).build();
        // The known device, its unit mapping and its XML all hang on unit id 7.
        db.knownDeviceDao().insert(new KnownDeviceDto(7L, "usb-1", "{}")).get();
        db.deviceUnitDao().insert(new DeviceUnit("AA:BB", 7L)).get();
        db.deviceXmlDao().saveDeviceXml(new DeviceXmlDto(7L, new byte[] {1, 2})).get();

        assertEquals("usb-1", db.knownDeviceDao().getByUsbId("usb-1").get().getUsbId());
        assertEquals(Long.valueOf(7L), db.deviceUnitDao().getUnitId("AA:BB").get());
        // An address with no mapping reads as null.
        assertNull(db.deviceUnitDao().getUnitId("CC:DD").get());
        assertArrayEquals(new byte[] {1, 2}, db.deviceXmlDao().loadDeviceXml(7L).get().getDeviceXmlBytes());
        db.close();
    }

    @Test
    public void migratesVersion6FileToCurrentSchemaKeepingRows() throws Exception {
        // Writes the version-6 schema and rows directly with SQLite, so Room finds an existing
        // file at version 6 and has to run every migration in the chain.
        File file = context.getDatabasePath("device_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE device_info_dto (unit_id INTEGER NOT NULL, mac_address TEXT, json_string TEXT, last_connected INTEGER NOT NULL, android_version INTEGER NOT NULL, categories TEXT, ltk BLOB, ediv BLOB, rand BLOB, logging_setting_dirty INTEGER NOT NULL, PRIMARY KEY(unit_id))");
        old.execSQL("CREATE TABLE device_settings (unit_id INTEGER NOT NULL, json_string TEXT, mac_address TEXT, PRIMARY KEY(unit_id))");
        old.execSQL("CREATE TABLE device_feature_support (mac_address TEXT NOT NULL, unit_id INTEGER NOT NULL, software_version INTEGER NOT NULL, feature_map TEXT, logging_map TEXT, is_complete INTEGER NOT NULL, PRIMARY KEY(mac_address))");
        // Unit 3 holds its product number, name and software version only inside the JSON profile.
        // Unit 4 has no address.
        old.execSQL("INSERT INTO device_info_dto VALUES (3, 'AA:BB', '{\"mRemoteDeviceProfile\":{\"productNumber\":3290,\"deviceName\":\"Watch\",\"softwareVersion\":512}}', 100, 21, null, null, null, null, 0)");
        old.execSQL("INSERT INTO device_info_dto VALUES (4, null, '{}', 100, 21, null, null, null, null, 0)");
        old.execSQL("INSERT INTO device_settings VALUES (3, '{\"a\":1}', 'AA:BB')");
        old.execSQL("INSERT INTO device_feature_support VALUES ('AA:BB', 3, 1234, '{}', '{}', 1)");
        old.setVersion(6);
        old.close();

        // Room opens the file through four steps, 6 to 7 to 8 to 9 to 10. If a step were left out
        // of this list, Room would have no migration path and would refuse to open the file.
        DeviceDatabase db = Room.databaseBuilder(context, DeviceDatabase.class, "device_database")
                .addMigrations(new Migration6To7(), new Migration7To8(), new Migration8To9(), new Migration9To10())
                .build();
        List<DeviceInfoDto> devices = db.deviceInfoDao().getAll().get();
        // Only unit 3 comes through, so the row without an address is gone after migration.
        assertEquals(1, devices.size());
        // These values match those in the old JSON profile of unit 3.
        assertEquals(3290, devices.get(0).getProductNumber());
        assertEquals("Watch", devices.get(0).getDeviceLabel());
        assertEquals("{\"a\":1}", db.deviceSettingsDao().getById(3L).get().getSettingsJson());
        // The unit table is usable after migration: the address inserted against unit 3 reads back
        // as 3.
        assertEquals(Long.valueOf(3L), insertAndReadUnit(db));
        try (Cursor c = db.query("SELECT software_version, supports_generic_query FROM device_feature_support", null)) {
            c.moveToFirst();
            // The old row's software version of 1234 reads back as 0, and the added
            // supports_generic_query column also reads 0.
            assertEquals(0, c.getInt(0));
            assertEquals(0, c.getInt(1));
        }
        db.close();
    }

    private Long insertAndReadUnit(DeviceDatabase db) throws Exception {
        db.deviceUnitDao().insert(new DeviceUnit("AA:BB", 3L)).get();
        return db.deviceUnitDao().getUnitId("AA:BB").get();
    }

    @Test
    @Config(shadows = LoggingDatabaseTest.PlainSupportFactory.class)
    public void bondKeysSavedThroughTheManagerAreReadBackByAddress() throws Exception {
        GHDeviceDatabaseManager.companion.initialize(context, "key".getBytes());
        GHDeviceDatabaseManager manager = GHDeviceDatabaseManager.companion.getInstance();
        // The device row is stored first with every bond-key column null, so the keys below are
        // saved against an existing row.
        manager.getDeviceDatabase().deviceInfoDao().insert(new DeviceInfoDto(3L, "AA:BB", 3290, "Watch", 512, "{}", 100L, 21, null, null, null, null, 0)).get();

        // The arguments are taken in the order ltk, ediv, rand; the reads below confirm the first
        // and the last.
        manager.saveBondKeys("AA:BB", new byte[] {1}, new byte[] {2}, new byte[] {3});
        assertArrayEquals(new byte[] {1}, manager.getLtk("AA:BB"));
        assertArrayEquals(new byte[] {3}, manager.getRand("AA:BB"));
        // Keys for an address with no row read as null.
        assertNull(manager.getEdiv("CC:DD"));
    }

    @Test
    public void tellsPlaintextFromEncryptedFiles() throws Exception {
        // A name with no file behind it reads as DOES_NOT_EXIST.
        assertEquals(DatabaseFileManager.DatabaseState.DOES_NOT_EXIST,
                DatabaseFileManager.getDatabaseState(context, "none"));
        SQLiteDatabase plain = context.openOrCreateDatabase("plain", Context.MODE_PRIVATE, null);
        plain.execSQL("CREATE TABLE t (a INTEGER)");
        plain.close();
        assertEquals(DatabaseFileManager.DatabaseState.UNLOCKED,
                DatabaseFileManager.getDatabaseState(context, "plain"));
        // Sixteen arbitrary bytes that SQLite never wrote; getDatabaseState classifies such a file
        // as ENCRYPTED.
        File scrambled = context.getDatabasePath("scrambled");
        try (FileOutputStream out = new FileOutputStream(scrambled)) {
            out.write(new byte[] {(byte) 0x8f, 0x11, 0x42, 0x07, 0x33, 0x55, 0x66, 0x77, 1, 2, 3, 4, 5, 6, 7, 8});
        }
        assertEquals(DatabaseFileManager.DatabaseState.ENCRYPTED,
                DatabaseFileManager.getDatabaseState(context, "scrambled"));
    }
}

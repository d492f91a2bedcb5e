/*
 * Checks DeviceItemRepository, a per-address queue of files waiting for a device's sync. A
 * settings file is stored under the single remote path of SyncFileKind.SETTINGS and is seen only
 * for its own address. Firmware entries are accepted once per download URL, whatever the local
 * copy is called, and are removed together with the device.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.firmware.FirmwareUpdate;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A settings file and a firmware update, queued for a device's next sync. */
@RunWith(RobolectricTestRunner.class)
public class DeviceItemRepositoryTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Parses the update from JSON with Gson so that only remote_url changes between calls.
     * Address, version, type and size stay fixed, and device_path with device_file_name give the
     * remote path asserted below.
     */
    private static FirmwareUpdate firmware(String url) {
        return new Gson().fromJson("{\"address\":\"" + MAC + "\",\"remote_url\":\"" + url + "\",\"version\":\"3.10\","
                + "\"device_path\":\"GARMIN\",\"device_file_name\":\"GUPDATE.GCD\",\"type\":\"FIRMWARE\",\"file_size\":1024}",
                FirmwareUpdate.class);
    }

    @Test
    public void settingsFileIsQueuedForTheDeviceSettingsPath() {
        DeviceItemRepository queue = new DeviceItemRepository(context);
        File settings = new File(context.getFilesDir(), "settings.fit");

        assertFalse(queue.hasSettings(MAC));
        assertTrue(queue.addSettings(MAC, settings));

        DeviceQueueItem item = queue.findItem(MAC, DeviceQueueItem.ItemType.SETTINGS);
        assertTrue(queue.hasSettings(MAC));
        assertEquals(settings.getPath(), item.getFilePath());
        assertEquals(SyncFileKind.SETTINGS.getSinglePath(), item.getRemotePath());
        assertFalse(queue.hasSettings("AA:BB:CC:DD:EE:02"));
    }

    @Test
    public void firmwareIsQueuedOncePerDownloadAndGoesWithTheDevice() {
        DeviceItemRepository queue = new DeviceItemRepository(context);

        // A true result means a new entry was queued. The next call repeats this URL with another
        // local file and is refused.
        assertTrue(queue.addFirmware(MAC, firmware("https://fw.example/a.gcd"), "/fw/a.gcd"));
        // The same download again (other local copy) is refused; another download is queued.
        assertFalse(queue.addFirmware(MAC, firmware("https://fw.example/a.gcd"), "/fw/a2.gcd"));
        assertTrue(queue.addFirmware(MAC, firmware("https://fw.example/b.gcd"), "/fw/b.gcd"));

        DeviceQueueItem first = queue.findItem(MAC, DeviceQueueItem.ItemType.SOFTWARE);
        assertEquals("/fw/a.gcd", first.getFilePath());
        // The remote path joins the JSON's device_path and device_file_name with a backslash.
        assertEquals("GARMIN\\GUPDATE.GCD", first.getRemotePath());
        // Two entries, a.gcd and b.gcd: the refused duplicate added nothing, and findItem returned
        // the first one queued.
        assertEquals(2, queue.getItemsForDevice(MAC).size());

        // The result is true because the address had entries. Afterwards, lookups for it return
        // null.
        assertTrue(queue.removeDevice(MAC));
        assertNull(queue.findItem(MAC, DeviceQueueItem.ItemType.SOFTWARE));
    }
}

/*
 * Checks that a second SETTINGS item for the same address replaces the first instead of adding a
 * row. A lookup by address and type then returns the newer path, and deleting by address leaves
 * nothing.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueueTableTest {

    @Test
    public void settingsItemIsStoredWhenAbsentAndReplacedAfterwards() {
        DeviceQueueTable table = new DeviceQueueTable(ApplicationProvider.getApplicationContext());
        // updateItem returns true both when it inserts and when it replaces.
        assertTrue(table.updateItem(new DeviceQueueItem("AA:BB", DeviceQueueItem.ItemType.SETTINGS, "/a/settings1.fit", "settings.fit")));
        assertTrue(table.updateItem(new DeviceQueueItem("AA:BB", DeviceQueueItem.ItemType.SETTINGS, "/a/settings2.fit", "settings.fit")));

        assertEquals(1, table.findByMacAddress("AA:BB").size());
        assertEquals("/a/settings2.fit", table.findByMacAndType("AA:BB", DeviceQueueItem.ItemType.SETTINGS).getFilePath());
        assertTrue(table.deleteByMacAddress("AA:BB"));
        assertTrue(table.findByMacAddress("AA:BB").isEmpty());
    }
}

/*
 * Reads and writes rows of the "device_queue" table. readRow turns each cursor row into a
 * DeviceQueueItem, and every query, insert, upsert and delete goes through inherited
 * AbstractDbTable helpers. Rows are keyed by _id but are also found by mac_address, item_path, or
 * by the pair of mac_address and item_type. Item types are matched as their String.valueOf text,
 * so stored values must use that same text.
 */
package com.garmin.health;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class DeviceQueueTable extends AbstractDbTable<DeviceQueueItem> {
    public DeviceQueueTable(Context context) {
        super(context);
    }

    @Override
    protected DeviceQueueItem readRow(Cursor c) {
        return new DeviceQueueItem(c);
    }

    public List<DeviceQueueItem> findByMacAddress(String address) {
        return findAllByColumn(address, "mac_address", "device_queue");
    }

    /**
     * Both values must match at once, and only the first matching row is returned.
     */
    public DeviceQueueItem findByMacAndType(String address, DeviceQueueItem.ItemType itemType) {
        return findFirst(
                new String[]{address, String.valueOf(itemType)},
                new String[]{"mac_address", "item_type"},
                "device_queue");
    }

    /**
     * The row with this MAC address and item type is updated, or the item is inserted when there is
     * none.
     */
    public boolean updateItem(DeviceQueueItem item) {
        // The match key is the same MAC and item-type pair that findByMacAndType uses, so at most
        // one row per pair is expected.
        return upsert(item.getContentValues(),
                new String[]{item.getMacAddress(), String.valueOf(item.getItemType())},
                new String[]{"mac_address", "item_type"},
                "device_queue"
        );
    }

    public long getIdByPath(String path) {
        return findIdByColumn(path, "item_path", "device_queue");
    }

    /**
     * The numeric id is matched as text against the _id column.
     */
    public boolean deleteById(long id) {
        return deleteByColumn(String.valueOf(id), "_id", "device_queue");
    }

    public boolean deleteByMacAddress(String address) {
        return deleteByColumn(address, "mac_address", "device_queue");
    }

    public DeviceQueueItem findById(long id) {
        return findFirstByColumn(String.valueOf(id), "_id", "device_queue");
    }

    public boolean addItem(DeviceQueueItem item) {
        // Returns false only when insert reports -1.
        return insert(item.getContentValues(), "device_queue") != -1;
    }
}

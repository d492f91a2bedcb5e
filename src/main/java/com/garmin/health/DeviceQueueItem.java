/*
 * Value object passed between code and the queue table: the cursor constructor reads a row,
 * getContentValues writes one, and the getters, several in aliased pairs, expose the fields.
 */
package com.garmin.health;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;

/**
 * One file queued to go to a device: its type, the local file, the path on the device and, for
 * software updates, the update's JSON. Stored as a row of {@link DeviceQueueContract#TABLE_NAME};
 * the type is stored by name, which is how {@link DeviceQueueTable} selects it.
 */
public class DeviceQueueItem implements DeviceQueueContract {

    /**
     * Stored by name(), so renaming a constant makes rows holding the old name throw in the cursor
     * constructor.
     */
    public enum ItemType {
        UNKNOWN,
        SETTINGS,
        GOALS,
        LOGGING,
        SOFTWARE,
        CONNECT_IQ
    }

    /**
     * Stays -1 for items built in code; only the cursor constructor sets it.
     */
    private int id = -1;
    private final String macAddress;
    private final ItemType itemType;
    private final String itemPath;
    private final String devicePath;
    private final String jsonData;

    public DeviceQueueItem(String macAddress, ItemType itemType, String itemPath, String devicePath) {
        this(macAddress, itemType, itemPath, devicePath, null);
    }

    public DeviceQueueItem(String macAddress, ItemType itemType, String itemPath, String devicePath, String jsonData) {
        this.macAddress = macAddress;
        this.itemType = itemType;
        this.itemPath = itemPath;
        this.devicePath = devicePath;
        this.jsonData = jsonData;
    }

    /**
     * Every column must exist in the cursor or getColumnIndexOrThrow throws; a null type becomes
     * UNKNOWN, but an unrecognised name makes valueOf throw.
     */
    public DeviceQueueItem(Cursor c) {
        this.id = c.getInt(c.getColumnIndexOrThrow(_ID));
        this.macAddress = c.getString(c.getColumnIndexOrThrow(MAC_ADDRESS_COLUMN));
        String type = c.getString(c.getColumnIndexOrThrow(ITEM_TYPE_COLUMN));
        this.itemType = type == null ? ItemType.UNKNOWN : ItemType.valueOf(type);
        this.itemPath = c.getString(c.getColumnIndexOrThrow(ITEM_PATH_COLUMN));
        this.devicePath = c.getString(c.getColumnIndexOrThrow(DEVICE_PATH_COLUMN));
        this.jsonData = c.getString(c.getColumnIndexOrThrow(JSON_DATA_COLUMN));
    }

    /**
     * Leaves out _ID so the database assigns it on insert; itemType must be non-null because
     * name() is called on it.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(MAC_ADDRESS_COLUMN, macAddress);
        values.put(ITEM_TYPE_COLUMN, itemType.name());
        values.put(ITEM_PATH_COLUMN, itemPath);
        values.put(DEVICE_PATH_COLUMN, devicePath);
        values.put(JSON_DATA_COLUMN, jsonData);
        return values;
    }

    /** Row id, -1 until the item has been read back from the queue. */
    public int getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Same value as getItemType.
     */
    public ItemType getType() {
        return itemType;
    }

    /** Local file to send. */
    public String getFilePath() {
        return itemPath;
    }

    /**
     * Same value as getFilePath.
     */
    public String getPath() {
        return itemPath;
    }

    /** Where the file goes on the device. */
    public String getRemotePath() {
        return devicePath;
    }

    /**
     * Returns the device path, the same value as getRemotePath.
     */
    public String getFileName() {
        return devicePath;
    }

    /** The software update's JSON, null for other items. */
    public String getMetadata() {
        return jsonData;
    }

    /**
     * Same value as getMetadata.
     */
    public String getPayload() {
        return jsonData;
    }

    /** Length of the local file, null when the item has none. */
    public Long getSize() {
        // File.length() gives 0, not null, when the path does not exist, so a missing file looks
        // like an empty one.
        return itemPath == null ? null : new File(itemPath).length();
    }

    /**
     * Same value as getSize.
     */
    public Long getFileSize() {
        return getSize();
    }
}

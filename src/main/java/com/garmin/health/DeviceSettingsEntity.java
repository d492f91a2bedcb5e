/*
 * Room entity holding one settings JSON string and one MAC address per unit id.
 */
package com.garmin.health;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of device_settings: the settings of one device unit, stored as JSON.
 */
@Entity(tableName = "device_settings")
public class DeviceSettingsEntity {
    /**
     * Primary key, so the table holds at most one settings row per unit.
     */
    @PrimaryKey
    @ColumnInfo(name = "unit_id")
    private final long unitId;

    @ColumnInfo(name = "json_string")
    private final String jsonString;

    @ColumnInfo(name = "mac_address")
    private final String macAddress;

    /**
     * With final fields and no setters, Room builds rows through this constructor, matching
     * parameters to fields by name.
     */
    public DeviceSettingsEntity(long unitId, String jsonString, String macAddress) {
        this.unitId = unitId;
        this.jsonString = jsonString;
        this.macAddress = macAddress;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getSettingsJson() {
        return jsonString;
    }

    public String getMacAddress() {
        return macAddress;
    }
}

/*
 * Room entity storing each device unit's XML as a byte blob keyed by unit id, plus the nested DAO
 * whose calls all return Guava futures.
 */
package com.garmin.health;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * One row of device_xml: the device XML of one device unit, as raw bytes.
 */
@Entity(tableName = "device_xml")
public class DeviceXmlDto {
    /**
     * As the primary key, unit_id allows one XML row per unit.
     */
    @PrimaryKey
    @ColumnInfo(name = "unit_id")
    private final long unitId;

    @ColumnInfo(name = "xml_bytes")
    private final byte[] xmlBytes;

    public DeviceXmlDto(long unitId, byte[] xmlBytes) {
        this.unitId = unitId;
        this.xmlBytes = xmlBytes;
    }

    public long getUnitId() {
        return unitId;
    }

    /**
     * Returns the stored array itself, so changes to it change this row object.
     */
    public byte[] getDeviceXmlBytes() {
        return xmlBytes;
    }

    /**
     * Room DAO for device_xml; DeviceXmlDao is its implementation.
     */
    @androidx.room.Dao
    public interface Dao {
        ListenableFuture<List<DeviceXmlDto>> getAll();

        ListenableFuture<Void> saveDeviceXml(DeviceXmlDto dto);

        ListenableFuture<Void> update(DeviceXmlDto dto);

        ListenableFuture<Void> deleteByUnitId(long unitId);

        ListenableFuture<DeviceXmlDto> loadDeviceXml(long deviceUnitID);
    }
}

/*
 * Converts one row of a device table between an Android Cursor and ContentValues, using the same
 * column names in both directions. The constructor reads each column by name from the cursor's
 * current row. It turns SQL NULL into null for strings, blobs and boxed values, and into -1 for
 * the numeric ids. toContentValues writes every field back under those names for an insert or
 * update, and the getters expose the stored values in between.
 */
package com.garmin.health;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * DeviceRecord class represents stored device records.
 *
 */
public class DeviceRecord {
    private final String connectIqItems;
    private final int productNumber;
    private final String friendlyName;
    private final int softwareVersion;
    /**
     * Holds -1 when the unit_id column is NULL, since a primitive long cannot carry null;
     * productNumber and softwareVersion use the same -1 marker.
     */
    private final long unitId;
    private final String macAddress;
    private final String settings;
    private byte[] ltk = null;
    private byte[] ediv = null;
    private byte[] rand = null;
    private DeviceModel model;
    /**
     * batteryStatus and batteryVoltage are set together or not at all, so a non-null status means
     * a voltage is present too.
     */
    private Integer batteryStatus;
    private Float batteryVoltage;
    private byte[] garminDeviceXml;

    /**
     * The cursor must already be positioned on a row; each column index is looked up by name, so
     * the query's column order does not matter.
     */
    public DeviceRecord(Cursor cursor) {
        int mac_idx = cursor.getColumnIndex("mac_address");
        int ble_idx = cursor.getColumnIndex("bt_friendly_name");
        int model_idx = cursor.getColumnIndex("model");
        int ediv_idx = cursor.getColumnIndex("gble_ediv");
        int rand_idx = cursor.getColumnIndex("gble_rand");
        int ltk_idx = cursor.getColumnIndex("gble_ltk");
        int unit_idx = cursor.getColumnIndex("unit_id");
        int prd_num_idx = cursor.getColumnIndex("product_number");
        int sft_idx = cursor.getColumnIndex("software_version");
        int gdx_idx = cursor.getColumnIndex("garmin_device_xml");
        int settings_idx = cursor.getColumnIndex("settings");
        int battery_status_idx = cursor.getColumnIndex("battery_status");
        int battery_voltage_idx = cursor.getColumnIndex("battery_voltage");
        int connect_iq_items_idx = cursor.getColumnIndex("connectiq_items");

        this.macAddress = cursor.isNull(mac_idx) ? null : cursor.getString(mac_idx);
        this.friendlyName = cursor.isNull(ble_idx) ? null : cursor.getString(ble_idx);

        // An unrecognised model name leaves model null rather than failing construction;
        // DeviceModel.valueOf matches only the exact, case-sensitive constant name.
        String deviceModel = cursor.getString(model_idx);
        try {
            this.model = DeviceModel.valueOf(deviceModel);
        } catch (IllegalArgumentException e) {
            this.model = null;
        }
        this.ediv = cursor.isNull(ediv_idx) ? null : cursor.getBlob(ediv_idx);
        this.rand = cursor.isNull(rand_idx) ? null : cursor.getBlob(rand_idx);
        this.ltk  = cursor.isNull(ltk_idx)  ? null : cursor.getBlob(ltk_idx);
        this.unitId = cursor.isNull(unit_idx) ? -1 : cursor.getLong(unit_idx);
        this.productNumber = cursor.isNull(prd_num_idx) ? -1 : cursor.getInt(prd_num_idx);
        this.softwareVersion = cursor.isNull(sft_idx) ? -1 : cursor.getInt(sft_idx);
        this.garminDeviceXml = cursor.isNull(gdx_idx) ? null : cursor.getBlob(gdx_idx);
        this.settings = cursor.getString(settings_idx);
        // Both battery columns must be non-NULL; for example status 2 with a NULL voltage leaves
        // both fields null.
        if (!cursor.isNull(battery_status_idx) && !cursor.isNull(battery_voltage_idx)){
            this.batteryStatus = cursor.getInt(battery_status_idx);
            this.batteryVoltage = cursor.getFloat(battery_voltage_idx);
        }
        this.connectIqItems = cursor.getString(connect_iq_items_idx);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Integer getBatteryStatus() {
        return batteryStatus;
    }

    public Float getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getConnectIqItems() {
        return connectIqItems;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this record; the other
     * byte[] getters behave the same way.
     */
    public byte[] getEdiv() {
        return ediv;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public byte[] getGarminDeviceXml() {
        return garminDeviceXml;
    }

    /**
     * Null fields become SQL NULL, but the -1 markers are written as the number -1, so a row read
     * with a NULL unit_id is stored back as -1. The keys match the ones the constructor reads, so
     * a record keeps its column names across a read and write.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mac_address", macAddress);
        contentValues.put("bt_friendly_name", friendlyName);
        contentValues.put("model", model.name());
        contentValues.put("gble_ediv", ediv);
        contentValues.put("gble_rand", rand);
        contentValues.put("gble_ltk", ltk);
        contentValues.put("unit_id", unitId);
        contentValues.put("product_number", productNumber);
        contentValues.put("software_version", softwareVersion);
        contentValues.put("garmin_device_xml", garminDeviceXml);
        contentValues.put("settings", settings);
        contentValues.put("battery_status", batteryStatus);
        contentValues.put("battery_voltage", batteryVoltage);
        contentValues.put("connectiq_items", connectIqItems);
        return contentValues;
    }

    public byte[] getLtk() {
        return ltk;
    }

    public DeviceModel getModel() {
        return model;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public byte[] getRand() {
        return rand;
    }

    public String getSettings() {
        return settings;
    }

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public long getUnitId() {
        return unitId;
    }
}

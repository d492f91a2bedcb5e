/*
 * Names the devices table and its columns for raw SQL, and builds the CREATE and DROP statements
 * from those names, so renaming a column here also changes the DDL. Extending BaseColumns supplies
 * _ID, which becomes the autoincrement integer primary key.
 */
package com.garmin.health;

import android.provider.BaseColumns;

public interface DevicesColumns extends android.provider.BaseColumns  {
    String TABLE_NAME="devices";
    String UNIT_ID_COLUMN="unit_id";
    String MODEL_COLUMN="model";
    String MAC_ADDRESS_COLUMN="mac_address";
    String PRODUCT_NUMBER_COLUMN="product_number";
    String BT_FRIENDLY_NAME_COLUMN="bt_friendly_name";
    String SOFTWARE_VERSION_COLUMN="software_version";     
    String GARMIN_DEVICE_XML_COLUMN="garmin_device_xml";
    String SETTINGS_COLUMN="settings";
    String BATTERY_STATUS_COLUMN="battery_status";
    String BATTERY_VOLTAGE_COLUMN="battery_voltage";
    String GBLE_EDIV_COLUMN="gble_ediv";
    String GBLE_RAND_COLUMN="gble_rand";
    String GBLE_LTK_COLUMN="gble_ltk";   
    String CONNECTIQ_ITEMS_COLUMN="connectiq_items";   
    /**
     * The DDL column order differs from the constant order, with the battery columns after the
     * three gble blobs, and only model is declared not null. The statement begins "create table if
     * not exists devices (_id integer primary key autoincrement, unit_id integer, ...".
     */
    String CREATE_TABLE_SQL="create table if not exists "+TABLE_NAME+" ("+_ID+" integer primary key autoincrement, "+
    UNIT_ID_COLUMN+" integer, "+
    MODEL_COLUMN+" text not null, "+
    MAC_ADDRESS_COLUMN+" text, "+
    PRODUCT_NUMBER_COLUMN+" integer, "+
    BT_FRIENDLY_NAME_COLUMN+" text, "+
    SOFTWARE_VERSION_COLUMN+" text, "+
    GARMIN_DEVICE_XML_COLUMN+" blob, "+
    SETTINGS_COLUMN+" text,"+
    GBLE_EDIV_COLUMN+" blob, "+
    GBLE_RAND_COLUMN+" blob, "+
    GBLE_LTK_COLUMN+" blob, "+
    BATTERY_STATUS_COLUMN+" integer,"+
    BATTERY_VOLTAGE_COLUMN+" real,"+
    CONNECTIQ_ITEMS_COLUMN+" text"+ ");";
    String DROP_TABLE_SQL="drop table if exists "+TABLE_NAME;
}

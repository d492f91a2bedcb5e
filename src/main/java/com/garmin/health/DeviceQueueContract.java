/*
 * Names the device queue table and its columns and builds its create and drop SQL from those
 * names, so the schema and queries share one spelling.
 */
package com.garmin.health;

import android.provider.BaseColumns;

public interface DeviceQueueContract extends BaseColumns {

  String TABLE_NAME = "device_queue";

  String MAC_ADDRESS_COLUMN = "mac_address";

  String ITEM_TYPE_COLUMN = "item_type";
  String ITEM_PATH_COLUMN = "item_path";
  String DEVICE_PATH_COLUMN = "device_path";
  String JSON_DATA_COLUMN = "json_data";

  /**
   * Only mac_address is declared not null; _ID, inherited from BaseColumns, is an autoincrementing
   * primary key.
   */
  String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + " ("
      + _ID + " integer primary key autoincrement, "
      + MAC_ADDRESS_COLUMN + " text not null, "
      + ITEM_TYPE_COLUMN + " integer, "
      + ITEM_PATH_COLUMN + " text, "
      + JSON_DATA_COLUMN + " text, "
      + DEVICE_PATH_COLUMN + " text" + ");";

  String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;
}

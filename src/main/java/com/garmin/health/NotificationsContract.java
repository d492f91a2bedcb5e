/*
 * Names the notifications table and its columns, and holds the SQL to create and drop it.
 * Extending BaseColumns brings in the _id column name, which matches the primary key declared in
 * the create statement.
 */
package com.garmin.health;

import android.provider.BaseColumns;

/**
 * Table and column names for stored notifications.
 */
public interface NotificationsContract extends BaseColumns {

  String TABLE_NAME = "notifications";

  String COLUMN_APP_DISPLAY_NAME = "app_display_name";
  /**
   * The only column declared not null, so an insert without an app id fails.
   */
  String COLUMN_APP_ID = "app_id";
  String COLUMN_MAC_ADDRESS = "mac_address";
  String COLUMN_CREATION_TIME = "creation_time";
  String COLUMN_CATEGORY_ID = "category_id";
  String COLUMN_TITLE = "title";
  String COLUMN_SUBTITLE = "subtitle";
  String COLUMN_MESSAGE = "message";
  String COLUMN_POSITIVE_ACTION = "positive_action";
  String COLUMN_NEGATIVE_ACTION = "negative_action";
  /**
   * Stored as an integer flag that defaults to 0 when an insert omits it.
   */
  String COLUMN_WAS_SENT = "was_sent";

  /**
   * Together with CREATE_TABLE_SQL, lets the table be rebuilt from scratch.
   */
  String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;

  /**
   * "if not exists" makes running this again on an existing table do nothing, and autoincrement
   * keeps _id values from being reused.
   */
  String CREATE_TABLE_SQL =
      "create table if not exists " + TABLE_NAME
          + " (_id integer primary key autoincrement"
          + ", " + COLUMN_APP_DISPLAY_NAME + " text"
          + ", " + COLUMN_APP_ID + " text not null"
          + ", " + COLUMN_MAC_ADDRESS + " text"
          + ", " + COLUMN_CREATION_TIME + " integer"
          + ", " + COLUMN_CATEGORY_ID + " integer"
          + ", " + COLUMN_TITLE + " text"
          + ", " + COLUMN_SUBTITLE + " text"
          + ", " + COLUMN_MESSAGE + " text"
          + ", " + COLUMN_POSITIVE_ACTION + " text"
          + "," + COLUMN_NEGATIVE_ACTION + " text"
          + ", " + COLUMN_WAS_SENT + " integer default 0 );";
}

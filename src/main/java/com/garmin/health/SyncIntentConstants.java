/*
 * Shared constants: two intent action strings, the extra key responseCode, and task id 7, for code
 * that sends or receives those intents.
 */
package com.garmin.health;

public interface SyncIntentConstants {
    public static final String GOLF_SWING_UPLOAD_SUCCESS_ACTION = "com.garmin.android.lib.connectdevicesync.ACTION_GOLF_SWING_UPLOAD_STRATEGY_SUCCESS";
    public static final String RESPONSE_CODE_EXTRA = "responseCode";
    public static final int SYNC_TASK_ID = 7;
    public static final String SYNC_TASK_FINISH_ACTION = "com.garmin.android.lib.connectdevicesync.ACTION_SYNC_TASK_FINISH";
}

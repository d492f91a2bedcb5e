/*
 * Callback interface that receives a ResultData2 through onResult.
 */
package com.garmin.health;

public interface ResultCallback9 {
    public void onResult(ResultData2 resultData);
}

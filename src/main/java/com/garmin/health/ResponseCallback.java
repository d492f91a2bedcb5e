package com.garmin.health;

/**
 * Callback that receives a response.
 *
 */
public interface ResponseCallback {

    /**
     * Called with the response.
     *
     * @param res {@link ResponseResult} the response.
     */
    void onResponse(ResponseResult res);
}

/*
 * Callback interface with one method that receives a Response.
 */
package com.garmin.health;

public interface ResponseListener2 {
    void onResponse(Response response);
}

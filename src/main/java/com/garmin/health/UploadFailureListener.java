/*
 * Callback that receives the MapProfileMessage passed to onUploadFailed.
 */
package com.garmin.health;

public interface UploadFailureListener {

    void onUploadFailed(MapProfileMessage place);
}

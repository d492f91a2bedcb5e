/*
 * Callback that receives an UploadCompleteEvent through onUploadComplete.
 */
package com.garmin.health;

public interface UploadListener {

  void onUploadComplete(UploadCompleteEvent event);

}

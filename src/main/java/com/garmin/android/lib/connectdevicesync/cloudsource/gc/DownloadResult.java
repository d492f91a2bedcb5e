/*
 * Named request object that callers pass to the sync server delegate and then await.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import com.garmin.health.AbstractSyncRequest;

final class DownloadResult extends AbstractSyncRequest {

    protected DownloadResult() {
        super("DownloadResult");
    }
}

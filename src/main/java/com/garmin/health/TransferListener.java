/*
 * Callback interface that receives a sync library download TransferResult.
 */
package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.DownloadTransfer.TransferResult;

public interface TransferListener {
    void onTransferResult(TransferResult transferResult);
}

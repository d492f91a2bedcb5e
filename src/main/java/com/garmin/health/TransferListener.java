package com.garmin.health;

/**
 * Callback that receives the result of a transfer as a TransferResult.
 */
public interface TransferListener {
    void onTransferResult(TransferResult transferResult);
}

/*
 * Wraps a user PairingCallback so each event is posted to the user's Handler, and reports outcomes
 * to a PairingDelegate. A one-shot pending flag lets only the first of handlePairedDto or
 * pairingFailed act. Later calls to either return without doing anything. On success, the device
 * the delegate registers is handed to pairingSucceeded. Either outcome clears the delegate's
 * pending pair.
 */
package com.garmin.health;

import android.os.Handler;

import com.garmin.health.bluetooth.PairingFailedException;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandlerPairingCallback implements PairingCallback {

    /**
     * Starts true. getAndSet(false) lets exactly one caller claim the outcome, even under
     * concurrent calls.
     */
    private final AtomicBoolean pending = new AtomicBoolean(true);
    private final PairingCallback userCallback;
    private final Handler handler;
    private final PairingDelegate delegate;

    HandlerPairingCallback(PairingCallback userCallback,
                           Handler userCallbackHandler,
                           PairingDelegate delegate) {
        this.userCallback = userCallback;
        this.handler = userCallbackHandler;
        this.delegate = delegate;
    }

    public void handlePairedDto(DeviceInfoDto dto) {
        if (!pending.getAndSet(false)) return;
        pairingSucceeded(delegate.addPairedDevice(dto));
    }

    @Override
    public void authRequested(AuthCompletion authCompletion) {
        // Auth and reset events ignore the pending flag and are forwarded every time.
        postTask(() -> userCallback.authRequested(authCompletion));
    }

    @Override
    public void authTimeout() {
        postTask(userCallback::authTimeout);
    }

    @Override
    public void pairingFailed(PairingFailedException cause) {
        if (!pending.getAndSet(false)) return;
        // On failure, the pending pair is cleared before the user's callback is queued.
        delegate.clearPendingPair();
        postTask(() -> userCallback.pairingFailed(cause));
    }

    @Override
    public final void pairingSucceeded(Device device) {
        // The user's callback runs later on the handler thread, so clearPendingPair may complete
        // before the user sees success.
        postTask(() -> userCallback.pairingSucceeded(device));
        delegate.clearPendingPair();
    }

    @Override
    public void resetRequestCancelled() {
        postTask(userCallback::resetRequestCancelled);
    }

    @Override
    public void resetRequested(ResetCompletion resetCompletion) {
        postTask(() -> userCallback.resetRequested(resetCompletion));
    }

    private void postTask(Runnable task) {
        handler.post(task);
    }
}

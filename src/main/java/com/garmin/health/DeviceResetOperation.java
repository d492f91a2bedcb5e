/*
 * Runs the device-reset step of pairing. execute reconnects at once if the pairing state says a
 * reset was already done; otherwise it asks the delegate, whose answer arrives in onResetPrompted.
 * A confirmed reset marks the state, sends a factory-reset request through the shared adapter and,
 * on success, waits ten seconds on a single-thread scheduler before reconnecting. A failed send is
 * retried once before the step fails. Connection callbacks, GATT status and device details share
 * resetPending and two Timers: one delays disconnects, the other times out the reset.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Pairing step that may ask for a device reset, send it, wait, and then reconnect. The delegate
 * answers through onResetPrompted. The reset device has forgotten the phone's key, so the
 * reconnect authenticates again as the handshake does (passkey through the delegate, new keys).
 */
public class DeviceResetOperation extends PairingHandshakeOperation implements Callback {

    private final MessageListener11 resetDelegate;
    /**
     * Read and written from Timer, scheduler and callback threads without synchronization.
     */
    private boolean resetPending;
    private Timer resetTimer;
    private Timer timeoutTimer;
    /**
     * Counts failed reset sends over the whole life of this operation; nothing in this class sets
     * it back to zero.
     */
    private int resetFailureCount = 0;
    /**
     * Zero means fatal connection failures disconnect immediately; a positive value delays the
     * disconnect by that many seconds.
     */
    private int reconnectDelaySeconds = 0;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public DeviceResetOperation(
        Context context,
        PairingState pairingState,
        DeviceSetupListener deviceSetupListener,
        MessageListener11 resetDelegate
    ) {
        // Delegates with a zero delay, so fatal failures disconnect without waiting.
        this(context, pairingState, deviceSetupListener, resetDelegate, 0);
    }

    public DeviceResetOperation(
        Context context,
        PairingState state,
        DeviceSetupListener deviceSetupListener,
        MessageListener11 resetDelegate,
        int delayTimeoutSeconds
    ) {
        super(context, state, deviceSetupListener, resetDelegate);
        this.resetDelegate = resetDelegate;
        reconnectDelaySeconds = delayTimeoutSeconds;
    }

    @Override
    protected void execute() throws OperationException {
        // Skipping the prompt here lets a repeated attempt after a reset go straight to
        // reconnecting.
        if (pairingState.isDidReset()) {
            logger.debug("Skipping device reset");
            connect();
        } else {
            promptResetDevice();
        }
    }

    @Override
    public void onBondInfo(ConnectionFailureEvent event) {
        // Fatal failures end in a disconnect carrying the failure code's ordinal. Non-fatal ones
        // reconnect while a reset is pending and otherwise go through handleGattStatus.
        if (event.isFatal()) {
            if (reconnectDelaySeconds > 0) {
                // Cancelling first keeps at most one delayed disconnect pending from this field.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        disconnect(event.getFailureCode().ordinal());
                    }
                }, reconnectDelaySeconds * 1000);
            } else {
                disconnect(event.getFailureCode().ordinal());
            }
        } else {
            if (resetPending) {
                logger.warn("Receive device disconnect try reconnect again");
                connect();
            } else {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                handleGattStatus(event.getFailureCode().ordinal());
            }
        }
    }

    @Override
    public void onDeviceDetails(ConnectionEvent details) {
        // Device details arriving means the connection came up, so any delayed disconnect is
        // dropped before normal handshake handling.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDeviceDetails(details);
    }

    @Override
    public void handleGattStatus(int status) {
        // During a reset a bad GATT status is expected, so it arms a 30-second timer that fails
        // the step unless a successful reset result cancels it first.
        if (resetPending) {
            if (resetTimer != null) {
                resetTimer.cancel();
            }
            resetTimer = new Timer();
            resetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    resetPending = false;
                    failReset("Reset timed out");
                }
            }, 30 * 1000); // 30-second timeout for reset response
        } else {
            disconnect(status);
        }
    }

    private void promptResetDevice() {
        logger.debug(".promptResetDevice()");
        // The delegate answers later by calling onResetPrompted on this operation.
        resetDelegate.onRequest(this);
    }

    @Override
    public void onResetPrompted(boolean confirmed) {
        if (confirmed) {
            resetDevice();
        } else {
            // A declined reset clears the requirement in the pairing state and continues with a
            // plain reconnect.
            pairingState.setRequiresReset(false);
            connect();
        }
    }

    private void resetDevice() {
        logger.debug(".resetDevice()");
        pairingState.setDidReset(true);
        // While resetPending is set, disconnects trigger a reconnect and GATT statuses arm the
        // reset timer. The timer or the reconnect after a successful reset clears it.
        resetPending = true;
        if (deviceSetupListener != null) {
            deviceSetupListener.onEvent(DeviceSetupEventType.SENDING_DEVICE_RESET_COMMAND);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (pairingState.getMacAddress() != null) {
            // The result arrives asynchronously in handleResetResult.
            PairingInitializer.getGdiAdapter().requestFactoryReset(
                pairingState.getMacAddress(),
                500,
                this::handleResetResult
            );
        } else {
            logger.warn("MAC address unknown for reset.");
            failReset("Reset attempted to unknown mac address");
        }
    }

    private void handleResetResult(boolean success) {
        logger.debug("handleResetResult:" + success);
        if (success) {
            if (resetTimer != null) {
                resetTimer.cancel();
            }
            if (deviceSetupListener != null) {
                deviceSetupListener.onEvent(DeviceSetupEventType.SENDING_DEVICE_RESET_COMMAND_SUCCESS);
            }
            // Wait for device reset.
            logger.debug("Wait 10 secs for device reset...");
            // The reconnect runs on the scheduler thread, not the thread that delivered the
            // result. It clears resetPending first, so later disconnects no longer trigger
            // reconnects.
            scheduler.schedule(() -> {
                resetPending = false;
                if (resetTimer != null) {
                    resetTimer.cancel();
                }
                connect();
                logger.debug("Start reconnect...");
            }, 10, TimeUnit.SECONDS);
        } else {
            if (resetTimer != null) {
                resetTimer.cancel();
            }
            resetFailureCount++;
            // The first failure raises the count to 1 and sends the reset again. The second raises
            // it to 2, reports the failure to the setup listener and fails the step.
            if (resetFailureCount > 1) {
                if (deviceSetupListener != null) {
                    deviceSetupListener.onEventFailed(
                        DeviceSetupEventType.SENDING_DEVICE_RESET_COMMAND_FAILURE,
                        ErrorCode.RESET_FAILURE,
                        null
                    );
                }
                failReset("Reset command failed to send");
            } else {
                resetDevice();
            }
        }
    }

    private void failReset(String msg) {
        // Every reset failure is reported with ErrorCode.RESET_FAILURE, with the given message.
        fail(new OperationException(this, ErrorCode.RESET_FAILURE, msg));
    }
}

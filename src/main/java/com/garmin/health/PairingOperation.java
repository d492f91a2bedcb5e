package com.garmin.health;

import android.content.Context;
import android.os.AsyncTask;

import com.garmin.device.pairing.PairingState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

public abstract class PairingOperation extends AsyncOperation {
  /**
   * Single thread, so tasks submitted here run one at a time, in order.
   */
  protected final ExecutorService executor = Executors.newFixedThreadPool(1);
  protected final Context context;
  protected final String pairTag;
  protected DeviceSetupListener deviceSetupListener = null;
  protected final PairingState pairingState;

  protected final Logger logger;

  /**
   * Creates pairing operation
   *
   * @param context Application context.
   * @param pairingState {@link PairingState} state object
   * @param deviceSetupListener A {@link DeviceSetupListener} to receive connection events.
   */
  public PairingOperation(
      Context context,
      PairingState pairingState,
      DeviceSetupListener deviceSetupListener,
      String pairTag) {
    // With no tag, the class's simple name is used. The tag also names the logger and is what
    // getName returns.
    this.pairTag = "PAIR#" + (pairTag == null ? this.getClass().getSimpleName() : pairTag);
    this.context = context;
    this.pairingState = pairingState;
    this.deviceSetupListener = deviceSetupListener;
    this.logger = LogUtil.getLogger(this.pairTag);
  }

  /**
   * Fails the operation with a disconnection error if the pairing state asks to fail on
   * disconnect.
   *
   * @param status The Gatt status indicating a disconnect.
   */
  public void handleGattStatus(int status) {
    // Disconnects are ignored unless the pairing state asks to fail on them.
    final boolean failOnDisconnect = pairingState.isFailOnDisconnect();
    if (failOnDisconnect) {
      disconnect(status);
    }
  }

  /*
   * Fails the operation with a disconnection error.
   */
  protected void disconnect(int status) {
    // The flag is raised before fail runs.
    pairingState.setSendPairingStart(true);
    fail(new OperationException(this, ErrorCode.DISCONNECTION, "Gatt status: " + status));
  }

  protected void failTimedOut(String reason) {
    fail(new OperationException(this, ErrorCode.CONNECTION_TIMED_OUT, reason));
  }

  protected abstract void execute() throws OperationException;

  /**
   * Final, so every subclass gets the same handling. A false awaitStart ends without failing, and
   * non-operation exceptions become OTHER_FATAL.
   */
  @Override
  protected final void onExecute() {
    try {
      if (!awaitStart()) {
        return;
      }

      execute();
    } catch (OperationException e) {
      logger.error("Operation failed", e);
      fail(e);
    } catch (Exception e) {
      logger.error("Operation failed", e);
      // The message may be null for exceptions thrown without one.
      fail(new OperationException(this, ErrorCode.OTHER_FATAL, e.getMessage()));
    }
  }

  /**
   * Returns the unit id held by the pairing state.
   */
  public long getPairingTimestamp() {
    return pairingState.getUnitId();
  }

  /**
   * Does nothing by default. Sub-classes which support timeouts should override this method.
   *
   * @param timeoutInSeconds The new timeoutInSeconds.
   * @param antId The ANT id.
   */
  public void onTimeoutChanged(int timeoutInSeconds, long antId) {
    // Sub-classes which support timeouts should override this method.
  }

  public void onKeysReceived(byte[] ediv, byte[] rand, byte[] longtermKey) {
    // Sub-classes should override this method to update their key values.
  }

  public void onBondInfo(ConnectionFailureEvent connectionFailureEvent) {
    // Sub-classes should override this method to update their connectionFailureEvent values.
  }

  public void onDeviceDetails(ConnectionEvent event) {
    // Sub-classes should override this method to update their ConnectionEvent values.
  }

  protected void abort() {
    fail(new OperationException(this, ErrorCode.ABORTED));
  }

  protected void failInvalidUnitId() {
    fail(new OperationException(this, ErrorCode.INVALID_UNIT_ID));
  }

  @Override
  public String getName() {
    return pairTag;
  }

  /**
   * The flag and the DISCONNECTING event happen on the calling thread. The adapter disconnect runs
   * later on the AsyncTask pool, so the event can arrive before it.
   */
  public static void disconnectDevice(
      final PairingState pairingState,
      final DeviceSetupListener deviceSetupProgressListener,
      final boolean isPairingStart) {
    pairingState.setSendPairingStart(true);
    AsyncTask.THREAD_POOL_EXECUTOR.execute(
        new Runnable() {
          @Override
          public void run() {

            final long pairingTimestamp = pairingState.getUnitId();
            // Null address when no BLE device is recorded.
            final String deviceAddress =
                pairingState.getBleDevice() != null ? pairingState.getBleDevice().macAddress : null;
            PairingInitializer.getGdiAdapter()
                .removeDevice(pairingTimestamp, deviceAddress, isPairingStart);
          }
        });

    if (deviceSetupProgressListener != null) {
      deviceSetupProgressListener.onEvent(DeviceSetupEventType.DISCONNECTING);
    }
  }

  protected void failWith(String reason) {
    fail(new OperationException(this, ErrorCode.CONNECTION_FAILURE, reason));
  }
}

/*
 * Asks the server delegate whether the paired device has a firmware update and passes the outcome
 * to the setup listener as a success or failure event. The returned Cancellable is kept in a field
 * so that a reset can cancel a check that has not answered yet.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

public class FirmwareCheckOperation extends PairingOperation {
	private Cancellable pendingRequest;

	public FirmwareCheckOperation(Context context, PairingState state, DeviceSetupListener deviceSetupListener) {
		super(context, state, deviceSetupListener, "CheckFirmwareOperation");
	}

	@Override
	protected void onReset() {
		// The handle is null until execute() has started a check, so a reset before that cancels
		// nothing.
		if (null != pendingRequest) {
			pendingRequest.cancel();
		}
	}

	@Override
	protected void execute() throws OperationException {
		logger.debug(".checkForFirmwareUpdate()");

		// Success and failure both end with stop(), so a failed check never stops pairing.
		pendingRequest = PairingInitializer.getServerDelegate().checkDeviceFirmwareUpdate(pairingState,
			new DeviceManager2.Callback<String>() {
				@Override
				public void onResult(String s) {
					final DeviceSetupListener transferListener = deviceSetupListener;
					if (null != transferListener) {
						transferListener.onEvent(DeviceSetupEventType.CHECKING_FOR_FIRMWARE_UPDATE_SUCCESS);
					}
					stop();
				}

				@Override
				public void onFailure(Throwable t) {
					logger.warn("checkForFirmwareUpdate ignored failure", t);

					final DeviceSetupListener transferListener = deviceSetupListener;
					if (null != transferListener) {
						// Every failure, whatever its cause, is reported as NO_INTERNET_CONNECTION
						// with no extra detail.
						transferListener.onEventFailed(DeviceSetupEventType.CHECKING_FOR_FIRMWARE_UPDATE_FAILURE,
							ErrorCode.NO_INTERNET_CONNECTION, null);
					}
					stop();
				}
			}
		);
	}
}

/*
 * Runs the authentication step of pairing: it connects, gets a six-digit passkey from the ANT
 * device ID or from a user prompt, confirms it through the GDI adapter and stores the keys the
 * device sends back. Connection timeouts and failures are retried by removing the device and
 * reconnecting, within both MAX_RETRIES and a window measured from execute(). A Timer fails the
 * operation if the prompt goes unanswered, and onResult cancels that timer.
 */
package com.garmin.health;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garmin.device.pairing.PairingState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Operation that completes the Handshake between the mobile device and Garmin ble device. A handshake is considered
 * complete when the mobile device and Garmin ble device pin have been authenticated.
 */
public class PairingHandshakeOperation extends DeviceConnectionHandler implements StringCallback {

	private static final int DISCONNECT_STATUS    = DevicePairingManager.FAILURE_CODE;
	/**
	 * Retries stop once this many milliseconds have passed since execute() set authStartTime.
	 */
	private static final int RETRY_WINDOW_MS      = 60000;
	/**
	 * connect() counts every attempt, the first included, so this allows one reconnect: the first
	 * attempt makes the count 1, a retry makes it 2, and 2 < 2 then fails.
	 */
	private static final int MAX_RETRIES          = 2;
	private static final int DEFAULT_PASSKEY_TIMEOUT = 30;

	private final MessageListener11 confirmationListener;

	private Timer handshakeTimer;
	private int retryCount = 0;
	private long authStartTime = 0;

	public PairingHandshakeOperation(
		Context context,
		PairingState state,
		DeviceSetupListener deviceSetupListener,
		MessageListener11 confirmationListener) {
		super(context, state, deviceSetupListener, "HandshakeOperation");
		this.confirmationListener = confirmationListener;
	}

	/**
	 * AUTHENTICATION_EXCEPTION is never retried; other errors need both the count and time limits
	 * to hold.
	 */
	private boolean shouldRetry(BleFailureType errorType) {
		return
			BleFailureType.AUTHENTICATION_EXCEPTION != errorType
			&& retryCount < MAX_RETRIES
			&& SystemClock.elapsedRealtime() < authStartTime + RETRY_WINDOW_MS;
	}

	private void cancelTimer() {
		if (handshakeTimer != null) {
			handshakeTimer.cancel();
		}
	}

	private void startPasskeyTimer(int timeoutSeconds) {
		// Cancelling first keeps only one countdown live when a new prompt replaces an old one.
		cancelTimer();
		handshakeTimer = new Timer();

		// Fires once after timeoutSeconds, e.g. 30 gives 30000 ms, on the Timer's own thread; it
		// closes the prompt and fails with PASSKEY_TIMEOUT.
		handshakeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				confirmationListener.close();
				logger.warn(".handlePairingPasskeyRequired() > onTimerExpired(): User let pin prompt timer expire.");
				fail(new OperationException(PairingHandshakeOperation.this,
					ErrorCode.PASSKEY_TIMEOUT, "Garmin Auth timeout"));
			}
		}, timeoutSeconds * 1000);
	}

	private boolean handleAntIdPasskey(long antDeviceID) {
		// Check if this is an ANT+ device.  If so, use the ANT ID as the passkey
		if (antDeviceID == -1) {
			return false;
		}

		try {
			String passkey = String.valueOf(antDeviceID);
			if (TextUtils.isEmpty(passkey)) {
				return false;
			}

			// Keeps the last six digits or pads with leading zeros, e.g. 1234567 becomes 234567
			// and 42 becomes 000042.
			if (passkey.length() > 6) {
				passkey = passkey.substring(passkey.length() - 6, passkey.length());
			} else if (passkey.length() < 6) {
				int zeros = 6 - passkey.length();
				StringBuilder passkeyStrBuilder = new StringBuilder(passkey);

				while (zeros > 0) {
					passkeyStrBuilder.insert(0, "0");
					zeros--;
				}

				passkey = passkeyStrBuilder.toString();
			}

			// Goes through onResult like a typed passkey, so no prompt is shown and no timer
			// starts.
			onResult(passkey);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected void execute() throws OperationException {
		// Initialize retry data.
		retryCount = 0;
		// The retry window is measured from this moment.
		authStartTime = SystemClock.elapsedRealtime();

		connect();
	}

	@Override
	public void connect() {
		retryCount++;
		super.connect();
	}

	@Override
	public void handleConnectingTimeout(BleFailureType errorType) {
		if (shouldRetry(errorType)) {
			logger.warn("handleConnectingTimeout(" + errorType + "):  Retrying...");
			// Flags a pairing start and removes the device so the next connect begins pairing
			// again.
			resetPasskeyAuth();
			connect();
		} else {
			super.handleConnectingTimeout(errorType);
		}

	}

	@Override
	public void handleConnectingFailure(BleFailureType errorType) {
		if (shouldRetry(errorType)) {
			logger.warn("handleConnectingFailure("  + errorType + "):  Retrying...");
			resetPasskeyAuth();
			connect();
		} else {
			super.handleConnectingFailure(errorType);
		}
	}

	private void resetPasskeyAuth() {
		pairingState.setSendPairingStart(true);
		long unitId = pairingState.getUnitId();
		// Stays null when no BLE device is known; removeDevice then gets no address.
		String mac = null;
		if (pairingState.getBleDevice() != null) {
			mac = pairingState.getBleDevice().macAddress;
		}
		PairingInitializer.getGdiAdapter().removeDevice(unitId, mac, true);
	}

	@Override
	public void onTimeoutChanged(int secondsLeft, long antDeviceID) {
		logger.debug(".handlePairingPasskeyRequired()");

		final DeviceSetupListener transferListener = deviceSetupListener;

		if (null != transferListener) {
			transferListener.onEvent(DeviceSetupEventType.AUTHENTICATING);
		}

		if (handleAntIdPasskey(antDeviceID)) {
			return;
		}

		// Closes any prompt already shown before opening one that lasts secondsLeft seconds.
		confirmationListener.close();
		confirmationListener.handleResponse(secondsLeft, this);

		startPasskeyTimer(secondsLeft);
	}

	@Override
	public void onResult(String passkey) {
		cancelTimer();

		// A null passkey, or no BLE device in state, is treated as a cancel and aborts.
		if (null != passkey && null != pairingState.getBleDevice()) {
			pairingState.getBleDevice().passkey = passkey;

			authenticatePasskey(pairingState.getMacAddress(), passkey);
		} else {
			logger.warn(".onPasskeyResponse() > onCancel(): User pressed the prompt's cancel button. Exiting flow.");
			abort();
		}
	}

	protected void authenticatePasskey(final String remoteAddr, final String passkey) {
		int status = PairingInitializer.getGdiAdapter().confirmPasskey(remoteAddr, passkey);
		// Status 0 leaves the operation running; any other status ends it.
		if (status != 0) {
			// The adapter's disconnect code fails with PASSKEY_TIMEOUT and flags a pairing
			// restart; every other nonzero status aborts.
			if (DISCONNECT_STATUS == status) {
				pairingState.setSendPairingStart(true);
				fail(new OperationException(this, ErrorCode.PASSKEY_TIMEOUT, "Garmin Auth device disconnect"));
			} else {
				logger.error("Authenticate passkey failed with status [" + status + "]");
				abort();
			}
		}
	}

	@Override
	public void onKeysReceived(byte[] EDIV, byte[] rand, byte[] longTermKey) {
		if (null != deviceSetupListener) {
			deviceSetupListener.onEvent(DeviceSetupEventType.AUTHENTICATED);
			deviceSetupListener.onEvent(DeviceSetupEventType.CONNECTING);
		}

		// Unregisters the bonding receiver, when one is set, after the two events are sent.
		if (null != bondingReceiver) {
			bondingReceiver.unregister(context);
		}

		pairingState.setEdiv(EDIV);
		pairingState.setRand(rand);
		pairingState.setLongTermKey(longTermKey);

		StringBuilder sb = new StringBuilder(".handleDeviceAuthenticated()");
		// The log records only whether all three keys are non-null.
		if (null != pairingState.getEdiv() && null != pairingState.getRand() && null != pairingState.getLongTermKey()) {
			sb.append(" Garmin auth exists");
		} else {
			sb.append(" Garmin auth does not exist");
		}

		logger.debug(sb.toString());
	}
}

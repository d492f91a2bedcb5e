/*
 * A pairing step that asks the server how this device is registered and decides whether it becomes
 * the active tracker. execute skips the request when the active tracker flag is already known,
 * otherwise sends it and keeps the returned Cancellable so onReset can cancel it. The reply goes
 * to handleRegistrationStatus, which sets the flag and ends the step through stop or
 * finishRegistration, or pauses it by handing itself to confirmationListener until
 * applyReplaceChoice is called.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

import org.json.JSONException;

public class DeviceRegistrationCheck extends PairingOperation implements ErrorInfo {
    /**
     * Set from the server reply in handleRegistrationStatus and read by finishRegistration, which
     * may run only later, after applyReplaceChoice.
     */
    protected boolean replaceRequired;
    private Cancellable registrationCall = null;
    private final MessageListener11 confirmationListener;

    public DeviceRegistrationCheck(Context context, PairingState pairingState, DeviceSetupListener deviceSetupListener, MessageListener11 confirmationListener) {
        super(context, pairingState, deviceSetupListener, "CheckRegistrationOperation");
        this.confirmationListener = confirmationListener;
    }

    protected void finishRegistration() {
        // A device that is the active tracker on another account has to be reset when the options ask for it
        if (this.replaceRequired && this.pairingState.getHandshakeOptions().extended) {
            this.pairingState.setRequiresReset(true);
        }
        this.stop();
    }

    @Override
    public void applyReplaceChoice(boolean replace) {
        // Records the answer to the confirmation prompt, then ends the step the same way as the
        // non-prompting paths, including the reset check.
        pairingState.setActiveTracker(replace);
        finishRegistration();
    }

    @Override
    protected void onReset() {
        // Read into a local so the null check and the cancel use the same reference; before
        // execute has sent a request it is null and nothing is cancelled.
        Cancellable call = registrationCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    protected void execute() throws OperationException {
        // The active tracker state is already known, so there is nothing to check.
        Boolean active = this.pairingState.getActiveTracker();
        if (active != null) {
            stop();
            return;
        }

        this.logger.debug(".checkDeviceRegistration()");
        registrationCall = PairingInitializer.getServerDelegate().getDeviceInfo(this.pairingState,
                new DeviceManager2.Callback<DeviceRegistrationDTO>() {
                    @Override
                    public void onResult(DeviceRegistrationDTO result) {
                        if (deviceSetupListener != null) {
                            deviceSetupListener.onEvent(DeviceSetupEventType.CHECKING_DEVICE_REGISTRATION_STATUS_SUCCESS);
                        }
                        handleRegistrationStatus(result);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // A parse failure is reported as JSON_PARSING_EXCEPTION; every other
                        // failure is reported as NO_INTERNET_CONNECTION. Each path notifies the
                        // listener first and then fails the operation.
                        if (caught instanceof JSONException) {
                            if (deviceSetupListener != null) {
                                deviceSetupListener.onEventFailed(DeviceSetupEventType.CHECKING_DEVICE_REGISTRATION_STATUS_FAILURE, ErrorCode.JSON_PARSING_EXCEPTION, null);
                            }
                            DeviceRegistrationCheck.this.fail(new OperationException(DeviceRegistrationCheck.this, ErrorCode.JSON_PARSING_EXCEPTION));
                        } else {
                            if (deviceSetupListener != null) {
                                deviceSetupListener.onEventFailed(DeviceSetupEventType.CHECKING_DEVICE_REGISTRATION_STATUS_FAILURE, ErrorCode.NO_INTERNET_CONNECTION, null);
                            }
                            DeviceRegistrationCheck.this.fail(new OperationException(DeviceRegistrationCheck.this, ErrorCode.NO_INTERNET_CONNECTION));
                        }
                    }
                }
        );
    }

    protected void handleRegistrationStatus(DeviceRegistrationDTO results) {
        this.logger.debug(".evaluateDeviceRegistrationStatus()");

        // No reply data ends the step without touching the active tracker flag.
        if (results == null) {
            stop();
            return;
        }

        // Default to not active; only the later branches switch it to true.
        pairingState.setActiveTracker(false);
        boolean aatOnThisAccount = results.getAatOnThisAccount();
        // A device id of 0 makes both flags false, so with aatOnThisAccount true and
        // secondaryLevel 1 there is no prompt and the step falls through to finishRegistration.
        boolean isOtherAAT = results.getDeviceID() != 0 && results.getDeviceID() != results.getPrimaryActivityTrackerID();
        boolean isThisAAT = results.getDeviceID() != 0 && results.getDeviceID() == results.getPrimaryActivityTrackerID();
        replaceRequired = results.getThisDeviceAATOnOtherAccount();

        // Level 3, and level 2 in the branch below, end with stop directly, bypassing
        // finishRegistration and so never requesting a reset.
        if (pairingState.getHandshakeOptions().secondaryLevel == 3) {
            pairingState.setActiveTracker(false);
            stop();
        } else if (aatOnThisAccount && !isThisAAT) {
            if (isOtherAAT && pairingState.getHandshakeOptions().secondaryLevel == 1) {
                String aatName = "";
                if (results.getPrimaryActivityTrackerName() != null) {
                    aatName = results.getPrimaryActivityTrackerName();
                }
                // The step stays open here; it continues when applyReplaceChoice is called with
                // the answer.
                confirmationListener.onMessage(aatName, this);
            } else if (pairingState.getHandshakeOptions().secondaryLevel == 2) {
                pairingState.setActiveTracker(true);
                stop();
            } else {
                finishRegistration();
            }
        } else {
            pairingState.setActiveTracker(true);
            finishRegistration();
        }
    }
}

package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

public class ReplaceDeviceRegistrationCheck extends DeviceRegistrationCheck {


    public ReplaceDeviceRegistrationCheck(Context context, PairingState pairingState, DeviceSetupListener listener, final MessageListener11 callback) {
        super(context, pairingState, listener, callback);
    }

    /**
     * Every path ends in finishCheck. This method only ever sets the replace flag to true and
     * never clears it.
     */
    @Override
    protected void handleRegistrationStatus(final DeviceRegistrationDTO status) {

        if (status == null) {
            // couldn't get status, so finish trying this check
            finishRegistration();
            return;
        }

        // flag a replacement only when a previous association exists
        if (status.getThisDeviceAATOnOtherAccount()) {
            replaceRequired = true;
        }

        finishRegistration();
    }

}

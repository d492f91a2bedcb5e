/*
 * Pairing strategy that runs a pairing-start handshake, the finish operation, and then a setup
 * step. The setup step hands the unit id and connection id to a caller-supplied consumer when the
 * device's configuration flags include capability 86. The handshake step waits for the device's
 * response and fails its operation unless the response is zero. The setup step stops without
 * calling anything when the capability is missing or no consumer was given.
 */
package com.garmin.health;

import android.content.Context;
import android.util.Pair;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.setup.BleSetupStrategy;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class SimpleSetupSteps extends BleSetupStrategy {
    /**
     * Configuration flag that the device info must contain before the consumer is called.
     */
    private static final int SIMPLE_SETUP_CAPABILITY = 86;
    /**
     * May be null; the setup step then stops without calling it.
     */
    private final Consumer<Pair<Long, String>> simpleSetupDelegate;

    public SimpleSetupSteps(Consumer<Pair<Long, String>> simpleSetupDelegate) {
        this.simpleSetupDelegate = simpleSetupDelegate;
    }

    /**
     * Built on each call from the strategy's current context, pairing state and listener.
     */
    private PairingOperation createSimpleSetupStep() {
        return new SimpleSetupStep(
                simpleSetupDelegate,
                this.context,
                this.pairingState,
                this.deviceSetupListener,
                SimpleSetupStep.class.getSimpleName()
        );
    }

    private PairingOperation createPairingStartStep() {
        return new PairingStartStep(
                this.context,
                this.pairingState,
                this.deviceSetupListener,
                PairingStartStep.class.getSimpleName(),
                this.pairingDelegate
        );
    }

    @Override
    public List<PairingOperation> buildOperationList() {
        List<PairingOperation> operations = new ArrayList<>();

        addOperation(operations, createPairingStartStep());
        addOperation(operations, createFinishOperation());

        addOperation(operations, createSimpleSetupStep());    

        return operations;
    }


    private static class SimpleSetupStep extends PairingOperation {
        private final Consumer<Pair<Long, String>> delegate;
        public SimpleSetupStep(Consumer<Pair<Long, String>> simpleSetupDelegate, Context context, PairingState pairingState, DeviceSetupListener deviceSetupListener, String tag) {
            super(context, pairingState, deviceSetupListener, tag);
            this.delegate = simpleSetupDelegate;
        }

        @Override
        protected void execute() {
            try {
                // With no device info the method returns without stopping or failing the step.
                if (this.pairingState.getDeviceInfoDto() != null) {
                    if (!DeviceInfoUtils.getConfigurationFlags(this.pairingState.getDeviceInfoDto()).contains(SIMPLE_SETUP_CAPABILITY)) {
                        logger.debug("Simple Setup Not Supported By Device");
                        stop();
                    } else if (delegate != null) {
                        // Passes the unit id along with the connection id derived from the same
                        // device info.
                        delegate.accept(new Pair<>(pairingState.getUnitId(), DeviceInfoUtils.getConnectionId(pairingState.getDeviceInfoDto())));
                    }
                    stop();
                }
            } catch (Exception exception) {
                // Any exception from the flag lookup or from the consumer fails the step.
                logger.error("Error Attempting Simple Setup for Device", exception);
                fail(exception);
            }
        }
    }

    private static class PairingStartStep extends PairingHandshakeOperation {
        private final static Integer SUCCESS_RESPONSE = 0;

        /**
         * Completed with the device's response code by the success callback set in the
         * constructor.
         */
        SettableFuture<Integer> handshakeResponse = SettableFuture.create();

        public PairingStartStep(Context mContext, PairingState mPairingState, DeviceSetupListener mDeviceSetupListener, String mTag, MessageListener11 mDelegate) {
            super(mContext, mPairingState, mDeviceSetupListener, mDelegate);
            setSuccessCallback(integer -> handshakeResponse.set(integer));
        }

        @Override
        public void onAwaitingCompletion() {
            try {
                // Blocks for up to 10 seconds; a timeout or a failed future surfaces as an
                // exception and fails the step.
                Integer response = Futures.getChecked(handshakeResponse, Exception.class, 10, TimeUnit.SECONDS);
                // Only a response of 0 counts as accepted; for example, 1 fails with
                // IllegalStateException.
                if (response.equals(SUCCESS_RESPONSE)) {
                    stop();
                } else {
                    fail(new IllegalStateException("Received a Not Accepted Response form Pairing Start Message"));
                }
            } catch (Exception exception) {
                logger.error("Error retrieving handshake completion.", exception);
                fail(exception);
            }
        }
    }
}

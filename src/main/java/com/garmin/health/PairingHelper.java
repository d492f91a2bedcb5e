package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.health.bluetooth.PairingFailedException;

import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Helper class for pairing operations.
 */
public abstract class PairingHelper {

    /**
     * Wraps a throwable into a {@link PairingFailedException}, mapping the error
     * codes of an {@link OperationException} to pairing failure codes.
     *
     * @param e the {@link Throwable}.
     * @return the {@link PairingFailedException}.
     */
    public static PairingFailedException toPairingFailure(Throwable e) {
        // Existing pairing failures are returned as they are, not wrapped again.
        if (e instanceof PairingFailedException) {
            return (PairingFailedException) e;
        } else if (e instanceof OperationException) {
            OperationException  opException = (OperationException) e;
            // Connection failure, passkey timeout and connection timeout all map to code 3. Codes
            // not listed use the constructor without a code.
            switch(opException.getErrorCode()) {
                case ABORTED:
                    return new PairingFailedException(7, e);
                case CONNECTION_FAILURE:
                case PASSKEY_TIMEOUT:
                case CONNECTION_TIMED_OUT:
                    return new PairingFailedException(3, e);
                case DISCONNECTION:
                    return new PairingFailedException(2, e);
                case SYNC_FAILURE:
                    return new PairingFailedException(11, e);
                case XML_DOWNLOAD_FAILURE:
                    return new PairingFailedException(12, e);
                case RESET_FAILURE:
                    return new PairingFailedException(5, e);
                default:
                    return new PairingFailedException(e);
            }
        } else {
            // Anything that is not an OperationException keeps only the cause, with no code.
            return new PairingFailedException(e);
        }
    }

    /**
     * Builds the device info from unit id, product number, MAC address, device label
     * and firmware version, and starts the device setup for it.
     *
     * @param context {@link Context}
     * @param configurationFlags configuration flags passed into the device info
     * @param deviceInfoDto {@link DeviceInfoDto}
     * @throws Exception exception if pairing goes wrong
     */
    public void restoreConnection(Context context,
                     Set<Integer> configurationFlags,
                     DeviceInfoDto deviceInfoDto) throws Exception {

        DeviceInfoDTO dto = DeviceInfoUtils.createDeviceInfo(deviceInfoDto.getUnitId(),
                deviceInfoDto.getProductNumber(),
                deviceInfoDto.getMacAddress(),
                deviceInfoDto.getDeviceLabel(),
                deviceInfoDto.getFirmwareVersionCode(),
                1,
                configurationFlags);

        // requireNonNull throws before setup starts if the product number, looked up as a decimal
        // string, has no entry in modelsByProductNumber.
        DeviceSetupHandler pairingHandler =
                ReconnectHelper.INSTANCE.createStrategy(
                        Objects.requireNonNull(DeviceModel2.modelsByProductNumber.get(String.valueOf(deviceInfoDto.getProductNumber()))),
                        new NoOpPairingListener());

        // Setup runs with a listener that discards the device info it receives.
        pairingHandler.onDeviceConnected(context, dto);
    }

    /**
     * Listener that ignores received device info and accepts no unit id.
     */
    private static class NoOpPairingListener implements DeviceInfoCallback {

        @Override
        public boolean isUnitIdAccepted(long deviceUnitID) {
            // Every unit id is rejected.
            return false;
        }

        @Override
        public void onDeviceInfoReceived(DeviceInfoDTO device, byte[] deviceXMLBytes, String jsonResponse) {}
    }

    /**
     * Passes the value from {@link DeviceCompat#getUnsupportedModels()} to the callback.
     */
    protected static class StringResponseHandler extends StubDeviceCallbacks {

        @Override
        public void getDeviceList(DeviceManager2.Callback<String> cb) {
            // The callback always gets the unsupported-models value, regardless of the request.
            cb.onResult(DeviceCompat.getUnsupportedModels());
        }
    }

    /**
     * App config that reports whether the pairing flow is active through the given supplier.
     */
    protected static class PairingFlowTracker extends DefaultAppConfig {

        private final Supplier<Boolean> pairingFlowCheck;

        public PairingFlowTracker(Context context, Supplier<Boolean> pairingFlowCheck) {
            super(context);
            this.pairingFlowCheck = pairingFlowCheck;
        }

        @Override
        public boolean isInPairingFlow() {
            // A null from the supplier counts as false.
            final Boolean comingFromPairingFlow = pairingFlowCheck.get();
            return Boolean.TRUE.equals(comingFromPairingFlow);
        }

        @Override
        public boolean isBondInfoPersistenceEnabled() {
            // Always true, independent of the supplier.
            return true;
        }
    }
}

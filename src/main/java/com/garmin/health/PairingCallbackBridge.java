package com.garmin.health;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executors;

/**
 * Internal class that registers a Pairing callback with our core.
 */
public abstract class PairingCallbackBridge {

  /**
   * Constructor
   */
  public PairingCallbackBridge() {
    // The callback is registered from this constructor, so the registry can call requestPin or
    // onLongTermKey before a subclass constructor has finished.
    BluetoothDeviceRegistry.PairingCallback2 pairingCallback = new BluetoothDeviceRegistry.PairingCallback2() {

      @Override
      public void onPasskeyRequired(String address, int options) {
        SettableFuture<String> sf = SettableFuture.<String>create();

        // The subclass answers through sf. The pin reaches the registry only if that future
        // succeeds; a failed or cancelled future leaves no pin set for the address.
        PairingCallbackBridge.this.requestPin(address, options, sf);
        Futures.addCallback(sf, new FutureCallback<String>() {
                    @Override
                    public void onSuccess(String pin) {
                        BluetoothDeviceRegistry.instance().setPin(address, pin);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Do nothing
                    }
                },
                Executors.newSingleThreadExecutor());
      }

        @Override
        public void onAuthenticated(String macAddress, byte[] ediv, byte[] rand, byte[] ltk) {
        // Passed straight through, on the thread the registry calls from.
        PairingCallbackBridge.this.onLongTermKey(macAddress, ediv, rand, ltk);
      }

    };

    BluetoothDeviceRegistry.instance().setPairingCallback(pairingCallback);
  }

  /**
   * Called when the SDK wants to ask an activity for a pin to use for pairing
   *
   *
   * @param address the mac address for the device being paired
   * @param options the type of pin
   * @param response should be set with the pin when done
   */
  protected abstract void requestPin(String address, int options, SettableFuture<String> response);

  /**
   * Called when the SDK is finished bonding.
   *
   * @param macAddress the mac address of the bonding device
   * @param ediv byte array
   * @param rand byte array
   * @param ltk the LTK negotiated between the device
   */
  protected abstract void onLongTermKey(String macAddress, byte[] ediv, byte[] rand, byte[] ltk);

}

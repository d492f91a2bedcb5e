/*
 * Keeps per-address pairing state in concurrent maps on one shared instance: candidates hold bond
 * keys, passkeys wait for a request, and handlers wait for a passkey. requestPasskey and
 * setPasskey can meet from either side. Whichever comes first stores its value and the other
 * consumes it, so each passkey answers at most one request. The registered callbacks, plus the
 * single app callback, hear about each passkey request and each bond.
 */
package com.garmin.health;

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide store of the devices being paired or connected: their candidates (with bond keys),
 * passkeys handed over before they are asked for, and the handlers waiting for a passkey. Pairing
 * callbacks hear when a passkey is needed and when a device has been authenticated.
 */
public final class BluetoothDeviceRegistry {

  /**
   * Told when a device asks for a passkey and when its bond keys have been distributed.
   */
  public interface PairingCallback2 {
    /** @param timeout seconds the user has to enter the passkey, 0 when no limit was given */
    default void onPasskeyRequired(String macAddress, int timeout) {
    }

    default void onAuthenticated(String macAddress, byte[] ediv, byte[] rand, byte[] ltk) {
    }
  }

  private static final BluetoothDeviceRegistry INSTANCE = new BluetoothDeviceRegistry();

  private final Map<String, BluetoothDeviceCandidate> candidates = new ConcurrentHashMap<>();
  private final Map<String, byte[]> passkeys = new ConcurrentHashMap<>();
  private final Map<String, PasskeyHandler> passkeyHandlers = new ConcurrentHashMap<>();
  /**
   * Copy-on-write, so a callback may add or remove callbacks while being told without disturbing
   * the loop.
   */
  private final Set<PairingCallback2> callbacks = new CopyOnWriteArraySet<>();
  /**
   * Volatile so that a callback set on one thread is seen by the thread that notifies.
   */
  private volatile PairingCallback2 pairingCallback;

  private BluetoothDeviceRegistry() {
  }

  public static BluetoothDeviceRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the same instance as getInstance.
   */
  public static BluetoothDeviceRegistry instance() {
    return INSTANCE;
  }

  public void addCandidate(String macAddress, BluetoothDeviceCandidate candidate) {
    candidates.put(macAddress, candidate);
  }

  public BluetoothDeviceCandidate getCandidate(String macAddress) {
    return candidates.get(macAddress);
  }

  /**
   * Also drops any stored passkey and any waiting handler, so a later request for the address
   * starts fresh.
   */
  public void removeCandidate(String macAddress) {
    candidates.remove(macAddress);
    passkeys.remove(macAddress);
    passkeyHandlers.remove(macAddress);
  }

  /**
   * Registered callbacks and the app callback are kept.
   */
  public void clear() {
    candidates.clear();
    passkeys.clear();
    passkeyHandlers.clear();
  }

  /** Replaces the passkey kept for the address; null drops it. */
  public void updateKeys(String macAddress, byte[] passkey) {
    if (passkey == null) {
      passkeys.remove(macAddress);
    } else {
      passkeys.put(macAddress, passkey);
    }
  }

  public byte[] getLongTermKey(String macAddress) {
    BluetoothDeviceCandidate candidate = candidates.get(macAddress);
    // Null when no candidate is stored for the address, as in the two getters below.
    return candidate == null ? null : candidate.getLtk();
  }

  public byte[] getEdiv(String macAddress) {
    BluetoothDeviceCandidate candidate = candidates.get(macAddress);
    return candidate == null ? null : candidate.getEdiv();
  }

  public byte[] getRandomNumber(String macAddress) {
    BluetoothDeviceCandidate candidate = candidates.get(macAddress);
    return candidate == null ? null : candidate.getRand();
  }

  /** Keeps the keys on the device's candidate (made paired) and tells the callbacks. */
  public void setBondKeys(String macAddress, byte[] ltk, byte[] ediv, byte[] rand) {
    BluetoothDeviceCandidate old = candidates.get(macAddress);
    // The new candidate keeps the old one's service types, or null when there was none; the keys
    // replace any old ones.
    candidates.put(macAddress, new BluetoothDeviceCandidate(macAddress, ltk, ediv, rand, true,
        old == null ? null : old.getServiceTypes()));
    for (PairingCallback2 callback : callbacks()) {
      // The callback's argument order is ediv, rand, ltk, which differs from this method's ltk,
      // ediv, rand.
      callback.onAuthenticated(macAddress, ediv, rand, ltk);
    }
  }

  /** A passkey for the address: goes to the handler waiting for it, else is kept until asked for. */
  public void setPasskey(String macAddress, byte[] passkey) {
    // Removing the handler means it is answered only once; a second passkey for the address is
    // then stored instead.
    PasskeyHandler handler = passkeyHandlers.remove(macAddress);
    if (handler != null) {
      handler.onTemporaryKeyEntered(passkey);
    } else {
      passkeys.put(macAddress, passkey);
    }
  }

  /**
   * A passkey the user typed for the address, handed to the handler waiting for it; false when none
   * waits.
   */
  public boolean setPin(String macAddress, String pin) {
    PasskeyHandler handler = passkeyHandlers.remove(macAddress);
    if (handler != null) {
      // A PIN given while no handler waits is not kept, unlike a passkey given to setPasskey.
      handler.onPasskeyEntered(pin);
    }
    return handler != null;
  }

  /**
   * A passkey kept for the address answers at once; otherwise the handler waits and the callbacks
   * are asked for one.
   */
  public void requestPasskey(String macAddress, PasskeyHandler passkeyHandler, Integer timeout) {
    // A stored passkey is consumed, so the next request for the address waits again.
    byte[] passkey = passkeys.remove(macAddress);
    if (passkey != null) {
      passkeyHandler.onTemporaryKeyEntered(passkey);
      return;
    }
    // A newer handler for the address replaces one still waiting, and the replaced one then gets
    // no answer.
    passkeyHandlers.put(macAddress, passkeyHandler);
    for (PairingCallback2 callback : callbacks()) {
      // A null timeout reaches the callbacks as 0.
      callback.onPasskeyRequired(macAddress, timeout == null ? 0 : timeout);
    }
  }

  public void register(PairingCallback2 callback) {
    addCallback(callback);
  }

  public void addCallback(PairingCallback2 callback) {
    callbacks.add(callback);
  }

  public void removeCallback(PairingCallback2 callback) {
    callbacks.remove(callback);
  }

  /** The one app-side callback (set again, it replaces the last). */
  public void setPairingCallback(PairingCallback2 callback) {
    pairingCallback = callback;
  }

  private Set<PairingCallback2> callbacks() {
    // Read once, so the check and the copy see the same value.
    PairingCallback2 app = pairingCallback;
    if (app == null) {
      return callbacks;
    }
    // Copied so the shared set is left unchanged. The app callback is told last, or only once in
    // its registered place if it is also in the set.
    Set<PairingCallback2> all = new java.util.LinkedHashSet<>(callbacks);
    all.add(app);
    return all;
  }
}

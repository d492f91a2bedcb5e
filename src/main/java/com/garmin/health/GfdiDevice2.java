/*
 * Keeps one entry per MAC address: create returns the entry already registered there when it is a
 * GfdiDevice2. The session, its profile and the Multi-Link flag are guarded by the inherited
 * capabilityLock. start must come before attachDevice for the profile to carry the flag.
 * disconnect drops the session but leaves the entry and its last profile registered; release also
 * unregisters it.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.datatypes.DeviceProfile;

/**
 * The connected-device entry for one GFDI session: registered under its MAC address in the
 * ConnectedDeviceRegistry when created, it answers capabilities from the session's handlers once
 * the session is attached. Over Multi-Link, MultiLinkSubscriber creates and starts the entry and
 * the GFDI subscriber of the channel attaches its session to that same entry.
 */
public class GfdiDevice2 extends AbstractDevice {

    /**
     * The session manager cast to its registry type, kept so that release can unregister the same
     * address create registered.
     */
    private final ConnectedDeviceRegistry registry;
    private GfdiDevice device;
    private DeviceProfile profile;
    private boolean multiLink;

    private GfdiDevice2(String macAddress, int connectionType, ConnectedDeviceRegistry registry) {
        super(macAddress, connectionType);
        this.registry = registry;
    }

    public static GfdiDevice2 create(Context context, String macAddress, int connectionType) {
        ConnectedDeviceRegistry registry =
                (ConnectedDeviceRegistry) ServiceRegistry.getOrInitialize(context).getSessionManager();
        // Reusing the registered entry keeps one object per address; an entry of another
        // AbstractDevice type is not reused, and a new one is registered for the address.
        AbstractDevice registered = registry.getProxy(macAddress);
        if (registered instanceof GfdiDevice2) {
            return (GfdiDevice2) registered;
        }
        GfdiDevice2 proxy = new GfdiDevice2(macAddress, connectionType, registry);
        registry.register(macAddress, proxy);
        return proxy;
    }

    /** Starts the entry; multiLink tells whether its session runs over Multi-Link. */
    public void start(boolean multiLink) {
        synchronized (capabilityLock) {
            // attachDevice copies this flag into the profile, so start must run first; calling
            // start later changes no profile already built.
            this.multiLink = multiLink;
        }
    }

    /** Takes the started session; its device info becomes this device's profile. */
    public void attachDevice(GfdiDevice device) {
        DeviceInfo2 info = device.getDeviceInfo();
        // Connection type 2 takes the BLE address as the second address; any other type takes the
        // BTC address.
        String dualAddress = connectionType == 2 ? info.getBleMacAddress() : info.getBtcMacAddress();
        // The profile is built before locking, so the lock covers only the swap of session and
        // profile.
        DeviceProfile newProfile = new DeviceProfile(info.getUnitId(), info.getProductNumber(),
                info.getDeviceName(), info.getSoftwareVersion(), macAddress, connectionType,
                info.getConfigurationFlags(), dualAddress, multiLink, info.getBluetoothLimitation());
        synchronized (capabilityLock) {
            this.device = device;
            this.profile = newProfile;
        }
    }

    /** Ends the session, if one is attached. */
    public void disconnect() {
        GfdiDevice current;
        synchronized (capabilityLock) {
            // The session is taken and cleared under the lock, then ended outside it, so its
            // disconnect never runs while capabilityLock is held, and a repeated call finds null
            // and does nothing.
            current = device;
            device = null;
        }
        if (current != null) {
            current.disconnect();
        }
    }

    /** Ends the session and removes this device from the registry. */
    public void release() {
        disconnect();
        registry.unregister(macAddress);
    }

    @Override
    protected String getLoggerName() {
        return "GDI#GfdiDevice2";
    }

    @Override
    protected <T> T findCapability(Class<T> capability) {
        // Null before attachDevice and after disconnect, since both leave the session field null.
        return device == null ? null : device.findHandler(capability);
    }

    @Override
    public DeviceProfile getProfile() {
        // disconnect does not clear the profile, so this still returns the last profile while
        // isConnected reports false.
        synchronized (capabilityLock) {
            return profile;
        }
    }

    @Override
    public boolean isConnected() {
        synchronized (capabilityLock) {
            return device != null;
        }
    }
}

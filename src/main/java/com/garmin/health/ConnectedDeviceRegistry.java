/*
 * Tracks the live device proxies of connected devices in a concurrent map keyed by MAC address.
 * register and unregister add and remove proxies, clear empties the map, and every query reads
 * through it. Lookups by address go straight to the map. Lookups by unit id scan all proxies and
 * compare each profile's unit id. An empty or null address is ignored by every method that takes
 * one, so it never reaches the map.
 */
package com.garmin.health;

import android.text.TextUtils;

import com.garmin.device.datatypes.DeviceProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

public class ConnectedDeviceRegistry implements DeviceRegistry3 {

    /**
     * Shared by all callers without a lock; the concurrent map lets registration and queries run
     * on different threads.
     */
    private final ConcurrentHashMap<String, AbstractDevice> proxies = new ConcurrentHashMap<>();
    private final Logger logger = LogUtil.getLogger("GDI#ConnectedDeviceRegistry");

    @Override
    public boolean isDeviceConnected(String macAddress) {
        final AbstractDevice proxy = getProxy(macAddress);
        return null != proxy && proxy.isConnected();
    }

    @Override
    public DeviceProfile getDeviceProfile(String macAddress) {
        final AbstractDevice proxy = getProxy(macAddress);
        return null != proxy ? proxy.getProfile() : null;
    }

    /**
     * Get the proxy for a connected device.
     *
     * @param macAddress The MAC address of the device.
     * @return The proxy for the device.
     */
    public AbstractDevice getProxy(String macAddress) {
        // The emptiness check also keeps a null key away from ConcurrentHashMap.get, which throws
        // NullPointerException on null.
        return TextUtils.isEmpty(macAddress) ? null : proxies.get(macAddress);
    }

    /**
     * Unregister a connected device.
     *
     * @param macAddress The MAC address of the device.
     */
    public void unregister(String macAddress) {
        // Removing an address that was never registered changes nothing and logs nothing.
        if (!TextUtils.isEmpty(macAddress)) {
            final AbstractDevice proxy = proxies.remove(macAddress);
            if (null != proxy) {
                logger.debug("Unregistered remote device proxy: macAddress=" + macAddress);
            }
        }
    }

    @Override
    public Collection<DeviceProfile> getConnectedDevices() {
        // Builds a new list on each call, so the caller gets a snapshot that later registrations
        // do not change.
        final List<DeviceProfile> devices = new ArrayList<>();
        for (AbstractDevice proxy : proxies.values()) {
            // Proxies that have no profile yet are left out, so a device can be registered but not
            // listed here.
            if (proxy.getProfile() != null) {
                devices.add(proxy.getProfile());
            }
        }
        return devices;
    }

    @Override
    public <T> T getCapability(String macAddress, Class<T> capability) {
        if (!TextUtils.isEmpty(macAddress)) {
            final AbstractDevice proxy = proxies.get(macAddress);
            if (proxy != null)
                return proxy.getCapability(capability);
        }
        return null;
    }

    /**
     * Returns an empty array, never null, when no proxy's profile carries the unit id. For
     * example, two proxies whose profiles both report unit id 42 both come back for 42.
     */
    public AbstractDevice[] getProxiesByUnitId(long unitId) {
        List<AbstractDevice> matching = new ArrayList<>();
        for (AbstractDevice proxy : proxies.values()) {
            DeviceProfile profile = proxy.getProfile();
            if (profile != null && profile.getUnitId() == unitId) {
                matching.add(proxy);
            }
        }
        return matching.toArray(new AbstractDevice[0]);
    }

    @Override
    public String[] getDeviceAddressesByUnitId(long unitId) {
        // Starts as an empty array so a unit id with no match yields an empty result rather than
        // null.
        String[] addresses = new String[0];
        AbstractDevice[] proxies = getProxiesByUnitId(unitId);
        if (proxies != null && proxies.length > 0) {
            addresses = new String[proxies.length];
            for (int i = 0; i < proxies.length; i++) {
                addresses[i] = proxies[i].getMacAddress();
            }
        }
        return addresses;
    }

    /**
     * Register a connected device.
     *
     * @param macAddress The MAC address of the device.
     * @param proxy      The proxy for the device.
     */
    public void register(String macAddress, AbstractDevice proxy) {
        // A null proxy or an empty address is silently ignored; a second register for the same
        // address replaces the earlier proxy.
        if (!TextUtils.isEmpty(macAddress) && proxy != null) {
            proxies.put(macAddress, proxy);
            logger.debug("Registered remote device proxy: " + proxy.getClass().getSimpleName() +
                " (hashCode=" + proxy.hashCode() + ", macAddress=" + macAddress + ")");
        }
    }

    /**
     * Same unit-id scan as getProxiesByUnitId, but it collects the profiles instead of the
     * proxies.
     */
    @Override
    public DeviceProfile[] getDeviceProfilesByUnitId(long unitId) {
        List<DeviceProfile> matching = new ArrayList<>();
        for (AbstractDevice proxy : proxies.values()) {
            DeviceProfile profile = proxy.getProfile();
            if (profile != null && profile.getUnitId() == unitId) {
                matching.add(proxy.getProfile());
            }
        }
        return matching.toArray(new DeviceProfile[0]);
    }

    /**
     * Clears all the proxies in the registry.
     */
    public void clear() {
        // Drops every proxy at once. Nothing is logged per device, unlike unregister.
        proxies.clear();
    }

}

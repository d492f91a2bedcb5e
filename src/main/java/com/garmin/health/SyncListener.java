package com.garmin.health;

/**
 * A device setup's listener: the setup events and transfer progress of {@link DeviceSetupListener}
 * and the sync request or error that ends the setup ({@link SyncListener3}).
 */
public interface SyncListener extends DeviceSetupListener, SyncListener3 {
}

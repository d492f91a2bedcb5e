package com.garmin.health;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;

/**
 * Syncs {@link MediaController} updates to subscribed devices.
 * Defines capability bits for music controls.
 */
public class MusicManager {

  /**
   * Bits tested against a subscription's capability byte in hasCapability. They are powers of two,
   * so they combine with OR. The reserved bits are never tested here.
   */
  public static final int FLAG_METADATA = 1;
  public static final int FLAG_PLAYBACK_STATE = 2;
  public static final int FLAG_VOLUME = 4;
  public static final int FLAG_APP_NAME = 8;
  public static final int FLAG_RESERVED_16 = 16;
  public static final int FLAG_RESERVED_32 = 32;
  public static final int FLAG_RESERVED_64 = 64;

  /**
   * Select a branch in buildEntityUpdates. Any other value yields an empty list.
   */
  private static final int UPDATE_METADATA = 0;
  private static final int UPDATE_PLAYBACK = 1;
  private static final int UPDATE_VOLUME = 2;
  private static final int UPDATE_APP_NAME = 3;

  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private static volatile MusicManager instance;

  final static String logTag = "MC#";

  /**
   * Keyed by device MAC address. The map is concurrent, so keys can be iterated while devices
   * subscribe or unsubscribe.
   */
  private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
  /**
   * Iteration walks a snapshot, so listeners may be added or removed during a dispatch without
   * error.
   */
  private final Set<UpdateListener> listeners = new CopyOnWriteArraySet<>();
  private final Set<CommandListener> commandListeners = new CopyOnWriteArraySet<>();

  private final Logger logger = LogUtil.getLogger(logTag + "MusicManager");

  /**
   * Last known media state. It is null or zero before any controller is attached and after
   * detachController.
   */
  private String appName;
  private int currentVolume;
  private int maxVolume;
  private TrackData metadata;
  private PlayerState playbackState;

  MusicManager() {
  }

  /**
   * Gets the singleton instance of the class.
   *
   * @return singleton instance
   */
  public static MusicManager getInstance() {
    if (instance == null) {
      synchronized (MusicManager.class) {
        if (instance == null) {
          instance = new MusicManager();
        }
      }
    }
    return instance;
  }

  /**
   * Builds one batch per device in a fixed order: app name, volume, metadata, playback. A device
   * whose flags match none of these gets nothing.
   */
  private void sendAllUpdates() {
    for (String address : subscriptions.keySet()) {
      List<EntityAttribute> batch = new ArrayList<>();

      batch.addAll(buildEntityUpdates(UPDATE_APP_NAME, address));
      batch.addAll(buildEntityUpdates(UPDATE_VOLUME, address));
      batch.addAll(buildEntityUpdates(UPDATE_METADATA, address));
      batch.addAll(buildEntityUpdates(UPDATE_PLAYBACK, address));

      if (!batch.isEmpty()) {
        logger.debug("sendAll (" + batch.size() + ")");
        sendEntityUpdates(address, batch);
      }
    }
  }

  /**
   * Add a device that supports the media controller entity to the list of subscribers.
   *
   * @param deviceMacAddress MAC address of the device onto which all media controller data is
   *     synchronized
   * @param capabilityFlags  bit flags which indicate which types of changes to send.
   */
  public void subscribe(String deviceMacAddress, byte capabilityFlags, SyncCallback transport) {
    logger.debug("subscribe -> device MAC address: " + deviceMacAddress +
        ", capabilities: " + capabilityFlags);

    // Subscribing the same address again replaces its earlier flags and transport.
    subscriptions.put(deviceMacAddress, new Subscription(capabilityFlags, transport));

    // Send the current state to subscribed devices
    sendAllUpdates();

    // Notify update listeners of the new subscription
    for (UpdateListener listener : listeners) {
      // Exceptions are swallowed so one failing listener cannot stop the others or the subscribe
      // call.
      try {
        listener.onUpdate();
      } catch (Throwable ignore) {
      }
    }
  }

  /**
   * Remove a device that supports the media controller entity from the list of subscribers.
   *
   * @param deviceMacAddress MAC address of the device
   */
  public void unsubscribe(String deviceMacAddress) {
    logger.debug("unsubscribe -> device MAC address: " + deviceMacAddress);
    // Later updates skip this address. sendEntityUpdates also drops a batch that was built before
    // removal.
    subscriptions.remove(deviceMacAddress);
  }

  public void removeListener(UpdateListener listener) {
    listeners.remove(listener);
  }

  public void addListener(UpdateListener listener) {
    listeners.add(listener);
  }

  public void removeCommandListener(CommandListener listener) {
    commandListeners.remove(listener);
  }

  public void addCommandListener(CommandListener listener) {
    commandListeners.add(listener);
  }

  /**
   * Keeps the last known maximum and changes only the current level.
   */
  void onVolumeChanged(int volume) {
    updateVolume(volume, maxVolume);
  }

  /**
   * Dispatch a command to the registered command listeners.
   */
  public void dispatchCommand(MediaKey keyCode) {
    for (CommandListener listener : commandListeners) {
      // Exceptions are swallowed so every command listener still receives the key.
      try {
        listener.onCommand(keyCode);
      } catch (Throwable ignore) {
      }
    }
  }

  /**
   * Takes the state of the given media controller and sends it to subscribed devices.
   *
   * @param mediaController controller of media sessions
   * @param appName         human-readable app name
   */
  void attachController(MediaController mediaController, String appName) {
    this.appName = appName;
    metadata = MediaSessionKt.metadataToTrack(mediaController.getMetadata());
    playbackState = MediaSessionKt.playbackToSnapshot(mediaController.getPlaybackState());
    MediaController.PlaybackInfo playbackInfo = mediaController.getPlaybackInfo();
    // Without playback info the volume is 0 of 0, which buildEntityUpdates reports as ratio 0.
    currentVolume = playbackInfo != null ? playbackInfo.getCurrentVolume() : 0;
    maxVolume = playbackInfo != null ? playbackInfo.getMaxVolume() : 0;
    sendAllUpdates();
  }

  /**
   * Clears the media state and sends it to subscribed devices.
   */
  void detachController() {
    appName = null;
    currentVolume = 0;
    maxVolume = 0;
    metadata = null;
    playbackState = null;
    sendAllUpdates();
  }

  /**
   * Updates the volume state for the currently connected media session and sends associated info to
   * all devices which support volume controls.
   *
   * @param currentVolume - Volume level of the media session.
   * @param maxVolume     - Maximum volume level supported by the media session.
   */
  void updateVolume(int currentVolume, int maxVolume) {

    // An unchanged level and maximum sends nothing.
    if (this.currentVolume == currentVolume && this.maxVolume == maxVolume) {
      return;
    }

    this.currentVolume = currentVolume;
    this.maxVolume = maxVolume;

    sendUpdates(UPDATE_VOLUME);
  }

  /**
   * Builds the entity metadata attribute based on the media metadata supplied by the current media
   * session. Sends entity update to all devices which support metadata updates.
   *
   * @param metadata - Media metadata supplied by the currently connected media session.
   */
  void onMetadataChanged(MediaMetadata metadata) {
    TrackData track = MediaSessionKt.metadataToTrack(metadata);
    // Equal track data sends nothing.
    if (track.equals(this.metadata)) {
      return;
    }

    this.metadata = track;

    sendUpdates(UPDATE_METADATA);
  }

  /**
   * Updates the entity playback state attribute based on the media playback state supplied by the
   * current media session. Sends entity update to all devices which support playback state updates.
   *
   * @param playbackState - Media playback state supplied by the currently connected media
   *     session.
   */
  void onPlaybackStateChanged(PlaybackState playbackState) {
    PlayerState snapshot = MediaSessionKt.playbackToSnapshot(playbackState);
    // Equal snapshots send nothing.
    if (snapshot.equals(this.playbackState)) {
      return;
    }

    this.playbackState = snapshot;

    sendUpdates(UPDATE_PLAYBACK);
  }


  private void sendUpdates(int updateType) {
    for (String address : subscriptions.keySet()) {
      List<EntityAttribute> batch = buildEntityUpdates(updateType, address);
      if (!batch.isEmpty()) {
        sendEntityUpdates(address, batch);
      }
    }
  }

  private void sendEntityUpdates(String deviceMacAddress, List<EntityAttribute> entityUpdates) {
    // Looked up again because the device may have unsubscribed since the batch was built. Nothing
    // is sent then.
    Subscription subscription = subscriptions.get(deviceMacAddress);

    if (subscription != null) {
      subscription.transport.onBatchReady(
          deviceMacAddress,
          entityUpdates,
          subscription.capabilities);

      logger.debug("sent " + entityUpdates.size() + " update(s) to device " + deviceMacAddress);
    }
  }

  private List<EntityAttribute> buildEntityUpdates(int updateType, String deviceMacAddress) {

    List<EntityAttribute> entityUpdates;

    switch (updateType) {
      case UPDATE_METADATA:
        entityUpdates = hasCapability(deviceMacAddress, FLAG_METADATA)
            ? MediaSessionKt.trackToEntries(metadata)
            : Collections.<EntityAttribute>emptyList();
        break;
      case UPDATE_PLAYBACK:
        entityUpdates = hasCapability(deviceMacAddress, FLAG_PLAYBACK_STATE)
            ? MediaSessionKt.snapshotToEntries(playbackState)
            : Collections.<EntityAttribute>emptyList();
        break;
      case UPDATE_VOLUME:

        if (!hasCapability(deviceMacAddress, FLAG_VOLUME)) {
          entityUpdates = Collections.emptyList();
          break;
        }

        // Guards against a zero maximum, which in float division would give NaN or Infinity. For
        // example, 7 of 15 is sent as "0.46666667".
        float volumeRatio = maxVolume != 0
            ? (float) currentVolume / maxVolume
            : 0;

        entityUpdates = Collections.singletonList(new EntityAttribute(
            0,
            2,
            0,
            Float.toString(volumeRatio)
        ));
        break;
      case UPDATE_APP_NAME:

        if (!hasCapability(deviceMacAddress, FLAG_APP_NAME)) {
          entityUpdates = Collections.emptyList();
          break;
        }

        // appName is null after detachController and is sent as is.
        entityUpdates = Collections.singletonList(new EntityAttribute(
            0,
            0,
            0,
            appName
        ));
        break;
      default:
        entityUpdates = Collections.emptyList();
    }

    return entityUpdates;
  }

  private boolean hasCapability(String deviceMacAddress, int capabilityFlag) {
    Subscription subscription = subscriptions.get(deviceMacAddress);
    // A device with no subscription has no capabilities. The byte is widened to int before
    // masking.
    return subscription != null && (subscription.capabilities & capabilityFlag) != 0;
  }

  /**
   * Value of {@link #subscriptions}: a device's capability flags and a {@link
   * SyncCallback}.
   */
  private static class Subscription {
    final byte capabilities;
    final SyncCallback transport;

    Subscription(byte capabilities, SyncCallback transport) {
      this.capabilities = capabilities;
      this.transport = transport;
    }
  }

  /**
   * The listener interface for receiving update events notifying when a device subscribes.
   */
  public interface UpdateListener {
    void onUpdate();
  }

  /**
   * The listener interface for receiving media control commands.
   */
  public interface CommandListener {
    void onCommand(MediaKey keyCode);
  }
}

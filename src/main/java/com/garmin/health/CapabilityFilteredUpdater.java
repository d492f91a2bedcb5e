package com.garmin.health;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters entity updates by the device capabilities before passing them on.
 */
class CapabilityFilteredUpdater implements SyncCallback {

  private final MusicDataHandler handler;

  /**
   * Creates an instance that filters entity updates based on the device capabilities and then sends
   * the result to the specified MusicDataHandler.
   *
   * @param handler The MusicDataHandler to which to send the filtered updates.
   */
  CapabilityFilteredUpdater(MusicDataHandler handler) {
    this.handler = handler;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onBatchReady(String deviceMacAddress, List<EntityAttribute> entityUpdates, byte capabilities) {
    List<EntityAttribute> updates = new ArrayList<>(entityUpdates.size());
    for (EntityAttribute entityUpdate : entityUpdates) {
      // Only updates whose matching capability bit is set are sent; all others are dropped
      boolean allowed = false;
      // Entity 2 needs bit 1. Entity 0 needs bit 8, 2 or 4 for attributes 0, 1 or 2. With
      // capabilities 5, entity 2 and entity 0 attribute 2 pass.
      if (entityUpdate.entityId == 2) {
        allowed = (capabilities & 1) != 0;
      } else if (entityUpdate.entityId == 0) {
        switch (entityUpdate.attributeId) {
          case 0:
            allowed = (capabilities & 8) != 0;
            break;
          case 1:
            allowed = (capabilities & 2) != 0;
            break;
          case 2:
            allowed = (capabilities & 4) != 0;
            break;
        }
      }
      if (allowed) {
        // Ids and flags are narrowed to byte when copied.
        updates.add(new EntityAttribute(
          (byte)entityUpdate.entityId,
          (byte)entityUpdate.attributeId,
          (byte)entityUpdate.updateFlags,
          entityUpdate.value
        ));
      }
    }
    // Called even when every update was dropped, with an empty list.
    handler.sendEntityUpdates(updates);
  }
}

/*
 * Queues per-device items such as settings, goals and firmware in a DeviceQueueTable, with most
 * access guarded by one lock. addItem is the gate that rejects duplicates: a firmware item is
 * refused when another queued item for the same MAC has the same remote URL, and any other type
 * outside the always-stored set is refused when an entry already exists at its path. addFirmware
 * serializes the download to JSON so that this check can read it back.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.firmware.FirmwareUpdate;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Set;

public class DeviceItemRepository implements DeviceItemStore {
   /**
    * For these types, addItem defers straight to the table's updateItem and skips the path and
    * remote-URL checks.
    */
   private static final Set<DeviceQueueItem.ItemType> alwaysStoredTypes = ImmutableSet.of(
      DeviceQueueItem.ItemType.SETTINGS, DeviceQueueItem.ItemType.CONNECT_IQ, DeviceQueueItem.ItemType.GOALS
   );
   /**
    * Guards table access; synchronized is reentrant, so addItem can call getItemsForDevice while
    * holding it.
    */
   private final Object lock = new byte[0];
   private final DeviceQueueTable itemStore;

   public DeviceItemRepository(Context context) {
      this.itemStore = new DeviceQueueTable(context);
   }

   public boolean addItem(DeviceQueueItem item) {
      synchronized (this.lock) {
         if (alwaysStoredTypes.contains(item.getItemType())) {
            return this.itemStore.updateItem(item);
         } else if (item.getItemType() == DeviceQueueItem.ItemType.SOFTWARE) {
            Gson gson = new Gson();
            FirmwareUpdate downloadMeta = gson.fromJson(item.getMetadata(), FirmwareUpdate.class);

            // Compares against every queued item for this MAC, whatever its type; an item whose
            // metadata parses to null is passed over.
            for (DeviceQueueItem queueItem : this.getItemsForDevice(item.getMacAddress())) {
               FirmwareUpdate other = gson.fromJson(queueItem.getMetadata(), FirmwareUpdate.class);
               if (other != null && other.remoteUrl().equals(downloadMeta.remoteUrl())) {
                  return false;
               }
            }

            // A null path skips this check; any id other than -1 means an item already sits at
            // that path, so the new one is refused.
            if (item.getPath() != null && this.itemStore.getIdByPath(item.getPath()) != -1L) {
               return false;
            }

            return this.itemStore.addItem(item);
         } else if (item.getPath() != null && this.itemStore.getIdByPath(item.getPath()) != -1L) {
            return false;
         } else {
            return this.itemStore.addItem(item);
         }
      }
   }

   public DeviceQueueItem getItem(long fileId) {
      synchronized (this.lock) {
         return this.itemStore.findById(fileId);
      }
   }

   public List<DeviceQueueItem> getItemsForDevice(String macAddress) {
      synchronized (this.lock) {
         return this.itemStore.findByMacAddress(macAddress);
      }
   }

   public boolean removeItem(DeviceQueueItem item) {
      synchronized (this.lock) {
         // A null item counts as removed and returns true without touching the table.
         return item == null || this.itemStore.deleteById(item.getId());
      }
   }

   public boolean hasSettings(String macAddress) {
      synchronized (this.lock) {
         return this.itemStore.findByMacAndType(macAddress, DeviceQueueItem.ItemType.SETTINGS) != null;
      }
   }

   public boolean addGoals(String macAddress, File goalsFile) {
      SyncFileKind goalsKind = SyncFileKind.GOALS;
      DeviceQueueItem goalsItem = new DeviceQueueItem(
         macAddress, goalsKind.getQueueType(), goalsFile.getPath(), goalsKind.getSinglePath()
      );
      // Goes straight to the table's addItem, without the lock or addItem's duplicate checks;
      // addSettings does the same.
      return this.itemStore.addItem(goalsItem);
   }

   public DeviceQueueItem findItem(String macAddress, DeviceQueueItem.ItemType itemType) {
      synchronized (this.lock) {
         return this.itemStore.findByMacAndType(macAddress, itemType);
      }
   }

   public boolean removeDevice(String macAddress) {
      synchronized (this.lock) {
         return this.itemStore.deleteByMacAddress(macAddress);
      }
   }

   public void removeItem(long itemId) {
      synchronized (this.lock) {
         // The table's result is dropped, so callers cannot tell whether a row was deleted.
         this.itemStore.deleteById(itemId);
      }
   }

   public boolean addSettings(String macAddress, File settingsFile) {
      SyncFileKind goalsKind = SyncFileKind.SETTINGS;
      DeviceQueueItem goalsItem = new DeviceQueueItem(
         macAddress, goalsKind.getQueueType(), settingsFile.getPath(), goalsKind.getSinglePath()
      );
      return this.itemStore.addItem(goalsItem);
   }

   public boolean addFirmware(String macAddress, FirmwareDownload download, String device) {
      Gson gson = new Gson();
      // Throws ClassCastException if download is not a FirmwareUpdate.
      FirmwareUpdate update = (FirmwareUpdate) download;
      // The whole download is stored as JSON metadata, which addItem's SOFTWARE branch parses back
      // to compare remote URLs.
      return this.addItem(
         new DeviceQueueItem(macAddress, DeviceQueueItem.ItemType.SOFTWARE, device, update.getDeviceFilePath(), gson.toJson(download))
      );
   }
}

/*
 * Asks SoftwareUpdateClient which firmware is offered for a device and turns each offered update
 * into a FirmwareDownload described by the device's XML definition. Each public overload returns a
 * future at once; the work then runs on the executor from ThreadPools, sends the device XML,
 * blocks for the reply and parses it. Any exception, including a null locale, completes the future
 * exceptionally. On the first ParserConfigurationException or SAXException, parsing spends the
 * retryAllowed flag, deletes the unit's blob from xmlDatabase and parses again. A second such
 * failure is rethrown.
 */
package com.garmin.health;

import com.garmin.health.HealthDataAccess.BlobStore;
import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.firmware.FirmwareUpdate;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FirmwareUpdateFetcher {
   private static final String TAG = "o10";
   private static final GarminLogger LOG = GarminLogger.createLogger(FirmwareUpdateFetcher.class);
   /**
    * This is an instance-wide, one-shot retry flag that nothing in this class sets back to true.
    * After one retry, every later parser failure from this fetcher is rethrown.
    */
   boolean retryAllowed = true;
   private final BlobStore xmlDatabase;

   public FirmwareUpdateFetcher(BlobStore xmlDatabase) {
      this.xmlDatabase = xmlDatabase;
   }

   /**
    * Overload for callers that hold only a MAC address and a unit id; that unit id is the key
    * deleted from the blob store on retry.
    */
   public ListenableFuture<List<FirmwareDownload>> getFirmwareUpdates(
         final byte[] deviceXmlBytes, final String macAddress, final long unitId, final Locale locale) {
      final SettableFuture<List<FirmwareDownload>> future = SettableFuture.create();
      ThreadPools.getListeningExecutor().execute(() -> {
         try {
            // The check runs inside the task, so a null locale surfaces through the returned
            // future instead of being thrown to the caller.
            if (locale == null) {
               throw new IllegalArgumentException("locale is null");
            }

            // The XML bytes are decoded with the platform default charset before being wrapped in
            // the request.
            SoftwareUpdateRequest request = new SoftwareUpdateRequest(new String(deviceXmlBytes));
            // first supplies an empty SoftwareUpdateResponse when the stream emits nothing.
            // blockingGet holds the executor thread until the reply arrives.
            SoftwareUpdateResponse updateResponse = SoftwareUpdateClient.getInstance()
               .checkForUpdates("application/json-patch+json", request).first(new SoftwareUpdateResponse())
               .blockingGet();
            LOG.info(updateResponse.toString());
            // A null or empty update list completes the future with an empty list rather than
            // null.
            if (updateResponse.getUpdates() != null && !updateResponse.getUpdates().isEmpty()) {
               future.set(parseUpdates(updateResponse, deviceXmlBytes, macAddress, unitId));
            } else {
               future.set(Collections.emptyList());
            }
         } catch (Exception e) {
            future.setException(e);
         }

      });
      return future;
   }

   /**
    * Follows the same flow as the overload above, but each FirmwareUpdate is built from the
    * CoreDevice, and a retry deletes the blob keyed by device.unitId().
    */
   public ListenableFuture<List<FirmwareDownload>> getFirmwareUpdates(
         final CoreDevice device, final Locale locale, final byte[] deviceXmlBytes) {
      final SettableFuture<List<FirmwareDownload>> future = SettableFuture.create();
      ThreadPools.getListeningExecutor().execute(() -> {
         try {
            if (locale == null) {
               throw new IllegalArgumentException("locale is null");
            }

            SoftwareUpdateRequest request = new SoftwareUpdateRequest(new String(deviceXmlBytes));
            SoftwareUpdateResponse updateResponse = SoftwareUpdateClient.getInstance()
               .checkForUpdates("application/json-patch+json", request).first(new SoftwareUpdateResponse())
               .blockingGet();
            LOG.info(updateResponse.toString());
            if (updateResponse.getUpdates() != null && !updateResponse.getUpdates().isEmpty()) {
               future.set(parseUpdates(updateResponse, device, deviceXmlBytes));
            } else {
               future.set(Collections.emptyList());
            }
         } catch (Exception e) {
            future.setException(e);
         }

      });
      return future;
   }

   private List<FirmwareDownload> parseUpdates(SoftwareUpdateResponse updateResponse, CoreDevice device,
         byte[] deviceXmlBytes) throws Exception {
      ArrayList updateList = new ArrayList();
      Iterator iterator = updateResponse.getUpdates().iterator();

      while (iterator.hasNext()) {
         DeviceSoftwareUpdate update = (DeviceSoftwareUpdate)iterator.next();

         try {
            // Looks up the XML entry matching this update's part number. An update with no
            // matching entry (null) is skipped without error.
            UpdateFileEntry definition = XmlParsingUtils.parseFirstDevice(deviceXmlBytes, update.getPartNumber());
            if (definition != null) {
               updateList.add(new FirmwareUpdate(device, update, definition));
            }
         } catch (Exception e) {
            LOG.debugWithThrowable(
               "Failed to parse firmware update. Usually results from bad download of DeviceXML definition.  Repeat attempts usually succeed.",
               e);
            // Rethrows unless the failure is a ParserConfigurationException or a SAXException and
            // the retry is still unspent. Any other exception aborts the whole parse.
            if (!(e instanceof ParserConfigurationException) && !(e instanceof SAXException)
                  || !this.retryAllowed) {
               throw e;
            }

            // Retry once after invalidating the stored device XML.
            this.retryAllowed = false;
            this.xmlDatabase.deleteBlob(device.unitId());
            // The recursive call starts again with a fresh list and the same bytes, so updates
            // collected before the failure are not added twice.
            return this.parseUpdates(updateResponse, device, deviceXmlBytes);
         }
      }

      return updateList;
   }

   private List<FirmwareDownload> parseUpdates(SoftwareUpdateResponse updateResponse, byte[] deviceXmlBytes,
         String macAddress, long unitId) throws Exception {
      ArrayList updateList = new ArrayList();
      Iterator iterator = updateResponse.getUpdates().iterator();

      while (iterator.hasNext()) {
         DeviceSoftwareUpdate update = (DeviceSoftwareUpdate)iterator.next();

         try {
            UpdateFileEntry definition = XmlParsingUtils.parseFirstDevice(deviceXmlBytes, update.getPartNumber());
            if (definition != null) {
               updateList.add(new FirmwareUpdate(macAddress, update, definition));
            }
         } catch (Exception e) {
            LOG.debugWithThrowable(
               "Failed to parse firmware update. Usually results from bad download of DeviceXML definition.  Repeat attempts usually succeed.",
               e);
            if (!(e instanceof ParserConfigurationException) && !(e instanceof SAXException)
                  || !this.retryAllowed) {
               throw e;
            }

            // Retry once after invalidating the stored device XML.
            this.retryAllowed = false;
            this.xmlDatabase.deleteBlob(unitId);
            return this
               .parseUpdates(updateResponse, deviceXmlBytes, macAddress, unitId);
         }
      }

      return updateList;
   }
}

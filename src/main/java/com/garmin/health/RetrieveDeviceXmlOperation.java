/*
 * Pairing step that makes sure the pairing state holds the device definition XML. execute reuses
 * XML stored under the unit id unless it is missing, empty or older than the device firmware;
 * otherwise it starts a DeviceXmlDownloader for the device's MAC address. The downloader's
 * callback then leads to handleDownloadSuccess, which stores the bytes and stops, or to
 * handleDownloadFailure, which reports the failure and fails the operation.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

public class RetrieveDeviceXmlOperation extends PairingOperation {
    /**
     * Holds the current download so that a repeated startDownload can cancel it first; it is null
     * until the first download.
     */
    private DeviceXmlDownloader xmlDownloader = null;
    private final DevicePairingBridge dbDelegate;
    /**
     * Retry count handed to the downloader; the shorter constructor sets it to 0.
     */
    private final int allowedRetries;

    public RetrieveDeviceXmlOperation(final Context context, final PairingState pairingState, final DeviceSetupListener deviceSetupListener, final DevicePairingBridge dbDelegate) {
        this(context, pairingState, deviceSetupListener, dbDelegate, 0);
    }

    public RetrieveDeviceXmlOperation(final Context context, final PairingState pairingState, final DeviceSetupListener deviceSetupListener, final DevicePairingBridge dbDelegate, final int allowRetries) {
        super(context, pairingState, deviceSetupListener, "RetrieveDeviceXmlOperation");
        this.dbDelegate = dbDelegate;
        this.allowedRetries = allowRetries;
    }

    @Override
    protected void execute() throws OperationException {
        final DeviceInfoDTO infoDTO;
        // Existing device data means the XML is already present, so the operation ends without
        // sending any listener event.
        if (this.pairingState.getDeviceData() != null) {
            this.logger.debug("GdXml was already retrieved");
            this.stop();
        } else {
            this.logger.debug(".retrieveDeviceXML()");
            if (this.deviceSetupListener != null) {
                this.deviceSetupListener.onEvent(DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML);
            }
            infoDTO = this.pairingState.getDeviceInfoDto();
            // When stored XML is reused, the listener gets no success event, unlike a fresh
            // download.
            final byte[] fwXml = this.dbDelegate.getDeviceXml(infoDTO.getUnitId());
            // Download again when nothing is stored or the stored XML does not fit the current software version
            if (fwXml == null || fwXml.length == 0 || FirmwareVersionComparator.isDeviceFirmwareNewer(infoDTO.getSoftwareVersion(), fwXml, infoDTO.getUnitId())) {
                this.startDownload(infoDTO.getMacAddress());
            } else {
                this.pairingState.setGarminXml(fwXml);
                this.stop();
            }
        }
    }

    protected void startDownload(final String macAddress) {
        // Any earlier downloader is cancelled before it is replaced, so only the newest one stays
        // referenced.
        if (this.xmlDownloader != null) {
            this.xmlDownloader.cancel();
        }

        this.xmlDownloader = new DeviceXmlDownloader(this.logger, macAddress, new DeviceXmlDownloader.DeviceXmlListener() {
            @Override
            public void onProgress(long bytesTransferred, long fileSize) {
                if (RetrieveDeviceXmlOperation.this.deviceSetupListener != null) {
                    RetrieveDeviceXmlOperation.this.deviceSetupListener.onTransferProgress(bytesTransferred, fileSize);
                }
            }

            @Override
            public void onDeviceXmlRead(byte[] gdXml, String message) {
                // Non-empty bytes count as success even when a message is also given. Null or
                // empty bytes fail with the downloader's message, or with a fixed text when that
                // message is null.
                if (gdXml != null && gdXml.length > 0) {
                    RetrieveDeviceXmlOperation.this.handleDownloadSuccess(gdXml);
                } else if (message != null) {
                    RetrieveDeviceXmlOperation.this.handleDownloadFailure(message);
                } else {
                    RetrieveDeviceXmlOperation.this.handleDownloadFailure("Invalid deviceXMLBytes length");
                }
            }
        }, this.allowedRetries, true);
        this.xmlDownloader.readDeviceXml();
    }

    /**
     * Sends the pairing failed milestone to the device indicating failure to retrieve the device XML.
     *
     * @param errorMessage the failure reason.
     */
    private void handleDownloadFailure(final String errorMessage) {
        final String MAC_ADDRESS = this.pairingState.getMacAddress();

        // The listener is told XML_DOWNLOAD_FAILURE, then the adapter gets
        // NULL_OR_EMPTY_DEVICE_XML_BYTES with the message, and the operation finally fails with
        // XML_DOWNLOAD_FAILURE.
        this.logger.warn(".handleDeviceXMLDownloadFailure()");

        if (this.deviceSetupListener != null) {
            this.deviceSetupListener.onEventFailed(DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML_FAILURE, ErrorCode.XML_DOWNLOAD_FAILURE, null);
        }

        PairingInitializer.getGdiAdapter().reportPairingFailure(MAC_ADDRESS, ErrorCode.NULL_OR_EMPTY_DEVICE_XML_BYTES, errorMessage);
        this.logger.debug("  >> .handleDeviceXMLDownloadFailure() - sent milestone PAIRING FAILED to device.");
        this.fail(new OperationException(this, ErrorCode.XML_DOWNLOAD_FAILURE, errorMessage));
    }

    /**
     * Called as soon as the device XML has been downloaded.
     *
     * @param gdXml the device definition XML
     */
    private void handleDownloadSuccess(final byte[] gdXml) {
        this.logger.debug(".handleDeviceXMLDownloadSuccess()");

        if (this.pairingState != null) {
            this.pairingState.setGarminXml(gdXml);
        }

        if (this.deviceSetupListener != null) {
            this.deviceSetupListener.onEvent(DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML_SUCCESS);
        }

        // Stopping only after the XML is stored and the success event is sent means the next step
        // finds the XML in the pairing state.
        this.stop();
    }
}

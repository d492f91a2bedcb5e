/*
 * Bridges the USB connection hooks of AbstractUsbConnectionActivity to a public set of abstract
 * callbacks for subclasses. Every hook except ensureSdkInitialized is final and forwards its
 * arguments unchanged to one callback, so subclasses react only through the callbacks. Hook and
 * callback names do not always match, so check the mapping before changing either side. The
 * futures handed to the discovery, reconnect and disconnect callbacks carry the subclass's
 * yes-or-no answer back to the base class.
 */
package com.garmin.health;

import com.garmin.health.usb.GarminUsbDevice;
import com.garmin.health.usb.GarminUsbException;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Base activity for USB device transfers. Subclasses receive the transfer events through the
 * abstract callbacks below.
 */
public abstract class GarminUsbActivity extends AbstractUsbConnectionActivity {

    // region subclass API
    /**
     * Called when a USB device is discovered. Set the passed future to true to allow the data
     * transfer, or to false to decline it.
     *
     * @param usbId  the id number associated with the device.
     * @param device the discovered device.
     * @param f      the future deciding whether data should be transferred.
     */
    public abstract void onDeviceDiscovered(final int usbId, final GarminUsbDevice device, final SettableFuture<Boolean> f);

    /**
     * Called from onDeviceReconnected2 with the same id, device and future.
     */
    public abstract void onDeviceReconnected(final int usbId, final GarminUsbDevice device, final SettableFuture<Boolean> f);

    /**
     * Called from onDeviceDetached, with the id taken from device.usbId().
     */
    public abstract void onDeviceDisconnected(final int usbId, final GarminUsbDevice device, final SettableFuture<Boolean> f);

    /**
     * Called from ensureSdkInitialized unless a subclass overrides that hook.
     */
    public abstract void onHealthSdkInitRequired();

    /**
     * Called from clearPendingDisconnect.
     */
    public abstract void onDataTransferQueryCancelled(final int usbId);

    /**
     * Called from onSessionReady.
     */
    public abstract void onDeviceReconnectQueryCancelled(final GarminUsbDevice device);

    /**
     * Called from onSessionAborted.
     */
    public abstract void onInvalidTransfer(final GarminUsbDevice device);

    /**
     * Called from onDeviceOpenFailed.
     */
    public abstract void onInvalidDevice(final String deviceClassName, final int id);

    public abstract void onTransferComplete(final GarminUsbDevice device);

    /**
     * Called from reportTransferFailure; reportTransferError goes to onTransferInitFailed instead.
     */
    public abstract void onTransferFailed(final GarminUsbDevice device, final GarminUsbException e);

    public abstract void onTransferInitFailed(final GarminUsbDevice device, final GarminUsbException exception);

    public abstract void onTransferStarted(final GarminUsbDevice device);

    /**
     * Called from onTransferProgressChanged with the percentage passed through unchanged.
     */
    public abstract void onTransferProgress(final GarminUsbDevice device, final Integer progressOptional);

    //region interface implementation
    @Override
    protected final void onDeviceAttached(final int usbId, final GarminUsbDevice device, final SettableFuture<Boolean> f) {
        onDeviceDiscovered(usbId, device, f);
    }

    @Override
    protected final void onDeviceReconnected2(final int usbId, final GarminUsbDevice device, final SettableFuture<Boolean> f) {
        onDeviceReconnected(usbId, device, f);
    }

    @Override
    protected final void onDeviceDetached(final GarminUsbDevice device, final SettableFuture<Boolean> settableFuture) {
        onDeviceDisconnected(device.usbId(), device, settableFuture);
    }

    @Override
    protected final void onDeviceOpenFailed(final String deviceClassName, final int id) {
        onInvalidDevice(deviceClassName, id);
    }

    @Override
    protected final void onSessionAborted(final GarminUsbDevice device) {
        onInvalidTransfer(device);
    }

    @Override
    protected final void onSessionReady(final GarminUsbDevice device) {
        onDeviceReconnectQueryCancelled(device);
    }

    @Override
    protected void ensureSdkInitialized() {
        onHealthSdkInitRequired();
    }

    @Override
    protected final void onTransferCompleted(final GarminUsbDevice transferDevice) {
        onTransferComplete(transferDevice);
    }

    @Override
    protected final void reportTransferFailure(GarminUsbDevice transferDevice, GarminUsbException error) {
        onTransferFailed(transferDevice, error);
    }

    @Override
    protected final void reportTransferError(final GarminUsbDevice device, final GarminUsbException exception) {
        onTransferInitFailed(device, exception);
    }

    @Override
    protected final void onTransferBegun(final GarminUsbDevice transferDevice) {
        onTransferStarted(transferDevice);
    }

    @Override
    protected final void onTransferProgressChanged(final GarminUsbDevice transferDevice, final Integer percentage) {
        onTransferProgress(transferDevice, percentage);
    }

    @Override
    protected final void clearPendingDisconnect(int usbId) {
        onDataTransferQueryCancelled(usbId);
    }

    //endregion
}

/*
 * Stand-in for libaums' AndroidUsbCommunication (me.jahnen.libaums:core), which is not on
 * a registry this build reaches. Written from its two subclasses in this project: it opens
 * the device, claims the interface and does bulk transfers through Android's
 * UsbDeviceConnection. The one-letter members are the names those subclasses override and
 * call: a/b are the bulk in/out transfers, c the connection, l the in and e the out endpoint.
 */
package me.jahnen.libaums.core.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class AndroidUsbCommunication implements Closeable {
    private static final int TRANSFER_TIMEOUT = 5000;

    protected final UsbManager usbManager;
    protected final UsbDevice usbDevice;
    protected final UsbInterface usbInterface;
    protected final UsbEndpoint outEndpoint;
    protected final UsbEndpoint inEndpoint;
    protected UsbDeviceConnection deviceConnection;

    protected AndroidUsbCommunication(UsbManager usbManager, UsbDevice usbDevice, UsbInterface usbInterface,
            UsbEndpoint outEndpoint, UsbEndpoint inEndpoint) throws IOException {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        this.usbInterface = usbInterface;
        this.outEndpoint = outEndpoint;
        this.inEndpoint = inEndpoint;
        deviceConnection = usbManager.openDevice(usbDevice);
        if (deviceConnection == null) {
            throw new IOException("deviceConnection is null!");
        }
        if (!deviceConnection.claimInterface(usbInterface, true)) {
            throw new IOException("could not claim interface!");
        }
    }

    public UsbDeviceConnection c() {
        return deviceConnection;
    }

    public UsbEndpoint l() {
        return inEndpoint;
    }

    public UsbEndpoint e() {
        return outEndpoint;
    }

    /** Reads into dest from its position; returns the number of bytes read. */
    public int bulkInTransfer(ByteBuffer dest) throws IOException {
        return a(dest);
    }

    /** Writes src from its position; returns the number of bytes written. */
    public int bulkOutTransfer(ByteBuffer src) throws IOException {
        return b(src);
    }

    public int a(ByteBuffer dest) throws IOException {
        int result = deviceConnection.bulkTransfer(inEndpoint, dest.array(), dest.position(), dest.remaining(), TRANSFER_TIMEOUT);
        if (result == -1) {
            throw new IOException("Could not read from device, result == -1");
        }
        dest.position(dest.position() + result);
        return result;
    }

    public int b(ByteBuffer src) throws IOException {
        int result = deviceConnection.bulkTransfer(outEndpoint, src.array(), src.position(), src.remaining(), TRANSFER_TIMEOUT);
        if (result == -1) {
            throw new IOException("Could not write to device, result == -1");
        }
        src.position(src.position() + result);
        return result;
    }

    @Override
    public void close() {
        deviceConnection.releaseInterface(usbInterface);
        deviceConnection.close();
    }
}

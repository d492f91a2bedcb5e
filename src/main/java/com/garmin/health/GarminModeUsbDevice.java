package com.garmin.health;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// This class provides connectivity control and management for an instance of a Garmin Mode Device connected
// to an Android Host.
public class GarminModeUsbDevice implements Runnable {
    private static final GarminLogger LOG = GarminLogger.forClass(GarminModeUsbDevice.class);

    /**
     * Header layout: start marker at byte 0, instance id at byte 4, payload length at byte 8.
     * Fields are little-endian.
     */
    private static final int HEADER_SIZE = 12;
    private static final int PACKET_SIZE = 12;
    private static final byte PACKET_START_MARKER = 0x14;
    /**
     * Compared against byte 4 of the interrupt packet to decide whether bulk data is waiting.
     */
    private static final byte REPLY_FLAG =      0x02;

    private static final int NO_OFFSET = 0;
    private static final int OFFSET_PAYLOAD_LENGTH = 8;
    private static final int OFFSET_INSTANCE_ID = 4;

    private final UsbDevice device;
    private final UsbManager usbManager;
    private UsbInterface usbInterface;
    private volatile UsbDeviceConnection connection;
    private UsbEndpoint interruptEndpoint;
    private UsbEndpoint bulkInEndpoint;
    private UsbEndpoint bulkOutEndpoint;

    /**
     * Not synchronized and iterated on the main thread during dispatch. Add and remove listeners
     * there to avoid concurrent modification.
     */
    private final List<PacketListener> listeners = new ArrayList<>();

    // Delivers received packets to the listeners on the main thread.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            GarminModePacket packet;

            // A message whose obj is not a packet falls through to default handling and reaches no
            // listener.
            try {
                packet = (GarminModePacket)msg.obj;
            } catch (ClassCastException e) {
                System.out.println(e.toString());
                super.handleMessage(msg);
                return;
            }

            LOG.debug("Received GarminMode Device Packet");
            for (PacketListener listener : listeners) {
                listener.onPacket(packet);
            }
        }
    };

    public GarminModeUsbDevice(UsbDevice device, UsbManager usbManager) {
        this.device = device;
        this.usbManager = usbManager;
    }

    /**
     * Uses interface 0 only and requires an interrupt IN endpoint and a bulk OUT endpoint. Returns
     * true only after the initial command packet is accepted.
     */
    public boolean connect() {
        LOG.debug("Connecting GarminMode Device");
        if (device == null) {
            return false;
        }

        usbInterface = device.getInterface(0);
        if (usbInterface == null) {
            return false;
        }

        // A null endpoint aborts. If several endpoints match the same type and direction, the last
        // one wins.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint == null) {
                return false;
            }

            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    bulkOutEndpoint = endpoint;
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkInEndpoint = endpoint;
                }
            } else if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    interruptEndpoint = endpoint;
                }
            }
        }

        if (interruptEndpoint == null || bulkOutEndpoint == null) {
            return false;
        }

        boolean result = false;
        // Without a UsbManager, result stays false and no connection is opened.
        if (usbManager != null) {
            connection = usbManager.openDevice(device);
            if (connection == null) {
                LOG.error("Device connection failed for GarminModeUsbDevice");
                return false;
            }

            result = connection.claimInterface(usbInterface, true);
        }

        if (result) {
            // Initial 12-byte command packet
            byte[] header = new byte[PACKET_SIZE];
            // New arrays are zero-filled, so byte 4 is the only nonzero byte sent.
            header[0] = 0x00;
            header[4] = 0x05;
            header[5] = 0x00;
            header[8] = 0x00;
            header[9] = 0x00;
            header[10] = 0x00;
            header[11] = 0x00;

            // 1000 ms timeout. Any non-negative count, including 0, counts as success.
            int bytesTransferred = connection.bulkTransfer(bulkOutEndpoint, header, PACKET_SIZE, 1000);
            if (bytesTransferred >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs a prior successful connect, since a null connection throws here.
     */
    public boolean disconnect() {
        LOG.debug("Disconnecting GarminMode Device");

        boolean result = connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;

        return result;
    }

    /**
     * A timeout of 0 blocks until data arrives. The received bytes are discarded and only success
     * or failure is reported.
     */
    public boolean pollInterrupt() {
        boolean result = false;
        if (interruptEndpoint != null && connection != null) {
            int maxPacketSize = interruptEndpoint.getMaxPacketSize();
            byte[] inPacket = new byte[maxPacketSize]; // A buffer for receiving.

            int bytesTransferred = connection.bulkTransfer(interruptEndpoint, inPacket, maxPacketSize, 0);
            if (bytesTransferred > -1) {
                return true;
            }
        }

        return result;
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * Reports that a connection was opened and not closed since by disconnect.
     */
    public boolean isConnected() {
        if (connection != null) {
            return true;
        }

        return false;
    }

    // Receive loop, run on a dedicated thread
    @Override
    public void run() {
        // Lower the thread priority to not block the system
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            // If the endpoint or connection gets de-referenced, stop processing
            UsbDeviceConnection conn = connection;
            if (interruptEndpoint == null || conn == null) {
                break;
            }

            int maxPacketSize = interruptEndpoint.getMaxPacketSize();
            byte[] inPacket = new byte[maxPacketSize]; // A buffer for receiving.

            // This call blocks until an event occurs
            int bytesTransferred = conn.bulkTransfer(interruptEndpoint, inPacket, maxPacketSize, 0);
            if (bytesTransferred > -1 && inPacket[OFFSET_INSTANCE_ID] == REPLY_FLAG) {
                // connect() does not require a bulk IN endpoint, but this line assumes one was
                // found.
                int inSize = bulkInEndpoint.getMaxPacketSize();
                byte[] in = new byte[inSize]; // A buffer for receiving.
                // Drains bulk IN until a transfer returns -1, for example after the 1000 ms
                // timeout. Then it goes back to waiting on the interrupt endpoint.
                do {
                    bytesTransferred = conn.bulkTransfer(bulkInEndpoint, in, inSize, 1000);
                    if (bytesTransferred > 0) {
                        LOG.debug("GARMIN IOP MODE: RECEIVED PACKET SIZE=" + bytesTransferred);
                        // Only handle packets that start with the packet marker
                        if (bytesTransferred >= HEADER_SIZE && in[NO_OFFSET] == PACKET_START_MARKER) {
                            // ByteBuffer reads big-endian, so reverseBytes recovers the
                            // little-endian field: bytes 03 00 00 00 become 3.
                            int instId = Integer.reverseBytes(ByteBuffer.wrap(in, OFFSET_INSTANCE_ID, 4).getInt());
                            int payloadSize = Integer.reverseBytes(ByteBuffer.wrap(in, OFFSET_PAYLOAD_LENGTH, 4).getInt());

                            // Rejects payloads that cannot fit after the header. With a 64-byte
                            // buffer, at most 52 is allowed. The continue goes to the loop
                            // condition, so draining goes on.
                            if (payloadSize < 0 || payloadSize > in.length - HEADER_SIZE) {
                                LOG.error("GARMIN IOP MODE: INVALID PAYLOAD SIZE=" + payloadSize);
                                continue;
                            }

                            // The instance id is narrowed to a short, matching the 2 bytes
                            // buildHeader writes.
                            GarminModePacket gdiPacket = new GarminModePacket((short)instId, Arrays.copyOfRange(in, HEADER_SIZE, HEADER_SIZE + payloadSize));
                            postPacket(gdiPacket);
                        }
                    }
                } while (bytesTransferred != -1); // Read until a transfer fails
            }
        }
    }

    // Create a header for the specified instance ID and packet length
    private byte[] buildHeader(short instId, int length) {
        // Bytes 1–3 and 6–7 stay zero. For instId 5 and length 3 the header is 14 00 00 00 05 00
        // 00 00 03 00 00 00.
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(PACKET_START_MARKER);
        ((Buffer) buffer).position(OFFSET_INSTANCE_ID);

        buffer.putShort(instId);
        ((Buffer) buffer).position(OFFSET_PAYLOAD_LENGTH);
        buffer.putInt(length);

        return buffer.array();
    }

    // Send a packet on the calling thread and return the number of bytes transferred, or -1 on failure.
    // Header will be built automatically.
    public int sendSync(GarminModePacket packet) {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        try {
            // Build the packet
            writer.write(buildHeader(packet.instId, packet.data.length));
            writer.write(packet.data);
        } catch (IOException e) {
            System.out.println(e.toString());
            return -1;
        }

        // 1000 ms timeout, and connect() must have succeeded first.
        return connection.bulkTransfer(bulkOutEndpoint, writer.toByteArray(), writer.size(), 1000);
    }

    public boolean sendReset() {
        // Zero-filled apart from byte 4, and sent in the same form as the connect command.
        byte[] header = new byte[PACKET_SIZE];
        header[0] = 0x00;
        header[4] = 0x10;
        header[5] = 0x00;
        header[8] = 0x00;
        header[9] = 0x00;
        header[10] = 0x00;
        header[11] = 0x00;

        // Only return true on a success
        return connection.bulkTransfer(bulkOutEndpoint, header, PACKET_SIZE, 1000) >= 0;
    }

    // Send a packet with the given byte array as payload on a background thread.
    // Header will be built automatically.
    public boolean sendAsync(short instId, byte[] payload) {
        return sendAsync(new GarminModePacket(instId, payload));
    }

    // Send a packet with the given short value as payload on a background thread.
    // Header will be built automatically.
    public boolean sendAsync(short instId, short data) {
        return sendAsync(new GarminModePacket(instId, data));
    }

    // Send a packet for the given instance ID on a background thread.
    // Header will be built automatically.
    public boolean sendAsync(short instId) {
        return sendAsync(new GarminModePacket(instId));
    }

    public void addListener(PacketListener listener) {
        listeners.add(listener);
    }

    protected void postPacket(GarminModePacket packet) {
        // The message is delivered on the main looper, where handleMessage dispatches it to the
        // listeners.
        Message msg = handler.obtainMessage();
        msg.obj = packet;
        msg.sendToTarget();
    }

    /**
     * Returns true once the thread starts, and the transfer result is never reported. Each call
     * uses its own thread, so packets from separate calls may go out in any order.
     */
    public boolean sendAsync(GarminModePacket packet) {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        try {
            // Build the packet
            writer.write(buildHeader(packet.instId, packet.data.length));
            writer.write(packet.data);
        } catch (IOException e) {
            System.out.println(e.toString());
            return false;
        }

        // Put the connection.bulkTransfer() into a dedicated thread.
        Runnable r = () -> connection.bulkTransfer(bulkOutEndpoint, writer.toByteArray(), writer.size(), 1000);
        new Thread(r).start();

        return true;
    }

    public int sendSync(short instId, byte[] payload) {
       return sendSync(new GarminModePacket(instId, payload));
    }

    public int sendSync(short instId) {
        return sendSync(new GarminModePacket(instId));
    }

    public void removeListener(PacketListener listener) {
        listeners.remove(listener);
    }

    public interface PacketListener {
        void onPacket(GarminModePacket event);
    }
}

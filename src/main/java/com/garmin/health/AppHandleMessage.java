package com.garmin.health;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AppHandleMessage extends AppMessage {

    public static final byte MESSAGE_TYPE = 0x03;

    // Possible statuses.
    public static final int STATUS_SUCCESS = 0x00;
    public static final int STATUS_INVALID_HANDLE = 0x01;
    public static final int STATUS_NO_CONNECTION = 0x02;

    private final int handle;
    private final int status;

    /**
     * Constructor.
     *
     * @param appUuid UUID of the application that originated the message.
     * @param serviceId ID of the service that originated the message.
     * @param handle Handle that was registered.
     * @param status Status of the operation.
     */
    private AppHandleMessage(long appUuid, int serviceId, int handle, int status) {
        super(MESSAGE_TYPE, appUuid, serviceId);
        this.handle = handle;
        this.status = status;
    }

    /**
     * Return the handle that was registered.
     *
     * @return The handle that was registered
     */
    public int getHandle() {
        return handle;
    }

    /**
     * Returns the status of the operation, one of <code>STATUS_*</code>.
     *
     * @return The status of the operation
     */
    public int getStatus() {
        return status;
    }

    /**
     * Try to convert a raw byte array into a handle message object.
     *
     * @param buffer The byte array to convert
     * @return A handle message object, or null if the byte array does not
     *         represent a valid message
     */
    static AppHandleMessage parse(byte[] buffer) {

        // Check buffer length.
        if ((buffer == null) || (buffer.length < 14)) {
            return null;
        }

        // Check version and message type.
        if (buffer[0] != 0) {
            return null;
        }
        if (buffer[1] != MESSAGE_TYPE) {
            return null;
        }

        // Retrieve values.
        try {
            // After the version byte 0 and the type byte come an 8-byte app UUID, a 2-byte service
            // id, a 1-byte handle and a 1-byte status, all little-endian. 2 + 8 + 2 + 1 + 1 gives
            // the 14-byte minimum checked above.
            ByteBuffer bb = ByteBuffer.wrap(buffer, 2, buffer.length - 2);
            bb.order(ByteOrder.LITTLE_ENDIAN);

            long appUuid = bb.getLong();
            // Masked to read as unsigned, 0 to 65535.
            int serviceId = bb.getShort() & 0xffff;
            // Masked to read as unsigned, 0 to 255.
            int handle = bb.get() & 0xff;
            // Not masked, so status is signed, -128 to 127.
            int status = bb.get();

            return new AppHandleMessage(appUuid, serviceId, handle, status);
        } catch (BufferUnderflowException bue) {
            return null;
        }

    }

    /**
     * Return a user-friendly string for a given status code.
     *
     * @param status Status code to convert
     * @return User-friendly string corresponding to the given status code
     */
    public static String statusToString(int status) {

        switch (status) {
            case STATUS_SUCCESS: return "SUCCESS";
            case STATUS_INVALID_HANDLE: return "INVALID_HANDLE";
            case STATUS_NO_CONNECTION: return "NO_CONNECTION";
            // Unknown codes keep their number in the text.
            default: return "Unknown status: " + status;
        }
    }
}

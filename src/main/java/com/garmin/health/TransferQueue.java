/*
 * Sends queued payloads one at a time, split into chunks, through a TransferDelegate as message
 * type 5035, advancing as the remote device acknowledges each chunk. queueMessage adds a packet
 * and starts sending only when the queue was empty or stale packets were purged. Each reply goes
 * to processResponse, which sends the next chunk, resends one, or ends the packet through
 * handleFailure. handleFailure reports the outcome, removes the head and restarts whatever packet
 * is next from offset 0.
 */
package com.garmin.health;

import com.garmin.function.Consumer;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class handles the acknowledged send of a message using the GNCS data source.
 *
 * It generates the protocol messages over top of the {@link MessageTransport}, and handles
 * the back and forth around errors, success conditions.
 *
 * Once the message has either succeeded or failed to send, this class fires the supplied callback
 * handler with either a null error (success) or with error information (failure).
 */
public class TransferQueue {

    /**
     * Supplies the buffer each chunk is written into and sends it; the handler receives the reply
     * bytes, and a null reply is treated as DATA_TRANSFER_FAILED.
     */
    public interface TransferDelegate {
        void sendMessage(int type, byte[] data, Consumer<byte[]> responseHandler);

        byte[] getBuffer();
    }

    public enum TransferFailure {
        DATA_TRANSFER_FAILED,
            REMOTE_DEVICE_ABORT_TRANSFER,
            REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION,
            GNCS_DATA_SOURCE_CREATE_FAILED
    }

    /**
     * Per-payload progress: offset and crcSeed describe the chunk last sent so it can be resent,
     * while nextOffset and crc seed the following chunk; offset and crcSeed stay UNSET until the
     * first chunk goes out.
     */
    private static final class TransferPacket {
        public byte[] payload = null;
        public int crc = UNSET;
        public int nextOffset = UNSET;
        public int crcSeed = UNSET;
        public int offset = UNSET;
        public long queuedAtMs = 0;
    }

    private static final int UNSET = -1;

    private final ConcurrentLinkedQueue<TransferPacket> transferQueue = new ConcurrentLinkedQueue<>();
    private final MessageTransport messenger;
    private final String tag;

    public final TransferDelegate delegate;

    /**
     * If any of the packets in the queue have been waiting greater than this amount of time, flush queue
     */
    public static final long PACKET_TIMEOUT_MS = 20000;
    /**
     * One listener is shared by the whole queue and each enqueue replaces it, so whichever packet
     * finishes is reported to the callback of the most recently queued message.
     */
    private Consumer<TransferFailure> completionListener = null;

    public TransferQueue(String tag, MessageTransport messagePublisher, TransferDelegate delegate) {
        messenger = messagePublisher;
        this.delegate = delegate;
        this.tag = tag;
    }

    private void enqueue(byte[] payload, Consumer<TransferFailure> callback) {
        GncsCoreUtil.debug(tag + "addToTransferQueue");

        this.completionListener = callback;

        TransferPacket packet = new TransferPacket();
        packet.payload = payload;
        packet.crc = 0;
        packet.nextOffset = 0;
        packet.queuedAtMs = System.currentTimeMillis();

        transferQueue.add(packet);
    }

    private void restartTransfer() {
        sendPacket(0, 0);
    }

    public void queueMessage(byte[] payload, Consumer<TransferFailure> onComplete) {

        // drop packets at the head of the queue that have waited longer than PACKET_TIMEOUT_MS
        TransferPacket firstPacket = transferQueue.peek();
        boolean backlog = false;
        // Only the head is tested on each pass, so a stale packet behind a fresh one stays queued;
        // a head queued 25000 ms ago is dropped and the next head is then tested.
        while (firstPacket != null && (System.currentTimeMillis() - firstPacket.queuedAtMs > PACKET_TIMEOUT_MS)) {
            transferQueue.poll();
            firstPacket = transferQueue.peek();
            backlog = true;
        }

        if (backlog) {
            GncsCoreUtil.debug(tag + "transferQueue had backlog that was purged");
        }

        // check if queue is empty
        final boolean queueWasEmpty = transferQueue.isEmpty();
        // Emptiness is sampled before adding, so only a message that lands on an empty queue
        // triggers a send; later messages wait until handleFailure restarts the queue.
        enqueue(payload, onComplete);

        if (queueWasEmpty) {
            GncsCoreUtil.debug(tag + "Starting to transfer queue because of first message on queue.");
            restartTransfer();
        } else if (backlog) {
            GncsCoreUtil.debug(tag + "Starting to transfer queue due to backlog");
            // The purged head may have been mid-transfer with no reply coming, so the new head is
            // started from offset 0.
            restartTransfer();
        }
    }

    private void sendPacket(int crcSeed, int offset) {
        TransferPacket packet = transferQueue.peek();
        if (packet == null) {
            return;
        }

        GncsDataSource dataSource = new GncsDataSource(messenger.getProtocolType());
        byte[] buffer = delegate.getBuffer();
        // writeChunk copies as much of the payload from offset as fits in the buffer and returns
        // the count; 0 or less means no chunk could be built.
        int bytesCopied =
            dataSource.writeChunk(packet.payload, offset, crcSeed, buffer, messenger.getProtocolType());

        if (bytesCopied > 0) {
            packet.offset = offset;
            packet.crcSeed = crcSeed;
            // A 1000-byte payload written 400 bytes at a time goes 0 to 400, 400 to 800, then 800
            // to 1000, each chunk seeded with the previous chunk's crc.
            packet.nextOffset = offset + bytesCopied;
            packet.crc = dataSource.getCrc();

            // if we made it here, we can send the packet
            delegate.sendMessage(5035, dataSource.getBuffer(), (data) -> {
                // A null reply and a reply that fails to parse both end the head packet as
                // DATA_TRANSFER_FAILED.
                if (data != null) {
                    try {
                        GncsDataSourceResponse response = new GncsDataSourceResponse(data);
                        processResponse(response);
                    } catch (Exception e) {
                        GncsCoreUtil.logError(tag + "Failed to parse message", e);
                        handleFailure(TransferFailure.DATA_TRANSFER_FAILED);
                    }
                } else {
                    handleFailure(TransferFailure.DATA_TRANSFER_FAILED);
                }
            });
        } else {
            handleFailure(TransferFailure.GNCS_DATA_SOURCE_CREATE_FAILED);
        }
    }

    /**
     * Removes at most the head packet, not the whole queue.
     */
    private void flushQueue() {
        if (transferQueue.size() > 0) {
            try {
                transferQueue.poll();
            } catch (NoSuchElementException ignore) {
            }
            GncsCoreUtil.debug(tag + "Transfer queue has been flushed.");
        }
    }

    private void processResponse(GncsDataSourceResponse response) {
        GncsCoreUtil.debug(tag + "processDataResponseMessage: Processing " + response.toString());

        // Responses always apply to the head packet; with an empty queue, as after reset, a late
        // reply is ignored.
        final TransferPacket packet = transferQueue.peek();
        if (packet == null) {
            return;
        }

        GncsDataSourceResponse.ResponseType responseType =
            GncsDataSourceResponse.ResponseType.fromCode(response.getResponse());
        switch (responseType) {
            case TRANSFER_SUCCESSFUL:
                // In the 1000-byte example, once the chunk ending at nextOffset 1000 is
                // acknowledged, 1000 > 1000 is false, so handleFailure(null) reports success.
                if (packet.payload.length > packet.nextOffset) {
                    GncsCoreUtil.debug(tag + "TRANSFER_SUCCESSFUL. Sending next data packet...");
                    sendPacket(packet.crc, packet.nextOffset);
                } else {
                    GncsCoreUtil.debug(tag + "Transfer was successful!");
                    handleFailure(null);
                }
                break;
            case ABORT_REQUEST:
                GncsCoreUtil.debug(tag + "ABORT_REQUEST. Transfer ABORTED!");
                handleFailure(TransferFailure.REMOTE_DEVICE_ABORT_TRANSFER);
                break;
            case ERROR_CRC_MISMATCH:
                GncsCoreUtil.warn(tag + "ERROR_CRC_MISMATCH. Resending last data packet...");
                // Rebuilds the same chunk from the seed and offset it was first built with, so it
                // carries the same CRC.
                sendPacket(packet.crcSeed, packet.offset);
                break;
            case ERROR_DATA_OFFSET_MISMATCH:
                // Skips the chunk already sent and continues with the following one, seeded with
                // its crc.
                if (packet.offset != packet.nextOffset) {
                    GncsCoreUtil.warn(tag + "ERROR_DATA_OFFSET_MISMATCH. Resending last data packet...");
                    sendPacket(packet.crc, packet.nextOffset);
                }
                break;
            case RESEND_LAST_DATA_PACKET:
                GncsCoreUtil.warn(tag + "RESEND_LAST_DATA_PACKET. Resending last data packet...");
                sendPacket(packet.crcSeed, packet.offset);
                break;
            // Other response types send nothing and leave the packet waiting.
            default:
                break;
        }
    }

    /**
     * Drops every packet and the listener without reporting any outcome, so a reply to an
     * in-flight chunk then finds an empty queue.
     */
    public void reset() {
        flushQueue();
        transferQueue.clear();
        completionListener = null;
    }

    /**
     * Reports the outcome for the head packet and removes it. Any error then drops one more packet
     * through flushQueue; afterwards any packet still queued starts from offset 0.
     */
    private void handleFailure(TransferFailure error) {
        final TransferPacket currentMessage = transferQueue.peek();
        if (currentMessage != null) {
            // Call the completion handler if one exists.
            if (completionListener != null) {
                completionListener.accept(error);
            }
            // The listener runs before removal, so during the callback the finished packet is
            // still at the head.
            transferQueue.poll();
        }

        if (error == TransferFailure.DATA_TRANSFER_FAILED) {
            GncsCoreUtil.debug(tag + "Unable to send data to the remote device! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else if (error == TransferFailure.REMOTE_DEVICE_ABORT_TRANSFER) {
            GncsCoreUtil.debug(tag + "Remote device has requested the entire transfer to be aborted! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else if (error == TransferFailure.REMOTE_DEVICE_UNKNOWN_OR_NOT_SUPPORTED_OPERATION) {
            GncsCoreUtil.debug(tag + "Remote device does not support this GFDI message! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        } else if (error == TransferFailure.GNCS_DATA_SOURCE_CREATE_FAILED) {
            GncsCoreUtil.debug(tag + "Unable to create GFDI message! Flush the transfer queue: " + transferQueue.toString());
            flushQueue();
        }
        // The new head starts fresh at offset 0; on success this is how queued messages continue
        // one after another.
        if (transferQueue.peek() != null) {
            restartTransfer();
        }
    }
}

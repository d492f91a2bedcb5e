package com.garmin.health;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An InputStream that delivers the characteristic data of a single DeviceService.
 * Characteristic data is read from the stream.
 * This stream uses a Piped stream to read and write bytes.
 *
 */
final class MultiLinkInputStream extends FilterInputStream
        implements MultiLinkCommunicator.ServiceCallback {

    private final Logger logger = LoggerFactory.getLogger("ML#MultiLinkInputStream");

    private final DeviceService service;
    private final PipedOutputStream pipedOutput;

    /**
     * Constructor.
     *
     * @param service the service to observe for characteristic changes.
     * @throws IOException if there is an I/O error.
     */
    public MultiLinkInputStream(DeviceService service) throws IOException {
        // The pipe reader must exist before super() returns, so it is created inline and connected
        // to its writer below.
        super(new PipedInputStream());

        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }
        this.service = service;
        this.pipedOutput = new PipedOutputStream((PipedInputStream) in);
    }

    /*
     * MultiLinkCommunicator.ServiceCallback implementation. Only data for the
     * observed service is written to the stream.
     */

    @Override
    public void onServiceData(DeviceService service, byte[] value) {
        // Services are compared by identity, so only the instance given to the constructor feeds
        // this stream.
        if (service != this.service) {
            return;
        }
        try {
            // Blocks while the pipe buffer is full until a reader drains it; I/O failures are only
            // logged.
            this.pipedOutput.write(value);
            this.pipedOutput.flush();
        } catch (IOException ex) {
            logger.error("Failed to write characteristic change", ex);
        }
    }

    /*
     * FilterInputStream implementation.
     */

    @Override
    public void close() throws IOException {
        // The input side closes first; later characteristic writes then fail and are logged.
        super.close();
        this.pipedOutput.close();
    }

    @Override
    public void onServiceClosed(DeviceService service) {
        if (this.service != service) {
            return;
        }
        try {
            close();
        } catch (IOException ex) {
            logger.warn("Exception closing streams.", ex);
        }
    }
}

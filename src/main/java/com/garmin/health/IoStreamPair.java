package com.garmin.health;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IoStreamPair holds an input and an output stream for a service of a device. Use the factory
 * methods to create a pair.
 */
public final class IoStreamPair implements Closeable
{
    private final InputStream input;
    private final OutputStream output;

    /**
     * Construct a new instance.
     */
    private IoStreamPair(InputStream input, OutputStream output)
    {
        this.input = input;
        this.output = output;
    }

    /**
     * Create an I/O stream pair.
     *
     * @param communicator multi link communicator
     * @param deviceService the service.
     *
     * @return the newly created stream pair.
     */
    public static ListenableFuture<IoStreamPair> open(final MultiLinkCommunicator communicator,
                                                      final DeviceService deviceService)
    {
        // Registers the service with reliable set to false.
        return IoStreamPair.open(communicator, deviceService, false);
    }

    /**
     * Get the input stream.
     *
     * @return the input stream.
     */
    public InputStream getInput()
    {
        return this.input;
    }

    /**
     * Get the output stream.
     *
     * @return the output stream.
     */
    public OutputStream getOutput()
    {
        return this.output;
    }

    @Override
    public void close() throws IOException
    {
        // The input is closed first. If its close throws, the output is not closed.
        this.input.close();
        this.output.close();
    }

    /**
     * Create an I/O stream pair.
     *
     * @param communicator the communicator instance.
     * @param deviceService the service.
     * @param reliable whether the service is registered as reliable.
     *
     * @return the newly created stream pair.
     */
    public static ListenableFuture<IoStreamPair> open(final MultiLinkCommunicator communicator,
                                                      final DeviceService deviceService,
                                                      final boolean reliable)
    {
        // Null arguments throw immediately instead of returning a failed future.
        if (communicator == null)
        {
            throw new IllegalArgumentException("communicator is null");
        }
        else if (deviceService == null)
        {
            throw new IllegalArgumentException("service is null");
        }

        final MultiLinkInputStream input;

        try
        {
            // The input stream must exist before registration, because it is passed to
            // registerService. An IOException here becomes a failed future.
            input = new MultiLinkInputStream(deviceService);
        }
        catch(IOException ex)
        {
            return Futures.immediateFailedFuture(ex);
        }

        // The output stream is built only after registration succeeds, and a registration failure
        // propagates through the returned future. The transform runs on the completing thread.
        return Futures.transform(communicator.registerService(deviceService, input, reliable), (token) -> {
            ServiceOutputStream output = new ServiceOutputStream(deviceService, communicator);

            return new IoStreamPair(input, output);
        }, MoreExecutors.directExecutor());
    }
}

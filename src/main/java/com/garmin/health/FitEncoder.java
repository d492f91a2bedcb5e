package com.garmin.health;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * {@link FitMessageListener} and {@link MessageDefinitionListener} implementation for
 * writing FIT files from {@link FitMessage} objects.
 */
public class FitEncoder implements FitMessageListener, MessageDefinitionListener {

    /**
     * Fixed at construction and decides which features the encoder accepts.
     */
    private FitProtocol.ProtocolVersion protocolVersion;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;
    /**
     * One slot per local message number, so numbers 0 to 15. A number outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private MessageDefinition[] localDefinitions = new MessageDefinition[16];
    private FeatureSet features;
    private File file;

    @Deprecated
    public FitEncoder() {
        // Defaults to protocol version 1.0.
        this(FitProtocol.ProtocolVersion.V1_0);
    }

    /**
     * Size and CRC are written as 0 here and patched in finish() once the data length is known.
     */
    private void writeFileHeader() {
        buffer.write(14); // header length
        buffer.write(protocolVersion.getVersionByte()); // protocol version
        buffer.write(154); // profile version
        buffer.write(8); // profile version (little endian)
        buffer.write(0); // data size
        buffer.write(0); // data size (little endian)
        buffer.write(0); // data size (little endian)
        buffer.write(0); // data size (little endian)
        buffer.write(46); // ".FIT" data type
        buffer.write(70); // ".FIT" data type
        buffer.write(73); // ".FIT" data type
        buffer.write(84); // ".FIT" data type
        buffer.write(0); // CRC
        buffer.write(0); // CRC
    }

    @Override
    public void onMessage(FitMessage message) {
        writeMessage(message);
    }

    public void defineMessage(MessageDefinition definition) {
        // Throws before any bytes are written, so an unsupported definition leaves the buffer
        // unchanged.
        if (!features.supports(definition))
            throw new ProtocolException("Incompatible Protocol Features");

        definition.write(out);
        // Remembered after writing, so later messages with the same local number reuse this
        // layout.
        localDefinitions[definition.localMessageNumber] = definition;
    }

    /**
     * Resets the encoder to initial state.
     */
    public void reset() {
        buffer.reset();
        localDefinitions = new MessageDefinition[localDefinitions.length];
        // The header goes back in after clearing, so the buffer always starts with a 14-byte
        // header.
        writeFileHeader();
    }

    public FitEncoder(FitProtocol.ProtocolVersion protocolVersion) {
        this.protocolVersion = protocolVersion;
        this.features = ProtocolFactory.create(protocolVersion);
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);

        // Start the file with a header
        reset();
    }

    /** An encoder whose close() writes the finished file to {@code file}. */
    public FitEncoder(File file, FitProtocol.ProtocolVersion protocolVersion) {
        this(protocolVersion);
        this.file = file;
    }

    /** Finishes the file and writes it out; an I/O error throws FitRuntimeException. */
    public void close() {
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            fileOut.write(finish());
        } catch (IOException e) {
            throw new FitRuntimeException(e);
        }
    }

    @Override
    public void onReceived(MessageDefinition definition) {
        defineMessage(definition);
    }

    /**
     * Writes all {@link FitMessage}s to internal buffer.
     *
     * @param list the list of messages
     */
    public  void writeAll(List<? extends FitMessage> list) {
        for (FitMessage message : list) {
            writeMessage(message);
        }
    }

    /**
     * Writes an {@link FitMessage} to internal buffer.
     *
     * @param message the message to write
     */
    public void writeMessage(FitMessage message) {
        // Throws before writing, so an unsupported message leaves the buffer unchanged.
        if (!features.supports(message))
            throw new ProtocolException("Incompatible Protocol Features");

        // Check if the local message already contains this local message number
        MessageDefinition definition = localDefinitions[message.localMesgNum];
        // A new definition is emitted ahead of the data whenever the slot is empty or the layout
        // differs. A decoder needs the layout before it can read the record.
        if (definition == null || !definition.isCompatibleWith(message)) {
            definition = new MessageDefinition(message);
            defineMessage(definition);
        }

        // Write the message
        message.write(out, localDefinitions[message.localMesgNum]);
    }

    /**
     * Returns the 'binary' FIT file's content that can directly be written to a FIT file.
     *
     * @return the content as a byte array
     */
    public byte[] finish() {
        // Reserves the 2-byte trailing CRC so the length sums below line up.
        buffer.write(0);
        buffer.write(0); // data CRC

        byte[] data = buffer.toByteArray();
        // Data size excludes the 14-byte header and the 2-byte CRC. For example, 46 bytes in total
        // gives 30.
        long len = data.length - 14 - 2;
        data[4] = (byte) (len & 0xff);
        data[5] = (byte) ((len >> 8) & 0xff);
        data[6] = (byte) ((len >> 16) & 0xff);
        data[7] = (byte) ((len >> 24) & 0xff);

        int crc = 0;
        // The header CRC covers header bytes 0 to 11 only.
        for (int i = 0; i < 12; i++) {
            crc = Crc16.update(crc, data[i]);
        }

        data[12] = (byte) (crc & 0xff);
        data[13] = (byte) ((crc >> 8) & 0xff);

        // It must run after the header CRC is patched, because the file CRC covers bytes 12 and 13
        // too. It covers everything except its own 2 bytes.
        crc = 0;
        for (int i = 0; i < data.length - 2; i++) {
            crc = Crc16.update(crc, data[i]);
        }

        data[data.length - 2] = (byte) (crc & 0xff);
        data[data.length - 1] = (byte) ((crc >> 8) & 0xff);

        // The returned array is a copy, so the encoder can be reused for a new file right away.
        reset();

        return data;
    }
}

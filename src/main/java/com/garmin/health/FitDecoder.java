package com.garmin.health;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Uses {@link MessageDefinition} objects and {@link MessageListener9} objects to decode messages from a byte array and emit
 * those messages to the MessageListeners
 */

public class FitDecoder implements DeviceStatusListener {

    /**
     * Record header bits: 0x80 marks a compressed header, 0x40 a definition, and 0x20 developer
     * fields. The low four bits give the local message number.
     */
    private final int COMPRESSED_HEADER_FLAG = 0x80; // Whether the message header is compressed, if not it is a normal header
    private final int    DEFINITION_FLAG = 0x40;
    private final int    DEVELOPER_FLAG = 0x20;
    private final int MIN_LOCAL_MESG = 0;
    private final int LOCAL_MESG_MASK = 0x0F;
    public static final int NO_LIMIT = Integer.MAX_VALUE;

    public enum MessageResult {
        MESG_FOUND, MESG_NOT_FOUND, NOT_FIT_FILE
    };

    /**
     * There is one slot per local message number from 0 to 15. A later definition with the same
     * number replaces the earlier one. Definitions are not cleared between decode calls.
     */
    private final MessageDefinition[] definitions = new MessageDefinition[16];

    private static final String FIT_MARKER = ".FIT";

    /**
     * A field size comes from one byte masked to 0 to 255, so one field's data always fits this
     * buffer.
     */
    private final byte[] buffer = new byte[255];

    private final ArrayList<MessageListener9> listeners = new ArrayList<MessageListener9>();

    private int targetMesgNum = ProfileConstants.DEFAULT_MESG_NUM;
    private int maxMesgs = Integer.MAX_VALUE;
    private int mesgCount = 0;

    /**
     * Looks at the next bytes of the file to see if this could be a Fit file by looking for the magic word ".FIT" in
     * the header Only works for files bigger than 12 bytes, please
     */
    static boolean isFitStream(ByteArrayInputStream fileData) throws Exception {
        // The header is read and then rewound, so the caller reads it again from the same
        // position. Bytes 8 to 11 must spell .FIT. A size byte other than 12 or 14, or a short
        // header, throws ProtocolException.
        fileData.mark(0);
        byte[] fileHeaderBuffer = readFileHeader(fileData);
        fileData.reset();

        String fitMarker = new String(fileHeaderBuffer, 8, 4);

        return (fitMarker.equals(FIT_MARKER));

    }

    /**
     * Reads a data message using its stored definition, and emits it to all listeners
     *
     * @param stream The data bytes to be read for the MessageDefinition
     * @return MESG_FOUND if the message has the targeted global message number, MESG_NOT_FOUND otherwise
     */
    private MessageResult decodeDataMessage(PositionedInputStream stream) throws Exception {

        // Check for definition before we depend on it
        int localMessageType = stream.read() & LOCAL_MESG_MASK;

        // A data record whose local number has no definition yet is a protocol error.
        MessageDefinition def = definitions[localMessageType];
        if (def == null) throw new ProtocolException("Message Definition Not Found");


        FitMessage message = MessageTypes2.getMessage(def.globalMessageNumber);
        message.localMesgNum = localMessageType;


        for (int i=0; i < def.fields.size(); i++ ) {

            FieldSpec fieldSpec = definitions[localMessageType].fields.get(i);
            FieldDefinition field = MessageTypes2.getFieldDefinition(message.globalNum, fieldSpec.major);

            // patch holds the base type of the data
            byte base_type_num = (byte) (fieldSpec.patch & 0x1F);

            // The low five bits of patch index the base-type size table. An out-of-range index or
            // a non-positive size is rejected before it is used as a divisor.
            if (base_type_num >= ProtocolConstants2.BASE_TYPE_SIZES.length
                    || ProtocolConstants2.BASE_TYPE_SIZES[base_type_num] <= 0) {
                throw new ProtocolException("Invalid base type in field definition.");
            }

            int base_type_size = ProtocolConstants2.BASE_TYPE_SIZES[base_type_num];
            // For example, 8 bytes of a 4-byte base type give 2 values to reverse.
            int reversedCount = (fieldSpec.minor / base_type_size); // minor is the number of bytes to read

            int num_to_read = stream.read(buffer, 0, fieldSpec.minor);

            if (num_to_read != fieldSpec.minor) throw new ProtocolException("End of file found while reading field data.");

            // Reverse multi-byte values unless the architecture byte marks big endian
            if ((fieldSpec.patch & 0x80) != 0 &&
                    ((definitions[localMessageType].version & 0x01) != 1)) {
                // Each value is swapped in place only when patch bit 0x80 is set and the
                // architecture byte's low bit is 0. For example, 01 02 03 04 becomes 04 03 02 01.
                reverseFieldBytes(base_type_size, reversedCount);
            }


            // An unknown field gets a new definition built from this record's field number and
            // base type.
            if (field.getName().equals("unknown")) {

                field = new FieldDefinition("unknown", fieldSpec.major, fieldSpec.patch, 1, 0, "",
                        false, FieldTypes.FieldType.fromBaseType(fieldSpec.patch));

            }

            // The buffer may still hold bytes from a longer earlier field, so only num_to_read
            // bytes are read.
            field.readValues(new ByteArrayInputStream(buffer), num_to_read);

            // A field that yields no values is left out of the message.
            if (field.getNumValues() > 0) message.addField(field);

        }

        if (def.developerFields.size() > 0) {
        	// Developer field data is skipped, not decoded.
        	stream.skip(def.getDeveloperDataSize());
        }


        for (MessageListener9 listener : listeners) {
            listener.onMessage(message);
        }

        // Only data records count toward maxMesgs. Definitions do not.
        mesgCount++;

        return message.globalNum == targetMesgNum ? MessageResult.MESG_FOUND : MessageResult.MESG_NOT_FOUND;


    }

    private MessageResult decodeDefinitionMessage(PositionedInputStream stream) throws Exception {
        // This consumes the header byte that peekByte left in place.
        int header_byte = stream.read();

        int localMessageType = header_byte & LOCAL_MESG_MASK;

        definitions[localMessageType] = new MessageDefinition();

        definitions[localMessageType].localMessageNumber = localMessageType;

        // Skip over reserved
        stream.read();

        // Save architecture id byte to handle endian'ness
        definitions[localMessageType].version = stream.read();

        // The global message number is stored in the record's byte order: low byte first unless
        // the architecture byte marks big endian, as the encoder writes it.
        definitions[localMessageType].globalMessageNumber = stream.readUInt16();
        if ((definitions[localMessageType].version & 0x01) == 1) {
            definitions[localMessageType].globalMessageNumber = Integer.reverseBytes(definitions[localMessageType].globalMessageNumber) >>> 16;
        }

        int number_of_fields = stream.read();

        for (int i=0; i < number_of_fields; i++) {
            definitions[localMessageType].fields.add(new FieldSpec());

            // read() returns -1 at end of data, which & 0xff turns into 255.
            definitions[localMessageType].fields.get(i).major = stream.read() & 0xff;
            definitions[localMessageType].fields.get(i).minor = stream.read() & 0xff;
            definitions[localMessageType].fields.get(i).patch = stream.read() & 0xff;

        }

        if ((header_byte & DEVELOPER_FLAG) == DEVELOPER_FLAG) {
            // Number of developer fields
            int devCount = stream.read();

            for (int i = 0; i < devCount; i++) {
                TypedRecordEntry devField = new TypedRecordEntry();

                // Each developer field entry is three bytes. The third byte is skipped.
                devField.setType((short) (stream.read() & 0xFF));
                devField.setValue(stream.read() & 0xFF);
                stream.skip(1);

                definitions[localMessageType].developerFields.add(devField);
            }
        }
            return MessageResult.MESG_NOT_FOUND;
    }

    private MessageResult decodeRecord(PositionedInputStream byteStream) throws Exception {

        if (!isFitStream(byteStream)) {
            return MessageResult.NOT_FIT_FILE;

        }

        // The end of the data is measured from the position before the header, so several FIT
        // files can follow each other in one array.
        int initialBytesRead = byteStream.getPosition();

        byte[] fileHeaderBuffer = readFileHeader(byteStream);

        int headerSize = fileHeaderBuffer[0];
        // ByteBuffer reads big endian, but the size is stored low byte first, so the bytes are
        // reversed. For example, 10 00 00 00 gives 16.
        int dataSize = Integer.reverseBytes(ByteBuffer.wrap(fileHeaderBuffer, 4, 4).getInt());

        while ((byteStream.getPosition() < ((initialBytesRead + headerSize) + dataSize))) {
        	MessageResult result = decodeRecordHeader(byteStream);

        	// Stop at the first targeted message
        	if (result == MessageResult.MESG_FOUND) {
        		return result;
        	}

        	// The limit can stop decoding in the middle of a file, before its CRC is read.
        	if (mesgCount >= maxMesgs) {
        		return MessageResult.MESG_NOT_FOUND;
        	}
        }

        // Skip the file CRC
        byteStream.readUInt16();

        return MessageResult.MESG_NOT_FOUND;
    }

    private MessageResult decodeRecordHeader(PositionedInputStream byteStream) throws Exception {
        // Peeking does not advance the stream. The chosen decode method reads this byte again.
        byte header_byte = byteStream.peekByte();


        if ((header_byte & COMPRESSED_HEADER_FLAG) == COMPRESSED_HEADER_FLAG) {
        	return decodeCompressedHeader(byteStream);
        }
        else if ((header_byte & DEFINITION_FLAG) == 0) {
            return decodeDataMessage(byteStream);
        }
        else if ((header_byte & DEFINITION_FLAG) == DEFINITION_FLAG) {
            return decodeDefinitionMessage(byteStream);
        }
        else {
            throw new ProtocolException("We should not of made it here, so throw an exception");
        }

    }

    static boolean isFitBytes(byte[] fileData) throws Exception {
        return isFitStream(new PositionedInputStream(fileData));
    }

    // Code for reading 12 or 14 byte FIT Header returned as a byte[] starting after SIZE
    private static byte[] readFileHeader(InputStream byteStream) throws Exception {


        // A 12-byte header leaves the last two bytes zero.
        final byte[] fileHeaderBuffer = new byte[14];

        fileHeaderBuffer[0] = (byte) byteStream.read();

        if (fileHeaderBuffer[0] != 12 && fileHeaderBuffer[0] != 14) throw new ProtocolException("Invalid Header Size");

        // The header is read after the size byte, so the whole header sits at index 0, with the
        // data size at bytes 4 to 7.
        int data_read = byteStream.read(fileHeaderBuffer, 1, fileHeaderBuffer[0] - 1);

        if (data_read != (fileHeaderBuffer[0] - 1)) throw new ProtocolException("Invalid Header - File Size less than Header Size");

        return fileHeaderBuffer;

    }

    @Override
    public void onDeviceStatus(MessageListener9 listener) {

        // Null listeners and listeners already added are ignored.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);

    }

    /**
     * Decodes the first message matching messageType, or the end of the file is reached
     *
     * @param messageType The targeted message id
     * @param fileData The bytes to decode
     * @return The result of decoding
     * @throws Exception
     */
    public MessageResult decodeMesg(int messageType, byte[] fileData) throws Exception {
        return decodeMesgLimited(messageType, fileData, NO_LIMIT);
    }

    /**
     * Decodes messages until either the target message is found, the FIT data has been fully decoded, or max
     * messages have been decoded
     * @param messageType The targeted message id
     * @param fileData The bytes to decode
     * @param max The maximum number of messages to decode before returning
     * @return MESG_FOUND if a target message is found, NOT_FIT_FILE if the data is not a FIT file, MESG_NOT_FOUND
     *          otherwise
     * @throws Exception
     */
    public MessageResult decodeMesgLimited(int messageType, byte[] fileData, int max) throws Exception {
        // These fields are shared by every call, so concurrent decodes on one instance would
        // overwrite each other's target and count.
        targetMesgNum = messageType;
        maxMesgs = max;
        mesgCount = 0;

        final PositionedInputStream byteStream = new PositionedInputStream(fileData);

        // Each decodeRecord call consumes one file: header, records and CRC. Any later files in
        // the array are decoded in turn.
        while (byteStream.available() > 0) {

        	MessageResult result = decodeRecord(byteStream);

        	if (result != MessageResult.MESG_NOT_FOUND) {
        		return result;
        	}

        	// mesgCount is reset only at the start of this call, so the limit covers all files
        	// together.
        	if (mesgCount >= max) {
        		return MessageResult.MESG_NOT_FOUND;
        	}
        }

        return MessageResult.MESG_NOT_FOUND;

    }

    private MessageResult decodeCompressedHeader(PositionedInputStream stream) throws Exception {
  	  stream.read();

        throw new Exception("A file with compressed timestamps. Let's test!");
    }

    /**
     * Reverses the bytes in this field
     *
     * @param baseTypeSize The number of bytes for this basetypes
     * @param reversedCount The number of reversed basetypes to reverse
     */
    private void reverseFieldBytes(int baseTypeSize, int reversedCount) {
        // For baseTypeSize 2 and reversedCount 2, the bytes a b c d become b a d c. An odd middle
        // byte stays in place.
        for (int i = 0; i < reversedCount; i++) {
            for (int j = 0; j < baseTypeSize / 2; j++) {
                byte first = buffer[i * baseTypeSize + j];
                buffer[i * baseTypeSize + j] = buffer[i * baseTypeSize + baseTypeSize - j - 1];
                buffer[i * baseTypeSize + baseTypeSize - j - 1] = first;
            }
        }
    }

    private static class PositionedInputStream extends ByteArrayInputStream {

		public PositionedInputStream(byte[] buffer) {
			super(buffer);
		}

		public byte peekByte() {
			// There is no bounds check, so peeking at the end of the array throws
			// ArrayIndexOutOfBoundsException.
			return buf[pos];
		}

		public int readUInt16() throws IOException {

	        // Little endian: low byte first
	        int value = (short) (read() & 0xFF);
	        // For example, bytes 34 12 give 0x1234. At end of data, each -1 from read() becomes
	        // 0xFF.
	        value |= ((short) read() & 0xFF) << 8;

	        return value & 0xFFFF;

		}

		public int getPosition() {
			return pos;
		}

	}
}

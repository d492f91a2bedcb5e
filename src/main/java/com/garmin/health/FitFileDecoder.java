/*
 * Reads the whole input into memory and walks it one FIT file at a time. headerSize validates a
 * header, dataSize gives how many record bytes follow, and the file CRC is checked. decodeRecords
 * then sends each record to decodeDefinition or decodeData according to its header byte. A
 * definition is stored under its local number and must come before the data records that use it.
 * decodeData builds a Mesg, adds timestamps and expanded components, records developer data, then
 * hands the message to every listener. Option calls take effect on the next read.
 */
package com.garmin.health;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes FIT files: the file header, definition and data records (normal and compressed
 * timestamp headers, developer data), component expansion and the file CRC. Each decoded
 * message goes to the message listeners, each definition to the definition listeners.
 */
public class FitFileDecoder implements MessageSource {
    /**
     * Field 253 carries the timestamp in any message; compressed headers write it, and every
     * timestamped message updates lastTimestamp from it.
     */
    private static final int TIMESTAMP_FIELD = 253;

    private final List<FitMessageListener> messageListeners = new ArrayList<FitMessageListener>();
    private final List<MessageDefinitionListener> definitionListeners = new ArrayList<MessageDefinitionListener>();
    /**
     * There are sixteen slots because a normal record header's local number is four bits;
     * compressed headers reach only 0 to 3.
     */
    private final MessageDefinition[] localDefinitions = new MessageDefinition[16];
    /** Per local number, whether its definition record is little endian. */
    private final boolean[] littleEndian = new boolean[16];
    /** Last value of accumulated components, by global message and field number. */
    private final Map<Long, Long> accumulated = new HashMap<Long, Long>();
    /** developer_data_id messages by developer data index. */
    private final Map<Integer, RecordData> developerIds = new HashMap<Integer, RecordData>();
    /** field_description messages by developer data index and field number. */
    private final Map<Integer, RecordSource> fieldDescriptions = new HashMap<Integer, RecordSource>();
    /**
     * Base for compressed timestamp headers: the last timestamp seen in this file, 0 after reset.
     */
    private long lastTimestamp;
    private boolean skipHeader;
    private boolean incompleteStream;
    private boolean checkFileSize = true;
    private boolean invalidFileSize;

    @Override
    public void addListener(FitMessageListener listener) {
        // Null and duplicate listeners are ignored; listeners are called in the order they were
        // added.
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    @Override
    public void addListener(MessageDefinitionListener listener) {
        if (listener != null && !definitionListeners.contains(listener)) {
            definitionListeners.add(listener);
        }
    }

    /** The stream holds records only, without file header and CRC. */
    public void skipHeader() {
        skipHeader = true;
    }

    /** The stream may end inside a file; definitions are kept from one read to the next. */
    public void allowIncompleteStream() {
        incompleteStream = true;
    }

    /** Decode up to the end of the stream whatever data size the header gives. */
    public void skipFileSizeCheck() {
        checkFileSize = false;
    }

    /** True after a read found a header whose data size exceeds the stream. */
    public boolean hasInvalidFileSize() {
        return invalidFileSize;
    }

    /** True when the stream starts with a FIT file header (and its CRC, if set, holds). */
    public boolean isFitFile(InputStream in) {
        try {
            // The whole stream is read, so it is used up; only the first file's header is checked.
            byte[] data = readAll(in);
            return headerSize(data, 0) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * True when every FIT file in the stream has a valid header, holds the data its header
     * gives, and ends with a CRC that matches.
     */
    public boolean checkIntegrity(InputStream in) {
        byte[] data;
        try {
            data = readAll(in);
        } catch (RuntimeException e) {
            return false;
        }
        int pos = 0;
        // An empty stream is not counted as valid, although read would accept it.
        if (data.length == 0) {
            return false;
        }
        while (pos < data.length) {
            int headerSize = headerSize(data, pos);
            if (headerSize == 0) {
                return false;
            }
            // Example: a 14-byte header at 0 with data size 100 gives 116, counting the two CRC
            // bytes, which is where the next file must start.
            long end = pos + headerSize + dataSize(data, pos) + 2;
            if (end > data.length) {
                return false;
            }
            int crc = 0;
            // The CRC runs over header, records and the two stored CRC bytes; the code counts a
            // final 0 as a match.
            for (int i = pos; i < end; i++) {
                crc = Crc16Checksum.update(crc, data[i]);
            }
            if (crc != 0) {
                return false;
            }
            pos = (int) end;
        }
        return true;
    }

    /** Decodes the stream; a broken file throws ProtocolException. */
    @Override
    public boolean read(InputStream in) {
        byte[] data = readAll(in);
        // With skipHeader the whole stream is records: there is no header, no CRC and no reset, so
        // definitions stay from earlier reads.
        if (skipHeader) {
            decodeRecords(data, 0, data.length);
            return true;
        }
        int pos = 0;
        while (pos < data.length) {
            int headerSize = headerSize(data, pos);
            if (headerSize == 0) {
                throw new ProtocolException("FIT decode error: invalid file header");
            }
            // end is the offset just past the records; the file's two CRC bytes follow it.
            long end = pos + headerSize + dataSize(data, pos);
            if (end + 2 > data.length) {
                if (checkFileSize) {
                    invalidFileSize = true;
                    throw new ProtocolException("FIT decode error: file size in header exceeds the data");
                }
                // Example: 100 bytes with a 14-byte header claiming 200 data bytes give end 98,
                // and the last two bytes are treated as the CRC. With incomplete streams, end is
                // 100 and the CRC check is skipped.
                end = incompleteStream ? data.length : Math.max(pos + headerSize, data.length - 2);
            }
            // The CRC is checked only for complete streams whose CRC bytes are all present.
            if (!incompleteStream && end + 2 <= data.length) {
                int crc = 0;
                for (int i = pos; i < end + 2; i++) {
                    crc = Crc16Checksum.update(crc, data[i]);
                }
                if (crc != 0) {
                    throw new ProtocolException("FIT decode error: file CRC failed");
                }
            }
            if (!incompleteStream) {
                // Each file starts with no definitions, developer data or timestamp. Incomplete
                // streams keep them, so a file split over several reads still decodes.
                reset();
            }
            decodeRecords(data, pos + headerSize, (int) end);
            // Skips the CRC; when end was set to data.length this passes the end and stops the
            // loop.
            pos = (int) end + 2;
        }
        return true;
    }

    private void reset() {
        for (int i = 0; i < localDefinitions.length; i++) {
            localDefinitions[i] = null;
        }
        accumulated.clear();
        developerIds.clear();
        fieldDescriptions.clear();
        lastTimestamp = 0;
    }

    private static byte[] readAll(InputStream in) {
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    /** Size of the file header at pos, or 0 when there is no valid header. */
    private static int headerSize(byte[] data, int pos) {
        if (pos >= data.length) {
            return 0;
        }
        // Byte 0 is the header size; only 12 and 14 are accepted, and the whole header must fit in
        // the data.
        int size = data[pos] & 0xFF;
        if ((size != 12 && size != 14) || pos + size > data.length) {
            return 0;
        }
        // Bytes 8 to 11 must spell .FIT.
        if (data[pos + 8] != '.' || data[pos + 9] != 'F' || data[pos + 10] != 'I' || data[pos + 11] != 'T') {
            return 0;
        }
        if (size == 14) {
            // The 14-byte header stores a CRC of its first 12 bytes, low byte first; 0 means none
            // was written, so it is not checked.
            int stored = (data[pos + 12] & 0xFF) | (data[pos + 13] & 0xFF) << 8;
            if (stored != 0) {
                int crc = 0;
                for (int i = pos; i < pos + 12; i++) {
                    crc = Crc16Checksum.update(crc, data[i]);
                }
                if (crc != stored) {
                    return 0;
                }
            }
        }
        return size;
    }

    private static long dataSize(byte[] data, int pos) {
        // Reads bytes 4 to 7, low byte first: 0x10 0x27 0x00 0x00 gives 10000.
        return (data[pos + 4] & 0xFFL) | (data[pos + 5] & 0xFFL) << 8 | (data[pos + 6] & 0xFFL) << 16
                | (data[pos + 7] & 0xFFL) << 24;
    }

    private void decodeRecords(byte[] data, int start, int end) {
        int pos = start;
        while (pos < end) {
            // Bit 7 marks a compressed timestamp header. Otherwise bit 6 marks a definition
            // record, and anything else is a normal data record with its local number in the low
            // four bits.
            int header = data[pos++] & 0xFF;
            if ((header & 0x80) != 0) {
                int local = (header >> 5) & 0x03;
                int offset = header & 0x1F;
                // Example: lastTimestamp 1000 has low five bits 8, so offset 10 gives 992 + 10 =
                // 1002. Offset 3 is less than 8, meaning the count rolled over, so it gives 992 +
                // 3 + 32 = 1027.
                long timestamp = (lastTimestamp & ~0x1FL) + offset;
                if (offset < (lastTimestamp & 0x1F)) {
                    timestamp += 0x20;
                }
                pos = decodeData(data, pos, end, local, timestamp);
            } else if ((header & 0x40) != 0) {
                pos = decodeDefinition(data, pos, end, header);
            } else {
                pos = decodeData(data, pos, end, header & 0x0F, -1);
            }
        }
    }

    private static void need(int pos, int count, int end) {
        // Every read of record bytes is checked first, so a truncated record throws instead of
        // reading past end.
        if (pos + count > end) {
            throw new ProtocolException("FIT decode error: end of data inside a record");
        }
    }

    private int decodeDefinition(byte[] data, int pos, int end, int header) {
        // Five fixed bytes: the first is not read, then come architecture, two bytes of global
        // number and the field count.
        need(pos, 5, end);
        int local = header & 0x0F;
        MessageDefinition definition = new MessageDefinition();
        definition.localMessageNumber = local;
        boolean little = data[pos + 1] == 0;
        definition.version = data[pos + 1] & 0xFF;
        int b0 = data[pos + 2] & 0xFF;
        int b1 = data[pos + 3] & 0xFF;
        // Example: bytes 0x14 0x00 give 20 when little endian and 5120 otherwise.
        definition.globalMessageNumber = little ? b0 | b1 << 8 : b0 << 8 | b1;
        int count = data[pos + 4] & 0xFF;
        pos += 5;
        // Each field is three bytes; the decoder uses major as the field number, minor as its byte
        // size and patch as its base type.
        need(pos, count * 3, end);
        for (int i = 0; i < count; i++) {
            FieldSpec spec = new FieldSpec();
            spec.major = data[pos++] & 0xFF;
            spec.minor = data[pos++] & 0xFF;
            spec.patch = data[pos++] & 0xFF;
            // The low five bits of the base type index BASE_TYPE_SIZES, so an out-of-range type is
            // refused here rather than during data decoding.
            if ((spec.patch & 0x1F) >= ProtocolConstants2.BASE_TYPE_SIZES.length) {
                throw new ProtocolException("FIT decode error: invalid base type " + spec.patch);
            }
            definition.addField(spec);
        }
        // Bit 5 of the header says developer field definitions follow, three bytes each.
        if ((header & 0x20) != 0) {
            need(pos, 1, end);
            int devCount = data[pos++] & 0xFF;
            need(pos, devCount * 3, end);
            for (int i = 0; i < devCount; i++) {
                int fieldNum = data[pos++] & 0xFF;
                int size = data[pos++] & 0xFF;
                int developerIndex = data[pos++] & 0xFF;
                // Uses the same key shape that keepDeveloperData stores, so the developer data id
                // and the field description must both be decoded before this definition.
                RecordSource description = fieldDescriptions.get(developerIndex << 8 | fieldNum);
                RecordData developerId = developerIds.get(developerIndex);
                TypedRecordEntry devField;
                if (description != null && developerId != null) {
                    devField = new TypedRecordEntry(description, developerId);
                } else {
                    // Without both, the field keeps only its number; decodeData still steps over
                    // its bytes but decodes them only when isLoaded() is true.
                    devField = new TypedRecordEntry();
                    devField.setType((short) fieldNum);
                }
                // The value holds the field's byte size for decodeData to read back.
                devField.setValue(size);
                definition.addDeveloperField(devField);
            }
        }
        // A new definition replaces the earlier one of the same local number for all later data
        // records.
        localDefinitions[local] = definition;
        littleEndian[local] = little;
        for (MessageDefinitionListener listener : definitionListeners) {
            listener.onReceived(definition);
        }
        return pos;
    }

    private int decodeData(byte[] data, int pos, int end, int local, long timestamp) {
        MessageDefinition definition = localDefinitions[local];
        if (definition == null) {
            throw new ProtocolException("FIT decode error: no definition for local message " + local);
        }
        Mesg message = MessageTypes2.createMesg(definition.globalMessageNumber);
        message.localMesgNum = local;
        for (FieldSpec spec : definition.getFields()) {
            need(pos, spec.minor, end);
            int typeSize = FieldTypes.sizeOf(spec.patch);
            byte[] bytes = new byte[spec.minor];
            System.arraycopy(data, pos, bytes, 0, spec.minor);
            pos += spec.minor;
            // readValues then receives values in big-endian order, whichever way the definition
            // declared.
            if (littleEndian[local] && typeSize > 1) {
                reverse(bytes, typeSize);
            }
            FieldDefinition field = MessageTypes2.lookupField(message.globalNum, spec.major);
            // A field missing from the profile is still decoded, under UNKNOWN_NAME with a type
            // taken from its base type.
            if (field == null) {
                field = new FieldDefinition(ProtocolConstants2.UNKNOWN_NAME, spec.major, spec.patch, 1.0, 0.0, "",
                        false, FieldTypes.FieldType.fromBaseType(spec.patch));
            }
            field.type = spec.patch;
            field.readValues(new ByteArrayInputStream(bytes), bytes.length);
            // A field whose read yields no values is left out of the message.
            if (field.getNumValues() > 0) {
                message.addField(field);
            }
        }
        for (TypedRecordEntry devField : definition.getDeveloperFields()) {
            int size = devField.getValue();
            need(pos, size, end);
            if (devField.isLoaded()) {
                SensorDataWrapper value = new SensorDataWrapper(devField);
                byte[] bytes = new byte[size];
                System.arraycopy(data, pos, bytes, 0, size);
                int typeSize = FieldTypes.sizeOf(value.getIntField());
                if (littleEndian[local] && typeSize > 1) {
                    reverse(bytes, typeSize);
                }
                value.readValues(new ByteArrayInputStream(bytes), size);
                message.putDeveloperField(value);
            }
            pos += size;
        }
        // Only compressed headers pass a timestamp of 0 or more; it is stored in field 253, using
        // the profile's field when there is one.
        if (timestamp >= 0) {
            FieldDefinition field = MessageTypes2.lookupField(message.globalNum, TIMESTAMP_FIELD);
            if (field == null) {
                field = new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false,
                        FieldTypes.FieldType.DATE_TIME);
            }
            field.setValue(0, timestamp, 65535);
            message.putField(field);
        }
        // Reading back after the put means lastTimestamp follows both header timestamps and
        // explicit timestamp fields.
        Long messageTimestamp = message.getLongValue(TIMESTAMP_FIELD);
        if (messageTimestamp != null) {
            lastTimestamp = messageTimestamp;
            message.timestamp = messageTimestamp;
        }
        // Components are expanded and developer data kept before listeners see the message, so
        // listeners get the expanded fields.
        expandComponents(message);
        keepDeveloperData(message);
        for (FitMessageListener listener : messageListeners) {
            listener.onMessage(message);
        }
        return pos;
    }

    /** Turns each little-endian value of typeSize bytes into big-endian order. */
    private static void reverse(byte[] bytes, int typeSize) {
        // Example: typeSize 2 turns 34 12 78 56 into 12 34 56 78; leftover bytes that do not fill
        // a whole value stay as they are.
        for (int i = 0; i + typeSize <= bytes.length; i += typeSize) {
            for (int j = 0; j < typeSize / 2; j++) {
                byte b = bytes[i + j];
                bytes[i + j] = bytes[i + typeSize - 1 - j];
                bytes[i + typeSize - 1 - j] = b;
            }
        }
    }

    /** Keeps the developer data ids and field descriptions that later definitions name. */
    private void keepDeveloperData(Mesg message) {
        // Global 207 is developer_data_id, whose field 3 is used as the index; global 206 is
        // field_description.
        if (message.getGlobalNum() == 207) {
            RecordData developerId = new RecordData(message);
            Short index = developerId.getShortValue(3, 0, 65535);
            if (index != null) {
                developerIds.put((int) index, developerId);
            }
        } else if (message.getGlobalNum() == 206) {
            RecordSource description = new RecordSource(message);
            if (description.getLength() != null && description.getType() != null) {
                // Keyed as getLength() << 8 | getType(), the same shape decodeDefinition looks up
                // as developer index << 8 | field number.
                fieldDescriptions.put(description.getLength() << 8 | description.getType(), description);
            }
        }
    }

    /** Expands the bits of each field with components into the fields they name. */
    private void expandComponents(FitMessage message) {
        // Iterates a copy because adding a component's target field changes message.fields.
        for (FieldDefinition field : new ArrayList<FieldDefinition>(message.fields)) {
            if (field.components.isEmpty() || field.getCount() == 0) {
                continue;
            }
            int typeBits = FieldTypes.sizeOf(field.type) * 8;
            int valueIndex = 0;
            long buffer = 0;
            int bufferBits = 0;
            for (Component component : field.components) {
                // Values are packed low bits first. Example: uint8 values 0x34 and 0x12 with a
                // 12-bit component give 0x234, leaving 0x1 in 4 bits for the next component.
                while (bufferBits < component.bits && valueIndex < field.getCount()) {
                    Object raw = field.getRawValue(valueIndex++);
                    long value = raw instanceof Number ? ((Number) raw).longValue() : 0;
                    buffer |= (value & ((1L << typeBits) - 1)) << bufferBits;
                    bufferBits += typeBits;
                }
                if (bufferBits < component.bits) {
                    // With too few bits left, this component and any later ones of the field are
                    // not expanded.
                    break;
                }
                long mask = (1L << component.bits) - 1;
                long value = buffer & mask;
                buffer >>>= component.bits;
                bufferBits -= component.bits;
                if (component.accumulate) {
                    long key = (long) message.globalNum << 16 | component.fieldNum;
                    Long last = accumulated.get(key);
                    if (last != null) {
                        // Adds the wrapped difference to the last value, so a counter keeps
                        // growing past its bit width: last 250 and an 8-bit value 5 give 250 + 11
                        // = 261.
                        value = last + ((value - last) & mask);
                    }
                    accumulated.put(key, value);
                }
                FieldDefinition target = message.getField(component.fieldNum);
                if (target == null) {
                    target = MessageTypes2.lookupField(message.globalNum, component.fieldNum);
                    if (target == null) {
                        // A target found in neither the message nor the profile is skipped.
                        continue;
                    }
                    message.addField(target);
                }
                double scaled = value / component.scale - component.offset;
                // Appends at index getCount, so one target can receive several values from one
                // message.
                target.setValue(target.getCount(), scaled, 65535);
            }
        }
    }
}

package com.garmin.health;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * One 32-byte entry of a FAT directory: a short (8.3) entry, a long-name part, a volume label, a
 * deleted slot or the end marker. Multi-byte fields are little-endian; times are in
 * FileSystemRegistry's time zone with FAT's 2-second resolution.
 */
public class FatDirectoryEntry {
    static final int SIZE = 32;

    private static final int ATTRIBUTE_OFFSET = 11;
    private static final int CASE_FLAGS_OFFSET = 12;
    private static final int CREATE_TIME_OFFSET = 14;
    private static final int CREATE_DATE_OFFSET = 16;
    private static final int ACCESS_DATE_OFFSET = 18;
    private static final int CLUSTER_HIGH_OFFSET = 20;
    private static final int WRITE_TIME_OFFSET = 22;
    private static final int WRITE_DATE_OFFSET = 24;
    private static final int CLUSTER_LOW_OFFSET = 26;
    private static final int FILE_SIZE_OFFSET = 28;

    private static final int FLAG_VOLUME_LABEL = 0x08;
    private static final int FLAG_DIRECTORY = 0x10;
    private static final int FLAG_LONG_NAME = 0x0F;
    private static final int DELETED_MARKER = 0xE5;

    private final ByteBuffer data;

    public FatDirectoryEntry() {
        this(ByteBuffer.allocate(SIZE));
        long now = System.currentTimeMillis();
        setCreatedDateTime(now);
        setLastModifiedDateTime(now);
        setLastAccessedDateTime(now);
    }

    private FatDirectoryEntry(ByteBuffer data) {
        this.data = data;
        data.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Reads the next entry from the buffer, or null when fewer than 32 bytes remain.
     */
    public static FatDirectoryEntry read(ByteBuffer buffer) {
        if (buffer.remaining() < SIZE) {
            return null;
        }
        byte[] bytes = new byte[SIZE];
        buffer.get(bytes);
        return new FatDirectoryEntry(ByteBuffer.wrap(bytes));
    }

    /**
     * A long-name part holding the 13 characters of name from offset; the last part is padded with
     * a NUL and 0xFFFF and its ordinal carries the 0x40 flag.
     */
    public static FatDirectoryEntry forPart(String name, int offset, byte checksum, int ordinal, boolean isLast) {
        char[] chars = new char[13];
        for (int i = 0; i < 13; i++) {
            int at = offset + i;
            chars[i] = at < name.length() ? name.charAt(at) : at == name.length() ? '\u0000' : '\uFFFF';
        }
        FatDirectoryEntry entry = new FatDirectoryEntry(ByteBuffer.allocate(SIZE));
        ByteBuffer b = entry.data;
        b.put(0, (byte) (isLast ? ordinal | 0x40 : ordinal));
        b.put(ATTRIBUTE_OFFSET, (byte) FLAG_LONG_NAME);
        b.put(13, checksum);
        for (int i = 0; i < 13; i++) {
            b.putShort(charOffset(i), (short) chars[i]);
        }
        return entry;
    }

    /**
     * Gives the ".." entry the times of the directory it was made for.
     */
    public static void link(FatDirectoryEntry entry, FatDirectoryEntry dotDotEntry) {
        dotDotEntry.setCreatedDateTime(entry.getCreatedDateTime());
        dotDotEntry.setLastModifiedDateTime(entry.getLastModifiedDateTime());
        dotDotEntry.setLastAccessedDateTime(entry.getLastAccessedDateTime());
    }

    private static int charOffset(int i) {
        return i < 5 ? 1 + 2 * i : i < 11 ? 14 + 2 * (i - 5) : 28 + 2 * (i - 11);
    }

    public void serialize(ByteBuffer buffer) {
        buffer.put(data.array(), 0, SIZE);
    }

    public void appendLongName(StringBuilder builder) {
        for (int i = 0; i < 13; i++) {
            char c = (char) data.getShort(charOffset(i));
            if (c == 0) {
                break;
            }
            builder.append(c);
        }
    }

    private int attributes() {
        return data.get(ATTRIBUTE_OFFSET) & 0xFF;
    }

    public boolean isLongNamePart() {
        return attributes() == FLAG_LONG_NAME;
    }

    public boolean isVolumeLabel() {
        return !isLongNamePart() && (attributes() & (FLAG_DIRECTORY | FLAG_VOLUME_LABEL)) == FLAG_VOLUME_LABEL;
    }

    public boolean isDirectory() {
        return !isLongNamePart() && (attributes() & (FLAG_DIRECTORY | FLAG_VOLUME_LABEL)) == FLAG_DIRECTORY;
    }

    public boolean isDeleted() {
        return (data.get(0) & 0xFF) == DELETED_MARKER;
    }

    public boolean isEndMarker() {
        return data.get(0) == 0;
    }

    public String getLabel() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            byte b = data.get(i);
            if (b == 0) {
                break;
            }
            builder.append((char) b);
        }
        return builder.toString().trim();
    }

    public void markDirectory() {
        data.put(ATTRIBUTE_OFFSET, (byte) (attributes() | FLAG_DIRECTORY));
    }

    public void setDeleted() {
        data.put(0, (byte) DELETED_MARKER);
    }

    public DirectoryEntryName getShortName() {
        if (data.get(0) == 0) {
            return null;
        }
        ByteBuffer name = data.duplicate();
        name.clear();
        return DirectoryEntryName.Companion.fromBuffer(name);
    }

    public DirectoryEntryName getName() {
        return getShortName();
    }

    public void setShortName(DirectoryEntryName name) {
        ByteBuffer target = data.duplicate();
        target.clear();
        name.writeTo(target);
    }

    public void setDirectoryName(DirectoryEntryName name) {
        setShortName(name);
    }

    public boolean isNameLowerCase() {
        return (data.get(CASE_FLAGS_OFFSET) & 0x08) != 0;
    }

    public boolean isExtensionLowerCase() {
        return (data.get(CASE_FLAGS_OFFSET) & 0x10) != 0;
    }

    public long getStartCluster() {
        return ((long) (data.getShort(CLUSTER_HIGH_OFFSET) & 0xFFFF) << 16) | (data.getShort(CLUSTER_LOW_OFFSET) & 0xFFFF);
    }

    public void setStartCluster(long cluster) {
        data.putShort(CLUSTER_HIGH_OFFSET, (short) (cluster >>> 16));
        data.putShort(CLUSTER_LOW_OFFSET, (short) cluster);
    }

    public long getFileSize() {
        return data.getInt(FILE_SIZE_OFFSET) & 0xFFFFFFFFL;
    }

    public void setFileSize(long size) {
        data.putInt(FILE_SIZE_OFFSET, (int) size);
    }

    public long getSize() {
        return getFileSize();
    }

    public void setSize(long size) {
        setFileSize(size);
    }

    public long getCreatedDateTime() {
        return decode(data.getShort(CREATE_DATE_OFFSET), data.getShort(CREATE_TIME_OFFSET));
    }

    public void setCreatedDateTime(long time) {
        data.putShort(CREATE_DATE_OFFSET, encodeDate(time));
        data.putShort(CREATE_TIME_OFFSET, encodeTime(time));
    }

    public long getLastModifiedDateTime() {
        return decode(data.getShort(WRITE_DATE_OFFSET), data.getShort(WRITE_TIME_OFFSET));
    }

    public void setLastModifiedDateTime(long time) {
        data.putShort(WRITE_DATE_OFFSET, encodeDate(time));
        data.putShort(WRITE_TIME_OFFSET, encodeTime(time));
    }

    public long getLastAccessedDateTime() {
        return decode(data.getShort(ACCESS_DATE_OFFSET), (short) 0);
    }

    public void setLastAccessedDateTime(long time) {
        data.putShort(ACCESS_DATE_OFFSET, encodeDate(time));
    }

    public long getCreatedTime() {
        return getCreatedDateTime();
    }

    public long getModifiedTime() {
        return getLastModifiedDateTime();
    }

    public long getAccessTime() {
        return getLastAccessedDateTime();
    }

    public void markModified() {
        setLastModifiedDateTime(System.currentTimeMillis());
    }

    public void markAccessed() {
        setLastAccessedDateTime(System.currentTimeMillis());
    }

    private static long decode(short dateField, short timeField) {
        int date = dateField & 0xFFFF;
        int time = timeField & 0xFFFF;
        Calendar calendar = Calendar.getInstance(FileSystemRegistry.getTimeZone());
        calendar.clear();
        calendar.set((date >> 9) + 1980, ((date >> 5) & 0x0F) - 1, date & 0x1F,
                time >> 11, (time >> 5) & 0x3F, (time & 0x1F) * 2);
        return calendar.getTimeInMillis();
    }

    private static short encodeDate(long millis) {
        Calendar calendar = Calendar.getInstance(FileSystemRegistry.getTimeZone());
        calendar.setTimeInMillis(millis);
        return (short) (((calendar.get(Calendar.YEAR) - 1980) << 9) | ((calendar.get(Calendar.MONTH) + 1) << 5)
                | calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static short encodeTime(long millis) {
        Calendar calendar = Calendar.getInstance(FileSystemRegistry.getTimeZone());
        calendar.setTimeInMillis(millis);
        return (short) ((calendar.get(Calendar.HOUR_OF_DAY) << 11) | (calendar.get(Calendar.MINUTE) << 5)
                | (calendar.get(Calendar.SECOND) / 2));
    }
}

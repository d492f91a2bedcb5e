/*
 * Builds one outgoing chunk of a payload in a fixed buffer. A six-byte little-endian header holds
 * the total payload size, a CRC and the chunk's offset, and the chunk bytes follow,
 * XXTEA-encrypted when a session key is given. The caller calls writeChunk repeatedly, advancing
 * its offset by each return value, and reads each framed chunk through getBuffer. The getters and
 * toString read back the same buffer.
 */
package com.garmin.health;

import java.util.Locale;

public class GncsDataSource {
   public static final int MSG_ID = 5035;
   private static final int CRC_OFFSET = 2;
   private static final int SEED_OFFSET = 2;
   private static final int CHECKSUM_OFFSET = 2;
   public static final int SIZE_OFFSET = 0;
   private static final int CRC_FIELD_OFFSET = 2;
   public static final int DATA_OFFSET_FIELD = 4;
   public static final int HEADER_LENGTH = 6;
   private static final int HEADER_SIZE = 6;
   public static final int HEADER_TRAILER_LENGTH = 6;
   private static final int TRAILER_LENGTH = 4;
   public static final int MAX_PAYLOAD_LENGTH = 8192;
   // Header layout: payload size (0), crc (2), data offset (4), then payload.
   private final byte[] buffer;
   /**
    * Counts the valid bytes in buffer. It starts at full capacity and becomes 6 plus the chunk
    * length after each writeChunk.
    */
   private int length;

   public GncsDataSource(int gfdiMaxMessageLength) {
      this.buffer = new byte[gfdiMaxMessageLength];
      this.length = gfdiMaxMessageLength;
   }

   private void setPayloadSize(int length) {
      this.writeShort(0, length);
   }

   private void setCrc(int crc) {
      this.writeShort(2, crc);
   }

   public byte[] getPayload() {
      int payloadLength = this.length - 6;
      byte[] payload = new byte[payloadLength];
      System.arraycopy(this.buffer, 6, payload, 0, payloadLength);
      return payload;
   }

   public int getPayloadSize() {
      return this.readShort(0);
   }

   public int getCrc() {
      return this.readShort(2);
   }

   @Override
   public String toString() {
      return String.format(
         Locale.ENGLISH,
         "[gncs data source] msg id: %1$d, length: %2$d, ancs payload size: %3$d, transferred data crc: 0x%4$04x, data offset: %5$d, ancs payload: %6$s",
         5035,
         this.length,
         this.getPayloadSize(),
         this.getCrc(),
         this.getDataOffset(),
         ByteUtils.toHexString(this.getPayload())
      );
   }

   private void setDataOffset(int dataOffset) {
      this.writeShort(4, dataOffset);
   }

   protected int readShort(int index) {
      return readShort(this.buffer, index);
   }

   public int getDataOffset() {
      return this.readShort(4);
   }

   public byte[] getBuffer() {
      byte[] temp = new byte[this.length];
      System.arraycopy(this.buffer, 0, temp, 0, this.length);
      return temp;
   }

   /**
    * The payload must fit in the room after the header, or arraycopy throws
    * IndexOutOfBoundsException.
    */
   private void setPayload(byte[] payload) {
      if (payload != null) {
         System.arraycopy(payload, 0, this.buffer, 6, payload.length);
         this.length = 6 + payload.length;
      } else {
         this.length = 6;
      }
   }

   /**
    * Returns the count of raw bytes consumed, or -1 for a null, empty or over-8192-byte payload,
    * or for an offset outside it. Example: with gfdiMaxMessageLength 100 and a 200-byte payload,
    * the room is 100 - 6 - 4 = 90. Offsets 0 and 90 each take 90 bytes, and offset 180 takes the
    * last 20.
    */
   public int writeChunk(byte[] ancsPayload, int offset, int initialCrcSeed, byte[] sessionKey, int gfdiMaxMessageLength) {
      if (ancsPayload != null && ancsPayload.length > 0 && ancsPayload.length <= MAX_PAYLOAD_LENGTH) {
         if (offset >= 0 && offset < ancsPayload.length) {
            int maxPayloadLength = this.maxPayloadLength(gfdiMaxMessageLength);
            if (offset + maxPayloadLength >= ancsPayload.length) {
               maxPayloadLength = ancsPayload.length - offset;
            }

            // The size field holds the whole payload length, not this chunk's; together with the
            // offset, it places the chunk within the payload.
            this.setPayloadSize(ancsPayload.length);
            this.setDataOffset(offset);
            byte[] rawPayload = new byte[maxPayloadLength];
            System.arraycopy(ancsPayload, offset, rawPayload, 0, maxPayloadLength);
            int payloadLength;
            if (sessionKey != null) {
               byte[] xxteaPayload = XxteaCipher.encrypt(rawPayload, sessionKey, true);
               payloadLength = xxteaPayload.length;
               this.setPayload(xxteaPayload);
            } else {
               this.setPayload(rawPayload);
               payloadLength = maxPayloadLength;
            }

            // The length is set again here because the encrypted chunk may differ in length from
            // the raw one. The return value still counts raw bytes.
            this.length = 6 + payloadLength;
            Crc16Checksum checksum = new Crc16Checksum((short)initialCrcSeed);
            // The CRC is seeded by the caller and covers only the bytes after the header, which
            // are the encrypted bytes when a key is given.
            checksum.update(this.buffer, 6, payloadLength);
            int crc = (int) checksum.getValue();
            this.setCrc(crc);
            return maxPayloadLength;
         } else {
            return -1;
         }
      } else {
         return -1;
      }
   }

   /**
    * Reads a little-endian 16-bit value. Masking the shifted high byte with 0xFF00 drops sign
    * extension, so the bytes 0x00, 0x80 give 0x8000 (32768), not a negative number.
    */
   protected static int readShort(byte[] buffer, int index) {
      int lowByte = buffer[index] & 255;
      int highByte = buffer[index + 1] << 8 & '\uff00';
      return lowByte | highByte;
   }

   /**
    * Stores the low byte first and keeps only the low 16 bits of value.
    */
   protected void writeShort(int index, int value) {
      byte[] buffer = this.buffer;
      buffer[index] = (byte)value;
      buffer[index + 1] = (byte)(value >> 8);
   }

   private int maxPayloadLength(int gfdiMaxMessageLength) {
      return gfdiMaxMessageLength - 6 - 4;
   }
}

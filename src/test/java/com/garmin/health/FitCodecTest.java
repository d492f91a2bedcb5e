/*
 * Round-trips FIT data through FitEncoder and FitFileDecoder, where decode collects every decoded
 * message, in order, through a listener. encodeFile writes one heart-rate message and one
 * accelerometer calibration message, which several tests decode as written or after corrupting
 * chosen bytes. Other tests hand-build record bytes and give them to a decoder told to skip the
 * file header, to cover definitions, base types and compressed timestamps. The remaining tests
 * cover developer fields, an encoder reused after finish, a wrong file size and scaled accessors
 * that need no decoding.
 */
package com.garmin.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FitCodecTest {

    private static byte[] encodeFile() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        HrMessage hr = new HrMessage();
        hr.setTimestamp(new DateTime2(1000000000L));
        hr.setTime256(0.5f);
        // Two 12-bit event times, 1024 and 2048 (1 s and 2 s), packed low bits first.
        hr.setHrEventTimestamp12(0, (byte) 0x00);
        // 1024 is 0x400 and 2048 is 0x800. The first value takes the low 12 bits of the 24, so the
        // bytes read 0x00, 0x04, 0x80 from low to high.
        hr.setHrEventTimestamp12(1, (byte) 0x04);
        hr.setHrEventTimestamp12(2, (byte) 0x80);
        AccelCalMesg cal = new AccelCalMesg();
        cal.setGain(0, 1.5f);
        cal.setTemperature(300);
        encoder.writeMessage(hr);
        encoder.writeMessage(cal);
        // finish returns the whole file, which isFitFile, checkIntegrity and decode each read from
        // the start.
        return encoder.finish();
    }

    private static List<FitMessage> decode(byte[] file) {
        List<FitMessage> messages = new ArrayList<FitMessage>();
        FitFileDecoder decoder = new FitFileDecoder();
        // The cast fixes which listener type the method reference implements. Messages arrive in
        // file order, which the tests rely on when they index the list.
        decoder.addListener((FitMessageListener) messages::add);
        decoder.read(new ByteArrayInputStream(file));
        return messages;
    }

    @Test
    public void encodedFileDecodesToTheSameMessages() {
        byte[] file = encodeFile();
        assertTrue(new FitFileDecoder().isFitFile(new ByteArrayInputStream(file)));
        assertTrue(new FitFileDecoder().checkIntegrity(new ByteArrayInputStream(file)));

        List<FitMessage> messages = decode(file);
        assertEquals(2, messages.size());

        // Wraps the decoded message to reach its typed getters. Global number 132 shows that the
        // message type survived the round trip.
        HrMessage hr = new HrMessage(messages.get(0));
        assertEquals(132, hr.getGlobalNum());
        assertEquals(Long.valueOf(1000000000L), hr.getTimestamp().getValue());
        assertEquals(0.5f, hr.getTime256(), 0f);
        // Components expand time256 into fractional_timestamp and the packed bytes into the
        // accumulated hr_event_timestamp values.
        assertEquals(0.5f, hr.getFractionalTimestamp(), 0f);
        // Each accumulated 12-bit value is divided by 1024, so 1024 becomes 1.0 and 2048 becomes
        // 2.0.
        assertArrayEquals(new Float[]{1.0f, 2.0f}, hr.getHrEventTimestamps());

        AccelCalMesg cal = new AccelCalMesg((Mesg) messages.get(1));
        assertEquals(1.5f, cal.getGain(0), 0f);
        assertEquals(Integer.valueOf(300), cal.getTemperature());
    }

    @Test
    public void anEncoderUsedAgainAfterFinishDefinesItsMessagesAnew() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        HrMessage hr = new HrMessage();
        hr.setTimestamp(new DateTime2(1000000000L));
        encoder.writeMessage(hr);
        encoder.finish();
        // This second file holds only this message, so it decodes only if the encoder writes the
        // definition again after finish.
        encoder.writeMessage(hr);

        assertEquals(1, decode(encoder.finish()).size());
    }

    @Test
    public void brokenCrcFailsIntegrityAndDecoding() {
        byte[] file = encodeFile();
        // Flipping one bit makes the stored CRC disagree with the bytes.
        file[20] ^= 0x01;
        assertFalse(new FitFileDecoder().checkIntegrity(new ByteArrayInputStream(file)));
        assertThrows(ProtocolException.class, () -> decode(file));
    }

    @Test
    public void streamThatIsNotFitIsRefused() {
        byte[] file = encodeFile();
        // Byte 9 lies in the ".FIT" signature at header bytes 8 to 11, so every check refuses the
        // stream.
        file[9] = 'X';
        assertFalse(new FitFileDecoder().isFitFile(new ByteArrayInputStream(file)));
        assertFalse(new FitFileDecoder().checkIntegrity(new ByteArrayInputStream(file)));
        assertThrows(ProtocolException.class, () -> decode(file));
    }

    @Test
    public void fileSizeBeyondTheDataIsReportedAndCanBeSkipped() {
        byte[] file = encodeFile();
        // Raises the low byte of the header's data size, so the header promises 10 more bytes than
        // follow. The header CRC over bytes 0 to 11 is then rewritten into bytes 12 and 13, low
        // byte first, so that only the size is wrong.
        file[4] += 10;
        int crc = 0;
        for (int i = 0; i < 12; i++) {
            crc = Crc16Checksum.update(crc, file[i]);
        }
        file[12] = (byte) crc;
        file[13] = (byte) (crc >> 8);
        List<FitMessage> messages = new ArrayList<FitMessage>();
        FitFileDecoder decoder = new FitFileDecoder();
        decoder.addListener((FitMessageListener) messages::add);
        assertThrows(ProtocolException.class, () -> decoder.read(new ByteArrayInputStream(file)));
        // The failed read delivers no message, as the count of 2 on the same list after the second
        // read shows.
        assertTrue(decoder.hasInvalidFileSize());

        decoder.skipFileSizeCheck();
        decoder.read(new ByteArrayInputStream(file));
        assertEquals(2, messages.size());
    }

    @Test
    public void definitionWithUnknownBaseTypeIsRefused() {
        // Definition record for local 0, big endian, message 132, one field of base type 0x1F.
        byte[] records = {0x40, 0, 1, 0, (byte) 132, 1, 1, 1, 0x1F};
        FitFileDecoder decoder = new FitFileDecoder();
        // skipHeader lets the decoder start directly at a record header, with no file header in
        // front, as in the hand-built streams below.
        decoder.skipHeader();
        assertThrows(ProtocolException.class, () -> decoder.read(new ByteArrayInputStream(records)));
    }

    @Test
    public void developerFieldsDecodeThroughTheirDescription() {
        RecordData developerId = new RecordData();
        for (int i = 0; i < 16; i++) {
            developerId.setValue(1, i, (byte) i, 65535);
        }
        // Field 3 here and field 0 of the description both hold index 0, which links the
        // description to this message.
        developerId.setValue(3, 0, (short) 0, 65535);
        RecordSource description = new RecordSource();
        description.setValue(0, 0, (short) 0, 65535);
        description.setValue(1, 0, (short) 1, 65535);
        description.setValue(2, 0, (short) 132, 65535);
        description.setValue(3, 0, "power2", 65535);
        RecordMesg record = new RecordMesg();
        record.setHeartRate((short) 90);
        SensorDataWrapper power = new SensorDataWrapper(description, developerId);
        power.setValue(0, 250, 65535);
        // Decoding resolves the field's name "power2" through the description, so the id and
        // description messages are written before the record.
        record.putDeveloperField(power);

        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        encoder.writeMessage(developerId);
        encoder.writeMessage(description);
        encoder.writeMessage(record);
        List<FitMessage> messages = decode(encoder.finish());

        SensorDataWrapper decoded = messages.get(2).getDeveloperFields().iterator().next();
        assertEquals("power2", decoded.getName());
        assertEquals(Integer.valueOf(250), decoded.getIntegerValue(0, 65535));
        assertEquals(Short.valueOf((short) 90), new RecordMesg(messages.get(2)).getHeartRate());
    }

    @Test
    public void compressedTimestampRollsOverFromTheLastTimestamp() {
        byte[] records = {
                0x40, 0, 1, 0, 20, 1, (byte) 253, 4, (byte) 134,  // local 0: record timestamp
                0x00, 0, 0, 0x03, (byte) 0xE8,                      // timestamp 1000 (low five bits 8)
                0x41, 0, 1, 0, 20, 1, 3, 1, 2,                      // local 1: record heart_rate
                (byte) 0xA5, 100};                                  // compressed: local 1, offset 5
        List<FitMessage> messages = new ArrayList<FitMessage>();
        FitFileDecoder decoder = new FitFileDecoder();
        decoder.skipHeader();
        decoder.addListener((FitMessageListener) messages::add);
        decoder.read(new ByteArrayInputStream(records));

        RecordMesg record = new RecordMesg(messages.get(1));
        // Offset 5 is below the last timestamp's low five bits (8), so the counter has rolled
        // over: 1000 - 8 + 5 + 32 = 1029.
        assertEquals(Long.valueOf(1000L - 8 + 5 + 32), record.getTimestamp().getValue());
        assertEquals(Short.valueOf((short) 100), record.getHeartRate());
    }

    @Test
    public void enduranceScoreContributorSportDecodesAsASport() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        EnduranceScoreContributorMesg written = new EnduranceScoreContributorMesg();
        // Writes the raw value 1 by field number, so the typed getter alone maps it to the enum
        // constant.
        written.setFieldValue(EnduranceScoreContributorMesg.SPORT_FIELD, 0, (short) 1);
        encoder.writeMessage(written);
        EnduranceScoreContributorMesg read = new EnduranceScoreContributorMesg((Mesg) decode(encoder.finish()).get(0));
        assertEquals(Sport2.RUNNING, read.getSport());
    }

    @Test
    public void personalRecordDurationOfATimeCategoryIsATime() {
        PersonalRecordMesg record = new PersonalRecordMesg();
        record.setCategory(1);
        record.setDurationTime(90.5f);
        // 90.5 s is held as 90500 in the long view (a factor of 1000) and reads back as 90.5
        // through the time getter.
        assertEquals(Long.valueOf(90500L), record.getDurationLong());
        assertEquals(Float.valueOf(90.5f), record.getDurationTime());
    }

    @Test
    public void personalRecordResultOfADistanceCategoryIsADistance() {
        PersonalRecordMesg record = new PersonalRecordMesg();
        record.setCategory(1);
        record.setResultDistance(5000L);
        // The distance 5000 is held as 500000 in the long view, a factor of 100.
        assertEquals(Long.valueOf(500000L), record.getResultLong());
        assertEquals(Long.valueOf(5000L), record.getResultDistance());
    }
}

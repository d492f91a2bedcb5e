/*
 * Reads a neural network data file in FIT format to find its start and end times, and wraps
 * accepted bytes in a NeuralNet record. parseFileTimestamps optionally inflates the bytes first,
 * registers one listener per message type on a MesgBroadcaster, and lets those listeners write
 * into a shared two-slot array: slot 0 the start and slot 1 the end, both converted from Garmin
 * epoch seconds to Unix seconds. A result comes back only when both slots were filled; otherwise
 * callers get null.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.settings.UserSettings;
import com.google.common.primitives.Bytes;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class NeuralNetParser {
    private static final GarminLogger LOG = GarminLogger.getLogger(NeuralNetParser.class);

    private static final byte[] SIGNATURE = {
            0x42, 0x6f, 0x61, 0x74, 0x79, 0x4d, 0x63, 0x42, 0x6f, 0x61, 0x74, 0x66, 0x61, 0x63, 0x65
    };
    /**
     * The deflated data starts after these header bytes plus the signature bytes, 14 + 15 = 29
     * bytes into the file.
     */
    private static final int HEADER_LENGTH = 14;

    /**
     * Parse a neural network data file and create a NeuralNet object from it.
     *
     * @param deviceId       device id
     * @param fileName       the filename
     * @param neuralNet      the neural net data
     * @param userSettings   the users's settings
     * @return NeuralNet or null
     */
    public static NeuralNet createNeuralNet(long deviceId, String fileName, byte[] neuralNet, UserSettings userSettings) {
        // Treats the bytes as uncompressed, so they must already be plain FIT data.
        long[] ret = parseFileTimestamps(neuralNet, false, deviceId);
        if (ret == null) return null;
        // Keeps the bytes as given, with ret[0] as the start and ret[1] as the end.
        return new NeuralNet(0, neuralNet, fileName, deviceId, ret[0], ret[1], 0);
    }

    public static long[] parseFileTimestamps(byte[] neuralNetFile, boolean isCompressed, long deviceId) {
        if (isCompressed) {
            try {
                neuralNetFile = inflate(neuralNetFile);
            } catch(DataFormatException ex) {
                LOG.errorWithThrowable("Exception while decompressing data file.", ex);
                return null;
            }
        }

        // -1 marks a slot not yet set; listeners overwrite it, so with several matching messages
        // the last one read wins.
        final long[] ret = {-1, -1};

        // Collects a tag per listener that fired, used only for the debug log after parsing.
        Set<String> listenersTriggered = new HashSet<>();
        FitFileDecoder decoder = new FitFileDecoder();
        MesgBroadcaster mesgBroadcaster = new MesgBroadcaster(decoder);
        mesgBroadcaster.addListener((FileIdListener) msg -> {
            // The start comes from either file id or neural network info messages; this listener
            // also skips a time-created field whose value is null.
            if(msg.getTimeCreated() != null && msg.getTimeCreated().getValue() != null) {
                ret[0] = GarminEpochTime.toUnixTime(msg.getTimeCreated().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("fw");
            }
        });
        mesgBroadcaster.addListener((NeuralNetworkInfoListener) msg -> {
            if(msg != null && msg.getTimestamp() != null) {
                ret[0] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("jo0");
            }
        });
        // Each of the following listeners sets the end slot from its message's timestamp, or from
        // the event time for ValueCallback.
        mesgBroadcaster.addListener((RecordDataListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("em");
            }
        });
        mesgBroadcaster.addListener((DataCallback3) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("el0");
            }
        });
        mesgBroadcaster.addListener((EventCallback) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("ae0");
            }
        });
        mesgBroadcaster.addListener((ValueCallback) msg -> {
            if (msg.getEventTime() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getEventTime().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("aa1");
            }
        });
        mesgBroadcaster.addListener((SettingsListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("cw0");
            }
        });
        mesgBroadcaster.addListener((Spo2DataListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("w71");
            }
        });
        mesgBroadcaster.addListener((LapListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("f21");
            }
        });
        mesgBroadcaster.addListener((EventListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("x1");
            }
        });
        mesgBroadcaster.addListener((MessageListener7) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("m21");
            }
        });
        mesgBroadcaster.addListener((MonitoringDataListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("or");
            }
        });
        mesgBroadcaster.addListener((FsListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("gs");
            }
        });
        mesgBroadcaster.addListener((EventMesgListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("m80");
            }
        });
        mesgBroadcaster.addListener((SleepAssessmentListener) msg -> {
            if (msg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(msg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                listenersTriggered.add("w41");
            }
        });

        // Without an end timestamp, assume a 30 second range after the start timestamp.
        mesgBroadcaster.addListener((DataListener0) msg -> {
            // Runs for each such message and fills the end only while a start exists and no end
            // has been set; a later message that carries a timestamp still overwrites it.
            if(ret[0] != -1 && ret[1] == -1) {
                // 60*1/2 evaluates left to right as 60 then 30, so a start of 1000 gives an end of
                // 1030.
                ret[1] = ret[0] + 60*1/2;
                listenersTriggered.add("cd0");
            }
        });

        FitRuntimeException failure = null;
        try {
            // Decoding stops at the first FitRuntimeException, but timestamps set before it stay
            // in ret.
            mesgBroadcaster.read(new ByteArrayInputStream(neuralNetFile));
        } catch(FitRuntimeException ex) {
            failure = ex;
            LOG.errorWithThrowable("Exception in FitFile parsing.", ex);
        }
        LOG.debug("Listeners Triggered: [" + String.join(", ", listenersTriggered) + "]");

        // A parse failure rejects uncompressed input outright, while inflated input is still
        // accepted when both slots were filled; ret = {1000, -1} returns null either way.
        if((failure != null && !isCompressed) || ret[0] == -1 || ret[1] == -1) {
            LOG.debugFormatted("Create Neural Net File Failed: failure=%s, ret[0]=%d, ret[1]=%d", failure == null ? "null" : failure.toString(), ret[0], ret[1]);
            return null;
        }

        return ret;
    }

    /**
     * Inflate a file that is in the format: [HEADER][SIGNATURE][DEFLATED_DATA]
     *
     * @param file the file to inflate
     * @return the header followed by the inflated data
     *
     * @throws DataFormatException if there is a parsing error
     */
    public static byte [] inflate(byte[] file) throws DataFormatException {
        // Keeps the first 14 bytes as the header of the output; a shorter file is padded with
        // zeros by copyOfRange.
        byte[] outputBytes = Arrays.copyOfRange(file, 0, HEADER_LENGTH);

        // Skips header and signature and treats the rest as deflate data; a file shorter than 29
        // bytes makes copyOfRange throw.
        byte[] inputBytes = Arrays.copyOfRange(file, HEADER_LENGTH + SIGNATURE.length, file.length);
        Inflater decompresser = new Inflater();
        decompresser.setInput(inputBytes, 0, inputBytes.length);
        byte[] buffer = new byte[1024];
        while (!decompresser.finished()) {
            int count = decompresser.inflate(buffer);
            // No output while the inflater still wants input or a preset dictionary means the data
            // ended early, so it is released and reported rather than looping forever.
            if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                decompresser.end();
                throw new DataFormatException("Incomplete deflate data.");
            }
            // Appends only the count bytes actually produced in this pass, growing the output with
            // a new array each time.
            outputBytes = Bytes.concat(outputBytes, Arrays.copyOfRange(buffer, 0, count));
        }
        // Frees the inflater's native resources once the stream is finished.
        decompresser.end();

        return outputBytes;
    }
}

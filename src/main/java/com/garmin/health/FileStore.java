/*
 * Finds the begin and end timestamps of FIT data, in seconds, so the data can be stored as FitFile
 * records. parseTimestamps first inflates compressed input if needed. It then registers one
 * listener per message type; each writes into a shared two-slot array while the decoder reads the
 * bytes. createFitFile keeps a result only when both slots were filled. containsKnownRecords
 * checks whether a few message types are present, and writeTestFile writes raw bytes into a
 * TestFiles subdirectory.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.sync.Timestamp;
import com.google.common.primitives.Bytes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the begin and end timestamps of FIT file contents and builds {@link FitFile} records from
 * them.
 **/
public final class FileStore {
  private static final GarminLogger LOG = GarminLogger.getLogger(FileStore.class);

  /**
   * Count of leading bytes kept as they are in front of the inflated content.
   */
  private static final int HEADER_LENGTH = 14;

  /**
   * Only the length of this marker is used, to skip the marker bytes that follow the header.
   */
  private static final byte[] HEADER_MARKER =
      new byte[] {66, 111, 97, 116, 121, 77, 99, 66, 111, 97, 116, 102, 97, 99, 101};

  /**
   * Slot 0 holds the begin time, set from a file ID's creation time or a neural network info
   * message. Slot 1 holds the end time; every later timestamped message overwrites it, so the last
   * one decoded wins. A failed decompression returns null before any parsing.
   */
  public static long[] parseTimestamps(byte[] file, boolean isIbi, long unitId) {
    if (isIbi) {
      try {
        file = inflateContent(file);
      } catch (DataFormatException e) {
        LOG.errorWithThrowable("Exception while decompressing data file.", e);
        return null;
      }
    }

    // -1 marks a slot that no message has filled.
    final long[] ret = {-1, -1};

    // Tags of the listeners that fired. They are only used for the debug log.
    final Set<String> trigger = new HashSet<>();

    FitFileDecoder fitDecoder = new FitFileDecoder();
    MesgBroadcaster fitFileBroadcaster = new MesgBroadcaster(fitDecoder);

    fitFileBroadcaster.addListener(
        (FileIdListener)
            startMesg -> {
              if (startMesg.getTimeCreated() != null
                  && startMesg.getTimeCreated().getTimestamp() != null) {
                ret[0] =
                    GarminEpochTime.toUnixTime(
                        startMesg.getTimeCreated().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("fw");
              }
            });

    fitFileBroadcaster.addListener(
        (NeuralNetworkInfoListener)
            infoMesg -> {
              if (infoMesg != null && infoMesg.getTimestamp() != null) {
                ret[0] =
                    GarminEpochTime.toUnixTime(
                        infoMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("jo0");
              }
            });

    fitFileBroadcaster.addListener(
        (RecordDataListener)
            mesg -> {
              if (mesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        mesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("em");
              }
            });

    fitFileBroadcaster.addListener(
        (DataCallback3)
            hrvMesg -> {
              if (hrvMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        hrvMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("el0");
              }
            });

    fitFileBroadcaster.addListener(
        (EventCallback)
            eventMesg0 -> {
              if (eventMesg0.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        eventMesg0.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("ae0");
              }
            });

    fitFileBroadcaster.addListener(
        (ValueCallback)
            valueMesg -> {
              if (valueMesg.getEventTime() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        valueMesg.getEventTime().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("aa1");
              }
            });

    fitFileBroadcaster.addListener(
        (SettingsListener)
            settMesg0 -> {
              if (settMesg0.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        settMesg0.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("cw0");
              }
            });

    fitFileBroadcaster.addListener(
        (Spo2DataListener)
            spo2DataMesg -> {
              if (spo2DataMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        spo2DataMesg.getTimestamp().getTimestamp(),
                        TimeUnit.SECONDS,
                        TimeUnit.SECONDS);
                trigger.add("w71");
              }
            });

    fitFileBroadcaster.addListener(
        (LapListener)
            lapMesg -> {
              if (lapMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        lapMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("f21");
              }
            });

    fitFileBroadcaster.addListener(
        (EventListener)
            eventListenerMesg -> {
              if (eventListenerMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        eventListenerMesg.getTimestamp().getTimestamp(),
                        TimeUnit.SECONDS,
                        TimeUnit.SECONDS);
                trigger.add("x1");
              }
            });

    fitFileBroadcaster.addListener(
        (MessageListener7)
            hrMesg -> {
              if (hrMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        hrMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("m21");
              }
            });

    fitFileBroadcaster.addListener(
        (MonitoringDataListener)
            recordMesg -> {
              if (recordMesg.getTimestamp() != null) {
                ret[1] = GarminEpochTime.toUnixTime(
                        recordMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("or");
              }
            });

    fitFileBroadcaster.addListener(
        (FsListener)
            sdMesg0 -> {
              if (sdMesg0.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        sdMesg0.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("gs");
              }
            });

    fitFileBroadcaster.addListener(
        (EventMesgListener)
            eventMesg -> {
              if (eventMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        eventMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("m80");
              }
            });

    fitFileBroadcaster.addListener(
        (SleepAssessmentListener)
            slpMesg0 -> {
              if (slpMesg0.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        slpMesg0.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("w41");
              }
            });

    fitFileBroadcaster.addListener(
        (WeightScaleListener)
            weightMesg -> {
              if (weightMesg.getTimestamp() != null) {
                ret[1] =
                    GarminEpochTime.toUnixTime(
                        weightMesg.getTimestamp().getTimestamp(), TimeUnit.SECONDS, TimeUnit.SECONDS);
                trigger.add("ws");
              }
            });

    fitFileBroadcaster.addListener(
        (DataListener0)
            dataMesg -> {
              // Sets the end 30 seconds after a known begin. For example, a begin of 1000 gives an
              // end of 1030. A later message can still overwrite it, and it does nothing if no
              // begin has been seen yet.
              if (ret[0] != -1) {
                ret[1] = ret[0] + 30;
                trigger.add("cd0");
              }
            });

    // A decode error is kept rather than thrown, so timestamps read before it can still be used.
    FitRuntimeException failure = null;
    try {
      fitFileBroadcaster.read(new ByteArrayInputStream(file));
    } catch (FitRuntimeException e) {
      failure = e;
      LOG.errorWithThrowable("Exception in FitFile parsing.", e);
    }

    LOG.debug(
        "Listeners Triggered: [" +
            String.join(", ", trigger) +
            "]");

    // For compressed input, a decode error is accepted when both slots are filled. Uncompressed
    // input with any error returns null. For example, isIbi true, a file ID and a record read,
    // then a failure, returns both timestamps.
    if ((failure != null && !isIbi) || ret[0] == -1 || ret[1] == -1) {
      LOG.debugFormatted(
          "Create File Failed: failure=%s, ret[0]=%d, ret[1]=%d",
          failure == null ? "null" : failure.toString(), ret[0], ret[1]);
      return null;
    } else {
      return ret;
    }
  }

  /**
   * Returns true if any of the five listened-for message types appeared before the end of the data
   * or a decode failure.
   */
  public static boolean containsKnownRecords(byte[] file) {
    FitFileDecoder fitDecoder = new FitFileDecoder();
    MesgBroadcaster fitFileBroadcaster = new MesgBroadcaster(fitDecoder);

    AtomicBoolean found = new AtomicBoolean(false);

    fitFileBroadcaster.addListener(
        (NeuralNetworkInfoListener) mesg -> found.set(true));
    fitFileBroadcaster.addListener((DataListener0) mesg -> found.set(true));
    fitFileBroadcaster.addListener((SleepAssessmentListener) mesg -> found.set(true));
    fitFileBroadcaster.addListener((SleepLevelListener) mesg -> found.set(true));
    fitFileBroadcaster.addListener((ResultListener3) mesg -> found.set(true));
    try {
      fitFileBroadcaster.read(new ByteArrayInputStream(file));
    } catch (FitRuntimeException e) {
      // ignored: records read before the failure still count
    }

    return found.get();
  }

  /**
   * The output is the first 14 bytes followed by the inflated bytes of everything after the header
   * and marker. Inflation runs in 1024-byte chunks appended in order. If no bytes come out while
   * more input or a dictionary is needed, the data is truncated; the Inflater is released and
   * DataFormatException is thrown.
   */
  public static byte[] inflateContent(byte[] compressedFile) throws DataFormatException {
    byte[] header = Arrays.copyOfRange(compressedFile, 0, HEADER_LENGTH);
    byte[] content =
        Arrays.copyOfRange(
            compressedFile,
            HEADER_MARKER.length + HEADER_LENGTH,
            compressedFile.length);

    Inflater decompressor = new Inflater();
    decompressor.setInput(content, 0, content.length);
    byte[] buf = new byte[1024];
    while (!decompressor.finished()) {
      int count = decompressor.inflate(buf);
      if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
        decompressor.end();
        throw new DataFormatException("Truncated compressed data");
      }
      header = Bytes.concat(header, Arrays.copyOfRange(buf, 0, count));
    }
    decompressor.end();

    return header;
  }

  /**
   * Returns null when either timestamp is missing. The record holds the bytes as passed in, which
   * for compressed input are the compressed bytes, not the inflated ones.
   */
  public static FitFile createFitFile(long unitId, byte[] file, boolean isIbi) {
    final long[] timestamps = parseTimestamps(file, isIbi, unitId);

    if (timestamps == null) {
      return null;
    }

    final Timestamp timestamp = new Timestamp();
    timestamp.setBeginTimestamp(timestamps[0]);
    timestamp.setEndTimestamp(timestamps[1]);

    return new FitFile(file, unitId, timestamp);
  }

  /**
   * The same as createFitFile with isIbi false, so no inflation is tried.
   */
  public static FitFile createFitFileUncompressed(long unitId, byte[] file) {
    return createFitFile(unitId, file, false);
  }

  public static boolean writeTestFile(File directory, String filename, byte[] file) {
    // mkdir creates only the last directory level, so the parent directory must already exist. An
    // existing file with the same name is overwritten, and write errors are logged.
    File testFileDir = new File(directory, "TestFiles");
    boolean ready = testFileDir.exists();

    if (!ready) {
      ready = testFileDir.mkdir();
    }

    if (ready) {
      File testFile = new File(testFileDir, filename);

      try (FileOutputStream outputStream = new FileOutputStream(testFile)) {
        outputStream.write(file);
      } catch (Throwable throwable) {
        LOG.errorWithThrowable("Error Creating TestFile", throwable);
      }
    }
    return false;
  }
}

package com.garmin.health;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static ByteArrayInputStream readFile(String name) throws IOException {
        try (FileInputStream buf = new FileInputStream(name)) {
            return readStream(buf);
        }
    }

    /**
     * Returns null, not an empty stream, when available() reports zero at call time.
     */
    public static ByteArrayInputStream readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outputStream;
        ByteArrayInputStream byteArrayInputStream;
        byte[] buff;

        int size = inStream.available();
        if (size > 0) {
            // The buffer is sized by the first available() estimate. The loop still reads to end
            // of stream in chunks of that size, so data arriving beyond the estimate is kept.
            buff = new byte[size]; // create data buffer based on the available byte count
            outputStream = new ByteArrayOutputStream();
            int read;
            while ((read = inStream.read(buff, 0, size)) != -1)
            {
                outputStream.write(buff, 0, read);
            }

            byteArrayInputStream = new ByteArrayInputStream(outputStream.toByteArray());

            return byteArrayInputStream;
        }
        return null;
    }

    /**
     * Writes a FitFile to local storage.
     *
     * @param os         a ByteArrayOutputStream containing the data.
     * @param filePath   local storage path including the filename.
     * @param appendFit  boolean determining if the fit header is written before the payload.
     * @throws Exception write exception.
     */
    public static void writeFile(final ByteArrayOutputStream os,
            final String filePath,
            final Boolean appendFit) throws Exception {
        // Any existing file at filePath is replaced. appendFit is unboxed, so null throws
        // NullPointerException.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            // Write the "header".
            if (appendFit) {
                fos.write(ProfileStrings.FIT_HEADER);
            }
            os.writeTo(fos);
        }
    }
}

/*
 * Builds CSV text in memory: putValue fills the current row by column name, writeRow appends that
 * row to a buffer, and writeTo writes a header line and then the buffered rows to the output. The
 * header is written only at writeTo, so it names every column seen so far, while rows written
 * before a column appeared are shorter unless setColumnCount pads them. Each cell, the last one
 * included, ends with a comma.
 */
package com.garmin.health;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CsvWriter {
    private final ArrayList<String> headers = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();
    private final OutputStream output;
    private ByteArrayOutputStream rowBuffer;
    private BufferedWriter rowWriter;
    private int columnCount = 0;

    public CsvWriter(ByteArrayOutputStream output) {
        this.output = output;
    }

    public void clearValues() {
        Collections.fill(values, "");
    }

    /**
     * Example: putValue("a", 1), putValue("b", 2), writeRow, putValue("c", 3), writeRow, then
     * writeTo writes the lines "a,b,c,", "1,2," and "1,2,3,". With no pending row it writes
     * nothing, and IOExceptions surface as RuntimeException.
     */
    public void writeTo() {
        try {
            if (this.rowWriter != null) {
                // Closing flushes the buffered rows into rowBuffer before toByteArray reads them.
                this.rowWriter.close();
                this.rowWriter = null;

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.output, StandardCharsets.UTF_8));

                Iterator<String> iterator = headers.iterator();
                while (iterator.hasNext()) {
                    writer.write(iterator.next() + ",");
                }
                writer.write("\n");

                byte[] bufferBytes = this.rowBuffer.toByteArray();
                ByteArrayInputStream input = new ByteArrayInputStream(bufferBytes);

                BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                while (reader.ready()) {
                    writer.write(reader.readLine() + "\n");
                }
                reader.close();
                // Closing the writer closes output too, which has no effect on a
                // ByteArrayOutputStream, so a later writeTo appends another header and block of
                // rows.
                writer.close();
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeRow() {
        try {
            if (this.rowWriter == null) {
                this.rowBuffer = new ByteArrayOutputStream();
                this.rowWriter = new BufferedWriter(new OutputStreamWriter(this.rowBuffer, StandardCharsets.UTF_8));
            }

            Iterator<String> iterator = values.iterator();
            while (iterator.hasNext()) {
                rowWriter.write(iterator.next() + ",");
            }

            // With columnCount 3 and two values, one extra comma is added, so "1,2," becomes
            // "1,2,,".
            if (values.size() < columnCount) {
                for (int i = 0; i < (columnCount - values.size()); i++) {
                    rowWriter.write(",");
                }
            }

            rowWriter.write("\n");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null key or value is stored as the text "null"; an existing key overwrites its value in
     * place, and a new key adds a column at the end.
     */
    public void putValue(String key, Object value) {
        if (key == null) {
            key = "null";
        }
        if (value == null) {
            value = "null";
        }

        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).compareTo(key) == 0) {
                values.set(i, value.toString());
                return;
            }
        }

        headers.add(key);
        values.add(value.toString());

    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

}

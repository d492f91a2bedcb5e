/*
 * Holds the status of a file-delete reply for message id 5006; each Status constant carries a
 * one-byte code from 0 to 3, read back through getCode.
 */
package com.garmin.health;

public class FileDeleteResponse {
    public static final int MESSAGE_ID = 5006;
    private final Status response;

    public FileDeleteResponse(Status response) {
        this.response = response;
    }

    public Status getResponse() {
        return response;
    }

    public enum Status {
        Ok(0),
        FileDoesNotExist(1),
        FileCannotBeDeleted(2),
        NotReady(3);

        private byte value;

        Status(int value) {
            this.value = (byte)value;
        }

        public byte getCode() {
            return this.value;
        }
    }
}

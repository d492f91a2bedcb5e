/*
 * Saves one Java-serialized object per file in the app's private storage and reads it back, and
 * neither direction reports failure to the caller.
 */
package com.garmin.health;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore {

    private Context context;

    public ObjectFileStore(Context context) {
        this.context = context;
    }

    public void writeObject(Object object, String fileName) {
        FileOutputStream file;
        ObjectOutputStream objectFile = null;

        try {
            // MODE_PRIVATE replaces any earlier content, so each write leaves one object in the
            // file.
            file = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectFile = new ObjectOutputStream(file);
            objectFile.writeObject(object);
            // Forces the bytes to disk before close. An IOException from any step is printed and
            // swallowed, so callers cannot detect a failed write.
            file.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {

            try {
                if (objectFile != null) {
                    objectFile.close();
                }
            } catch (IOException e) {
                // close failures are ignored
            }
        }
    }

    /**
     * Returns null when the file is missing or its content cannot be deserialized. The cast to T
     * is unchecked, so a stored object of another type fails at the caller's assignment.
     */
    public <T> T readObject(String fileName) {
        T retval = null;
        ObjectInputStream objectFile = null;
        try {
            FileInputStream file = context.getApplicationContext().openFileInput(fileName);
            objectFile = new ObjectInputStream(file);

            retval = (T) objectFile.readObject();

        } catch (FileNotFoundException e) {

            // File does not exist

        } catch (Exception e) {

            // unreadable content, null is returned

        } finally {
            try {
                if (objectFile != null) {
                    objectFile.close();
                }
            } catch (IOException e) {
                // close failures are ignored
            }
        }

        return retval;
    }
}

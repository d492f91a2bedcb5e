/*
 * getDatabaseState reads the first 16 bytes of the file and compares them with the SQLite
 * plaintext header. encrypt copies a database into a keyed temporary file with sqlcipher_export
 * and then swaps that file into the original's place.
 */
package com.garmin.health.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Tells whether a database file is still plaintext, and encrypts a plaintext file in place with
 * SQLCipher so that a SupportFactory with the same passphrase can open it.
 */
public final class DatabaseFileManager {

    /** Every plaintext SQLite file starts with this 16-byte header; an encrypted file does not. */
    private static final byte[] PLAINTEXT_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

    public enum DatabaseState {
        DOES_NOT_EXIST,
        UNLOCKED,
        ENCRYPTED
    }

    private DatabaseFileManager() {
    }

    public static DatabaseState getDatabaseState(@NonNull Context context, @NonNull String databaseName) throws IOException {
        File file = context.getDatabasePath(databaseName);
        if (!file.exists()) {
            return DatabaseState.DOES_NOT_EXIST;
        }
        byte[] header = new byte[PLAINTEXT_HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            // One read may return fewer than 16 bytes, and the unread tail stays zero; a 10-byte
            // file, for example, fails the compare and counts as ENCRYPTED.
            int read = in.read(header);
            // An empty file is one SQLite has created but not yet written: it is still plaintext.
            if (read <= 0) {
                return DatabaseState.UNLOCKED;
            }
        }
        return Arrays.equals(header, PLAINTEXT_HEADER) ? DatabaseState.UNLOCKED : DatabaseState.ENCRYPTED;
    }

    /**
     * Copies the plaintext database into a new file keyed with the passphrase and puts it in the
     * place of the old one, keeping the schema version. A null or empty passphrase means the
     * database stays plaintext, so nothing is done.
     */
    public static void encrypt(@NonNull Context context, @NonNull String databaseName, @Nullable byte[] passphrase) throws IOException {
        if (passphrase == null || passphrase.length == 0) {
            return;
        }
        File original = context.getDatabasePath(databaseName);
        if (!original.exists()) {
            return;
        }
        // SQLCipher's native libraries must be loaded before any SQLiteDatabase call below.
        SQLiteDatabase.loadLibs(context);
        // The copy is built in the cache directory and moved over the original only once the
        // export has finished.
        File encrypted = File.createTempFile(databaseName, ".tmp", context.getCacheDir());

        SQLiteDatabase plain = SQLiteDatabase.openDatabase(original.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
        // Read now and written back with setVersion after the export, so the encrypted copy
        // reports the same schema version.
        int version = plain.getVersion();
        // Closed before the same file is attached to the new database below.
        plain.close();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(encrypted.getAbsolutePath(), passphrase, null, SQLiteDatabase.OPEN_READWRITE, null, null);
        try {
            SQLiteStatement attach = db.compileStatement("ATTACH DATABASE ? AS plaintext KEY ''");
            attach.bindString(1, original.getAbsolutePath());
            attach.execute();
            attach.close();
            // Copies schema and rows from the attached file into the new keyed main database.
            db.rawExecSQL("SELECT sqlcipher_export('main', 'plaintext')");
            db.rawExecSQL("DETACH DATABASE plaintext");
            db.setVersion(version);
        } finally {
            // The new database is closed on every path, including when the attach or export
            // throws.
            db.close();
        }

        // Replacement is delete then rename; a false from either step ends in IOException.
        if (!original.delete() || !encrypted.renameTo(original)) {
            throw new IOException("Could not replace " + databaseName + " with its encrypted copy.");
        }
    }
}

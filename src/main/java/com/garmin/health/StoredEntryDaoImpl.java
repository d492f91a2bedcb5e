/*
 * Stores and reads stored_entries rows of entry_key, provider and data through Room, with every
 * call returning a Guava ListenableFuture. Each write method passes its body to write, which runs
 * it inside a database transaction; insert goes through insertAll with a one-element list. Reads
 * bind a RoomSQLiteQuery and pass it to query, which maps each cursor row to a StoredEntry, and
 * get narrows that list to its first row. The compiled statements are built once in the
 * constructor and shared by all calls, each acquired and released around a single use.
 */
package com.garmin.health;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.guava.GuavaRoom;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the stored_entries table, written in the form of the other Room implementations.
 */
public final class StoredEntryDaoImpl implements StoredEntryRepository {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<StoredEntry> insertionAdapter;
  private final SharedSQLiteStatement updateStatement;
  private final SharedSQLiteStatement deleteStatement;
  private final SharedSQLiteStatement deleteOneStatement;

  public StoredEntryDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<StoredEntry>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing one on a unique constraint
        // overwrite it instead of failing the insert.
        return "INSERT OR REPLACE INTO `stored_entries` (`entry_key`,`provider`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoredEntry value) {
        // Key and provider go through bindString, so only data may be null, and a null data is
        // bound as SQL NULL.
        stmt.bindString(1, value.getKey());
        stmt.bindString(2, value.getProvider());
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
      }
    };
    // Sets data on every row with the given entry_key, whatever its provider.
    this.updateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE stored_entries SET data = ? WHERE entry_key = ?";
      }
    };
    // Removes the rows of all providers for a key; deleteOneStatement narrows this to one
    // provider.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM stored_entries WHERE entry_key = ?";
      }
    };
    this.deleteOneStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM stored_entries WHERE entry_key = ? AND provider = ?";
      }
    };
  }

  @Override
  public ListenableFuture<Void> insert(final StoredEntry entry) {
    return insertAll(Collections.singletonList(entry));
  }

  @Override
  public ListenableFuture<Void> insertAll(final Collection<StoredEntry> entries) {
    return write(() -> insertionAdapter.insert(entries));
  }

  @Override
  public ListenableFuture<Void> update(final String key, final String data) {
    return write(() -> {
      // The shared statement is released in finally, so an update that throws still hands it back
      // for the next caller.
      final SupportSQLiteStatement _stmt = updateStatement.acquire();
      try {
        if (data == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, data);
        }
        _stmt.bindString(2, key);
        _stmt.executeUpdateDelete();
      } finally {
        updateStatement.release(_stmt);
      }
    });
  }

  @Override
  public ListenableFuture<Void> delete(final String key) {
    return write(() -> {
      final SupportSQLiteStatement _stmt = deleteStatement.acquire();
      try {
        _stmt.bindString(1, key);
        _stmt.executeUpdateDelete();
      } finally {
        deleteStatement.release(_stmt);
      }
    });
  }

  @Override
  public ListenableFuture<Void> delete(final String key, final String provider) {
    return write(() -> {
      final SupportSQLiteStatement _stmt = deleteOneStatement.acquire();
      try {
        _stmt.bindString(1, key);
        _stmt.bindString(2, provider);
        _stmt.executeUpdateDelete();
      } finally {
        deleteOneStatement.release(_stmt);
      }
    });
  }

  @Override
  public ListenableFuture<List<StoredEntry>> getAll(final String key) {
    // The query is bound here but executed later in query, whose future releases it once the call
    // has finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT entry_key, provider, data FROM stored_entries WHERE entry_key = ?", 1);
    _statement.bindString(1, key);
    return query(_statement);
  }

  @Override
  public ListenableFuture<StoredEntry> get(final String key, final String provider) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT entry_key, provider, data FROM stored_entries WHERE entry_key = ? AND provider = ?", 2);
    _statement.bindString(1, key);
    _statement.bindString(2, provider);
    final ListenableFuture<List<StoredEntry>> rows = query(_statement);
    // No match gives null, as the other single-row lookups do.
    return com.google.common.util.concurrent.Futures.transform(rows, list -> list.isEmpty() ? null : list.get(0),
        com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }

  private ListenableFuture<Void> write(final Runnable body) {
    // Room runs the callable on its transaction executor; setTransactionSuccessful is reached only
    // when body returns, so an exception makes endTransaction roll back. For example, insertAll of
    // three entries commits all three or none.
    return GuavaRoom.createListenableFuture(database, true, new Callable<Void>() {
      @Override
      public Void call() {
        database.beginTransaction();
        try {
          body.run();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  private ListenableFuture<List<StoredEntry>> query(final RoomSQLiteQuery _statement) {
    // The same signal goes to DBUtil.query and to the future, so cancelling the future can stop a
    // query still running.
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return GuavaRoom.createListenableFuture(database, false, new Callable<List<StoredEntry>>() {
      @Override
      public List<StoredEntry> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, cancellationSignal);
        try {
          // Columns are read by position 0, 1, 2, which matches the SELECT order entry_key,
          // provider, data used by getAll and get; data is checked for NULL first so a missing
          // value becomes null.
          final List<StoredEntry> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new StoredEntry(_cursor.getString(0), _cursor.getString(1),
                _cursor.isNull(2) ? null : _cursor.getString(2)));
          }
          return _result;
        } finally {
          // The cursor is closed even when building a StoredEntry throws.
          _cursor.close();
        }
      }
    }, _statement, true, cancellationSignal);
  }
}
